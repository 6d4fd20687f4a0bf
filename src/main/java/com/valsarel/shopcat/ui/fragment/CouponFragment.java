/*
 * Shows one of two coupon lists from a single server response in a pull-to-refresh list, picking
 * the list by the "status" argument and colouring rows by the same value. ContentPage's loadData
 * and both pull gestures call getData, a blocking POST with the logged-in user's id and ticket.
 * getData posts to updateHan, so parseJson reads the shared data field and swaps the adapter's
 * list. Tapping a row opens CouponDetailActivity with that row's entity in a nested Bundle. The
 * root view is built once per fragment instance and reused when the view is recreated.
 */
package com.valsarel.shopcat.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.CouponEntity;
import com.valsarel.shopcat.ui.activity.CouponDetailActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class CouponFragment extends BaseFragment {

    private ContentPage rootView;
    private String url;
    private String data;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    private ArrayList<CouponEntity.List> list;
    /**
     * "0" selects wylist and the first text colour; anything else, including null from a missing
     * argument, selects yylist and the other colour.
     */
    private String status = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs once per fragment instance; later calls only detach and return the cached
        // page.
        if (null == rootView) {
            // Requires arguments; getArguments() returns null without them, and this line then
            // throws.
            status = getArguments().getString("status");
            list = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_coupon, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // loadData returns the data field filled by getData, which is null when the
                    // request failed.
                    getData(true);
                    return data;
                }
            };

        } else {
            // A view with a parent cannot be added elsewhere, so the cached page is removed from
            // its old container first.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Bound to the thread that builds the fragment; getData posts here, so parseJson and the
     * adapter update run on that thread.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data, true);
        }
    };

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pulling up also fetches with isFirst true, so it reloads and replaces the list
                // rather than appending a page.
                new GetDataTask().execute();
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        // ListView switches to this view whenever the adapter reports 0 rows.
        listview.setEmptyView(view.findViewById(R.id.empty));
        listview.setDividerHeight(1);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("当前点击的索引是" + position);

                Bundle bun = new Bundle();
                // The pull-to-refresh header takes position 0 in the wrapped ListView, so row n of
                // the list is at position n+1. The item goes into the bundle as a Serializable,
                // which CouponEntity.List implements.
                bun.putSerializable("bean", list.get(position - 1));
                // The entity is nested in a Bundle stored under the extra "bun", so the detail
                // screen has to read that Bundle before its "bean" entry.
                startActivity(new Intent(getActivity(), CouponDetailActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
    }


    /**
     * Same blocking fetch as in the other list screens, but with no page counter. Any exception,
     * including a missing logged-in user, is caught and only logged, leaving data null so that no
     * update is posted.
     */
    private String getData(final boolean isFirst) {
        // Cleared first so a failed request does not leave the previous body in place.
        data = null;
        url = Constant.USER_COUPONLIST;
        try {
            LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid);
            // execute() blocks until the response arrives, so this must run off the main thread;
            // "" + turns null id or ticket values into the string "null".
            data = OkHttpUtils.post()
                    .url(url)
                    .addParams("userid", "" + MyApplication.user.list.userid)
                    .addParams("ticket", "" + MyApplication.user.list.ticket)
                    .build()
                    .execute()
                    .body()
                    .string();
            if (null != data && isFirst) {
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
        return data;
    }

    /**
     * The result field is checked on a generic JSONObject first: an invalid ticket goes to
     * CommonUtil.treateTicketError, any other failure shows the server message, and only success
     * parses CouponEntity and touches the list. A null body leaves the list unchanged.
     */
    private void parseJson(String data, boolean isFirst) {
        if (null != data) {
            LogUtils.i("响应的数据是" + data);
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                CommonUtil.treateTicketError(null);
            } else if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                CouponEntity bean = JSON.parseObject(data, CouponEntity.class);
                if (Constant.SUCCESS.equals(bean.Result)) {
                    if (isFirst) {
                        if ("0".equals(status)) {
                            list = bean.wylist;
                        } else {
                            list = bean.yylist;
                        }
                    } else {
                        list.addAll(bean.wylist);
                    }
                    // getCount reads the list field on every call, so the newly assigned list
                    // shows after this call.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * On a message, waits 300 ms on a new Handler and then puts the list into its refreshing
     * state.
     */
    Handler refreshHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshListView.setRefreshing();
                }
            }, 300);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs getData(true) in the background; results reach the list through updateHan, and
     * onPostExecute hides the refresh header even after a failed request, since getData catches
     * its exceptions.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            getData(true);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    // 设置适配器数据适配
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {// 优化ListView
                convertView = View.inflate(getActivity(), R.layout.item_coupon_lv, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Every row's colour is set on each bind, so recycled views never keep the colour of
            // an earlier row.
            if ("0".equals(status)) {
                holder.tv_rmb.setTextColor(0xff019781);
                holder.tv_value.setTextColor(0xff019781);
                holder.tv_type.setTextColor(0xff019781);
            } else {
                holder.tv_rmb.setTextColor(0xff999999);
                holder.tv_value.setTextColor(0xff999999);
                holder.tv_type.setTextColor(0xff999999);
            }
            // num must be an integer string, or Integer.parseInt throws NumberFormatException.
            // E.g. "3" shows the count box with 3, while "1" or "0" hides it.
            if (Integer.parseInt(list.get(position).num) > 1) {
                holder.tv_num.setText(list.get(position).num);
                holder.ll_num.setVisibility(View.VISIBLE);
            } else {
                holder.ll_num.setVisibility(View.GONE);
            }
            holder.tv_value.setText(list.get(position).dj);
            holder.tv_type.setText(list.get(position).flagname);
            holder.tv_name.setText(list.get(position).name);
            holder.tv_code.setText(list.get(position).yhjbh);
            holder.tv_time.setText(list.get(position).buytime);
            return convertView;
        }

        /**
         * Holds a row's child views, looked up once when the row is inflated; the layout ids use a
         * txt_ prefix that the field names do not.
         */
        class ViewHolder {
            public LinearLayout ll_num;
            public TextView tv_rmb, tv_value, tv_type, tv_name, tv_code, tv_num, tv_time;

            public ViewHolder(View view) {
                ll_num = (LinearLayout) view.findViewById(R.id.ll_num);
                tv_rmb = (TextView) view.findViewById(R.id.txt_rmb);
                tv_value = (TextView) view.findViewById(R.id.txt_value);
                tv_type = (TextView) view.findViewById(R.id.txt_type);
                tv_name = (TextView) view.findViewById(R.id.txt_name);
                tv_code = (TextView) view.findViewById(R.id.txt_code);
                tv_num = (TextView) view.findViewById(R.id.txt_num);
                tv_time = (TextView) view.findViewById(R.id.txt_buy_time);
            }
        }
    }

}
