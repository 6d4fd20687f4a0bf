/*
 * Shows a paged list of score reward records for the logged-in user, with pull-to-refresh,
 * scroll-to-end paging and reloads triggered by a broadcast. A full load runs getData(true), which
 * resets the page index, posts the request and signals updateHan, whose handler parses the shared
 * data field to replace the list. Paging runs getData(false) in an AsyncTask and appends the
 * result in onPostExecute. parseJson advances currentIndex only on a successful response, so a
 * failed page is requested again next time. The receiver registered in onCreateView is
 * unregistered in onDestroy, and the built ContentPage is kept and reused across view recreations.
 */
package com.valsarel.shopcat.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.valsarel.shopcat.entity.ScoreRewardEntity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class ScoreRewardFragment extends BaseFragment {
    private PullToRefreshListView mPullToRefreshListView;
    private ContentPage rootView;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * Last response body, written by getData and read later by updateHan; it is null when the
     * request failed.
     */
    private String data;
    private String url;
    private ArrayList<ScoreRewardEntity.List> list;
    /**
     * Page number sent as currentPage. It is reset to Constant.currentIndex on each full load and
     * rises by one per successful parse. Example: with a start value of 1, the first load requests
     * page 1 and sets it to 2, so the next scroll-to-end requests page 2.
     */
    private int currentIndex = Constant.currentIndex;
    /**
     * Sent as showCount, the page size; it is never changed here.
     */
    private int totalSize = Constant.totalSize;
    /**
     * Guards scroll paging so the scroll listener starts no second load-more task while one is
     * running.
     */
    private boolean isLoadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ContentPage is built once; the receiver is registered and the list created only on
        // this first pass, so later calls do not register again.
        if (rootView == null) {
            IntentFilter filter = new IntentFilter(Constant.REFRESH_ORDER);
            getActivity().registerReceiver(receiver, filter);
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
                    // Starts a full load; the list itself is filled through updateHan, which
                    // getData signals, while the returned body is what ContentPage receives.
                    getData(true);
                    return data;
                }
            };
        } else {
            // The cached view is detached from its old parent first, because Android throws when a
            // view that still has a parent is added to another.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void initView(View view) {

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // Both pull directions run the same full reload from the first page; paging is done by the
        // scroll listener below instead.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

        listview = mPullToRefreshListView.getRefreshableView();
        listview.setDividerHeight(1);

        // R.id.empty is shown while the adapter reports zero rows.
        listview.setEmptyView(view.findViewById(R.id.empty));

        adapter = new MyAdapter();

        listview.setAdapter(adapter);

        // Clicks only log the position.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("当前点击的索引是" + position);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, final int scrollState) {
                // Loads the next page when scrolling stops or flings with the last row visible and
                // no load-more is running. Example: with 10 rows, a last visible position of 9
                // equals the count minus 1, so paging starts.
                if ((scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState) && listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1 && !isLoadingMore) {
                    LogUtils.i("载入更多");
                    LogUtils.i("载入更多");
                    isLoadingMore = true;
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            // Runs the network call off the UI thread; passing false keeps the
                            // page index and skips updateHan.
                            return getData(false);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // Cleared before parsing so a failed or empty response still lets the
                            // next scroll retry.
                            isLoadingMore = false;
                            parseJson(s, false);
                        }
                    }.execute();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Blocking POST of userid, ticket, currentPage and showCount, so it must run off the UI
     * thread. Returns the body, or null if any step throws, in which case nothing is parsed.
     */
    private String getData(boolean isFirst) {
        if (isFirst) {
            // A full load restarts at the first page.
            currentIndex = Constant.currentIndex;
        }
        data = null;
        url = Constant.USER_SCOREREWARD;
        try {
            LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid);

            data = OkHttpUtils.post().url(url).addParams("userid", "" + MyApplication.user.list.userid).addParams("ticket", "" + MyApplication.user.list.ticket).addParams("currentPage", "" + currentIndex).addParams("showCount", "" + totalSize).build().execute().body().string();
            // Only full loads hand off to updateHan; paged loads return the body for their caller
            // to parse.
            if (data != null && isFirst) {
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
     * Bound to the looper of the thread that creates the fragment; it parses the data field as it
     * stands when the message is handled, not a value captured when the message was sent.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            parseJson(data, true);
        }
    };

    /**
     * When isFirst is true the list is replaced, and when it is false the new page is appended. A
     * null response is ignored without any notice to the user.
     */
    private void parseJson(String data, boolean isFirst) {
        if (data != null) {
            LogUtils.i("响应的数据是" + data);

            JSONObject jobj = JSON.parseObject(data);
            // An invalid ticket goes to the shared ticket error handling; any other non-success
            // result shows the server's message.
            if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                CommonUtil.treateTicketError(null);
            } else if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                // The page advances only on success, so a failed page is requested again.
                currentIndex++;
                ScoreRewardEntity bean = JSON.parseObject(data, ScoreRewardEntity.class);
                if (Constant.SUCCESS.equals(bean.Result)) {
                    if (isFirst) {
                        // Replaces the list field; the adapter reads this field on every call, so
                        // it sees the new list.
                        list = bean.List;
                    } else {
                        list.addAll(bean.List);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the list field, so parseJson's replacement or append appears
            // after notifyDataSetChanged.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // New rows inflate the layout and cache their views in a ViewHolder tag; recycled rows
            // reuse that tag instead of looking the views up again.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_rechargerecord_lv, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv_name.setText(list.get(position).mc);
            // The je value is shown followed by the 积分 suffix.
            vh.tv_num.setText(list.get(position).je + "积分");
            vh.tv_type.setText(list.get(position).name);
            vh.tv_time.setText(list.get(position).sj);

            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_num;
            public TextView tv_type;
            public TextView tv_time;

            public ViewHolder(View convertView) {
                this.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                this.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                this.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                this.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            }
        }
    }

    /**
     * Registered for Constant.REFRESH_ORDER in onCreateView; each broadcast triggers a delayed
     * full reload through refreshHan.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHan.sendEmptyMessage(0);
        }
    };

    /**
     * Waits 300 ms before starting the pull-to-refresh animation; PullToRefresh 2.1.1 calls no
     * listener for it, so GetDataTask runs the full reload.
     */
    Handler refreshHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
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

    /**
     * Runs a full reload off the UI thread; the list is updated through updateHan, so
     * onPostExecute only ends the refresh animation.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            getData(true);
            // The return value is unused; parsing happens through updateHan.
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is nulled after unregistering so a repeated call skips it;
        // IllegalArgumentException, thrown when it is not registered, is only logged.
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
