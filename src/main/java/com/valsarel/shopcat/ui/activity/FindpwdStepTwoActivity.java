/*
 * Second step of registration or password recovery: shows the masked phone number from the intent,
 * runs a 120-second countdown before a new SMS code can be requested, and hands the typed code
 * with the current dxyzmid on to RestPwdActivity. A background thread posts each remaining second
 * to han, which updates tv_time on the main thread and re-enables it at zero. A resend goes
 * through getCode, whose success stores the new dxyzmid and asks updateHan to restart the
 * countdown. isEnable is shared with the countdown thread and cleared in onDestroy to stop it, and
 * onStart closes the screen whenever MyApplication.isClose is set.
 */
package com.valsarel.shopcat.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
 * <p>
 * ShopCat
 * <p>
 * 注册或找回密码第二步操作页面(输入验证码)
 */

public class FindpwdStepTwoActivity extends BaseActivity {
    @Bind(R.id.et_code)
    public ClearEditText et_code;
    @Bind(R.id.tv_notice)
    public TextView tv_notice;
    @Bind(R.id.tv_time)
    public TextView tv_time;
    @Bind(R.id.btn_submit)
    public Button btn_submit;

    // 倒计时线程是否继续运行
    private boolean isEnable = true;

    // 短信验证码id
    private String dxyzmid;

    /**
     * Receives the seconds left as msg.what, from 120 down to 0, and handles them on the main
     * thread, so only it touches tv_time while the countdown thread just sleeps and sends. Each
     * message rewrites the label; at 0 the label is replaced by the resend text, recolored and
     * made clickable again.
     */
    Handler han = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_time.setText(msg.what + "秒后再获取");
            if (msg.what == 0) {
                tv_time.setEnabled(true);
                tv_time.setText("重发验证码");
                tv_time.setTextColor(getResources().getColor(R.color.sendcode));
            }
        }
    };
    /**
     * Message 0 sets the app-wide isClose flag and closes this screen. Message 1 restarts the
     * countdown, but only when the label shows the resend text, that is, after the previous
     * countdown reached 0, so a running countdown is not restarted from here.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MyApplication.isClose = true;
                finish();
                CommonUtil.outActivity(FindpwdStepTwoActivity.this);
            }
            if (msg.what == 1) {
                if (tv_time.getText().toString().trim().equals("重发验证码")) {
                    tv_time.setTextColor(getResources().getColor(R.color.EditTextColor));
                    initTime();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findpwdsteptwo);
        ButterKnife.bind(this);
        // dxyzmid starts as the value from the previous step and is replaced whenever getCode
        // succeeds.
        dxyzmid = getIntent().getStringExtra("dxyzmid");
        tv_notice.setText("请输入手机" + CommonUtil.replacePhoneNum(getIntent().getStringExtra("username"))
                + "收到的短信验证码");
        initEt();
        // The first countdown starts as soon as the screen opens, so tv_time cannot be tapped for
        // the first 120 seconds.
        initTime();
    }

    /**
     * 初始化获取验证码倒计时
     */
    private void initTime() {
        // Stays disabled for the whole countdown; han re-enables it only when the 0 message
        // arrives.
        tv_time.setEnabled(false);
        new Thread() {
            public void run() {
                // Sends 121 messages, 120 through 0, one second apart, so the label reaches 0
                // about 120 seconds after the start. isEnable is checked before each send, so the
                // thread ends within about a second of onDestroy.
                for (int i = 120; i >= 0; i--) {
                    if (!isEnable) {
                        return;
                    }
                    han.sendEmptyMessage(i);
                    SystemClock.sleep(1000);
                }
            }
        }.start();
    }

    private void initEt() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code, even one made of spaces, enables submit; the value passed on
                // is trimmed.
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

    @OnClick({R.id.rl_back, R.id.btn_submit, R.id.tv_time, R.id.tv_playcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.tv_time:
                // The label is disabled before the request so repeated taps cannot send several
                // requests. Each failure path in getCode turns it back on; success leaves it for
                // the new countdown.
                CommonUtil.showDialog(this);
                tv_time.setEnabled(false);
                getCode();
                break;
            case R.id.btn_submit:
                // Passes the code typed here with the dxyzmid of the code in force: the intent's
                // first one, or the one a resend stored.
                startActivity(new Intent(getBaseContext(), RestPwdActivity.class)
                        .putExtra("yzm", et_code.getText().toString().trim())
                        .putExtra("dxyzmid", dxyzmid)
                        .putExtra("username", getIntent().getStringExtra("username")));
                CommonUtil.inActivity(this);
                break;
            // Shows the dialog built by playcode; it sends no request.
            case R.id.tv_playcode:
                playcode();
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog from page_dialog_playcode whose two buttons both just dismiss
     * it. The window is sized from the display: on a 1080×1920 screen, x = 10, y = 768, width =
     * 972 and height = 1152 pixels.
     */
    private void playcode() {
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        View view = View.inflate(getBaseContext(), R.layout.page_dialog_playcode, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        // Not cancelable, so back or a tap outside does not close it; only the two buttons do.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this
                .getSystemService(this.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        lp.x = (int) (width * 0.01);
        lp.y = (int) (height * 0.40);
        lp.width = (int) (width * 0.90);
        lp.height = (int) (height * 0.60);
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }

    /**
     * 获取短信验证码
     */
    private void getCode() {
        // Requests a new code for the intent's username, sent as the tel parameter.
        OkHttpUtils.post()
                .url(Constant.USER_FORGETPWD)
                .addParams("tel", getIntent().getStringExtra("username"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                CommonUtil.hideDialog();
                e.printStackTrace();
                tv_time.setEnabled(true);
                LogUtils.toast("服务器出现异常!");
            }

            @Override
            public void onResponse(String response) {
                CommonUtil.hideDialog();
                LogUtils.i("服务器响应信息" + response);
                JSONObject json = JSON.parseObject(response);
                // An invalid ticket and a non-success reply both re-enable tv_time so the user can
                // try again.
                if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                    tv_time.setEnabled(true);
                    CommonUtil.treateTicketError(null);
                } else {
                    String res = json.getString(Constant.KEY_RESNAME);
                    if (res.equals(Constant.SUCCESS)) {
                        LogUtils.toast("验证码已发送!");
                        // The new code's id comes from the reply's List object and replaces
                        // dxyzmid, so a later submit sends the id that matches the latest SMS.
                        JSONObject obj = json.getJSONObject("List");
                        dxyzmid = obj.getString("dxyzmid");
                        // Goes through updateHan rather than calling initTime directly. Here the
                        // label still reads the resend text, because tv_time could only be tapped
                        // after the countdown reached 0, so message 1 passes its check.
                        updateHan.sendEmptyMessage(1);
                    } else {
                        tv_time.setEnabled(true);
                        LogUtils.toast(json.getString(Constant.KEY_MSG));
                    }
                }
            }
        });
    }

    /**
     * 注册
     */
    private void regist() {
        // Sends a registration with the typed code plus tel, pwd and dxyzmid taken from the
        // intent, first resetting the dxyzmid field to the intent's value. It shows no progress
        // dialog and only toasts the outcome.
        String yzm = et_code.getText().toString().trim();
        String tel = getIntent().getStringExtra("tel");
        String dlmm = getIntent().getStringExtra("pwd");
        dxyzmid = getIntent().getStringExtra("dxyzmid");
        LogUtils.i("参数信息打印yzm " + yzm + "  tel" + tel + "  dxyzmid" + dxyzmid);
        OkHttpUtils.post().url(Constant.USER_REGIST)
                .addParams("tel", tel)
                .addParams("yzm", yzm)
                .addParams("dxyzmid", dxyzmid)
                .addParams("dlmm", dlmm)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        LogUtils.toast("服务器出现异常!");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.i("服务器响应信息" + response);
                        JSONObject json = JSON.parseObject(response);
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else {
                            String res = json.getString(Constant.KEY_RESNAME);
                            if (res.equals(Constant.SUCCESS)) {
                                LogUtils.toast("注册成功");
                            } else {
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }
                        }
                    }
                });
    }

    private void showMsg() {
        // Same window sizing as playcode, but for the registration-success layout. Its single
        // button dismisses the dialog and sends message 0 to updateHan, which sets
        // MyApplication.isClose and closes this screen.
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        View view = View.inflate(getBaseContext(), R.layout.page_dialog_registsuccess, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                updateHan.sendEmptyMessage(0);
            }
        });
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this
                .getSystemService(this.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        lp.x = (int) (width * 0.01);
        lp.y = (int) (height * 0.40);
        lp.width = (int) (width * 0.90);
        lp.height = (int) (height * 0.60);
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the countdown thread return at its next check, which comes at most about a second
        // later.
        isEnable = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // MyApplication.isClose is read on every start and not reset here, so while it stays true
        // this screen closes itself each time it starts.
        if (MyApplication.isClose) {
            finish();
            CommonUtil.outActivity(this);
        }
    }
}
