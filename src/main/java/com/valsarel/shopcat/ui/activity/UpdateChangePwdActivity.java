/*
 * First step of changing the trade password. The user types the current password into a
 * PwdEditText, and the confirm button stays disabled until six characters are in. On confirm,
 * checkOldPwd posts it with the user's userid and ticket. If the server accepts it,
 * InputNewChangePwdActivity opens with the old password in "oldchangepwd"; otherwise the field is
 * cleared and the server's message is shown. The static isClose flag lets a later screen close
 * this one, because onResume finishes the activity when it finds the flag set.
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
import com.valsarel.shopcat.ui.view.PwdEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改交易密码 第一步:验证原交易密码
 */
public class UpdateChangePwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by InputNewChangePwdNextActivity once the new password is saved, so this screen closes
     * when the flow comes back to it.
     */
    public static boolean isClose = false;

    private PwdEditText pet_changepwd;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_updatechangepwd);
        pet_changepwd = (PwdEditText) findViewById(R.id.pet_changepwd);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        findViewById(R.id.rl_back).setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        // A flag left over from an earlier flow must not close this new screen at once.
        isClose = false;
        // Focus goes to the password box at once so typing can start without a tap.
        pet_changepwd.requestFocus();
        // The button stays disabled until the watcher below sees at least six characters.
        // PwdEditText caps input at six, so only a full password enables it.
        btn_sure.setEnabled(false);
        pet_changepwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btn_sure.setEnabled(s.length() >= 6);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before finishing, so it does not also close the next run of this
        // screen.
        if (isClose) {
            isClose = false;
            finish();
            CommonUtil.outActivity(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure:
                // The text is trimmed before it is sent. The callback keeps this value as the old
                // password to hand to the next step.
                checkOldPwd(pet_changepwd.getText().toString().trim());
                break;
        }
    }

    /**
     * 向服务器验证原交易密码,验证通过后进入设置新密码页面
     */
    private void checkOldPwd(final String password) {
        CommonUtil.showDialog(this);
        OkHttpUtils
                .post()
                .url(Constant.USER_CHEWCKPWD)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("jymm", password)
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
                        JSONObject json = JSON.parseObject(response);
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                            startActivity(new Intent(getBaseContext(), InputNewChangePwdActivity.class)
                                    .putExtra("oldchangepwd", password));
                            CommonUtil.inActivity(UpdateChangePwdActivity.this);
                        } else {
                            // A wrong password clears the box, which also disables the confirm
                            // button through the watcher, so the user must type all six digits
                            // again.
                            pet_changepwd.setText("");
                            LogUtils.toast(json.getString(Constant.KEY_MSG));
                        }
                    }
                });
    }
}
