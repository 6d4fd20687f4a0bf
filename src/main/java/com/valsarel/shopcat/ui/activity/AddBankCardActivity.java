/*
 * Screen for adding a bank card or, when an existing card arrives in the intent's "bun" bundle,
 * showing that card so it can be deleted. onCreate picks the mode: with a card it fills the
 * fields, hides the code row and turns submit into delete, and without one it shows the code row.
 * Tapping the time label requests an SMS code. On success updateHan starts a 120-second countdown
 * thread that posts each remaining second to han, and onDestroy stops the posting through
 * isEnable. A successful delete or save broadcasts a refresh of the card list and closes the
 * screen.
 */
package com.valsarel.shopcat.ui.activity;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.BankCardEntity;
import com.valsarel.shopcat.entity.SmsCodeEntity;
import com.valsarel.shopcat.ui.view.ClearEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.BankUtils;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AddBankCardActivity extends BaseActivity {
    @Bind(R.id.title)
    public TextView title;
    @Bind(R.id.tv_name)
    public TextView tv_name;
    @Bind(R.id.tv_bank)
    public TextView tv_bank;
    @Bind(R.id.et_bank)
    public ClearEditText et_bank;
    @Bind(R.id.et_banknum)
    public ClearEditText et_banknum;
    @Bind(R.id.et_phone)
    public ClearEditText et_phone;
    @Bind(R.id.tv_time)
    public TextView tv_time;
    @Bind(R.id.et_code)
    public EditText et_code;
    @Bind(R.id.btn_submit)
    public Button btn_submit;
    @Bind(R.id.cb_isdefault)
    public CheckBox cb_isdefault;
    @Bind(R.id.ll_code)
    public LinearLayout ll_code;
    /**
     * Checked by the countdown thread before each tick and cleared in onDestroy, so no ticks are
     * posted after the screen is destroyed.
     */
    private boolean isEnable = true;
    /**
     * Filled from the code response in getCode; null until a request succeeds.
     */
    private SmsCodeEntity smsCodeEntity = null;
    /**
     * Non-null only when a card was passed in; onCreate, onClick and addbankCard all branch on it
     * to choose between delete mode and add mode.
     */
    private BankCardEntity.List addBean;

    /**
     * Created on the main thread, so its messages run there and tv_time is only changed on the UI
     * thread. msg.what carries the seconds left: 120 shows the first count, and 0 re-enables the
     * label with the resend text and color.
     */
    Handler han = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            // Set for every value, including 0, and then replaced in the branch below when the
            // count ends.
            tv_time.setText(msg.what + "秒后再获取");
            if (msg.what == 0) {
                tv_time.setEnabled(true);
                tv_time.setText("重发验证码");
                tv_time.setTextColor(getResources().getColor(R.color.sendcode));
            }
        }
    };

    /**
     * what 1, sent by getCode on success, resets the label color and starts the countdown; what 0
     * sets MyApplication.isClose and closes the screen.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                MyApplication.isClose = true;
                finish();
                CommonUtil.outActivity(AddBankCardActivity.this);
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
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addbankcard);
        // Binding must come before initView, which attaches the watcher to a bound field.
        ButterKnife.bind(this);

        initView();

        if (getIntent().getBundleExtra("bun") != null) {
            addBean = (BankCardEntity.List) getIntent().getBundleExtra("bun").getSerializable("bean");
            // setText fires the watcher in initView, which sets tv_bank from BankUtils. The next
            // line therefore overwrites that with the stored bank name, so the order matters.
            et_banknum.setText(CommonUtil.replaceBankCardNum(addBean.bankcard, 4, 4));
            tv_bank.setText(addBean.bankname);
            et_phone.setText(addBean.tel);
            title.setText("修改银行卡");
            if ("1".equals(addBean.mr)) {
                cb_isdefault.setChecked(true);
            } else {
                cb_isdefault.setChecked(false);
            }
            // Deleting needs no SMS code, so the code row is hidden.
            ll_code.setVisibility(View.GONE);
            btn_submit.setText("删除");
        } else {
            ll_code.setVisibility(View.VISIBLE);
            btn_submit.setText("提交");
        }

        // Enables submit only when a number is already present; otherwise the button keeps its
        // layout state until the watcher changes it.
        if (et_banknum.getText().toString().length() > 0) {
            btn_submit.setEnabled(true);
        }

        // Reads MyApplication.user.list directly, so a logged-in user must be set before this
        // screen opens.
        tv_name.setText(MyApplication.user.list.xm);
    }

    private void initView() {
        // Keeps tv_bank and the submit button in step with the card number. Each change looks up
        // the bank by the whole current text, not only the edited part.
        et_banknum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // When no bank matches, the lookup returns an empty string and the generic
                    // label is shown instead.
                    String bank = BankUtils.getNameOfBank("" + s);
                    if (!"".equals(bank))
                        tv_bank.setText(bank);
                    else {
                        tv_bank.setText("银行卡");
                    }

                    btn_submit.setEnabled(true);
                } else {
                    tv_bank.setText("银行卡");
                    // An empty number disables submit, so no add can be sent without one.
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 倒计时显示
     */
    private void initTime() {
        // Counts from 120 down to 0, posting each value to han and then sleeping one second. That
        // is 121 messages over about two minutes, with the final message carrying 0.
        new Thread() {
            public void run() {
                for (int i = 120; i >= 0; i--) {
                    // Once onDestroy clears isEnable, the remaining iterations post nothing and
                    // skip the sleep.
                    if (isEnable) {
                        han.sendEmptyMessage(i);
                        SystemClock.sleep(1000);
                    }
                }
            }

        }.start();
    }

    /**
     * 获取验证码
     */
    private void getCode() {

        LogUtils.i("参数信息打印" + MyApplication.user.list.userid);

        // Only userid is sent. The success toast names the user's stored phone number, not the one
        // typed in et_phone.
        OkHttpUtils.post().url(Constant.USER_UPDATEPWD_GETCODE).addParams("userid", "" + MyApplication.user.list.userid)
                .build().execute(new StringCallback() {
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
                //服务器返回ticket失效
                if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                    tv_time.setEnabled(true);
                    CommonUtil.treateTicketError(null);
                } else {
                    String res = json.getString(Constant.KEY_RESNAME);
                    if (res.equals(Constant.SUCCESS)) {
                        //成功返回 开始根据业务处理
                        Toast.makeText(MyApplication.mContext, "验证码已发送至手机号" + CommonUtil.replacePhoneNum(MyApplication.user.list.tel) + ",请注意查收！", Toast.LENGTH_LONG).show();
                        smsCodeEntity = JSON.parseObject(response, SmsCodeEntity.class);
                        // The countdown starts through updateHan rather than directly from this
                        // callback.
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
     * 删除银行卡
     */
    private void deleteCard(final String bank_id) {
        // Asks for confirmation first; the delete request is sent only from the confirm button.
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        View view = View.inflate(this, R.layout.page_dialog_noticesetpwd, null);
        ((TextView) view.findViewById(R.id.tv_title1)).setText("是否确定删除此银行卡?");
        view.findViewById(R.id.tv_title2).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_sure)).setText("确定");
        // 添加确定按钮
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is dismissed before the progress dialog is shown, so
                // only one dialog is visible at a time.
                mAlertDialog.dismiss();
                CommonUtil.showDialog(AddBankCardActivity.this);
                PostFormBuilder builder = OkHttpUtils
                        .post()
                        .url(Constant.USER_DELETE_BANKCARD)
                        .addParams("userid", "" + MyApplication.user.list.userid)
                        .addParams("ticket", MyApplication.user.list.ticket)
                        .addParams("bank_id", bank_id);

                builder.build().execute(new StringCallback() {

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
                        //服务器返回ticket失效
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else {
                            // A delete counts as successful only on the result SUCCESS ("01"). The
                            // list screen is told to refresh by broadcast before this screen
                            // closes.
                            if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                                LogUtils.i("银行卡删除成功!");
                                // The broadcast is sent before finish so the list screen refreshes
                                // even though this screen closes right after.
                                sendBroadcast(new Intent(Constant.REFRESH_BANKLIST_FRAGMENT));
                                finish();
                                CommonUtil.outActivity(AddBankCardActivity.this);
                            } else {
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }
                        }

                    }
                });

            }
        });
        // 添加取消按钮
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        // The back key and outside touches do not close the dialog; only the confirm and cancel
        // buttons do.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);


        // Sizes the dialog from the display. For example, on 1080x1920 it gives x 10, y 768, width
        // 972 and height 1152.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // 获取屏幕宽、高用
        int width = display.getWidth();
        int height = display.getHeight();
        // 获取对话框当前的参数值
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        // 新位置X坐标
        lp.x = (int) (width * 0.01);
        // 新位置Y坐标
        lp.y = (int) (height * 0.4);
        // 宽度
        lp.width = (int) (width * 0.9);
        // 高度
        lp.height = (int) (height * 0.6);
        // 当Window的Attributes改变时系统会调用此函数
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        // The window animation is set on the dialog's window after show.
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle); // 添加动画
    }

    /**
     * Receives clicks from the binder's listeners and dispatches them by view id.
     */
    @OnClick({R.id.rl_back, R.id.btn_submit, R.id.tv_time})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(AddBankCardActivity.this);
                break;
            case R.id.tv_time:
                CommonUtil.showDialog(AddBankCardActivity.this);
                // Disabled before the request so repeated taps cannot send more code requests
                // while one is pending.
                tv_time.setEnabled(false);
                getCode();
                break;
            case R.id.btn_submit:
                // The same button deletes when a card was passed in and adds a card otherwise.
                if (addBean != null)
                    deleteCard(addBean.bank_id);
                else
                    addbankCard();
                break;
            default:
                break;
        }
    }

    /**
     * 新增银行卡
     */
    private void addbankCard() {
        // Only the SMS code is checked locally; the other fields are sent as they are.
        if (et_code.getText().toString().trim().equals("")) {
            LogUtils.toast("短信验证码不能为空!");
        } else {
            CommonUtil.showDialog(AddBankCardActivity.this);
            String isDefault;
            // Encodes the checkbox as "1" or "0", the same values onCreate reads from mr.
            if (cb_isdefault.isChecked()) {
                isDefault = "1";
            } else {
                isDefault = "0";
            }

            PostFormBuilder builder = OkHttpUtils
                    .post()
                    .url(Constant.USER_SAVE_BANKCARD)
                    .addParams("userid", "" + MyApplication.user.list.userid)
                    .addParams("ticket", MyApplication.user.list.ticket)
                    .addParams("bankname", tv_bank.getText().toString().trim())
                    .addParams("bankcard", et_banknum.getText().toString().trim())
                    .addParams("idcard", MyApplication.user.list.sfzh)
                    .addParams("xm", MyApplication.user.list.xm)
                    .addParams("tel", et_phone.getText().toString().trim())
                    .addParams("yzm", et_code.getText().toString().trim())
                    .addParams("mr", isDefault);
            // bank_id is sent empty when no existing card was passed in.
            if (addBean != null)
                builder.addParams("bank_id", addBean.bank_id);
            else builder.addParams("bank_id", "");

            builder.build().execute(new StringCallback() {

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
                    //服务器返回ticket失效
                    if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                        CommonUtil.treateTicketError(null);
                    } else {
                        if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                            if (addBean == null)
                                LogUtils.toast("银行卡添加成功!");
                            else LogUtils.toast("银行卡修改成功!");
                            sendBroadcast(new Intent(Constant.REFRESH_BANKLIST_FRAGMENT));
                            // Sets result code 1 only when the caller passed a "getData" extra, so
                            // a caller waiting for a result can tell that a card was saved.
                            if (getIntent().getStringExtra("getData") != null)
                                setResult(1, new Intent());
                            finish();
                            CommonUtil.outActivity(AddBankCardActivity.this);
                        } else {
                            LogUtils.toast(json.getString(Constant.KEY_MSG));
                        }
                    }

                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread from posting to han after the activity is gone.
        isEnable = false;
    }


}
