/*
 * Screen that sets a new password after a verification step, reading "username", "yzm" and
 * "dxyzmid" from the launching Intent. The user types the password twice. Submit checks that both
 * trimmed entries match and are non-empty, then runs CommonUtil.checkPassword against the
 * username. Only then does it post the phone, code, code id and new password to the reset
 * endpoint. A loading dialog is shown before the request and hidden in both callbacks. On success
 * a dialog appears that cannot be cancelled; confirming it sends a message to updateHan, which
 * sets MyApplication.isClose and finishes the activity.
 */
package com.valsarel.shopcat.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.ta.utdid2.android.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/*
 * 重置密码页面
 */
public class RestPwdActivity extends BaseActivity {

    /**
     * Public so the generated binder can assign it directly; filled by ButterKnife.bind in
     * onCreate.
     */
    @Bind(R.id.et_newpwd)
    public EditText et_newpwd;
    @Bind(R.id.et_renewpwd)
    public EditText et_renewpwd;
    @Bind(R.id.btn_submit)
    public Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_resetpwd);
        // Binding needs the layout already inflated, and initData uses the bound fields, so the
        // order of these three calls matters.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        et_newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Only the first field controls the button, and any single character enables it. A
            // mismatch with the second field is caught later in resetpwd.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    btn_submit.setEnabled(true);
                } else {
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @OnClick({R.id.rl_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(RestPwdActivity.this);
                break;
            case R.id.btn_submit:
                resetpwd();
                break;
        }
    }

    private void resetpwd() {
        String pwd = et_newpwd.getText().toString().trim();
        // Both entries are trimmed before comparing, so "abc " and "abc" count as equal; an entry
        // of only spaces counts as empty.
        if (pwd.equals("") || (!pwd.equals(et_renewpwd.getText().toString().trim())) ){
            LogUtils.toast("密码不能为空或者两次密码不一致!");
            return;
        }

        // A non-empty message from checkPassword is shown as the error and stops the request
        // before any dialog or network call.
        String errorMsg = CommonUtil.checkPassword(pwd, getIntent().getStringExtra("username"));
        if(!StringUtils.isEmpty(errorMsg)){
            LogUtils.toast(errorMsg);
            return;
        }else {
            // The dialog is shown only after all checks pass, so each early return leaves no
            // dialog to hide.
            CommonUtil.showDialog(RestPwdActivity.this);
        }

        final String newpwd = et_newpwd.getText().toString().trim();
        OkHttpUtils.post()
                .url(Constant.USER_RESETPWD)
                .addParams("tel", getIntent().getStringExtra("username"))
                .addParams("yzm", getIntent().getStringExtra("yzm"))
                .addParams("dxyzmid", getIntent().getStringExtra("dxyzmid"))
                .addParams("dlmm", newpwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The dialog is hidden first so it does not stay on screen after a network
                        // failure.
                        CommonUtil.hideDialog();
                        e.printStackTrace();
                        LogUtils.toast("服务器出现异常!");
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("服务器响应信息" + response);
                        JSONObject json = JSON.parseObject(response);
                        // An invalid ticket is handled before the success check. Any other
                        // non-success result shows the server's own message.
                        if(Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))){
                            CommonUtil.treateTicketError(null);
                        }else {
                            String res = json.getString(Constant.KEY_RESNAME);
                            if (res.equals(Constant.SUCCESS)) {
                               showMsg();
                            }else{
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }

                        }
                    }
                });

    }

    private void showMsg() {
        // Confirmation dialog shown only after a successful reset; its button is the way on to
        // updateHan.
        final Dialog mAlertDialog = new Dialog(RestPwdActivity.this, R.style.dialog2);// 创建提示用户的Dialog
        View view = View.inflate(getBaseContext(), R.layout.page_dialog_registsuccess, null);
        TextView mTitle = (TextView) view.findViewById(R.id.tv_content);// 提示内容
        mTitle.setText("恭喜您!重置成功");
        View mYesBtn = view.findViewById(R.id.tv_sure);// dialog中点击“确定”按钮
        mYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                updateHan.sendEmptyMessage(0);
            }
        });
        // The back key cannot close the dialog, so the user has to tap the confirm button, which
        // finishes the screen.
        mAlertDialog.setCancelable(false);// 1、设置按返回键不可以退出dialog
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // 2、屏幕宽度和高度
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // 3、对话框窗口的属性
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are fractions of the screen: on 1080x1920 this gives x=10, y=768, width=972 and
        // height=1152, truncated by the int casts.
        lp.x = (int) (width * 0.01); // 新位置X坐标 width 宽度
        lp.y = (int) (height * 0.4); // 新位置Y坐标 height高度
        lp.width = (int) (width * 0.9); // 宽度设置为屏幕宽度的0.9
        lp.height = (int) (height * 0.6); // 高度设置为屏幕高度的0.6
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        // 4、设置动画效果
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }
    /**
     * Created with the activity on the main thread, so handleMessage runs there and can finish the
     * activity. The message's what value is ignored.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sets the shared application flag before closing this screen.
            MyApplication.isClose=true;
            finish();
            CommonUtil.outActivity(RestPwdActivity.this);
        };
    };

}
