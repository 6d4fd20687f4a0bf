/*
 * Login screen. onCreate binds the views and installs text watchers, then refills the phone and
 * password fields from saved preferences when the stored login flag is true, and marks the field
 * icons. The phone watcher enables the login button only while the phone field has text, and
 * onStart repeats that check. Clicking login validates the phone number and posts phone and
 * password to the login endpoint behind a progress dialog. On success it saves the flag and
 * credentials, places the parsed user in MyApplication and closes the screen; network errors go
 * through the han handler.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.ui.view.ClearEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CheckStr;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.valsarel.shopcat.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 版本功能: 登录界面
 */
public class ReLoginActivity extends BaseActivity {
    /**
     * True while the password is shown as plain text. It starts false to match the masked input
     * type set in initEt and is flipped only by the eye icon.
     */
    private boolean showpwd;
    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_userpwd)
    public ClearEditText et_userpwd;
    @Bind(R.id.btn_login)
    public Button btn_login;

    @Bind(R.id.imv_phone)
    public ImageView imv_phone;
    @Bind(R.id.imv_userpwd)
    public ImageView imv_userpwd;
    @Bind(R.id.imv_hidepwd)
    public ImageView imv_hidepwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // initEt runs before initData, so the setText calls that restore saved credentials already
        // pass through the watchers and update the icons and the login button.
        initEt();
        initData();
        // Marks the icons from the trimmed field contents after restoring, so whitespace-only text
        // does not select them here.
        if (!"".equals(et_username.getText().toString().trim())) {
            imv_phone.setSelected(true);
        }
        if (!"".equals(et_userpwd.getText().toString().trim())) {
            imv_userpwd.setSelected(true);
        }
    }

    private void initData() {
        // 判断是否登录
        if (SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false)) {
            et_username.setText(SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
            et_userpwd.setText(SPUtils.getValue(MyApplication.mContext, Constant.PASS_WORD, ""));
        }
    }

    private void initEt() {
        // Starts the password field masked; the eye toggle switches between this type and a
        // visible multi-line text type.
        et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even spaces, selects the phone icon and enables login, and
                // clearing the field disables it again.
                if (s.length() > 0) {
                    imv_phone.setSelected(true);
                    btn_login.setEnabled(true);
                } else {
                    imv_phone.setSelected(false);
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_userpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password watcher only updates its icon. Whether login is enabled depends on
                // the phone field alone.
                if (s.length() > 0) {
                    imv_userpwd.setSelected(true);
                }else{
                    imv_userpwd.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.imv_hidepwd, R.id.btn_login, R.id.rl_regist, R.id.rl_findpwd})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imv_hidepwd:// 显示密码
                LogUtils.i("et_userpwd" + et_userpwd.getInputType());
                // Each click flips showpwd. setInputType replaces the whole type value, so
                // switching back must restore the password variation for the text to be masked
                // again.
                if (!showpwd) {
                    showpwd = true;
                    imv_hidepwd.setSelected(true);
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                } else {
                    showpwd = false;
                    imv_hidepwd.setSelected(false);
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;

            case R.id.btn_login:// 登录
                LogUtils.i("执行登录");
                login();
                break;

            case R.id.rl_findpwd:// 忘记密码
                // Opens the find-password screen while this one stays on the back stack; the
                // register branch below does the same.
                startActivity(new Intent(ReLoginActivity.this, FindpwdActivity.class));
                CommonUtil.inActivity(ReLoginActivity.this);
                break;

            case R.id.rl_regist:// 注册新账号
                startActivity(new Intent(ReLoginActivity.this, RegistActivity.class));
                CommonUtil.inActivity(ReLoginActivity.this);
                break;
        }
    }

    /**
     * 登录,调用登录接口
     */
    private void login() {
        // Both values are trimmed before validation and sending. The final copies are captured so
        // the callback can save exactly what was sent.
        final String username = et_username.getText().toString().trim();
        final String userpwd = et_userpwd.getText().toString().trim();
        // The pattern accepts exactly 11 digits beginning with 1, such as 13812345678, and rejects
        // a 10-digit number or one starting with 2. A failed check shows a toast and sends no
        // request.
        if (!CheckStr.checkStr(username, "^1[0-9]{10}$")) {
            LogUtils.toast("请输入正确的手机号码!");
            return;
        }
        // The dialog is hidden on both outcomes: directly in onResponse, or through han after a
        // network error.
        CommonUtil.showDialog(ReLoginActivity.this);
        OkHttpUtils
                .post()
                .url(Constant.USER_LOGIN)
                .addParams("tel", username)
                .addParams("dlmm", userpwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        // Hides the dialog and shows the toast through han, which runs them on the
                        // main thread where the activity and its handler field are created.
                        han.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("登录成功,响应信息");
                        final JSONObject json = JSON.parseObject(response);
                        // An invalid-ticket result is handed to CommonUtil.treateTicketError, and
                        // nothing else happens for that response.
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else {
                            // On a success result the same response is parsed again into
                            // UserInfoEntity, and its Result is checked before anything is saved.
                            // Any other result shows the server's message from KEY_MSG.
                            if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                                UserInfoEntity bean = JSON.parseObject(response, UserInfoEntity.class);
                                if (Constant.SUCCESS.equals(bean.Result)) {
                                    // 保存登录状态
                                    SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, true);
                                    SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, username);
                                    SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, userpwd);
                                    MyApplication.user = bean;
                                    // After the parsed entity replaces MyApplication.user, the
                                    // entered phone number is copied into its nested list object.
                                    MyApplication.user.list.tel = username;
                                    ReLoginActivity.this.finish();
                                    CommonUtil.inActivity(ReLoginActivity.this);
                                }
                            } else {
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }
                        }
                    }
                });

    }

    /**
     * Any message means a failed connection, because the message contents are ignored. It hides
     * the progress dialog and toasts the connection error.
     */
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonUtil.hideDialog();
            LogUtils.toast("登录失败,无法连接服务器!");
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible, this resets MyApplication.isClose and re-enables
        // login if the trimmed phone text is non-empty. It never disables the button.
        MyApplication.isClose = false;
        if(!et_username.getText().toString().trim().equals("")) btn_login.setEnabled(true);
    }
}
