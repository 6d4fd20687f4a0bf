/*
 * Runs a points-shop screen: it posts the user id and ticket to a server, parses the JSON reply,
 * and fills a banner carousel, a horizontal category strip and a two-column product list. Loading
 * starts from ContentPage.loadData or from the pull-to-refresh task. Both call getData, which
 * hands the raw reply to updateHan, and updateHan runs parseJson on its looper. The fields
 * spfllist, toplist, list and currentGroupIndex are shared state: parseJson and the click handlers
 * replace them, the three adapters read them on every bind, so each change is followed by
 * notifyDataSetChanged.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.HomeScoreShopEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.ui.activity.MessageActivity;
import com.valsarel.shopcat.ui.activity.PubLicWebViewActivity;
import com.valsarel.shopcat.ui.activity.ShopDetailActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.ui.view.SelectableRoundedImageView;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class ScoreShopFragment extends BaseFragment {

	/**
	 * Cached across onCreateView calls, so the inflated tree and its loaded data survive when the
	 * fragment's view is recreated.
	 */
	private ContentPage rootView;
	private PullToRefreshListView mPullToRefreshListView;
	private ViewPager vp_recharge;
	private ListView listview;
	private MyAdapter adapter;
	private ImageView iv_redPoint;
	/**
	 * Page last settled on in vp_temp; the tab-line math in onPageScrolled measures from it.
	 */
	private int currentIndex;
	private RecyclerView rv_items;
	/**
	 * Categories from the last good reply; MyGroupAdapter shows one cell per entry and the tabs
	 * read it by fixed index.
	 */
	private ArrayList<HomeScoreShopEntity.List.Spfllist> spfllist;
	private ArrayList<HomeScoreShopEntity.List.Toplist> toplist;
	/**
	 * Products of the selected category, the only list MyAdapter reads; replacing it must be
	 * followed by adapter.notifyDataSetChanged.
	 */
	private ArrayList< HomeScoreShopEntity.List.Spfllist.Spqdlist>list;
	private String url;
	/**
	 * Raw response body: reset to null at the start of each fetch, so it stays null when the
	 * request throws; loadData also returns it to ContentPage.
	 */
	private String data;
	private MyLoopAdapter loopAdapter;
	private MyGroupAdapter myGroupAdapter;
	private LinearLayout ll__points;
	/**
	 * Parses the field data as it is when the message is handled, not a copy taken when it was
	 * sent, so a newer fetch may already have replaced it.
	 */
	Handler updateHan = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			parseJson(data);
		};
	};
	/**
	 * Index into spfllist of the highlighted category; it survives reloads unless the new list is
	 * too short.
	 */
	private int currentGroupIndex=0;
	/**
	 * Gate for the autoplay loop: setting it false ends the chain at the next tick, because vp_han
	 * then stops reposting itself.
	 */
	private boolean isPlay=true;
	/**
	 * Self-rescheduling loop: each message moves the banner pager one page forward and posts the
	 * next message 2500 ms later. Once the chain has stopped, only a fresh sendEmptyMessage
	 * restarts it, as parseJson does.
	 */
	Handler vp_han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (vp_recharge != null && isPlay) {
				vp_recharge.setCurrentItem(vp_recharge.getCurrentItem() + 1); // 循环设置当前页
				vp_han.sendEmptyMessageDelayed(0, 2500); // 每2500毫秒自动轮播
			}
		}

	};
	private View tv_msgnum;
	String[] strs = new String[]{
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201110/20111014111307895.jpg",
			"http://www.pptbz.com/pptpic/UploadFiles_6909/201204/2012041411433867.jpg",
			"http://pic27.nipic.com/20130324/9252150_195040697000_2.jpg",
	};
	@SuppressWarnings("deprecation")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The first call builds everything and registers the receiver; later calls reuse rootView
		// and detach it from its old parent, since a view may have only one parent.
		if (rootView == null) {
			// Registered once per fragment instance, which pairs with the single unregister in
			// onDestroy.
			getActivity().registerReceiver(refreshMessage, new IntentFilter(Constant.REFRESH_MESSSAGE));
			spfllist=new ArrayList<>();
			toplist=new ArrayList<>();
			list=new ArrayList<>();
			rootView = new ContentPage(getActivity()) {

				@Override
				public View createSuccessView() {
					View view = View.inflate(getActivity(), R.layout.fragment_scoreshop, null);
					initView(view);
					return view;
				}
				@Override
				public Object loadData() {
					getData();
					// Null here means the request failed or threw; otherwise it is the body that
					// updateHan will parse.
					return data;
				}
			};
		} else {
			CommonUtil.removeSelfFromParent(rootView);
		}
		return rootView;
	}

	/**
	 * The request is synchronous (execute()), so it blocks the calling thread until the body
	 * arrives; GetDataTask calls it from doInBackground.
	 */
	private void getData() {
		data=null;
		url= Constant.USER_SCBAR;
		try {
			LogUtils.i(url+"响应的数据是"+MyApplication.user.list.userid+"*****");
			data=OkHttpUtils.post().url(url).addParams("userid", MyApplication.user.list.userid+"")
					.addParams("ticket", MyApplication.user.list.ticket+"")
					.build().execute().body().string();
			// Only a non-null reply triggers a parse; an exception skips both the send and the log
			// below.
			if (data!=null){
				updateHan.sendEmptyMessage(0);
			}
			LogUtils.i("响应的数据是"+data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("载入数据异常了");
		}
	}



	/**
	 * Picks one of three outcomes by the result field: an invalid ticket goes to CommonUtil, any
	 * other non-success shows the server message, and success maps the reply into
	 * HomeScoreShopEntity and refreshes all three lists.
	 */
	private void parseJson(String data) {
			if (data!=null){
				JSONObject jobj = JSON.parseObject(data);
				if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
					CommonUtil.treateTicketError(null);
				}else if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
					LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
				}else{
					HomeScoreShopEntity bean = JSON.parseObject(data,HomeScoreShopEntity.class);
					// Checked again on the typed entity; the list fields are touched only when its
					// Result equals SUCCESS too.
					if (Constant.SUCCESS.equals(bean.Result)){
						LogUtils.i("加载的数据是"+data);

						spfllist=bean.List.spfllist;
						myGroupAdapter.notifyDataSetChanged();
						// 没有轮播图列表时按没有轮播图显示
						toplist=bean.List.toplist != null ? bean.List.toplist : new ArrayList<HomeScoreShopEntity.List.Toplist>();
						LogUtils.i("积分商城顶部轮播图大小"+toplist.size());
						// The dots are rebuilt before loopAdapter is notified, so their count
						// matches the new toplist.
						initData();
						// Exactly one banner stops autoplay, and MyLoopAdapter then offers a
						// single page. With any other count, a stopped loop restarts only while
						// the fragment is added; for example, a reload from one banner to three
						// sets isPlay and posts a tick.
						if (toplist != null && toplist.size()==1) {
							isPlay=false;
						} else if (!isPlay && isAdded()) {
							// 刷新后不止一张图时重新开始轮播
							isPlay=true;
							vp_han.sendEmptyMessage(0);
						}
						loopAdapter.notifyDataSetChanged();
						// Keeps the category the user had selected across a reload; when the new
						// spfllist is shorter the first category is shown, and none when it is empty.
						if (currentGroupIndex >= spfllist.size()) {
							currentGroupIndex=0;
						}
						// Example: category 3 was selected and the reply has two categories, so
						// currentGroupIndex becomes 0 and list becomes the first category's
						// products.
						list=spfllist.size()>0 ? spfllist.get(currentGroupIndex).spqdlist : new ArrayList<HomeScoreShopEntity.List.Spfllist.Spqdlist>();
						adapter.notifyDataSetChanged();
					}
				}
			}
	}

	/**
	 * Adds one 6dp dot per banner, each after the first with a 6dp left margin. Dot i therefore
	 * starts at i*12dp, the same step MyOnPageChangeListener uses to slide iv_redPoint over it.
	 */
	private void initData() {
		ll__points.removeAllViews();
		for (int i = 0; i < toplist.size(); i++) {
			// 向线性布局中添加指示点
			ImageView point = new ImageView(mContext);
			point.setBackgroundResource(R.drawable.point_normal);
			int size = CommonUtil.dp2px(6);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			if (i != 0) {
				params.leftMargin = size;
			}
			point.setLayoutParams(params);
			ll__points.addView(point);
		}
	}

	private void initView(View view) {
		tv_msgnum = view.findViewById(R.id.tv_msgnum);
		view.findViewById(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessageActivity.class));
				CommonUtil.inActivity(getActivity());
			}
		});
		mPullToRefreshListView=(PullToRefreshListView) view.findViewById(R.id.lv_main);
		// Pulling either way reloads the whole page the same way; nothing is paged or appended.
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

		// The header is added before setAdapter, an order that older ListView versions require.
		listview = mPullToRefreshListView.getRefreshableView();
		View headLoop = View.inflate(getActivity(), R.layout.page_loop_scoreshop_vp, null);
		initLoopView(headLoop);
		initHScrool(headLoop);
		listview.addHeaderView(headLoop);
		adapter=new MyAdapter();
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Local and always false, so the check below only logs when the last row is
				// visible and loads nothing.
				boolean loading=false;
				if (scrollState == SCROLL_STATE_IDLE
						|| SCROLL_STATE_FLING == scrollState) {

					// getAdapter here returns the wrapped adapter, so the count includes header
					// rows as well as product rows.
					if (listview.getLastVisiblePosition() == (listview
							.getAdapter().getCount() - 1) && !loading) {
						LogUtils.i("载入更多");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Links a four-button RadioGroup to vp_temp, a pager of four empty pages whose scrolling
	 * drives a quarter-width tab-line under the tabs.
	 */
	private void initHScrool(View view) {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		final ImageView mTabLineIv = (ImageView) view.findViewById(R.id.id_tab_line_iv);
		final int screenWidth = dpMetrics.widthPixels;
		final ViewPager vp_temp = (ViewPager) view.findViewById(R.id.vp_temp);
		RadioGroup rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab moves vp_temp to its page and, when spfllist has that category, swaps
				// list to its products.
				switch (checkedId) {
					case R.id.rb_jx:
						vp_temp.setCurrentItem(0);
						// Tabs 0 to 3 read spfllist by fixed index, so each branch checks that
						// the list holds that category.
						if (spfllist.size()>0){
							LogUtils.i("刷新第1页数据");
							list=spfllist.get(0).spqdlist;
							adapter.notifyDataSetChanged();
						}
						break;
					case R.id.rb_ms:
						vp_temp.setCurrentItem(1);
						if (spfllist.size()>1){
							LogUtils.i("刷新第2页数据");
							list=spfllist.get(1).spqdlist;
							adapter.notifyDataSetChanged();
						}
						break;
					case R.id.rb_lp:
						vp_temp.setCurrentItem(2);
						if (spfllist.size()>2){
							LogUtils.i("刷新第3页数据");
							list=spfllist.get(2).spqdlist;
							adapter.notifyDataSetChanged();
						}
						break;
					case R.id.rb_qt:
						vp_temp.setCurrentItem(3);
						if (spfllist.size()>3){
							LogUtils.i("刷新第4页数据");
							list=spfllist.get(3).spqdlist;
							adapter.notifyDataSetChanged();
						}
						break;
				}
			}
		});
		// Checking the first tab fires the listener at once; spfllist is still empty then, so only
		// the page moves.
		rg_type.check(R.id.rb_jx);

		vp_temp.setAdapter(new TempScrollAdapter());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		currentIndex = 0;
		// Example: on a 1080px-wide screen the line is 270px, one tab wide.
		lp.width = screenWidth / 4;
		mTabLineIv.setLayoutParams(lp);

		vp_temp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}
			// position : 当前页的位置, offset：当前页面偏移的百分比  offsetPixels : 当前页面偏移的像素位置
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// Margin is currentIndex quarters, plus offset of a quarter when dragging right or
				// minus (1-offset) when dragging left. Example at 1080px: index 1 dragging toward
				// page 2 at offset 0.5 gives 270+135=405; index 1 dragging back with position 0
				// and offset 0.25 gives 270-202.5, cast to 67.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
				if (currentIndex == 0 && position == 0) {// 0 ->1
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				} else if (currentIndex == 1 && position == 0) {// 1->0
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				} else if (currentIndex == 1 && position == 1) { // 1->2
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				} else if (currentIndex == 2 && position == 1) { // 2->1
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				} else if (currentIndex == 2 && position == 2) { // 2->3
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				} else if (currentIndex == 3 && position == 2) { // 3->2
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				} else if (currentIndex == 3 && position == 3) { // 3->4
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				} else if (currentIndex == 4 && position == 3) { // 4 ->3
					lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				} else if (currentIndex == 4 && position == 4) { // 4 ->5
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 4) + currentIndex * (screenWidth / 4));
				}
				mTabLineIv.setLayoutParams(lp);
			}
			// 当你选中目标页的时候被回调,表示选中第几页
			@Override
			public void onPageSelected(int position) {
				// Updated only when a page is chosen, so onPageScrolled keeps measuring from the
				// page where the drag began.
				currentIndex = position;
			}
		});
	}

	/**
	 * Sets up the category strip and the banner pager and starts autoplay before any data arrives.
	 * While toplist is empty the pager has zero pages, so each tick changes nothing but keeps the
	 * chain alive.
	 */
	private void initLoopView(View view) {
		rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
		myGroupAdapter = new MyGroupAdapter();
		rv_items.setAdapter(myGroupAdapter);
		rv_items.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		// 应该只有两个或者两个以上的元素才需要轮播
		vp_recharge = (ViewPager) view.findViewById(R.id.vp_recharge);
		loopAdapter = new MyLoopAdapter();
		vp_recharge.setAdapter(loopAdapter);
		addPoint(view);
		vp_recharge.setOnPageChangeListener(new MyOnPageChangeListener());
		vp_han.sendEmptyMessage(0);
	}

	/**
	 * 获取指示点控件
	 */
	private void addPoint(View view) {
		// iv_redPoint is the moving marker that MyOnPageChangeListener shifts; ll__points receives
		// the dots that initData builds.
		iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);
		ll__points = (LinearLayout) view.findViewById(R.id.ll_guide_points);

	}

	@Override
	public void onStart() {
		super.onStart();
		// xsflag must be an integer string, since Integer.parseInt throws on anything else; a
		// value of zero or less hides the badge.
		if (Integer.parseInt(MyApplication.user.list.xsflag)<=0){
			if (tv_msgnum!=null)
				tv_msgnum.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets only the badge's visibility: shown when xsflag is above zero, hidden otherwise. Its
	 * text is not changed.
	 */
	public BroadcastReceiver refreshMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Integer.parseInt(MyApplication.user.list.xsflag)<=0){
				if (tv_msgnum!=null)
					tv_msgnum.setVisibility(View.GONE);
			}
			if (Integer.parseInt(MyApplication.user.list.xsflag)>0){
				if (tv_msgnum!=null){
					LogUtils.i("收到广播刷新数据!");
					tv_msgnum.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the autoplay chain at its next tick.
		isPlay=false;
		if (refreshMessage != null){
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; nulling the field makes a second pass skip the call.
				getActivity().unregisterReceiver(refreshMessage);
				refreshMessage=null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			};
		}
	}

	/**
	 * Every callback declines the event by returning false, and onDown only logs the x position,
	 * so no gesture would be consumed.
	 */
	class MyGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			LogUtils.i("按下了" + e.getX());

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

	}

	class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs the blocking fetch on the task's background thread; the returned empty string
			// is ignored.
			getData();
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after the fetch and closes the refresh indicator whether or
			// not the fetch succeeded.
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two products per row, so five products give three rows and zero give none.
			return getSize(list.size(),2);
		}
		/**
		 * Returns the whole quotient when b divides a, else the ceiling: (4,2) gives 2 and (5,2)
		 * gives 3.
		 */
		public  int getSize(double a,double b ){
			int c;
			double d=a%b;
			if(d==0){
				c= (int) (a/b);
			}else{
				c=(int) Math.ceil(a/b);
			}
			return c;
		}
		/**
		 * Returns true when list has an even number of products, meaning the last row is full.
		 */
		public  boolean isSingle(){
			if (list.size()%2==0){
				return  true;
			}else{
				return  false;
			}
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
			 final ViewHolder holder;
			if(convertView==null){
				convertView=View.inflate(getActivity(), R.layout.item_scoreshop_lv, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// Row p shows product 2p on the left and 2p+1 on the right. Example with five
			// products: rows 0 and 1 are full, and row 2 shows product 4 alone.
			ImageLoader.getInstance().displayImage(list.get(position*2).spimg, holder.imv, ImageLoaderOptions.options2);
			holder.tv_spname.setText(list.get(position*2).spmc);
			holder.tv_djjlx.setText(list.get(position*2).djjlx1);
			holder.tv_score.setText(list.get(position*2).spdkjf+"积分");
			holder.tv_spyj.setText("￥"+list.get(position*2).spyj);
			holder.ll_item1.setOnClickListener(new MyOnClickListener(list.get(position*2)));
			// Every row except the last always has a right-hand product.
			if (position!=getCount()-1){
				holder.ll_item2.setVisibility(View.VISIBLE);
				holder.ll_item2.setOnClickListener(new MyOnClickListener(list.get(position*2+1)));
				ImageLoader.getInstance().displayImage(list.get(position*2+1).spimg, holder.imv2, ImageLoaderOptions.options2);
				holder.tv_spname2.setText(list.get(position*2+1).spmc);
				holder.tv_djjlx1.setText(list.get(position*2+1).djjlx1);
				holder.tv_score1.setText(list.get(position*2+1).spdkjf+"积分");
				holder.tv_spyj1.setText("￥"+list.get(position*2+1).spyj);
			}else{
				if (isSingle()!=true)
				{
					// INVISIBLE rather than GONE keeps the empty slot's space reserved.
					holder.ll_item2.setVisibility(View.INVISIBLE);
				}else{
					// Set back to VISIBLE because a recycled row may have been hidden as an odd
					// last row.
					holder.ll_item2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(list.get(position*2+1).spimg, holder.imv2, ImageLoaderOptions.options2);
					holder.tv_spname2.setText(list.get(position*2+1).spmc);
					holder.tv_djjlx1.setText(list.get(position*2+1).djjlx1);
					holder.tv_score1.setText(list.get(position*2+1).spdkjf+"积分");
					holder.tv_spyj1.setText("￥"+list.get(position*2+1).spyj);
					holder.ll_item2.setOnClickListener(new MyOnClickListener(list.get(position*2+1)));

				}

			}
			return convertView;
		}
		/**
		 * Caches the lookups once per inflated row; unsuffixed fields belong to the left cell, and
		 * fields ending in 2 or 1 belong to the right cell.
		 */
		class ViewHolder{
			public SelectableRoundedImageView imv,imv2;
			public TextView tv_spname,tv_spname2,tv_djjlx,tv_djjlx1,tv_score,tv_spyj,tv_spyj1,tv_score1;
			public LinearLayout ll_item1,ll_item2;
			public ViewHolder(View view){
				ll_item1=(LinearLayout)view.findViewById(R.id.ll_item1);
				ll_item2=(LinearLayout)view.findViewById(R.id.ll_item2);
				imv=(SelectableRoundedImageView)view.findViewById(R.id.imv);
				imv2=(SelectableRoundedImageView)view.findViewById(R.id.imv2);
				tv_spname=(TextView)view.findViewById(R.id.tv_spname);
				tv_spname2=(TextView)view.findViewById(R.id.tv_spname2);
				tv_djjlx=(TextView)view.findViewById(R.id.tv_djjlx);
				tv_djjlx1=(TextView)view.findViewById(R.id.tv_djjlx1);
				tv_score=(TextView)view.findViewById(R.id.tv_score);
				tv_score1=(TextView)view.findViewById(R.id.tv_score1);
				tv_spyj=(TextView)view.findViewById(R.id.tv_spyj);
				tv_spyj1=(TextView)view.findViewById(R.id.tv_spyj1);
			}
		}
		/**
		 * Holds the product bound at getView time; a click passes it as a Serializable under
		 * "bean" inside the "bun" bundle.
		 */
		class MyOnClickListener implements View.OnClickListener {
			private HomeScoreShopEntity.List.Spfllist.Spqdlist bean;

			public MyOnClickListener(HomeScoreShopEntity.List.Spfllist.Spqdlist bean) {
				this.bean=bean;
			}
			@Override
			public void onClick(View v) {
				LogUtils.i("被单击的商品名称是:"+bean.spmc+"ID是"+bean.spid);
				Bundle bun = new Bundle();
				bun.putSerializable("bean", bean);
				startActivity(new Intent(getActivity(),ShopDetailActivity.class).putExtra("bun",bun));
				CommonUtil.inActivity(getActivity());
			}

		}
	}


	/**
	 * 轮播图
	 */
	class MyLoopAdapter extends PagerAdapter {
		@Override
		public int getCount() {
		// One banner gives one page, so there is nothing to scroll. Otherwise the page count is
		// the banner count times LOPPIC_DEFAULT_SIZE, so autoplay can keep moving forward, and
		// positions map back by modulo. Zero banners give zero pages.
		return	toplist.size()!=1? toplist.size() * Constant.LOPPIC_DEFAULT_SIZE:1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every page inflates a new ImageView; destroyItem removes it again, so pages are not
			// reused.
			ImageView imageView = (ImageView) View.inflate(getActivity(), R.layout.item_imageview_looppic, null);
			if (toplist.size()>0) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Example: with three banners, page 7 shows banner 1.
				String url = toplist.get(position% toplist.size()).imgurl;
				final String adurl = toplist.get(position% toplist.size()).adUrl;
				final String title = toplist.get(position% toplist.size()).imgtitle;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.i("url: " + adurl);
						// Banners with an empty adUrl ignore taps.
						if (!TextUtils.isEmpty(adurl)) {
							startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", title).putExtra("url", adurl));
							CommonUtil.inActivity(getActivity());
						}
					}
				});
				ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderOptions.options_loop);
			}
			container.addView(imageView);
			return imageView;
		}
	}

	/**
	 * ViewPager的PagerChange的监听接口
	 *
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当某个page被选中的时候回调
		@Override
		public void onPageSelected(int position) {
			if (toplist.size()>0) {
				// Example: page 8 with three banners puts the marker at 2*12dp = 24dp, over the
				// third dot.
				int redPointX = (position % toplist.size() + 0) * CommonUtil.dp2px(12);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_redPoint.getLayoutParams();
				layoutParams.leftMargin = redPointX;
				iv_redPoint.setLayoutParams(layoutParams);
			}
		}

		// 滑动过程中会回调，positionOffset : 0-1, positionOffsetPixels,offset

		/**
		 * position:当前滑动的页面，positionOffset:偏移的百分比，positionOffsetPixels:偏移的像素
		 *
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当滑动状态改变的时候回调
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * One cell per category; a tap records currentGroupIndex, redraws every cell's highlight and
	 * swaps the product list.
	 */
	class MyGroupAdapter extends RecyclerView.Adapter<MyGroupHolder> {

		@Override
		public MyGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(getActivity(), R.layout.item_rv_items, null);
			return new MyGroupHolder(view);
		}

		@Override
		public void onBindViewHolder(final MyGroupHolder holder, final int position) {
			// Which half of the screen the tapped cell sits in decides the scroll: the right half
			// scrolls toward the next category, the left half toward the previous one.
			holder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					WindowManager wm=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
					int width=wm.getDefaultDisplay().getWidth();

					int[] location=new int[2];
					v.getLocationOnScreen(location);
					int x=location[0];
					int y=location[1];

					currentGroupIndex=position;
					notifyDataSetChanged();
					list=spfllist.get(position).spqdlist;
					adapter.notifyDataSetChanged();
					if (x>(width/2)){
						rv_items.getLayoutManager().smoothScrollToPosition(rv_items, null,position+1);
					}else{
						if (position>0){
							rv_items.getLayoutManager().smoothScrollToPosition(rv_items, null,position-1);
						}else{

						}
					}
				}
			});
			holder.tv_name.setText(spfllist.get(position).spflmc);
			// Only the cell at currentGroupIndex gets the selected state and the main line colour;
			// the others are reset, since holders are recycled.
			if (currentGroupIndex==position){
				holder.tv_name.setSelected(true);
				holder.v_line.setBackgroundColor(getResources().getColor(R.color.scoreShopTypeMain));
			}else{
				holder.tv_name.setSelected(false);
				holder.v_line.setBackgroundColor(getResources().getColor(R.color.home_lv_bg));

			}
		}

		@Override
		public int getItemCount() {
			return spfllist.size();
		}
	}

	class MyGroupHolder extends RecyclerView.ViewHolder {

		public TextView tv_name;
		public ImageView v_line;
		public MyGroupHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			v_line = (ImageView) itemView.findViewById(R.id.v_line);
			DisplayMetrics dpMetrics = new DisplayMetrics();
			getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
			// Each cell takes a quarter of the screen width, so four categories fill a row.
			tv_name.setWidth(dpMetrics.widthPixels / 4);
		}

	}

	/**
	 * Four empty pages exist only so that swiping produces the scroll offsets that move the
	 * tab-line.
	 */
	class TempScrollAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 4;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a blank ImageView with nothing loaded into it.
			ImageView temp = new ImageView(getActivity());
			container.addView(temp);
			return temp;
		}
	}
}
