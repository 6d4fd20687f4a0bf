/*
 * Shows the user's recharge records in a pull-to-refresh list filled from a paged POST endpoint.
 * The first page is fetched by getData(true) when the content page loads, after a pull in either
 * direction, or after a REFRESH_ORDER broadcast. A non-null body is posted to updateHan, which
 * runs parseJson and replaces the list. Scrolling to the last row fetches the next page and
 * appends it. currentIndex is shared state: first-page requests reset it and each successful parse
 * advances it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.RechargeRecordEntity;
import com.valsarel.shopcat.ui.activity.RechargeRecordDetailActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * @function	 	充值记录
 * */

public class RechargeRecordFragment extends BaseFragment{
	private ContentPage rootView;
	/**
	 * Last response body. updateHan reads this field rather than a message payload, and getData
	 * clears it before each request.
	 */
	private String data;
	private String url;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private MyAdapter adapter;
	/**
	 * Sent as currentPage. For example, if Constant.currentIndex is 1, a first load requests page
	 * 1, a successful parse makes it 2, and the next scroll to the bottom requests page 2.
	 */
	private int currentIndex=Constant.currentIndex;/**当前页*/
	private int totalSize=Constant.totalSize;/**每页记录数*/
	private ArrayList<RechargeRecordEntity.List> list;
	/**
	 * Set before a load-more task starts and cleared in its onPostExecute, so repeated
	 * scroll-state changes at the bottom start only one request at a time.
	 */
	private boolean  isLoadingMore = false;/**初始值：是否在加载更多中*/
	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
	 * so parseJson and the adapter update run there rather than on the network thread.
	 */
	Handler updateHan=new Handler(){public void handleMessage(Message msg) {super.handleMessage(msg);
	parseJson(data,true);}};
	public BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshHan.sendEmptyMessage(0);
		}
	};
	Handler refreshHan=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The 300 ms delay starts the refresh indicator after the broadcast has been handled;
			// setRefreshing only shows it (PullToRefresh 2.1.1 calls no listener), so GetDataTask runs here.
			new Handler().postDelayed(new Runnable() {public void run() {
				mPullToRefreshListView.setRefreshing(); new GetDataTask().execute();}}, 300);
		};};
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Registration and list setup run only on the first call. On reuse the cached view is
		// detached from its old parent, because a View can have only one parent.
		if (null == rootView) {
			
			IntentFilter filter = new IntentFilter(Constant.REFRESH_ORDER);
			getActivity().registerReceiver(receiver, filter);
			list=new ArrayList<RechargeRecordEntity.List>();
			rootView = new ContentPage(getActivity()) {public View createSuccessView() {
				View view=View.inflate(getActivity(), R.layout.fragment_myorder, null);
				initView(view);
				return view;
			}public Object loadData() {
				getData(true);
				return data;}
			};} else {CommonUtil.removeSelfFromParent(rootView);}
		return rootView;
	}
	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
		/**设置监听器*/
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**下拉刷新的监听器*/
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Both pull directions reload the first page. Paging forward happens only through
				// the scroll listener below.
				new GetDataTask().execute();}
			/**上拉刷新的监听器*/
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				new GetDataTask().execute();}});
		listview=mPullToRefreshListView.getRefreshableView();
		listview.setDividerHeight(1);
		listview.setEmptyView(view.findViewById(R.id.empty));
		adapter=new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * @param parent	当前点击的父容器
			 * @param view		当前点击的父容器里面的某一个条目
			 * @param position	当前点击的条目在父容器中的位置(索引)
			 */
			
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				LogUtils.i("当前点击的索引是"+(position));
				Bundle bun=new Bundle();
				// The record is taken at position - 1, so position 1 maps to list.get(0). It is
				// passed as a Serializable inside the "bun" bundle.
				bun.putSerializable("bean", list.get(position-1));
				startActivity(new Intent(getActivity(), RechargeRecordDetailActivity.class).putExtra("bun", bun));
				CommonUtil.inActivity(getActivity());
			}});
		
		/**滑动事件监听器*/
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}

			/**
			 * @param view			当前的lv的视图
			 * @param scrollState	当前滑动的状态(静止、拖拽、惯性)
			 */
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling is idle or flinging, the last adapter
				// position is visible, and no load-more request is running.
				if ((AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState|| AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState)&&// 如果当前的滚动状态是静止或者惯性。
						listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1 // 并且最后一个条目已出现在界面上
						&& !isLoadingMore) {
					 
					LogUtils.i("载入更多");
					isLoadingMore = true;
					new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... params) {
							
							// getData(false) keeps currentIndex, so it requests the page after the
							// last one parsed. It does not post to updateHan, so the body is
							// parsed in onPostExecute.
							return getData(false);
						}
						
						/**@param result得到的数据*/
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// Cleared whether or not the request succeeded, so a failed page can
							// be tried again by scrolling.
							isLoadingMore = false;
							parseJson(result,false);
							
						};
					}.execute();
					
				}}});
	}
	/**
	 * Performs a synchronous POST and returns the body, or null if the call throws. It is called
	 * from the background method of GetDataTask and of the load-more task.
	 */
	private String getData(boolean isFirst) {
		if(isFirst){currentIndex=Constant.currentIndex;}
		data=null;
		url=Constant.USER_RECHARGERECORD;
		try {
			LogUtils.i(url+"响应的数据是"+MyApplication.user.list.userid);
			data=OkHttpUtils.post()
					.url(url)
					.addParams("userid",""+MyApplication.user.list.userid)
					.addParams("ticket",""+MyApplication.user.list.ticket)
					.addParams("currentPage",""+currentIndex)
					.addParams("showCount",""+totalSize)
					.build()
					.execute()
					.body()
					.string();
			// Only first-page responses go to updateHan. Later pages are parsed by the caller.
			if(data!=null&&isFirst){updateHan.sendEmptyMessage(0);}
			LogUtils.i("响应的数据是"+data);
		} catch (Exception e) {e.printStackTrace();LogUtils.i("载入数据异常了");
		}
		return data;
	}
	/**
	 * Ignores a null body. Otherwise it takes one of three paths keyed on KEY_RESNAME: an invalid
	 * ticket goes to treateTicketError, any other non-success shows KEY_MSG, and success advances
	 * the page and then replaces or extends the list.
	 */
	private void parseJson(String data,boolean isFirst) {
		if(data!=null){
			LogUtils.i("响应的数据是"+data);
		JSONObject jobj=JSON.parseObject(data);
		if(Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))){
			CommonUtil.treateTicketError(null);
		}else{
			if(!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))){
				LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
			}else{
				currentIndex++;
				RechargeRecordEntity bean=JSON.parseObject(data, RechargeRecordEntity.class);
				if(Constant.SUCCESS.equals(bean.Result)){
					if(isFirst){
					// Replaces the list reference. The adapter and the click handler read the
					// field, so they see the new list.
					list=bean.List;
				}else{
					list.addAll(bean.List);
				}
			adapter.notifyDataSetChanged();
		}}}
	}
}
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * Setting the field to null stops a later call from trying again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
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
	 * Reloads the first page. The return value is unused because the body reaches the list through
	 * updateHan. onPostExecute ends the refresh indicator even when the request fails.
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
	/**
	 * Rows come straight from list. getItem and getItemId return placeholders.
	 */
	class MyAdapter extends BaseAdapter{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView=View.inflate(getActivity(), R.layout.item_rechargerecord_lv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).czcpmc);
			holder.tv_num.setText(list.get(position).je+"元");
			holder.tv_type.setText(list.get(position).zffs);
			// czsj is parsed as a long and formatted. A non-numeric value throws
			// NumberFormatException.
			holder.tv_time.setText(CommonUtil.getDateFormatToStringFinal(Long.parseLong(list.get(position).czsj), "yyyy-MM-dd HH:mm:ss"));
			return convertView;
		}
			class ViewHolder {
            public TextView tv_name;
            public TextView tv_num;
            public TextView tv_type;
            public TextView tv_time;
            // 将需要的控件根椐索引查找,这样查找一次，以后就方便了
            public ViewHolder(View view) {tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}}}}
