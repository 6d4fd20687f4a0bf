/*
 * Handles the second step of changing the trading password: the user types the new password again,
 * and if it matches the one passed from the previous screen, the old and new passwords are posted
 * to the server with the stored user id and ticket. onCreate adds a watcher that enables the
 * confirm button only at six or more characters. onClick sends the back tap to finish and the
 * confirm tap to setChangePwd. The response callback handles an invalid ticket, shows the server
 * message on failure, or opens the success dialog from showMsg, whose button sets the static
 * isClose flags of two other activities and finishes this one.
 */
package com.valsarel.shopcat.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.view.PwdEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class InputNewChangePwdNextActivity extends BaseActivity {
    /**
     * The ViewBinder assigns these fields directly after setContentView and sets them to null on
     * unbind.
     */
    @Bind(R.id.pet_changepwd)
    public PwdEditText pet_changepwd;
    @Bind(R.id.btn_sure)
    public Button btn_sure;
    @Bind(R.id.tv_title)
    public TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inputnewpwdnext);
        ButterKnife.bind(this);
        pet_changepwd.requestFocus();
        // The button starts disabled because the field is empty; from here on, the watcher below
        // switches it on and off as the text changes.
        btn_sure.setEnabled(false);
        pet_changepwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw, untrimmed length is counted: after five characters the button stays
                // disabled, the sixth enables it, and deleting back to five disables it again.
                if(s.length() >= 6){
                    btn_sure.setEnabled(true);
                }else{
                    btn_sure.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @OnClick({R.id.rl_back, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure://确定
                setChangePwd();
                break;
            default:
                break;
        }
    }

    private void setChangePwd() {
        //如果两次输入的新交易密码不一致
        if(!pet_changepwd.getText().toString().trim().equals(getIntent().getStringExtra("newchangepwd"))){
            LogUtils.toast("两次输入的新交易密码不一致!");
        }else{
            // The progress dialog opened here is closed as the first step of both onError and
            // onResponse, so it is taken down on every outcome.
            CommonUtil.showDialog(this);
            // The body needs MyApplication.user.list to be set, since it supplies userid and
            // ticket; the old password comes from the "oldchangepwd" extra of the starting intent.
            OkHttpUtils.post()
                    .url(Constant.USER_UPDATECHANGEPWD)//修改交易密码
                    .addParams("userid", MyApplication.user.list.userid + "")//用户id
                    .addParams("ticket", MyApplication.user.list.ticket)
                    .addParams("yjymm", getIntent().getStringExtra("oldchangepwd"))//原交易密码
                    .addParams("xjymm", pet_changepwd.getText().toString().trim())//新交易密码
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            CommonUtil.hideDialog();
                            e.printStackTrace();
                            LogUtils.toast("服务器出现异常!");
                        }
                        @Override
                        public void onResponse(String response) {
                            CommonUtil.hideDialog();
                            LogUtils.i("响应信息" + response);
                            //解析json对象
                            JSONObject json = JSON.parseObject(response);
                            //如果票据无效
                            if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                                CommonUtil.treateTicketError(null);
                            }else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                                //如果成功
                                showMsg();
                            }else {
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }
                        }
                    });
        }
    }

    private void showMsg() {
        // The dialog uses its own layout with a single confirm view, tv_sure, which is the only
        // way out of it.
        final Dialog mAlertDialog = new Dialog(this,
                R.style.dialog2);
        View view = View.inflate(getBaseContext(),
                R.layout.page_dialog_registsuccess, null);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_content);
        tv_text.setText("恭喜您!修改成功");//设置成功文本
        view.findViewById(R.id.tv_sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The isClose fields of UpdateChangePwdActivity and
                        // InputNewChangePwdActivity are set before this activity finishes, which
                        // records that the change succeeded for those earlier screens.
                        mAlertDialog.dismiss();
                        UpdateChangePwdActivity.isClose=true;
                        InputNewChangePwdActivity.isClose=true;
                        CommonUtil.outActivity(InputNewChangePwdNextActivity.this);
                        finish();
                    }
                });
        // Because the dialog cannot be cancelled, neither the back key nor a touch outside can
        // dismiss it, so the flag updates in the tv_sure handler always run before the screen
        // closes.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Sizes are in pixels; on a 1080x1920 display the code below gives x = 10, y = 768, width
        // = 972 and height = 1152.
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Once a gravity is set, lp.x and lp.y act as offsets from the position that gravity gives
        // rather than as absolute screen coordinates.
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        lp.x = (int) (width * 0.01); // 新位置X坐标
        lp.y = (int) (height * 0.4); // 新位置Y坐标
        lp.width = (int) (width * 0.9);
        lp.height = (int) (height * 0.6);
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);// 添加动画

    }
}
