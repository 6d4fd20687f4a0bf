/*
 * Logs the user in with a phone number and a password. Text watchers on the two fields set the
 * selected state of the icons, and the login button is enabled only while the phone field holds
 * text. onClick toggles password visibility, opens the find-password or registration screen, or
 * calls login. login checks the number against an eleven-digit pattern starting with 1 and posts
 * it with the password. On success it saves the login flag, name and password through SPUtils,
 * places the parsed user in MyApplication.user and opens MainActivity. A network error goes
 * through the handler han, which hides the progress dialog and shows a toast.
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
import com.valsarel.shopcat.MainActivity;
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

public class LoginActivity extends BaseActivity {
    @Bind(R.id.et_username)
    public ClearEditText et_username;//输入手机号
    @Bind(R.id.et_userpwd)
    public ClearEditText et_userpwd;//用户密码

    @Bind(R.id.btn_login)
    public Button btn_login;//登录按钮
    @Bind(R.id.imv_phone)
    public ImageView imv_phone;//输入手机按钮可点击
    @Bind(R.id.imv_userpwd)
    public ImageView imv_userpwd;//输入密码按钮可点击

    @Bind(R.id.imv_hidepwd)
    public ImageView imv_hidepwd;//密码是否可见

    /**
     * Follows the selected state of imv_hidepwd and the input type of et_userpwd; false at the
     * start matches the masked input type that initEt sets.
     */
    private boolean showpwd;//默认密码不可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.activity_login);//设置内容视图
        ButterKnife.bind(this);
        initEt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs on every resume, including a return from the registration or find-password
        // screens, so both fields are emptied each time the screen comes back.
        initData();
    }

    private void initData() {
        et_username.setText(null);
        et_userpwd.setText(null);
        if (!"".equals(et_username.getText().toString().trim())) {
            imv_phone.setSelected(true);//手机圆形
        }
        if (!"".equals(et_userpwd.getText().toString().trim())) {
            imv_userpwd.setSelected(true);
        }
    }

    /**
     * 初始化输入框
     */
    private void initEt() {
        //密码输入框开始密码不可见
        et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Only the phone field controls the login button: typing "1" enables it and clearing the
        // field disables it, while an empty password field leaves it enabled.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imv_phone.setSelected(true);
                    btn_login.setEnabled(true);//可点击
                } else {
                    imv_phone.setSelected(false);
                    btn_login.setEnabled(false);//不可点击
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_userpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    imv_userpwd.setSelected(true);
                } else {
                    imv_userpwd.setSelected(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @OnClick({R.id.btn_login, R.id.rl_findpwd, R.id.rl_regist, R.id.imv_hidepwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imv_hidepwd://按钮是否可见
                LogUtils.i("et_userpwd" + et_userpwd.getInputType());
                if (showpwd) {//如果密码可显示
                    showpwd = false;
                    imv_hidepwd.setSelected(false);//按钮关闭
                    // TEXT_VARIATION_PASSWORD shows the text masked, and
                    // TEXT_VARIATION_VISIBLE_PASSWORD in the other branch shows it in plain form.
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//不可见
                } else {//如果密码不可见
                    showpwd = true;
                    imv_hidepwd.setSelected(true);//按钮打开
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//可见
                }
                break;
            case R.id.btn_login://登录
                LogUtils.i("执行登录");
                login();
                break;
            case R.id.rl_findpwd://找回密码
                startActivity(new Intent(this, FindpwdActivity.class));
                CommonUtil.inActivity(this);
                break;
            case R.id.rl_regist://免费注册
                startActivity(new Intent(this, RegistActivity.class));
                CommonUtil.inActivity(this);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        final String username = et_username.getText().toString().trim();//用户名
        final String userpwd = et_userpwd.getText().toString().trim();//用户密码
        // The pattern needs exactly eleven digits with a leading 1: "13812345678" passes, while a
        // ten-digit number or one that starts with 2 is rejected. The password is not checked here
        // and can be empty.
        if (CheckStr.checkStr(username, "^1[0-9]{10}$") == false) {
            LogUtils.toast("请输入正确的手机号码!");
        } else {
            // onResponse closes this dialog directly, and onError closes it through the handler
            // han.
            CommonUtil.showDialog(LoginActivity.this);
            OkHttpUtils.post()
                    .url(Constant.USER_LOGIN)
                    .addParams("tel", username)
                    .addParams("dlmm", userpwd)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            e.printStackTrace();
                            // The message code 0 is never read; handleMessage reacts to any
                            // message by hiding the dialog and showing the connection-failure
                            // toast.
                            han.sendEmptyMessage(0);
                        }
                        @Override
                        public void onResponse(String response) {
                            CommonUtil.hideDialog();
                            LogUtils.i("登录成功,响应信息" + response);
                            //解析json对象
                            JSONObject json = JSON.parseObject(response);
                            //如果票据无效
                            if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                                CommonUtil.treateTicketError(null);
                            } else if (!Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                                //登录不成功
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            } else {
                                //登录成功
                                UserInfoEntity bean = JSON.parseObject(response, UserInfoEntity.class);//个人信息实体
                                // Only when the mapped Result field also equals SUCCESS are the
                                // session values stored and MainActivity opened; otherwise the
                                // screen stays as it is and nothing is shown.
                                if (Constant.SUCCESS.equals(bean.Result)) {
                                    //保存布尔值
                                    SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, true);
                                    //保存用户名密码
                                    SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, username);
                                    SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, userpwd);
                                    MyApplication.user = bean;//个人信息赋值
                                    // This overwrites tel on the stored user with the number that
                                    // was typed, so the parsed response must contain a non-null
                                    // list.
                                    MyApplication.user.list.tel=username;//保存用户名
                                    startActivity(new Intent(getBaseContext(), MainActivity.class));
                                    // Finishing removes the login screen from the back stack, so
                                    // pressing back in MainActivity does not return to it.
                                    finish();
                                    CommonUtil.inActivity(LoginActivity.this);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * A Handler built without a Looper argument binds to the thread that creates it; as a field
     * initializer, it runs during construction of the activity on the main thread, so
     * handleMessage can update the UI.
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
        // The shared isClose flag is reset to false each time this screen becomes visible.
        MyApplication.isClose = false;
        // If the phone field already holds text when the screen starts, the button is enabled
        // here; the watcher only reacts to later edits.
        if (!et_username.getText().toString().trim().equals("")) {
            btn_login.setEnabled(true);
        }
    }
}
