/*
 * Shows one saved address and lets the user edit or delete it. onCreate reads the address from a
 * "bun" bundle extra, and initData copies its fields into the text views. rl_save opens
 * AddaddressActivity in edit mode, and a RESULT_OK reply replaces bean and redraws the screen.
 * btn_deladdress posts the addressid to the server; on success it broadcasts REFRESH_ADDRESS and
 * closes.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.MyAddresssEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AddressDetailActivity extends BaseActivity {

    @Bind(R.id.tv_username)
    public TextView tv_username;
    @Bind(R.id.tv_tel)
    public TextView tv_tel;
    @Bind(R.id.tv_address)
    public TextView tv_address;
    @Bind(R.id.tv_street)
    public TextView tv_street;
    @Bind(R.id.tv_addressdetail)
    public TextView tv_addressdetail;
    private MyAddresssEntity.List bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏
        setContentView(R.layout.activity_addressdetail);
        ButterKnife.bind(this);

        // The caller must put the address under "bean" inside a "bun" bundle, the same shape that
        // AddaddressActivity returns after a save.
        bean = (MyAddresssEntity.List) getIntent().getBundleExtra("bun").getSerializable("bean");

        initData();
    }

    private void initData() {
        tv_username.setText(bean.xm);
        tv_tel.setText(bean.dh);
        // Same 、-joined region text as the edit form, e.g. A、B、C.
        String province = bean.sheng + "、" + bean.shi + "、" + bean.qu;
        tv_address.setText(province);
        tv_street.setText(bean.jiedao);
        tv_addressdetail.setText(bean.address);
    }

    @OnClick({R.id.rl_back,R.id.rl_save,R.id.btn_deladdress})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.rl_save:
                // Passed as a plain "bean" extra, which AddaddressActivity takes as edit mode; its
                // save then posts this address's addressid.
                Intent intent = new Intent(getBaseContext(), AddaddressActivity.class).putExtra("bean", bean);
                startActivityForResult(intent,1);
                CommonUtil.inActivity(this);
                break;
            case R.id.btn_deladdress:
                delAddress();
                break;
        }
    }

    /**
     * 删除地址
     */
    private void delAddress() {
        CommonUtil.showDialog(this);
        // Only userid, ticket and addressid are sent, so the server removes the address by its id.
        OkHttpUtils.post()
                .url(Constant.USER_DELRESSSAVE)
                .addParams("userid",MyApplication.user.list.userid+"")
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("addressid", bean.addressid)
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
                        LogUtils.i("响应信息"+response);
                        JSONObject json = JSON.parseObject(response);
                        // An invalid ticket is checked before success; any other result shows the
                        // server's message and keeps the screen open.
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        }else if(Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))){
                            //发送广播,通知更新地址列表
                            sendBroadcast(new Intent(Constant.REFRESH_ADDRESS));

                            LogUtils.toast("删除成功!");
                            // The broadcast goes out before finish so the address list refreshes
                            // without this screen.
                            finish();
                            CommonUtil.outActivity(AddressDetailActivity.this);
                        }else{
                            LogUtils.toast(json.getString(Constant.KEY_MSG));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 1:
                    if(data !=null){
                        // AddaddressActivity sets RESULT_OK only after a successful save and
                        // returns the edited bean, so the screen redraws the saved values.
                        bean = (MyAddresssEntity.List) data.getBundleExtra("bun").getSerializable("bean");
                        LogUtils.i("返回的地址信息"+bean.address);
                        initData();
                    }
                    break;
            }
        }
    }
}
