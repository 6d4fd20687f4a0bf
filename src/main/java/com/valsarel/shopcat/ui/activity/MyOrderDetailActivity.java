/*
 * Loads one order by the "orderId" extra using the logged-in user's id and ticket, then shows its
 * address, goods rows, total, ids and status. While the order waits for receipt, a button posts a
 * receipt confirmation. Both requests read the reply the same way: an invalid ticket goes to
 * CommonUtil.treateTicketError, success goes on, and anything else shows the server message. After
 * a confirmation it broadcasts Constant.REFRESH_ORDER and closes.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.BankManagerEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 订单详情: "orderId"为订单id,可对已支付的实物订单确认收货
 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_address;
    private LinearLayout ll_content;
    private TextView tv_name;
    private TextView tv_tel;
    private TextView tv_addresss;
    private TextView tv_totalscore;
    private TextView tv_orderid;
    private TextView tv_jyid;
    private TextView tv_time;
    private TextView tv_statu;
    private Button btn_sure;

    /**
     * Taken from the intent and sent unchanged as "orderid".
     */
    private String orderId;
    /**
     * The loaded order, parsed from the detail reply as BankManagerEntity. It stays null until a
     * successful reply, which sureOrder relies on.
     */
    private BankManagerEntity.List bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myorderdetail);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_addresss = (TextView) findViewById(R.id.tv_addresss);
        tv_totalscore = (TextView) findViewById(R.id.tv_totalscore);
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        tv_jyid = (TextView) findViewById(R.id.tv_jyid);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_statu = (TextView) findViewById(R.id.tv_statu);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        findViewById(R.id.rl_back).setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        orderId = getIntent().getStringExtra("orderId");
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure:
                sureOrder();
                break;
        }
    }

    /**
     * 获取订单详情
     */
    private void getData() {
        CommonUtil.showDialog(this);
        // Needs MyApplication.user with its list set; userid becomes text through string
        // concatenation.
        OkHttpUtils
                .post()
                .url(Constant.USER_ORDERDETAIL)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("orderid", orderId)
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
                            // The whole reply is parsed a second time into the entity, whose List
                            // field holds the order.
                            BankManagerEntity entity = JSON.parseObject(response, BankManagerEntity.class);
                            bean = entity.List;
                            // A success reply without List leaves the page as laid out, and the
                            // confirm button does nothing.
                            if (bean != null) {
                                showOrder();
                            }
                        } else {
                            LogUtils.toast(json.getString(Constant.KEY_MSG));
                        }
                    }
                });
    }

    /**
     * Fills the views from bean; it runs only after a successful detail reply.
     */
    private void showOrder() {
        // Virtual goods carry no delivery address; the address block shows only when one is set.
        if (TextUtils.isEmpty(bean.xm) && TextUtils.isEmpty(bean.dh) && TextUtils.isEmpty(bean.address)) {
            ll_address.setVisibility(View.GONE);
        } else {
            ll_address.setVisibility(View.VISIBLE);
            tv_name.setText(bean.xm);
            tv_tel.setText(bean.dh);
            tv_addresss.setText(bean.address);
        }
        // Cleared first so a repeated render does not stack goods rows.
        ll_content.removeAllViews();
        // Rows come from BankManagerActivity.addGoodsRows, and its returned int is shown as the
        // total. A null splist skips it and shows "0积分".
        int total = bean.splist == null ? 0 : BankManagerActivity.addGoodsRows(getBaseContext(), ll_content, bean);
        tv_totalscore.setText(total + "积分");
        tv_orderid.setText(bean.orderid);
        tv_jyid.setText(bean.jyid);
        tv_time.setText(bean.jysj);
        // Shows the status text statussm, or falls back to the raw status code when that is empty.
        tv_statu.setText(TextUtils.isEmpty(bean.statussm) ? bean.status : bean.statussm);
        // Receipt is confirmed only while the order waits for it (physical goods paid, not yet received).
        btn_sure.setVisibility("待收货".equals(bean.statussm) ? View.VISIBLE : View.GONE);
    }

    /**
     * 确认收货
     */
    private void sureOrder() {
        // Ignores taps that come before the detail has loaded.
        if (bean == null) {
            return;
        }
        CommonUtil.showDialog(this);
        OkHttpUtils
                .post()
                .url(Constant.USER_ORDER_SURE)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("orderid", bean.orderid)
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
                            LogUtils.toast("确认收货成功!");
                            // The order lists reload on this broadcast.
                            sendBroadcast(new Intent(Constant.REFRESH_ORDER));
                            // The screen closes only on success, so after an error or other result
                            // the user can tap again.
                            finish();
                            CommonUtil.outActivity(MyOrderDetailActivity.this);
                        } else {
                            LogUtils.toast(json.getString(Constant.KEY_MSG));
                        }
                    }
                });
    }
}
