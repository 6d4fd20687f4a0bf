/*
 * Password-recovery screen where the user fills in two text fields and sends them, with the
 * logged-in user's id and ticket, to the server. The confirm button stays disabled until both
 * fields hold text. The reply is read from its KEY_RESNAME field: success opens
 * SetChangePwdActivity and closes this screen, an invalid ticket goes to
 * CommonUtil.treateTicketError, and anything else shows the server's message. onCreate must bind
 * views before init() attaches the watchers that use them.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;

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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * <p>
 * ShopCat
 * <p>
 * 找回密码-输入身份证页面
 */

public class FindChangePwdActivity extends BaseActivity {
    @Bind(R.id.btn_sure)
    public Button btn_sure;
    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_authcode)
    public ClearEditText et_authcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findchangepwd);
        ButterKnife.bind(this);
        // Starts disabled because both fields begin empty and the watchers only react to later
        // edits.
        btn_sure.setEnabled(false);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Both watchers apply the same rule from opposite sides: each checks its own new text s
        // plus the other field's current text, so the button tracks the pair whichever field
        // changes. For example, typing into et_username while et_authcode is empty leaves the
        // button disabled. Lengths are untrimmed, so a field of only spaces counts as filled,
        // while findPwd sends trimmed values.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && et_authcode.getText().toString().length() > 0) {
                    btn_sure.setEnabled(true);
                } else {
                    btn_sure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule as the watcher above with the two fields' roles swapped.
        et_authcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && et_username.getText().toString().length() > 0) {
                    btn_sure.setEnabled(true);
                } else {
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
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure:
                findPwd();
                break;
        }
    }

    /**
     * 找回密码
     */
    private void findPwd() {
        // The progress dialog shown here is hidden on both the error and the response path.
        CommonUtil.showDialog(this);
        OkHttpUtils.post()
                .url(Constant.USER_FINDCHANGEPWD)
                .addParams("userid", MyApplication.user.list.userid + "")
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("xm", et_username.getText().toString().trim())
                .addParams("sfzh", et_authcode.getText().toString().trim())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network failure the dialog is hidden and a message shown; the button stays
                // enabled so the user can retry.
                CommonUtil.hideDialog();
                e.printStackTrace();
                LogUtils.toast("服务器出现异常!");
            }

            @Override
            public void onResponse(String response) {
                CommonUtil.hideDialog();
                LogUtils.i("响应信息" + response);
                JSONObject json = JSON.parseObject(response);
                // TICKET_INVALID is checked before SUCCESS, so an expired session always goes to
                // the ticket handler rather than showing a message.
                if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                    CommonUtil.treateTicketError(null);
                } else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                    // The next screen is started before finish(), so the user lands on
                    // SetChangePwdActivity and pressing back does not return here.
                    startActivity(new Intent(getBaseContext(), SetChangePwdActivity.class));
                    CommonUtil.inActivity(FindChangePwdActivity.this);
                    finish();
                } else {
                    LogUtils.toast(json.getString(Constant.KEY_MSG));
                }
            }
        });
    }

}
