/*
 * Shows one of two record lists from a single server response in a pull-to-refresh list, choosing
 * the list by the "status" argument. ContentPage's loadData fetches the response with a blocking
 * POST that carries the logged-in user's id and ticket. The fetch then posts to updateHan, so
 * parseJson runs on the handler's thread, reads the shared data field and replaces the adapter's
 * list. Pulling down and a REFRESH_ORDER broadcast both rerun the same fetch through GetDataTask.
 * The root view and the broadcast receiver are set up once per fragment instance and reused when
 * the view is recreated; the receiver is released in onDestroy.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.ChangeRecordEntity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class ChangeRecordFragment extends BaseFragment {

    private ContentPage rootView;
    private String url;
    private String data;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    /**
     * Page counter: getData resets it to Constant.currentIndex on each first-page fetch, and each
     * successful parse adds one.
     */
    private int currentIndex = Constant.currentIndex;
    private int totalSize = Constant.totalSize;
    private MyAdapter adapter;
    private ArrayList<ChangeRecordEntity.List> list;
    /**
     * Starts as "0" but is overwritten from the arguments; any value other than "1", including
     * null when the argument is missing, selects wdlist.
     */
    private String status = "0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration and list creation sit in this branch, so they happen once per fragment
        // instance, not on every view recreation.
        if (null == rootView) {
            IntentFilter filter = new IntentFilter(Constant.REFRESH_ORDER);
            getActivity().registerReceiver(receiver, filter);
            // The fragment must be created with arguments; without a Bundle, getArguments()
            // returns null and this line throws.
            status = getArguments().getString("status");
            list = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_myorder, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Returns the data field that getData just filled, so a failed request yields
                    // null.
                    getData(true);
                    return data;
                }
            };
        } else {
            // A view that already has a parent cannot be added to another one (Android throws
            // IllegalStateException), so the cached page is detached before it is returned again.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the fragment; getData
     * posts here from its calling thread, so parsing and notifyDataSetChanged run on this
     * handler's thread and read the data field as it is at handling time.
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
                // Refetches with isFirst true, so the list is replaced, not appended.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        listview.setDividerHeight(1);
        // ListView shows this view whenever the adapter count is 0, e.g. before the first response
        // or when the chosen list is absent.
        listview.setEmptyView(view.findViewById(R.id.empty));
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("当前点击的索引是" + position);
            }
        });
    }


    /**
     * Blocking fetch shared by loadData and GetDataTask. With isFirst true it resets the page
     * counter and, when a body arrives, hands parsing to updateHan instead of touching views here.
     * Any exception, including a missing logged-in user, is caught and only logged, leaving data
     * null, so no update is posted; the same value is returned.
     */
    private String getData(final boolean isFirst) {
        if (isFirst) {
            currentIndex = Constant.currentIndex;
        }
        // Cleared first so that a failed request is not taken for the previous response.
        data = null;
        url = Constant.USER_CHANGEERECORD;
        try {
            LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid);
            // execute() runs the call synchronously and string() reads the whole body; the "" +
            // prefix turns the id and ticket into strings, giving "null" for null values.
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
     * The body is read twice: first as a generic JSONObject to check the result field, then as
     * ChangeRecordEntity. An invalid ticket goes to CommonUtil.treateTicketError, any other
     * non-success result shows the server message, and only a success, checked again on the typed
     * bean, changes the list. A null body does nothing, so the old rows stay.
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
                // Counts successful responses: starting from Constant.currentIndex, one good first
                // load leaves it one higher.
                currentIndex++;
                ChangeRecordEntity bean = JSON.parseObject(data, ChangeRecordEntity.class);
                if (Constant.SUCCESS.equals(bean.Result)) {
                    if (isFirst) {
                        if ("1".equals(status)) {
                            list = bean.ydlist;
                        } else {
                            list = bean.wdlist;
                        }
                        // 本页的列表缺省时按没有记录显示
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                    } else {
                        if ("1".equals(status)) {
                            list.addAll(bean.ydlist);
                        } else {
                            list.addAll(bean.wdlist);

                        }
                    }
                    // getCount reads the list field on every call, so the reassignment above takes
                    // effect from here on.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The 300 ms delay lets the list settle before setRefreshing shows the refresh header;
     * PullToRefresh 2.1.1 calls no listener for it, so GetDataTask runs here.
     */
    Handler refreshHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshListView.setRefreshing();
                    new GetDataTask().execute();
                }
            }, 300);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is set to null after unregistering so that a second onDestroy skips it; the
        // IllegalArgumentException thrown for a receiver that is not registered is only logged.
        if (null != receiver) {
            try {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any REFRESH_ORDER broadcast triggers a delayed reload through refreshHan; the intent's
     * contents are ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            refreshHan.sendEmptyMessage(0);
        }
    };

    /**
     * Runs getData(true) off the UI thread; its return value is unused, because the parsed result
     * arrives separately through updateHan. getData catches its exceptions, so onPostExecute hides
     * the refresh header whether or not the request succeeded.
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
            // Throws NullPointerException if list is null; on a first load parseJson replaces a
            // missing list with an empty one.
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
                convertView = View.inflate(getActivity(), R.layout.item_rechargerecord_lv, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only once
            // per inflated row.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tv_name.setText("提现至" + list.get(position).bankinfo);
            holder.tv_num.setText(list.get(position).je + "元");
            holder.tv_type.setText(list.get(position).mc);
            // sj must be a numeric string, or Long.parseLong throws NumberFormatException; the
            // long is formatted by CommonUtil with the pattern yyyy-MM-dd HH:mm:ss.
            holder.tv_time.setText(CommonUtil.getDateFormatToStringFinal(Long.parseLong(list.get(position).sj), "yyyy-MM-dd HH:mm:ss"));
            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_num;
            public TextView tv_type;
            public TextView tv_time;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }

}
