/*
 * Handles the first step of sign-up: the user enters a phone number as user name and a password
 * twice. getCode runs local checks, then posts the number with a timestamp and an MD5 signature to
 * request an SMS code. handleResponse reads the server's JSON and, on success, starts
 * RegistNextActivity with the code id, phone number and password as extras. onStart finishes this
 * screen once MyApplication.isClose is set, which RegistNextActivity does after registration
 * succeeds.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.valsarel.shopcat.ui.view.ClearEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.valsarel.shopcat.utils.MyMD5;
import com.ta.utdid2.android.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegistActivity extends BaseActivity {

    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_userpwd)
    public ClearEditText et_userpwd;
    @Bind(R.id.et_reuserpwd)
    public ClearEditText et_reuserpwd;
    @Bind(R.id.imv_hidepwd)
    public ImageView imv_hidepwd;
    @Bind(R.id.btn_next)
    public Button btn_next;
    /**
     * True while the password is shown in plain text; toggled by imv_hidepwd and kept in step with
     * that view's selected state.
     */
    private boolean showpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist);
        // Must follow setContentView, since binding looks up the fields' views in the inflated
        // layout, and initEt then uses those fields.
        ButterKnife.bind(this);
        initEt();
    }

    /**
     * 输入框初始化
     */
    private void initEt() {
        // Starts the password masked, matching showpwd's initial false.
        et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables btn_next only while the name is non-empty; the password fields are not
                // watched, so they are checked in getCode instead.
                if (s.length() > 0) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.rl_back, R.id.btn_next, R.id.imv_hidepwd, R.id.tv_userprotocol})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_next:
                getCode();
                break;
            case R.id.imv_hidepwd:
                // Switching the input type between VISIBLE_PASSWORD and PASSWORD reveals or masks
                // the text, and the icon is marked selected while the password is visible.
                if (!showpwd) {
                    showpwd = true;
                    imv_hidepwd.setSelected(true);
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    showpwd = false;
                    imv_hidepwd.setSelected(false);
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.tv_userprotocol:
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class).putExtra("title", "用户协议").putExtra("url", Constant.URL_USER_PROTOCOL));
                CommonUtil.inActivity(this);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen comes back to the front, so after RegistNextActivity sets
        // isClose on a successful registration, this screen closes instead of showing the form
        // again.
        if (MyApplication.isClose) {
            finish();
            CommonUtil.outActivity(this);
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCode() {
        //检测用户名是否为空
        String user_name = et_username.getText().toString().trim();
        // Checks run in order and stop at the first failure with a toast: empty name, empty
        // password, mismatched confirmation, then CommonUtil.checkPassword, whose non-empty result
        // is the message shown.
        if (user_name.equals("")) {
            LogUtils.toast("用户名不能为空!");
            return;
        }
        //检测密码是否为空
        String pwd = et_userpwd.getText().toString().trim();
        if (pwd.equals("")) {
            LogUtils.toast("密码不能为空!");
            return;
        }
        //查看密码是否一致
        if (!pwd.equals(et_reuserpwd.getText().toString().trim())) {
            LogUtils.toast("两次密码不一致!");
            return;
        }
        //检查密码强度
        String s = CommonUtil.checkPassword(pwd, user_name);
        if (!StringUtils.isEmpty(s)) {
            LogUtils.toast(s);
            return;
        }
        //显示进度条
        CommonUtil.showDialog(this);
        //准备提交数据
        final String tel = et_username.getText().toString().trim();
        // The timestamp is the current time formatted yyyyMMddHHmmss, and sign is the MD5 of the
        // key, tel and timestamp pairs joined with & in that order; all three are sent so the
        // server can rebuild the same string, so their order and format must match what
        // RegistNextActivity.getCode builds.
        String current = CommonUtil.getDateFormatToStringFinal(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String appendStr = "key=YOUR_SIGN_KEY&tel=" + tel + "&timestamp=" + current;
        String sign = MyMD5.getMD5(appendStr);
        LogUtils.i("参数信息打印" + tel + "  " + current + "   " + sign);
        OkHttpUtils
                .post()
                .url(Constant.USER_REGIST_GETCODE)
                .addParams("tel", tel)
                .addParams("timestamp", current)
                .addParams("sign", sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Both callbacks hide the progress dialog opened before the request, so it
                        // closes on failure as well as on a response.
                        CommonUtil.hideDialog();
                        e.printStackTrace();
                        LogUtils.toast("服务器出现异常!");
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("服务器响应信息" + response);
                        handleResponse(tel, pwd, response);
                    }
                });

    }

    /**
     * 整理得到的数据
     */
    private void handleResponse(final String tel, final String pwd, String response) {
        JSONObject object = JSON.parseObject(response);
        String key_resname = object.getString(Constant.KEY_RESNAME);
        // A TICKET_INVALID result name goes to CommonUtil.treateTicketError; any other name is
        // compared with SUCCESS, and a non-success shows the server's KEY_MSG text.
        if (Constant.TICKET_INVALID.equals(key_resname)) {
            CommonUtil.treateTicketError(null);
        } else {
            //得到是否成功
            String resname = object.getString(Constant.KEY_RESNAME);
            if (resname.equals(Constant.SUCCESS)) {
                LogUtils.toast("验证码已发送!");
                // On success the code id is read from the List object and forwarded with tel and
                // pwd, because the next screen needs all three to submit the registration.
                JSONObject list = object.getJSONObject("List");
                String dxyzmid = list.getString("dxyzmid");
                startActivity(new Intent(getBaseContext(), RegistNextActivity.class)
                        .putExtra("dxyzmid", dxyzmid).putExtra("tel", tel).putExtra("pwd", pwd));
                CommonUtil.inActivity(this);
            } else {
                LogUtils.toast(object.getString(Constant.KEY_MSG));
            }
        }
    }
}
