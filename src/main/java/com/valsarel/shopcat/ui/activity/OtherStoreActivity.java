/*
 * Lists the branch stores of one merchant. It posts the user's id and ticket with the "sjid" and
 * "orgid" extras, replaces the adapter's list with the reply, and shows tv_empty when a successful
 * reply is empty. Rows are built in code, not inflated, and reused through a holder kept in each
 * row's tag.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.OtherStoreEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 查看分店: "sjid"为商家id,"orgid"为所属机构id
 */
public class OtherStoreActivity extends BaseActivity {

    private ListView lv_store;
    /**
     * Starts empty so the adapter reports zero rows before the reply; each success replaces it
     * whole rather than appending.
     */
    private ArrayList<OtherStoreEntity.List> list = new ArrayList<OtherStoreEntity.List>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_otherstore);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(OtherStoreActivity.this);
            }
        });
        lv_store = (ListView) findViewById(R.id.lv_store);
        adapter = new MyAdapter();
        lv_store.setAdapter(adapter);
        getData();
    }

    /**
     * 获取分店列表
     */
    private void getData() {
        CommonUtil.showDialog(this);
        OkHttpUtils
                .post()
                .url(Constant.USER_LOOK_OTHERSTORE)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("sjid", getIntent().getStringExtra("sjid"))
                .addParams("orgid", getIntent().getStringExtra("orgid"))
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
                            OtherStoreEntity bean = JSON.parseObject(response, OtherStoreEntity.class);
                            // A reply without List becomes an empty list, so getCount never reads
                            // null.
                            list = bean.List != null ? bean.List : new ArrayList<OtherStoreEntity.List>();
                            adapter.notifyDataSetChanged();
                            // Set only after data arrives, so tv_empty stays hidden while loading
                            // and after a failed request.
                            lv_store.setEmptyView(findViewById(R.id.tv_empty));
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
            // The row position serves as the id; the rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is built by the ViewHolder constructor; a recycled row gets its holder
            // back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = holder.root;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OtherStoreEntity.List bean = list.get(position);
            // Visibility is set on every bind because rows are reused, so a row that once had no
            // image shows the next one.
            if (TextUtils.isEmpty(bean.sjimg)) {
                holder.imv_pic.setVisibility(View.GONE);
            } else {
                holder.imv_pic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.sjimg, holder.imv_pic, ImageLoaderOptions.options2);
            }
            holder.tv_name.setText(bean.sjmc);
            // A null address or phone shows as blank after the label; for example, a null sjdz
            // gives "地址:".
            holder.tv_address.setText("地址:" + (bean.sjdz == null ? "" : bean.sjdz));
            String tel = bean.sjdh == null ? "" : bean.sjdh;
            // A contact name goes before the phone with two spaces, so sjlxr "X" and sjdh "123"
            // give "联系:X  123".
            if (!TextUtils.isEmpty(bean.sjlxr)) {
                tel = bean.sjlxr + "  " + tel;
            }
            holder.tv_tel.setText("联系:" + tel);
            holder.tv_intro.setText(bean.sjjs);
            // The intro line is hidden when empty, and shown again when a reused row gets text.
            holder.tv_intro.setVisibility(TextUtils.isEmpty(bean.sjjs) ? View.GONE : View.VISIBLE);
            return convertView;
        }

        /**
         * One row built in code: the store image on the left, name, address, contact and intro
         * on the right.
         */
        class ViewHolder {
            LinearLayout root;
            ImageView imv_pic;
            TextView tv_name, tv_address, tv_tel, tv_intro;

            /**
             * Sizes are in dp and converted by dp2px; 12dp pads the row and separates the picture
             * from the text.
             */
            ViewHolder() {
                int pad = CommonUtil.dp2px(12);
                root = new LinearLayout(OtherStoreActivity.this);
                root.setOrientation(LinearLayout.HORIZONTAL);
                root.setBackgroundColor(0xffffffff);
                root.setPadding(pad, pad, pad, pad);
                imv_pic = new ImageView(OtherStoreActivity.this);
                imv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A fixed 70dp square; CENTER_CROP fills it and crops what overflows.
                LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(CommonUtil.dp2px(70), CommonUtil.dp2px(70));
                ip.rightMargin = pad;
                root.addView(imv_pic, ip);
                LinearLayout texts = new LinearLayout(OtherStoreActivity.this);
                texts.setOrientation(LinearLayout.VERTICAL);
                // Zero width with weight 1 gives the text column the rest of the row's width.
                root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                tv_name = newText(texts, 16, 0xff333333);
                tv_address = newText(texts, 14, 0xff666666);
                tv_tel = newText(texts, 14, 0xff666666);
                tv_intro = newText(texts, 13, 0xff999999);
            }

            /**
             * Adds a TextView with the given sp size, colour and 2dp vertical padding to parent.
             * Calls stack in order, so name, address, contact and intro run top to bottom.
             */
            private TextView newText(LinearLayout parent, int sp, int color) {
                TextView tv = new TextView(OtherStoreActivity.this);
                tv.setTextSize(sp);
                tv.setTextColor(color);
                tv.setPadding(0, CommonUtil.dp2px(2), 0, CommonUtil.dp2px(2));
                parent.addView(tv);
                return tv;
            }
        }
    }
}
