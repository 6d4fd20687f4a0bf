/*
 * Runs the change-password screen. The user asks for an SMS code, enters the old password, the new
 * password twice and the code, then submits. Tapping tv_time posts the user id to the code
 * endpoint. On success the returned SmsCodeEntity is kept, and updateHan starts a background
 * countdown that drives tv_time through han. Submitting validates the inputs locally, then posts
 * them along with the stored code id. A successful reply replaces MyApplication.user and closes
 * the screen. Both network callbacks hide the progress dialog that the click path showed.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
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
import com.valsarel.shopcat.entity.SmsCodeEntity;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.ta.utdid2.android.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UpdatePwdActivity extends BaseActivity {

    @Bind(R.id.txt_phone)
    public TextView txt_phone;
    @Bind(R.id.et_oldpwd)
    public EditText et_oldpwd;
    @Bind(R.id.et_newpwd)
    public EditText et_newpwd;
    @Bind(R.id.btn_submit)
    public Button btn_submit;
    @Bind(R.id.tv_time)
    public TextView tv_time;
    @Bind(R.id.et_renewpwd)
    public EditText et_renewpwd;
    @Bind(R.id.et_code)
    public EditText et_code;//验证码
    /**
     * Checked by the countdown thread on each tick. onDestroy sets it to false so that no more
     * messages reach han after the screen is gone.
     */
    private boolean isEnable = true;//线程而全局控制变量
    /**
     * Stays null until a code request succeeds. updatepwd refuses to submit while it is null,
     * because the submission needs its dxyzmid.
     */
    private SmsCodeEntity smsCodeEntity = null;

    /**
     * Receives the remaining seconds as msg.what. It shows them on tv_time, and when the value
     * reaches 0 it re-enables tv_time as a resend control.
     */
    Handler han = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, message 57 shows "57秒后再获取". The 0 message is then overwritten by the
            // resend text below.
            tv_time.setText(msg.what
                    + "秒后再获取");

            if (msg.what == 0) {
                tv_time.setEnabled(true);
                tv_time.setText("重发验证码");
                tv_time.setTextColor(getResources().getColor(R.color.sendcode));
            }
        }
    };


    /**
     * what == 1 is sent by getCode after the server accepts the code request. It greys tv_time and
     * starts the countdown. what == 0 closes the screen and sets MyApplication.isClose.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MyApplication.isClose = true;
                finish();
                CommonUtil.outActivity(UpdatePwdActivity.this);
            }

            if (msg.what == 1) {
                tv_time.setTextColor(getResources().getColor(R.color.EditTextColor));
                initTime();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_updatepwd);
        // Binding must come before initData and initView, because both use the bound fields.
        ButterKnife.bind(this);

        initData();
        initView();

    }

    private void initData() {
        et_oldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the old-password field holds at least one
                // character. It is disabled again when the field is cleared.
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

    private void initView() {
        // Shows the logged-in user's phone number after passing it through
        // CommonUtil.replacePhoneNum. This assumes MyApplication.user is already loaded.
        txt_phone.setText(CommonUtil.replacePhoneNum(MyApplication.user.list.tel));
    }

    /**
     * 计时读秒功能
     */
    private void initTime() {
        new Thread() {
            @Override
            public void run() {
                // Sends 121 messages, from 120 down to 0, with a one-second sleep after each. The
                // countdown therefore lasts about two minutes. tv_time stays disabled for that
                // whole time.
                for (int i = 120; i >= 0; i--) {
                    // Once isEnable is false, the remaining iterations neither send nor sleep, so
                    // the thread finishes almost at once.
                    if (isEnable) {
                        han.sendEmptyMessage(i);
                        SystemClock.sleep(1000);
                    }
                }

            }
        }.start();
    }


    private void getCode() {

        LogUtils.i("参数信息打印" + MyApplication.user.list.userid);
        OkHttpUtils
                .post()
                .url(Constant.USER_UPDATEPWD_GETCODE)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        CommonUtil.hideDialog();
                        tv_time.setEnabled(true);
                        LogUtils.toast("服务器出现异常!");
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("服务器响应信息" + response);
                        JSONObject json = JSON.parseObject(response);
                        // An invalid-ticket reply is checked first and handed to
                        // CommonUtil.treateTicketError. tv_time is re-enabled so the user can
                        // retry.
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            tv_time.setEnabled(true);
                            CommonUtil.treateTicketError(null);
                        } else {
                            String res = json.getString(Constant.KEY_RESNAME);
                            if (res.equals(Constant.SUCCESS)) {
                                LogUtils.toast("验证码已发送!");
                                // The whole reply is parsed again into SmsCodeEntity to keep the
                                // code id that updatepwd later sends.
                                smsCodeEntity = JSON.parseObject(response, SmsCodeEntity.class);
                                // tv_time is not re-enabled here. The countdown takes over, and
                                // the 0 message re-enables it.
                                updateHan.sendEmptyMessage(1);
                            } else {
                                tv_time.setEnabled(true);
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.rl_back, R.id.tv_time, R.id.btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(UpdatePwdActivity.this);
                break;
            case R.id.tv_time://获取验证码
                CommonUtil.showDialog(UpdatePwdActivity.this);
                // Disabled before the request so that further taps do nothing while it is in
                // flight. Every failure path in getCode turns it back on.
                tv_time.setEnabled(false);
                getCode();
                break;
            case R.id.btn_submit:
                updatepwd();
                break;
        }
    }

    /**
     * 修改密码
     */
    private void updatepwd() {

        String oldpwd = et_oldpwd.getText().toString().trim();
        if (oldpwd.equals("")) {
            LogUtils.toast("旧密码不能为空!");
            return;
        }

        String pwd = et_newpwd.getText().toString().trim();
        String rePwd = et_renewpwd.getText().toString().trim();
        // Both values are trimmed, so "abc " and "abc" count as matching. An empty new password,
        // or any difference from the repeat, stops here.
        if (pwd.equals("") || !pwd.equals(rePwd)) {
            LogUtils.toast("新密码不能为空或者两次密码不一致!");
            return;
        }

        // checkPassword returns a message to show when the password is rejected. An empty result
        // means it passed and processing continues.
        String msg = CommonUtil.checkPassword(pwd, MyApplication.user.list.tel);
        if (!StringUtils.isEmpty(msg)) {
            LogUtils.toast(msg);
            return;
        }

        //验证短信验证码
        String code = et_code.getText().toString().trim();
        // A typed code alone is not enough: smsCodeEntity must also exist, meaning a code request
        // succeeded on this screen.
        if (code.equals("") || smsCodeEntity == null) {
            LogUtils.toast("短信验证码不能为空!");
            return;
        }


        CommonUtil.showDialog(UpdatePwdActivity.this);
        String newpwd = et_newpwd.getText().toString().trim();
        OkHttpUtils
                .post()
                .url(Constant.USER_UPDATEPWD)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("ymm", oldpwd)
                .addParams("xmm", newpwd)
                .addParams("yzm", code)
                .addParams("dxyzmid", smsCodeEntity.List.dxyzmid)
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
                        LogUtils.i("服务器响应信息" + response);
                        JSONObject json = JSON.parseObject(response);
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else {
                            String res = json.getString(Constant.KEY_RESNAME);
                            if (res.equals(Constant.SUCCESS)) {
                                LogUtils.toast("密码修改成功!");
                                UserInfoEntity bean = JSON.parseObject(response, UserInfoEntity.class);
                                // The reply replaces the stored user as a whole, and the rest of
                                // the app reads it through MyApplication.user.
                                MyApplication.user = bean;
                                finish();
                                CommonUtil.outActivity(UpdatePwdActivity.this);
                            } else {
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown from posting more updates to tv_time after the activity is
        // destroyed.
        isEnable = false;
    }

}
