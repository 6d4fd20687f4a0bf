/*
 * Real-name check screen. The submit button follows whether both text fields hold text, and
 * clicking it posts the stored user's id and ticket along with the two field values as xm and
 * sfzh. On success the values are copied into MyApplication.user.list and a non-cancelable dialog
 * is shown; its confirm button closes the screen. The back row closes the screen directly. The
 * request reads MyApplication.user, so a user must be stored there before submit is clicked.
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
import com.valsarel.shopcat.ui.view.ClearEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 版本功能: 实名认证界面
 */
public class RealnameCheckActivity extends BaseActivity {
    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_authcode)
    public ClearEditText et_authcode;
    @Bind(R.id.btn_submit)
    public Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reallynamecheck);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher checks its own new text against the other field's current text, so
                // after any edit submit is enabled only when both are non-empty. For example,
                // typing into this field while the second is empty keeps submit disabled.
                if(s.length() > 0 && et_authcode.getText().toString().length() > 0){
                    btn_submit.setEnabled(true);
                }else{
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_authcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0 && et_username.getText().toString().length() > 0){
                    btn_submit.setEnabled(true);
                }else{
                    btn_submit.setEnabled(false);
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

    @OnClick({R.id.rl_back, R.id.btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_back:// 后退键
                finish();
                CommonUtil.outActivity(RealnameCheckActivity.this);
                break;
            case R.id.btn_submit:// 提交
                commit();
                break;
        }
    }

    /**
     * 提交认证信息
     */
    private void commit() {
        // The dialog is hidden first in both callbacks, before any parsing, so it is gone whatever
        // the response holds.
        CommonUtil.showDialog(RealnameCheckActivity.this);
        // The userid is turned into text by string concatenation, and the ticket and userid both
        // come from the stored user.
        OkHttpUtils
                .post()
                .url(Constant.USER_CHENCKREALLYNAME)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("xm", et_username.getText().toString().trim())
                .addParams("sfzh", et_authcode.getText().toString().trim())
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
                        final JSONObject json = JSON.parseObject(response);
                        // Invalid-ticket results go to CommonUtil.treateTicketError; the success
                        // check runs only otherwise.
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else {
                            if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                                // The two fields are read and trimmed again at response time, so
                                // the stored values are what the fields hold when the reply
                                // arrives.
                                MyApplication.user.list.sfzh = et_authcode.getText().toString().trim();
                                MyApplication.user.list.xm = et_username.getText().toString().trim();
                                showMsg();
                            } else {
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }
                        }
                    }
                });
    }

    // 点击以后操作成功的提示框
    private void showMsg() {
        // Builds the success dialog. Because it is made non-cancelable, back presses and outside
        // touches do not close it, and the tv_sure click both dismisses it and finishes this
        // activity.
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        View view = View.inflate(getBaseContext(), R.layout.page_dialog_registsuccess, null);
        final TextView tv_text = (TextView) view.findViewById(R.id.tv_content);
        (view.findViewById(R.id.tv_sure)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mAlertDialog.dismiss();
                CommonUtil.outActivity(RealnameCheckActivity.this);
                RealnameCheckActivity.this.finish();
            }
        });
        tv_text.setText("恭喜您!认证成功");
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        int width = d.getWidth();
        int height = d.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes the dialog from the default display, with x and y acting as offsets from the
        // gravity position. On a 1080x1920 screen this gives x 10, y 768, width 972 and height
        // 1152 pixels.
        p.x = (int) (width * 0.01);
        p.y = (int) (height * 0.4);
        p.width = (int) (width * 0.9);
        p.height = (int) (height * 0.6);
        dialogWindow.setAttributes(p);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }
}
