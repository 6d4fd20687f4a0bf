/*
 * First step of password recovery: it checks a mobile number, posts it to the forgot-password
 * endpoint, and on success opens FindpwdStepTwoActivity with the number and the id returned for
 * the SMS code. The Next button is enabled only while the field holds text, and the format check
 * runs on tap. onStart closes this screen once the flow has set MyApplication.isClose.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.view.ClearEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CheckStr;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 找回登录密码第一步(输入手机号,获取验证码)
 */
public class FindpwdActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText et_username;
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findpwd);
        et_username = (ClearEditText) findViewById(R.id.et_username);
        btn_next = (Button) findViewById(R.id.btn_next);
        findViewById(R.id.rl_back).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        initEt();
    }

    /**
     * 输入框初始化
     */
    private void initEt() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables Next, even spaces; getCode checks the real format.
                btn_next.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_next:
                getCode();
                break;
        }
    }

    /**
     * The last screen of the flow (RestPwdActivity) sets MyApplication.isClose, so this screen
     * closes when the flow comes back to it, as RegistActivity does.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (MyApplication.isClose) {
            finish();
            CommonUtil.outActivity(this);
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCode() {
        // Trimmed, so leading or trailing spaces do not fail the pattern.
        final String tel = et_username.getText().toString().trim();
        // The pattern accepts exactly eleven digits starting with 1. A ten-digit string or one
        // starting with 2 fails, and then no request is sent.
        if (CheckStr.checkStr(tel, "^1[0-9]{10}$") == false) {
            LogUtils.toast("请输入正确的手机号码!");
            return;
        }
        //显示进度条
        CommonUtil.showDialog(this);
        // showDialog is matched by hideDialog at the start of both callbacks, so the progress
        // dialog closes whether the request fails or gets an answer.
        OkHttpUtils
                .post()
                .url(Constant.USER_FORGETPWD)
                .addParams("tel", tel)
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
                        // The result field is checked for an invalid ticket first, then for
                        // success; any other result shows the server's message.
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                            LogUtils.toast("验证码已发送!");
                            JSONObject list = json.getJSONObject("List");
                            // The reply's List.dxyzmid is passed to step two as "dxyzmid", with
                            // the entered number as "username".
                            String dxyzmid = list.getString("dxyzmid");
                            startActivity(new Intent(getBaseContext(), FindpwdStepTwoActivity.class)
                                    .putExtra("username", tel).putExtra("dxyzmid", dxyzmid));
                            CommonUtil.inActivity(FindpwdActivity.this);
                        } else {
                            LogUtils.toast(json.getString(Constant.KEY_MSG));
                        }
                    }
                });
    }
}
