/*
 * Withdraws the user's available balance to one of their bank cards. onCreate shows the
 * withdrawable amount from MyApplication.user.list.ktxjf, and initData fetches the card list on a
 * worker thread and signals han. han rebuilds the card views on the main thread and preselects the
 * default card. Tapping a card stores its number in bankCard, and btn_next, enabled only while
 * et_jf has text, calls startCash. startCash checks the amount, posts the withdrawal, and on
 * success closes the screen and refreshes the cached user fields in the background. Returning with
 * result code 1 reloads the cards.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.BankCardEntity;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.ui.view.BankCardView;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 余额提现
 */
public class BalanceCashActivity extends BaseActivity {

    /**
     * Kept parallel to list by index: vList.get(i) is the view for list.get(i). The card click
     * handler relies on that match to pick the card number.
     */
    private List<BankCardView> vList; //存储都有哪些银行卡

    /**
     * An empty string means no card is chosen, and startCash refuses to submit while it stays
     * empty. It holds the full number from list, not the formatted text shown on the card view.
     */
    private String bankCard = ""; // 设置为默认银行卡

    /**
     * The bound fields are public because the generated ViewBinder assigns them directly through
     * target.
     */
    @Bind(R.id.ll_content)
    public LinearLayout ll_content;

    @Bind(R.id.rl_addbankcard)
    public RelativeLayout rl_addbankcard;

    @Bind(R.id.rl_add)
    public RelativeLayout rl_add; //添加银行卡

    @Bind(R.id.et_jf)
    public EditText et_jf; // 可兑换的积分

    @Bind(R.id.tv_canusescore)
    public TextView tv_canusescore; // 提示可用积分

    @Bind(R.id.btn_next)
    public Button btn_next;

    /**
     * 银行卡数据
     */
    private ArrayList<BankCardEntity.List> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before ButterKnife.bind, because bind looks up the ids in the layout inflated
        // here.
        setContentView(R.layout.activity_blancecash);
        ButterKnife.bind(this);

        // Created before initData starts, so han can always call clear on it.
        vList = new ArrayList<>();
        tv_canusescore.setText(MyApplication.user.list.ktxjf);

        initData();

        initButton();
    }

    // 设置下一步按钮是否可用
    private void initButton() {
        // The button starts disabled, so it can't be pressed before any amount is typed.
        btn_next.setEnabled(false);
        et_jf.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked here. Text such as "0" still enables the button, and
                // startCash decides whether the amount is acceptable.
                if(s.length() > 0){
                    btn_next.setEnabled(true);
                }else{
                    btn_next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 加载数据
    private void initData() {
        // The dialog is hidden once the response arrives or in the catch block, so an exception
        // does not leave it open.
        CommonUtil.showDialog(this);
        new Thread() {
            public void run() {
                super.run();
                String url = Constant.USER_LIST_BANKCARD;

                try {
                    LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid + "*****");
                    // execute() blocks until the body arrives, which is why this runs on a worker
                    // thread instead of the main thread.
                    String data = OkHttpUtils.post().url(url).addParams("userid", "" + MyApplication.user.list.userid).addParams("ticket", "" + MyApplication.user.list.ticket).build().execute().body().string();
                    CommonUtil.hideDialog();

                    if (data != null) {
                        JSONObject jobj = JSON.parseObject(data);
                        // The expired-ticket case is checked before the generic failure, so it
                        // goes to treateTicketError instead of showing the server message.
                        if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                            return;
                        }
                        if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
                            LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                            return;
                        }

                        // The response is parsed a second time, now into BankCardEntity, after the
                        // plain JSONObject pass has confirmed the status.
                        BankCardEntity bean = JSON.parseObject(data, BankCardEntity.class);
                        if (!Constant.SUCCESS.equals(bean.Result)) {
                            return;
                        }
                        // list is written on this worker thread and then read in han.
                        list = bean.List;
                        // The Handler was created on the main thread, so handleMessage runs there
                        // and can safely touch views.
                        han.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是" + data);

                } catch (Exception e) {
                    CommonUtil.hideDialog();
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了");
                    LogUtils.toast("服务器出现异常!");

                }

            }

        }.start();
    }

    Handler han = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both the view list and the layout are cleared first, so reloading after adding a
            // card does not duplicate rows.
            vList.clear();
            ll_content.removeAllViews();

            // If list is null, neither visibility branch runs and rl_add keeps its current
            // visibility.
            if (list != null) {
                if(list.size() <= 0){
                    rl_add.setVisibility(View.VISIBLE);
                }else{
                    rl_add.setVisibility(View.GONE);
                }
                for (int i = 0; i < list.size(); i++) {
                    // A final copy of i is needed for the anonymous listener to capture.
                    final int index = i;
                    BankCardView view = new BankCardView(getBaseContext());

                    // 设置监听
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selection is single: the tapped card is checked and every other card
                            // is unchecked. For example, tapping the second of three cards sets
                            // bankCard to list.get(1).bankcard and unchecks cards 0 and 2.
                            for (int z = 0; z < vList.size(); z++) {
                                if (z == index) {
                                    bankCard = list.get(z).bankcard;
                                    vList.get(z).setCheck(true);
                                } else {
                                    vList.get(z).setCheck(false);
                                }
                            }
                        }
                    });

                    view.setName(list.get(i).bankname);
                    // Only the text shown passes through replaceBankCard and then
                    // replaceBankCard2. bankCard keeps the unformatted number from list.
                    String tBankCard = CommonUtil.replaceBankCard(list.get(i).bankcard);
                    view.setCard(CommonUtil.replaceBankCard2(tBankCard));

                    // If several cards have mr "1", each is shown checked, but bankCard ends up
                    // with the last of them.
                    if ("1".equals(list.get(i).mr)) {
                        LogUtils.i("设置默认银行卡" + list.get(i).bankcard);
                        bankCard = list.get(i).bankcard;
                        view.setCheck(true);
                    } else {
                        view.setCheck(false);
                    }

                    vList.add(view);
                    ll_content.addView(view);
                }
            }
        }
    };



    @OnClick({R.id.rl_back, R.id.rl_addbankcard, R.id.btn_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;

            case R.id.rl_addbankcard:
                // The request code is 1 and the extra "getData" is empty. onActivityResult reloads
                // on result code 1 whatever the request code is.
                startActivityForResult(new Intent(getBaseContext(), AddBankCardActivity.class).putExtra("getData", ""), 1);
                CommonUtil.inActivity(this);
                break;
            case R.id.btn_next:
                startCash();
            break;

        }
    }

    // 开始转账
    private void startCash() {
        // bankCard stays empty until a default card is loaded or a card is tapped.
        if("".equals(bankCard)){
            LogUtils.toast("请设置提现银行卡号!");
            return;
        }
        // Falls back to 0 when the cached value is null, which then requires at least 100.
        double ktxjf = 0; // 可提现余额
        if(MyApplication.user.list.ktxjf != null){
            ktxjf = Double.parseDouble(MyApplication.user.list.ktxjf);
        }
        double jf = 0;
        // Text that is not a number, such as a lone ".", counts as 0.
        if(et_jf.getText().toString().trim() != null){
            try {
                jf = Double.parseDouble(et_jf.getText().toString().trim());
            } catch (NumberFormatException e) {
                jf = 0;
            }
        }

        // A balance between 0 and 100 must be withdrawn in full. With ktxjf 56.5, only 56.5
        // passes, and typing 50 resets the field to "56.5". Any other balance, including 0, needs
        // jf of at least 100: with ktxjf 250, 99 is rejected and 150 passes.
        if(ktxjf > 0 && ktxjf < 100){ // 可提现余额小于100
            if(jf != ktxjf){
                LogUtils.toast("可兑余额小于100，只允许全部提现!");
                et_jf.setText(MyApplication.user.list.ktxjf);
                // The cursor moves to the end, so the user can press next again right away.
                et_jf.setSelection(et_jf.length());
                return;
            }
        }else{
            if(jf < 100){
                LogUtils.toast("至少提现100!");
                return;
            }
        }

        LogUtils.i("参数信息" + bankCard);
        CommonUtil.showDialog(this);
        // The trimmed text as typed is sent for both jf and txje, not the parsed double.
        PostFormBuilder builder = OkHttpUtils.post()
                .url(Constant.USER_JFTX)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("jf", et_jf.getText().toString().trim())
                .addParams("txje", et_jf.getText().toString().trim())
                .addParams("yhk", bankCard);

        // This is the asynchronous form of execute, unlike initData's blocking call, so no extra
        // thread is started here.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error the dialog is only hidden; the user sees no message.
                CommonUtil.hideDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                CommonUtil.hideDialog();
                LogUtils.i("响应信息" + response);
                JSONObject json = JSON.parseObject(response);

                if(Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))){//信息过期去登录
                    CommonUtil.treateTicketError(null);
                    return;
                }

                if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                    LogUtils.toast(json.getString(Constant.KEY_MSG));
                    // The screen closes before the refresh starts. The refresh thread updates the
                    // shared MyApplication.user.list, so other screens read the new balances.
                    finish();
                    CommonUtil.outActivity(BalanceCashActivity.this);

                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                LogUtils.i(Constant.USER_GETUSERINFO + "响应的数据是" + MyApplication.user.list.userid + "*****");
                                // This uses the same blocking call as initData, so it runs on its
                                // own thread.
                                String data = OkHttpUtils.post().url(Constant.USER_GETUSERINFO).addParams("userid", "" + MyApplication.user.list.userid).addParams("ticket", "" + MyApplication.user.list.ticket).build().execute().body().string();
                                LogUtils.i("个人中心获取个人信息" + data);

                                JSONObject jobj = JSON.parseObject(data);
                                if(Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))){
                                    CommonUtil.treateTicketError(null);
                                    return;
                                }

                                if(Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))){
                                    UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
                                    // Fields are copied one by one into the cached user rather
                                    // than replacing it, so userid and ticket stay untouched.
                                    MyApplication.user.list.addressysz = bean.list.addressysz;
                                    MyApplication.user.list.kyjf = bean.list.kyjf;
                                    MyApplication.user.list.ktxjf = bean.list.ktxjf;
                                    MyApplication.user.list.zjf = bean.list.zjf;
                                    MyApplication.user.list.ljjljf = bean.list.ljjljf;

                                    MyApplication.user.list.khdh = bean.list.khdh;
                                    MyApplication.user.list.qq = bean.list.qq;
                                    MyApplication.user.list.email = bean.list.email;
                                    MyApplication.user.list.wxgzh = bean.list.wxgzh;
                                    MyApplication.user.list.version = bean.list.version;
                                    MyApplication.user.list.cxhd = bean.list.cxhd;
                                    MyApplication.user.list.czgz = bean.list.czgz;

                                    MyApplication.user.list.xm = bean.list.xm;
                                    MyApplication.user.list.tel = bean.list.tel;
                                    MyApplication.user.list.xsflag = bean.list.xsflag;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("载入数据异常了");
                            }
                        }

                    }.start();

                }else{
                    // On failure the server message is shown and the screen stays open so the user
                    // can correct the input.
                    LogUtils.toast(json.getString(Constant.KEY_MSG));
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(requestCode + "" + "  " + resultCode);
        // Only result code 1 reloads the list; any other result leaves the current cards as they
        // are.
        if (resultCode == 1) {
            // 刷新银行卡列表
            initData();
        }
    }
}
