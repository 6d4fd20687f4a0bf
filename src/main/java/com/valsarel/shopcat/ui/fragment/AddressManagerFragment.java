/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list. Tapping a row either opens
 * that address in a detail screen or hands it back to the calling activity. getData posts the user
 * id and ticket to the address endpoint with a blocking call, stores the raw body in the data
 * field and signals updateHan. updateHan's handler then runs parseJson, which swaps the list field
 * and tells MyAdapter to redraw. Three paths start getData: the ContentPage first load,
 * GetDataTask from either pull gesture, and a Constant.REFRESH_ADDRESS broadcast routed through
 * refreshHan. The page and the receiver registration are set up once per fragment instance, and
 * the receiver is unregistered in onDestroy.
 */
package com.valsarel.shopcat.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.MyAddresssEntity;
import com.valsarel.shopcat.ui.activity.AddaddressActivity;
import com.valsarel.shopcat.ui.activity.AddressDetailActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class AddressManagerFragment extends BaseFragment implements View.OnClickListener {
    private ContentPage rootView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    /**
     * Rows shown by MyAdapter. parseJson replaces this reference rather than editing it, and every
     * adapter call reads the field afresh, so getCount would throw if it were ever null.
     */
    private ArrayList<MyAddresssEntity.List> list;
    private String url;
    /**
     * Raw body of the last request, or null when it failed. getData, loadData and updateHan share
     * it, and the handler reads it when its message is handled, not when the message is sent.
     */
    private String data;
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call this builds the page and registers the refresh receiver. Later calls,
        // such as a view recreation, reuse the same ContentPage after detaching it from its old
        // parent, because a view may have only one parent.
        if (rootView == null) {
            IntentFilter filter = new IntentFilter(Constant.REFRESH_ADDRESS);
            getActivity().registerReceiver(receiver, filter);
            list = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_addressmanager, null);
                    initView(view);
                    return view;
                }

                // Returns the raw response or null. The rows themselves reach the list through the
                // message getData posts to updateHan, not through this return value.
                @Override
                public Object loadData() {
                    getData();
                    return data;
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }

        return rootView;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_addresss).setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // Both pull directions run the same full reload, with no paging, so pulling up refreshes
        // the same rows.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }

        });

        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("当前点击的索引是" + position);

                Bundle bun = new Bundle();
                // The reported position is one past the list index because a header row comes
                // first: tapping the first address gives position 1 and list index 0.
                bun.putSerializable("bean", list.get(position - 1));

                // If the opening intent has getData=true, the screen acts as a picker: it returns
                // result code 1 with the address under "bean" in the "bun" bundle, then closes.
                // Otherwise it opens the detail screen with the same bundle.
                if (getActivity().getIntent().getBooleanExtra("getData", false)) {
                    getActivity().setResult(1, new Intent().putExtra("bun", bun));
                    getActivity().finish();
                    CommonUtil.outActivity(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), AddressDetailActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling settles or flings with the last adapter row visible, this only
                // writes a log line; no further data is requested.
                boolean isLoadingMore = false;
                if ( scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState) {

                    if (listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1 && isLoadingMore == false) {
                        LogUtils.i("载入更多");
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    private void getData() {
        // Resetting first means a failed request leaves null, which skips the parse message and is
        // what loadData returns.
        data = null;

        url = Constant.USER_ADDRESSSSMANAGER;

        try {
            LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid + "*****");
            // execute() blocks until the body arrives, so this must not run on the main thread;
            // GetDataTask calls it from doInBackground.
            data = OkHttpUtils.post()
                    .url(url)
                    .addParams("userid", "" + MyApplication.user.list.userid)
                    .addParams("ticket", "" + MyApplication.user.list.ticket)
                    .build().execute().body().string();

            if (data != null) {
                // The empty message carries no payload; the handler picks up the data field on its
                // own looper, which moves the parse and the adapter refresh off the calling
                // thread.
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    /**
     * 当获取数据成功的时候,刷新页面
     */
    Handler updateHan = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that constructed the
        // fragment, and parseJson runs there and updates the adapter.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 加载主界面的数据
            parseJson(data);

        }
    };

    /**
     * 刷新广播
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the REFRESH_ADDRESS filter schedules one reload through
            // refreshHan.
            refreshHan.sendEmptyMessage(0);
        }
    };

    /**
     * The broadcast may arrive while the list is not yet inflated. The 300 ms delay lets the UI
     * settle before setRefreshing shows the pull-down header and GetDataTask reloads (the
     * library's setRefreshing does not call the refresh listener itself).
     */
    Handler refreshHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message creates its own delayed runnable, so two broadcasts within 300 ms start
            // two GetDataTasks.
            Handler han = new Handler();
            han.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.setRefreshing();
                    new GetDataTask().execute();
                }
            }, 300);
        }
    };

    /**
     * 解析json数据
     */
    private void parseJson(String response) {
        // Null input from a failed request is ignored and the current rows stay. Otherwise the
        // result field picks one of three outcomes: an invalid ticket goes to
        // CommonUtil.treateTicketError, any other non-success result shows the server message, and
        // success is parsed into MyAddresssEntity.
        if (response != null) {
            JSONObject jobj = JSON.parseObject(response);
            if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                CommonUtil.treateTicketError(null);
            } else if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {

                MyAddresssEntity bean = JSON.parseObject(response, MyAddresssEntity.class);
                // The typed result is checked again; only then is the list field swapped for the
                // parsed rows, which notifyDataSetChanged makes the adapter read.
                if (Constant.SUCCESS.equals(bean.Result)) {
                    list = bean.List;
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * 控件点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addresss:// 添加地址
                LogUtils.i("添加新地址");
                // This click does not reload the list; new addresses appear after a
                // REFRESH_ADDRESS broadcast or a pull.
                startActivity(new Intent(getActivity(), AddaddressActivity.class));
                CommonUtil.inActivity(getActivity());
                break;

            default:
                break;
        }
    }

    /**
     * 刷新数据的异步任务
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The return value is unused; results reach the UI through updateHan. onPostExecute
            // closes the refresh header whether or not the request succeeded.
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            mPullToRefreshListView.onRefreshComplete();
        }
    }

    public void onDestroy() {
        super.onDestroy();

        // receiver is nulled after unregistering, so a repeated call skips it. Unregistering a
        // receiver that is not registered throws IllegalArgumentException, which is caught here.
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows whatever list parseJson assigned last.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // These return placeholders; getView and the click listener read rows straight from
            // list by index.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate the layout and store their ViewHolder as the tag; recycled rows
            // take the holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.item_addressmanager_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(list.get(position).xm);
            holder.tv_tel.setText(CommonUtil.replacePhoneNum(list.get(position).dh));
            // The five parts are joined in this order with no separator; by Java string
            // concatenation, a null part appears as the text "null".
            String address = list.get(position).sheng + list.get(position).shi + list.get(position).qu + list.get(position).jiedao + list.get(position).address;
            holder.tv_address.setText(address);

            // mr equal to "1" marks the default address, and the null-safe comparison treats a
            // missing value as not default. Both branches set background, icon and all three text
            // colours because a recycled row may still carry the other style. The colours are
            // ARGB: 0xffffffff is opaque white and 0xff000000 is opaque black.
            if ("1".equals(list.get(position).mr)) {
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.regbtn_noraml));

                holder.imv_default.setVisibility(View.VISIBLE);
                holder.tv_name.setTextColor(0xffffffff);
                holder.tv_tel.setTextColor(0xffffffff);
                holder.tv_address.setTextColor(0xffffffff);
            } else {
                convertView.setBackgroundResource(R.drawable.selecter_rl_basebg);

                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                holder.imv_default.setVisibility(View.INVISIBLE);
                holder.tv_name.setTextColor(0xff000000);
                holder.tv_tel.setTextColor(0xff000000);
                holder.tv_address.setTextColor(0xff000000);
            }


            return convertView;
        }

        /**
         * 列表项控件持有者
         */
        class ViewHolder {

            public TextView tv_name;
            public TextView tv_tel;
            public TextView tv_address;
            public ImageView imv_default;

            /**
             * 传入view对象,帮我们找到控件
             */
            public ViewHolder(View view) {
                // Each child is looked up once per inflated row, so getView does not repeat the
                // findViewById calls.
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_tel = (TextView) view.findViewById(R.id.tv_tel);
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                imv_default = (ImageView) view.findViewById(R.id.imv_default);
            }

        }
    }

}
