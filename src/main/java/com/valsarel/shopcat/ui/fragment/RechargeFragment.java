/*
 * Shows a member-card recharge screen: a pull-to-refresh list of recharge products below a header
 * that holds an auto-playing banner pager, its indicator dots, the card holder's details and two
 * promo links. Data comes from one POST carrying the user's id and ticket. getData stores the body
 * in the shared data field and signals updateHan, whose handler parses it, replaces cplist and
 * toplist, refills the header and notifies both adapters. The vp_han handler drives banner
 * auto-play by reposting itself while isPlay is true; parseJson and onDestroy switch isPlay. A
 * broadcast receiver registered when the view is first built toggles the unread-message marker
 * from xsflag and is unregistered in onDestroy.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.HomeRechargeEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.ui.activity.MemberRechargeActivity;
import com.valsarel.shopcat.ui.activity.MessageActivity;
import com.valsarel.shopcat.ui.activity.PubLicWebViewActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class RechargeFragment extends BaseFragment implements View.OnClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Unread-message marker, shown or hidden only from xsflag by the receiver and onStart; it is
     * null until initView runs, which both callers check.
     */
    private View tv_msgnum;
    /**
     * Built once and kept across view recreations, so the header, adapters and handlers are set up
     * only the first time.
     */
    private ContentPage rootView;
    private ListView listview;
    private String url;
    /**
     * Raw response body, written by getData and read by updateHan's handler when its message is
     * handled, not at the moment the message was sent.
     */
    private String data;
    private MyAdapter adapter;
    /**
     * Replaced wholesale in parseJson; both adapters read these fields on every call, so
     * reassigning them and calling notifyDataSetChanged is enough to refresh.
     */
    private ArrayList<HomeRechargeEntity.List.Cplist> cplist;
    private ArrayList<HomeRechargeEntity.List.Toplist> toplist;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_score;
    private TextView tv_cardnum;
    private ViewPager vp_recharge;
    private LinearLayout ll__points;
    private ImageView iv_redPoint;
    private MyLoopAdapter loopAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call registers the receiver and creates the lists and page; repeating it
        // would register refreshMessage a second time.
        if (rootView == null) {
            getActivity().registerReceiver(refreshMessage, new IntentFilter(Constant.REFRESH_MESSSAGE));
            cplist = new ArrayList<>();
            toplist = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_recharge, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // getData runs the request on the calling thread; the returned data is null
                    // when the request failed or threw, and the parse itself happens later through
                    // updateHan.
                    getData();
                    return data;
                }
            };
        } else {
            // On later calls the cached page is detached from its old parent, since a view can
            // have only one parent and it is returned again here.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment;
     * getData posts here so parsing and view updates move off the thread that made the request.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    private void getData() {
        // Cleared first so a failed request leaves data null and loadData reports nothing rather
        // than the previous body.
        data = null;
        url = Constant.USER_HYUAN_YHBAR;
        try {
            LogUtils.i("响应的数据是" + MyApplication.user.list.userid);
            // execute() blocks until the response arrives, so this must not run on the main
            // thread, where Android rejects network calls; GetDataTask calls it from a worker
            // thread.
            data = OkHttpUtils.post().url(url).
                    addParams("userid", MyApplication.user.list.userid + "").
                    addParams("ticket", MyApplication.user.list.ticket + "").
                    build().execute().body().string();
            if (data != null) {
                // The empty message carries nothing; the handler reads the data field itself.
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    private void parseJson(String data) {

        if (data != null) {
            // The result name is checked in order: an invalid ticket goes to the shared
            // ticket-error handler, any other non-success result shows the server's message, and
            // only success is parsed into HomeRechargeEntity.
            JSONObject jobj = JSON.parseObject(data);
            //首先判断在这里返回的ticket_invalid
            if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
                //Ticket不合法
                CommonUtil.treateTicketError(null);
            } else {
                //不过期的情况下
                if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
                    //没有获取到会员卡信息
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                } else {
                    //真正成功之后设置数据
                    HomeRechargeEntity bean = JSON.parseObject(data, HomeRechargeEntity.class);
                    // Only when the parsed bean's Result also equals SUCCESS are the lists and
                    // views replaced.
                    if (Constant.SUCCESS.equals(bean.Result)) {
                        cplist = bean.List.cplist;
                        // 没有轮播图列表时按没有轮播图显示
                        toplist = bean.List.toplist != null ? bean.List.toplist : new ArrayList<HomeRechargeEntity.List.Toplist>();
                        // initData must run after toplist is assigned, because it builds one dot
                        // per banner from the new list.
                        initData(bean);
                        //只有一张图时不自动轮播
                        if (toplist != null && toplist.size() == 1) {
                            isPlay = false;
                        } else if (!isPlay && isAdded()) {
                            // 刷新后不止一张图时重新开始轮播
                            isPlay = true;
                            // The !isPlay guard keeps a second self-reposting chain from starting
                            // while one is already running, and isAdded keeps a detached fragment
                            // from restarting it.
                            vp_han.sendEmptyMessage(0);
                        }
                        // Notifying the pager re-reads getCount, which for example changes from 0
                        // with no banners to 1 with a single banner.
                        loopAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void initData(HomeRechargeEntity bean) {
        // Dots are rebuilt from scratch on each successful parse so their count always matches
        // toplist.size().
        ll__points.removeAllViews();
        for (int i = 0; i < toplist.size(); i++) {
            ImageView point = new ImageView(mContext);
            point.setBackgroundResource(R.drawable.point_normal);
            int dp2px = CommonUtil.dp2px(6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px,
                    dp2px);
            if (i != 0) {
                // Each dot is 6 dp wide with a 6 dp gap before every dot after the first, giving a
                // 12 dp pitch that onPageSelected uses to place the red dot.
                params.leftMargin = dp2px;
            }
            point.setLayoutParams(params);
            ll__points.addView(point);
        }
        tv_name.setText(bean.List.ckr);
        tv_type.setText(bean.List.Klb);
        tv_score.setText(bean.List.kyjf);
        // These four views live in the list header found by initLoopView, so initLoopView must
        // have run before any parse.
        tv_cardnum.setText(CommonUtil.replaceBankCard(bean.List.kh));
    }

    private void initView(View view) {

        tv_msgnum = view.findViewById(R.id.tv_msgnum);
        view.findViewById(R.id.rl_message).setOnClickListener(this);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // Both pull directions refetch the whole data set; there is no paging, so pulling up
        // reloads the same list.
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
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("当前索引" + position);
                //前两项是下拉刷新头和轮播头
                int index = position - 2;
                if (index < 0 || index >= cplist.size()) {
                    return;
                }
                Bundle bun = new Bundle();
                // The product is passed as a Serializable in a Bundle under "bean", nested in the
                // intent extra "bun", so MemberRechargeActivity reads it with both keys.
                bun.putSerializable("bean", cplist.get(index));
                startActivity(new Intent(getActivity(), MemberRechargeActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        View headLoop = View.inflate(getActivity(), R.layout.page_loop_recharge_vp, null);

        initLoopView(headLoop);
        // Added before setAdapter, which older ListView versions require for header views.
        listview.addHeaderView(headLoop);//add Header;
        listview.setDividerHeight(0);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //加载更多
                boolean isLoadingMore=false;

                if (scrollState == SCROLL_STATE_IDLE||SCROLL_STATE_FLING == scrollState) {

                    // 判断滚动到底部
                    if (listview.getLastVisiblePosition()
                            == (listview.getAdapter().getCount() -1)
                            && !isLoadingMore) {
                        LogUtils.i("载入更多");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Shared auto-play switch: true lets vp_han keep reposting itself; parseJson sets it from the
     * banner count and onDestroy clears it.
     */
    private boolean isPlay = true;
    /**
     * 创建和加载轮播的视图
     *
     * @param view
     */
    private void initLoopView(View view) {
        ((TextView) view.findViewById(R.id.tv_cxtitle)).setText(MyApplication.user.list.chtitle);
        ((TextView) view.findViewById(R.id.tv_cxcontent)).setText(MyApplication.user.list.chnote);
        ((TextView) view.findViewById(R.id.tv_czrule)).setText(MyApplication.user.list.cztitle);
        ((TextView) view.findViewById(R.id.tv_czcontent)).setText(MyApplication.user.list.cznote);

        view.findViewById(R.id.rl_activity).setOnClickListener(this);
        view.findViewById(R.id.rl_rule).setOnClickListener(this);

        // The card details live in this header, not in the main layout; initData writes to them
        // after each parse.
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_cardnum = (TextView) view.findViewById(R.id.tv_cardnum);

        vp_recharge = (ViewPager) view.findViewById(R.id.vp_recharge);
        loopAdapter = new MyLoopAdapter();
        vp_recharge.setAdapter(loopAdapter);
        addPoint(view);//添加轮播点
        vp_recharge.setOnPageChangeListener(new MyOnPageChangeListener());
        // Starts auto-play before any data arrives, while toplist is still empty and the pager
        // reports 0 pages.
        vp_han.sendEmptyMessage(0);

    }

    /**
     * 初始化Point
     *
     * @param view
     */
    private void addPoint(View view) {
        iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);
        ll__points = (LinearLayout) view.findViewById(R.id.ll_guide_points);
    }

    Handler vp_han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Self-rescheduling loop: each tick advances one page and posts the next tick 2500 ms
            // later. Once isPlay is false the loop stops: onDestroy ends auto-play for good, a
            // single-banner response until a reload brings more banners.
            if (vp_recharge != null && isPlay) {
                // Moves one page forward; the pager's count is the banner count times
                // LOPPIC_DEFAULT_SIZE, so forward steps keep cycling through the real banners via
                // position modulo size.
                vp_recharge.setCurrentItem(vp_recharge.getCurrentItem() + 1); //item+1;
                vp_han.sendEmptyMessageDelayed(0, 2500);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.rl_activity:
                // Title is fixed here; the target URL comes from the logged-in user's data, not
                // from the fetched response.
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", "促销活动").putExtra("url", MyApplication.user.list.cxhd));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.rl_rule:
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", "充值规则").putExtra("url", MyApplication.user.list.czgz));
                CommonUtil.inActivity(getActivity());
                break;
        }
    }

    class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            getData();
            // The result string is unused; the fetched body reaches the UI through updateHan.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after the fetch, whether it succeeded or not, so the refresh
            // indicator stops either way.
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cplist.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read from cplist by position directly, so getItem and getItemId carry no
            // data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row and its ViewHolder from the tag, so findViewById runs only
            // once per row view.
            View view = convertView;
            ViewHolder holder = null;

            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_recharge_lv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(cplist.get(position).cpmc);
            holder.tv_ycje.setText(cplist.get(position).ycje);
            holder.tv_qx.setText(cplist.get(position).tgqx);
            holder.tv_remark.setText(cplist.get(position).tx);

            return view;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_ycje;
            public TextView tv_qx;
            public TextView tv_remark;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_ycje = (TextView) view.findViewById(R.id.tv_ycje);
                tv_qx = (TextView) view.findViewById(R.id.tv_qx);
                tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            }
        }
    }

    /**
     * 给ViewPager设置Adapter
     */
    class MyLoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Example: 3 banners give 3 × LOPPIC_DEFAULT_SIZE virtual pages, one banner gives
            // exactly 1 page so nothing cycles, and an empty list gives 0.
            return toplist.size() != 1 ? toplist.size() * Constant.LOPPIC_DEFAULT_SIZE : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view ==
                    object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(
                    (View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The layout's root must be an ImageView, or this cast fails.
            ImageView imageView = (ImageView) View.inflate(getActivity(), R.layout.item_imageview_looppic, null);
            //设置ScalseType,加载图片
            if (toplist.size() > 0) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Virtual pages map back to banners by modulo: with 3 banners, page 7 shows banner
                // 1.
                String url = toplist.get(position % toplist.size()).imgurl;
                final String adurl = toplist.get(position % toplist.size()).adUrl;
                final String title = toplist.get(position % toplist.size()).imgtitle;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("url: " + adurl);
                        // A banner without an ad URL opens nothing; its click is just logged.
                        if (!TextUtils.isEmpty(adurl)) {
                            startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", title).putExtra("url", adurl));
                            CommonUtil.inActivity(getActivity());
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderOptions.options_loop);
            }
            // With no banners the page is still added, blank and without a click handler.
            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * 轮播点切换监听器
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (toplist.size() > 0) {
                //根据页面切换的位置，依次修改红点出现的位置
                int realPosition = position % toplist.size();
                // Example: with 4 banners, page 6 is banner 2 and the red dot moves 24 dp right,
                // landing on the third 12 dp-spaced dot.
                int distance = realPosition * CommonUtil.dp2px(12);
                //使用布局管理器，修改红点的位置
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_redPoint.getLayoutParams();
                //修改leftMargin值
                layoutParams.leftMargin = distance + 0;
                //重新设置布局参数
                iv_redPoint.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 收到广播后根据xsflag显示或隐藏消息提示
     */
    public BroadcastReceiver refreshMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Integer.parseInt throws on a null or non-numeric xsflag; tv_msgnum is null until the
            // view is built, so updates before then are skipped.
            if (Integer.parseInt(MyApplication.user.list.xsflag) <= 0 && tv_msgnum != null) {
                LogUtils.i("收到广播刷新数据!");
                tv_msgnum.setVisibility(View.GONE);
            }
            if (Integer.parseInt(MyApplication.user.list.xsflag) > 0 && tv_msgnum != null) {
                LogUtils.i("收到广播刷新数据!");
                tv_msgnum.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Only hides the marker; making it visible is left to the receiver.
        if (Integer.parseInt(MyApplication.user.list.xsflag) <= 0 && tv_msgnum != null) {
            tv_msgnum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing isPlay ends vp_han's self-posting loop at its next tick.
        isPlay = false;
        if (refreshMessage != null) {
            try {
                getActivity().unregisterReceiver(refreshMessage);
                // Set to null after unregistering so a repeated call skips it;
                // IllegalArgumentException, thrown when the receiver is not registered, is caught
                // and logged.
                refreshMessage = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
