/*
 * Second step of setting a trade password: the user types the password again, and the entry is
 * checked against the first entry passed in the "changepwd" intent extra. On a match, the password
 * is posted to the server with the logged-in user's id and ticket. The confirm button stays
 * disabled until at least six characters are typed. A success reply opens a non-cancelable dialog
 * whose button updates shared state and finishes this screen.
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

public class SetChangePwdNextActivity extends BaseActivity {
    @Bind(R.id.pet_changepwd)
    public PwdEditText pet_changepwd;
    @Bind(R.id.btn_sure)
    public Button btn_sure;
    @Bind(R.id.tv_title)
    public TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setchangepwdnext);
        ButterKnife.bind(this);

        pet_changepwd.requestFocus();
        // Starts disabled because the field is empty; the watcher below is the only thing that
        // enables it.
        btn_sure.setEnabled(false);
        pet_changepwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is checked on every edit: five characters leave the button disabled, the
                // sixth enables it, and deleting back to five disables it again.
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
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(SetChangePwdNextActivity.this);
                break;
            case R.id.btn_sure:
                setChangePwd();
                break;
            default:
                break;
        }
    }

    /**
     * 设置交易密码
     */
    private void setChangePwd() {
        // The first entry comes from the previous screen; if the two differ, a toast is shown and
        // no request is made.
        String pwd = getIntent().getStringExtra("changepwd");
        String pwd_next=pet_changepwd.getText().toString();
        if(!pwd.equals(pwd_next)){
            LogUtils.toast("两次输入的交易密码不一致!");
            return;
        }
        CommonUtil.showDialog(this);
        // The intent value is sent as jymm; after the equality check above, it is the same text
        // the user just typed.
        OkHttpUtils.post().url(Constant.USER_SETCHANGEPWD)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("jymm",getIntent().getStringExtra("changepwd"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The progress dialog shown before the request is hidden on both the error path
                // and the response path.
                CommonUtil.hideDialog();
                e.printStackTrace();
                LogUtils.toast("服务器出现异常!");
            }

            @Override
            public void onResponse(String response) {
                CommonUtil.hideDialog();
                LogUtils.i("响应信息" + response);
                JSONObject object = JSON.parseObject(response);
                // The result name in KEY_RESNAME decides the outcome: an invalid ticket goes to
                // the shared ticket handler, success shows the dialog, and anything else toasts
                // the server's KEY_MSG text.
                if (Constant.TICKET_INVALID.equals(object.getString(Constant.KEY_RESNAME))) {
                    //票据失效
                    CommonUtil.treateTicketError(null);
                } else if (Constant.SUCCESS.equals(object.getString(Constant.KEY_RESNAME))) {
                    showMsg();
                } else {
                    LogUtils.toast(object.getString(Constant.KEY_MSG));
                }
            }
        });
    }

    private void showMsg() {
        final Dialog mAlertDialog = new Dialog(SetChangePwdNextActivity.this, R.style.dialog2);
        View view = View.inflate(getBaseContext(), R.layout.page_dialog_registsuccess, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("恭喜您!设置成功");
        View tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                // Sets the static isClose flag on SetChangePwdActivity and the user's ysz to "n"
                // before leaving, so both are in place once this screen closes.
                SetChangePwdActivity.isClose = true;
                MyApplication.user.list.ysz="n";
                CommonUtil.outActivity(SetChangePwdNextActivity.this);
                finish();

            }
        });
        // Not cancelable, so the back key cannot dismiss it; only tv_sure closes the dialog and
        // leaves the screen.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        // Position and size are fractions of the screen: on a 1080 by 1920 display, x is 10, y is
        // 768, width is 972 and height is 1152.
        lp.x = (int) (screenWidth * 0.01);
        lp.y = (int) (screenHeight * 0.4);
        lp.width = (int) (screenWidth * 0.9);
        lp.height = (int) (screenHeight * 0.6);
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        //添加动画
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }
}
