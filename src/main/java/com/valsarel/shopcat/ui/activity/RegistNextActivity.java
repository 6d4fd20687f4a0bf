/*
 * Handles the second step of sign-up: it shows which number the SMS code went to, counts down 120
 * seconds before a resend is allowed, and submits the entered code to register. The code id
 * (dxyzmid), phone number and password arrive as intent extras from RegistActivity, and dxyzmid is
 * replaced whenever a resend succeeds. A background thread drives the countdown through han, while
 * updateHan restarts it after a resend and closes the flow after success. On success the phone
 * number and password are saved through SPUtils, and the confirm button of a dialog sets
 * MyApplication.isClose and finishes.
 */
package com.valsarel.shopcat.ui.activity;

import android.app.Dialog;
import android.content.Context;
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
import com.valsarel.shopcat.utils.MyMD5;
import com.valsarel.shopcat.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegistNextActivity extends BaseActivity {


    @Bind(R.id.tv_notice)
    public TextView tv_notice;
    @Bind(R.id.et_code)
    public ClearEditText et_code;
    @Bind(R.id.tv_time)
    public TextView tv_time;
    @Bind(R.id.btn_submit)
    public Button btn_submit;
    /**
     * Read by the countdown thread and cleared in onDestroy.
     */
    private boolean isEnable = true;
    // 短信验证码id
    private String dxyzmid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registnext);
        ButterKnife.bind(this);
        // Kept in a field instead of reread from the intent because getCode overwrites it with the
        // id of each newly sent code, and regist sends the latest one.
        dxyzmid = getIntent().getStringExtra("dxyzmid");
        tv_notice.setText("请输入手机" + CommonUtil.replacePhoneNum(getIntent().getStringExtra("tel")) + "收到的短信验证码");
        initEt();
        initTime();

    }

    /**
     * 初始化时间
     */
    private void initTime() {
        // The resend label stays disabled during the countdown; han re-enables it when the count
        // reaches 0.
        tv_time.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                int max = 120;
                // Sends 121 messages, 120 down to 0, one second apart; each message's what is the
                // seconds left, so the label reads 120, 119 and so on until 0 turns it into the
                // resend prompt.
                for (int index = max; index >= 0; index--) {
                    if (isEnable) {
                        han.sendEmptyMessage(index);
                        SystemClock.sleep(1000);
                    }
                }
            }
        }.start();
    }

    /**
     * 输入框初始化
     */
    private void initEt() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // btn_submit is usable only while some code has been typed; the code itself is not
                // checked locally.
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

    /**
     * Created as a field of the activity, so it is tied to the UI thread's looper, and the
     * countdown thread's messages are handled where views may be changed.
     */
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every tick first writes the seconds-left text; at 0 that text is replaced by the
            // resend prompt and the view is re-enabled and recoloured, and that exact prompt text
            // is what updateHan checks later.
            tv_time.setText(msg.what + "秒后再获取");
            if (msg.what == 0) {
                tv_time.setEnabled(true);
                tv_time.setText("重发验证码");
                tv_time.setTextColor(getResources().getColor(R.color.sendcode));
            }
        }
    };
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 comes from the success dialog's confirm button. Setting isClose makes
            // RegistActivity finish itself in its onStart, so the whole registration flow closes.
            if (msg.what == 0) {
                MyApplication.isClose = true;
                finish();
                CommonUtil.outActivity(RegistNextActivity.this);
            }
            // what 1 comes after a resend succeeds; the countdown restarts only if the label shows
            // the resend prompt, so it is not restarted while seconds are still counting down.
            if (msg.what == 1 && tv_time.getText().toString().trim().equals("重发验证码")) {
                tv_time.setTextColor(getResources().getColor(R.color.EditTextColor));
                initTime();
            }
        }
    };

    @OnClick({R.id.rl_back, R.id.tv_time, R.id.btn_submit, R.id.tv_playcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.tv_time://获取验证码
                // tv_time is disabled before the request so it cannot be tapped again while the
                // request is in flight; getCode re-enables it on every failure path.
                CommonUtil.showDialog(this);
                tv_time.setEnabled(false);
                getCode();
                break;
            case R.id.btn_submit:
                // The progress dialog opened here is hidden by regist's callbacks.
                CommonUtil.showDialog(this);
                regist();
                break;
            case R.id.tv_playcode:
                playcode();
                break;
        }
    }


    /**
     * 语音提示dialog
     */
    private void playcode() {
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        View view = View.inflate(getBaseContext(), R.layout.page_dialog_playcode, null);
        // Both buttons only dismiss the dialog, and setCancelable(false) below keeps the back key
        // and outside taps from closing it.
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
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        // The dialog is sized from the screen: on a 1080x1920 display it gets x 10, y 768, width
        // 972 and height 1152.
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        lp.x = (int) (width * 0.01); // 新位置X坐标
        lp.y = (int) (height * 0.4); // 新位置Y坐标
        lp.width = (int) (width * 0.9); // 宽度
        lp.height = (int) (height * 0.6); // 高度
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }


    /**
     * 获取验证码
     */
    private void getCode() {

        // Uses the same tel, timestamp format and MD5 signature scheme as RegistActivity.getCode
        // and posts to the same endpoint.
        final String tel = getIntent().getStringExtra("tel");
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
                        e.printStackTrace();
                        CommonUtil.hideDialog();
                        tv_time.setEnabled(true);
                        LogUtils.toast("服务器出现异常!");

                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("服务器响应信息" + response);
                        //获取验证码
                        JSONObject object = JSON.parseObject(response);
                        String key_resname = object.getString(Constant.KEY_RESNAME);
                        // tv_time is re-enabled on every path except success, where updateHan
                        // restarts the countdown and initTime disables it again.
                        if (Constant.TICKET_INVALID.equals(key_resname)) {
                            tv_time.setEnabled(true);
                            CommonUtil.treateTicketError(null);
                        } else {
                            //得到是否成功
                            String resname = object.getString(Constant.KEY_RESNAME);
                            if (resname.equals(Constant.SUCCESS)) {
                                LogUtils.toast("验证码已发送!");
                                dxyzmid = object.getJSONObject("List").getString("dxyzmid");
                                //更新时间
                                updateHan.sendEmptyMessage(1);
                            } else {
                                tv_time.setEnabled(true);
                                LogUtils.toast(object.getString(Constant.KEY_MSG));
                            }
                        }
                    }
                });

    }

    /**
     * 注册
     */
    private void regist() {
        // Posts the typed code with the current dxyzmid, and the tel and password carried over
        // from RegistActivity; the password is sent as dlmm.
        String yzm = et_code.getText().toString().trim();
        String tel = getIntent().getStringExtra("tel");
        String dlmm = getIntent().getStringExtra("pwd");
        LogUtils.i("参数信息打印" + "yzm " + yzm + "  tel" + tel + "  dxyzmid" + dxyzmid);
        OkHttpUtils
                .post()
                .url(Constant.USER_REGIST)
                .addParams("tel", tel)
                .addParams("yzm", yzm)
                .addParams("dxyzmid", dxyzmid)
                .addParams("dlmm", dlmm)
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
                        LogUtils.i("服务器响应信息" + response);
                        CommonUtil.hideDialog();
                        JSONObject object = JSON.parseObject(response);
                        String key_resname = object.getString(Constant.KEY_RESNAME);
                        if (Constant.TICKET_INVALID.equals(key_resname)) {
                            CommonUtil.treateTicketError(null);
                        } else {
                            String resname = object.getString(Constant.KEY_RESNAME);
                            // On success the phone number and password are written under USER_NAME
                            // and PASS_WORD before the dialog appears, so they are stored even if
                            // the user never taps its button.
                            if (resname.equals(Constant.SUCCESS)) {
                                //记录用户名和密码
                                SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, tel);
                                SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, dlmm);
                                //显示注册成功的dialog框
                                showMsg();
                            } else {
                                LogUtils.toast(object.getString(Constant.KEY_MSG));
                            }
                        }
                    }
                });
    }

    /**
     * 显示注册成功获取的信息
     */
    private void showMsg() {
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        View view = View.inflate(getBaseContext(), R.layout.page_dialog_registsuccess, null);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                // Confirm is the only way out of this non-cancelable dialog, and it sends message
                // 0 to updateHan to close the registration flow.
                updateHan.sendEmptyMessage(0);
            }
        });
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        lp.x = (int) (width * 0.01); // 新位置X坐标
        lp.y = (int) (height * 0.4); // 新位置Y坐标
        lp.width = (int) (width * 0.9); // 宽度
        lp.height = (int) (height * 0.6); // 高度
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once false, the countdown loop stops posting and sleeping, so the thread runs out its
        // remaining iterations at once and posts no more ticks to han.
        isEnable = false;
    }


}
