/*
 * Lets the user pick a street within a district. getData posts the district id from the intent's
 * "id" extra, with the user's userid and ticket, to the same endpoint used for provinces. On
 * success the returned entries replace the list field, and MyAdapter, which reads that field
 * directly, redraws. Tapping a row returns the chosen ProvinceEntity.List as "bean" inside a "bun"
 * bundle with result code 2 and closes the screen. An invalid ticket leads to re-login, and any
 * other failure only shows a message.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.ProvinceEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 选择街道: 打开时带上区县的"id",选中后以结果码2返回,"bun"中的"bean"是所选街道
 */
public class StreetActivity extends BaseActivity {

    private ListView lv_street;
    /**
     * Starts empty so MyAdapter reports zero rows before the request answers; on success it is
     * replaced, not filled.
     */
    private ArrayList<ProvinceEntity.List> list = new ArrayList<ProvinceEntity.List>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_street);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(StreetActivity.this);
            }
        });
        lv_street = (ListView) findViewById(R.id.lv_street);
        adapter = new MyAdapter();
        lv_street.setAdapter(adapter);
        lv_street.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bun = new Bundle();
                // The position indexes the same list the adapter draws, so the returned bean is
                // the row the user saw.
                bun.putSerializable("bean", list.get(position));
                // AddaddressActivity reads result code 2 as a street pick.
                setResult(2, new Intent().putExtra("bun", bun));
                finish();
                CommonUtil.outActivity(StreetActivity.this);
            }
        });
        // The request starts as soon as the screen is built, and the loading dialog stays up until
        // either callback hides it.
        getData(getIntent().getStringExtra("id"));
    }

    /**
     * 获取区县下的街道,与省市区同一个接口,"id"为上级(区县)的id
     */
    private void getData(String id) {
        CommonUtil.showDialog(this);
        OkHttpUtils
                .post()
                .url(Constant.USER_GETPROVICE)
                .addParams("userid", MyApplication.user.list.userid + "")
                .addParams("ticket", MyApplication.user.list.ticket + "")
                .addParams("id", id)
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
                        // The result field is checked in order: an invalid ticket first, then
                        // success, and anything else shows the server's message.
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                            ProvinceEntity bean = JSON.parseObject(response, ProvinceEntity.class);
                            // A success answer without a List counts as no streets, so the adapter
                            // never reads a null list.
                            list = bean.List != null ? bean.List : new ArrayList<ProvinceEntity.List>();
                            adapter.notifyDataSetChanged();
                            // The empty view is attached only after the first answer, so the empty
                            // hint does not show while the request is still running.
                            lv_street.setEmptyView(findViewById(R.id.tv_empty));
                        } else {
                            LogUtils.toast(json.getString(Constant.KEY_MSG));
                        }
                    }
                });
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // A recycled row is reused as it is. Height, colour, size and gravity are set on every
            // call, so new and reused rows end up alike.
            if (convertView == null) {
                tv = new TextView(StreetActivity.this);
            } else {
                tv = (TextView) convertView;
            }
            // dp2px turns 44 dp into pixels for this screen; at density 2.0 that is 44 × 2 + 0.5,
            // truncated to 88.
            tv.setHeight(CommonUtil.dp2px(44));
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);
            tv.setText(list.get(position).name);
            return tv;
        }
    }
}
