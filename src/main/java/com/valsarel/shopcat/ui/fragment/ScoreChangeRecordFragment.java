/*
 * Shows the user's points-change records in a pull-to-refresh list filled from a paged POST
 * endpoint. getData(true) fetches the first page when the content page loads or after a pull in
 * either direction. A non-null body is posted to updateHan, which parses it and replaces the list.
 * Scrolling to the last row fetches the next page and appends it. First-page requests reset
 * currentIndex and each successful parse advances it.
 */
package com.valsarel.shopcat.ui.fragment;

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
import com.valsarel.shopcat.entity.ScoreChangeRecordEntity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * @function	 	积分变动记录
 * */

public class ScoreChangeRecordFragment extends BaseFragment{
	private ContentPage rootView;
	private String data;
	private String url;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private MyAdapter adapter;
	/**
	 * Sent as currentPage. For example, if Constant.currentIndex is 1, the first load asks for
	 * page 1, a successful parse makes it 2, and the next load-more asks for page 2.
	 */
	private int currentIndex=Constant.currentIndex;/**当前页*/
	private int totalSize=Constant.totalSize;/**每页记录数*/
	private ArrayList<ScoreChangeRecordEntity.List> list;
	/**
	 * Set when a load-more task starts and cleared in its onPostExecute, so only one page request
	 * runs at a time.
	 */
	private boolean  isLoadingMore = false;/**是否在加载更多中*/
	/**
	 * Bound to the looper of the thread that builds the fragment, so parsing and the adapter
	 * update run there and not on the network thread. It reads the data field, not the message.
	 */
	Handler updateHan=new Handler(){public void handleMessage(android.os.Message msg) {super.handleMessage(msg);parseJson(data,true);}};
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// On reuse the cached view is detached from its old parent, since a View can have only one
		// parent.
		if (null == rootView) {
			list=new ArrayList<ScoreChangeRecordEntity.List>();
			rootView = new ContentPage(getActivity()) {
				public View createSuccessView() {
					View view=View.inflate(getActivity(), R.layout.fragment_scorechangerecord, null);
					initView(view);
					return view;}
				public Object loadData() {
					getData(true);
					return data;}};
		} else {CommonUtil.removeSelfFromParent(rootView);}
		return rootView;}
	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_main);
		// 设置监听器
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**下拉刷新的监听器*/
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Both pull directions reload the first page. Only the scroll listener pages
				// forward.
				new GetDataTask().execute();
			}
			/**上拉刷新的监听器*/
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				new GetDataTask().execute();
			}});
		listview=mPullToRefreshListView.getRefreshableView();
		listview.setDividerHeight(1);
		adapter=new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Clicks only log the position and open nothing.
				LogUtils.i("当前点击的索引是"+(position));
			}});
		
		/**
		 * 滑动事件监听器
		 *///滑动到底部自动加载下一页
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			
			/**
			 * @param view
			 *            当前的lv的视图
			 * @param scrollState
			 *            当前滑动的状态(静止、拖拽、惯性)
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// A page loads only when scrolling is idle or flinging, the last adapter position
				// is visible, and no load-more request is running.
				if ((AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState ||
						  AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState)
						&&// 如果当前的滚动状态是静止或者惯性。
						listview.getLastVisiblePosition() == listview
								.getAdapter().getCount() - 1//并且最后一个条目已出现在界面上
						&& !isLoadingMore) {
					//如果到达最后一行则执行以下代码
					LogUtils.i("载入更多");
					isLoadingMore = true;
					new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... params) {
							
							// Keeps currentIndex, so the page after the last one parsed is
							// requested. No message goes to updateHan.
							return getData(false);
						}
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// Cleared even when the request failed, so scrolling again retries the
							// page.
							isLoadingMore = false;
							parseJson(result,false);
						};
					}.execute();
				}
			}});

	}
	/**
	 * Synchronous POST that returns the body, or null when the call throws. It runs inside the
	 * background methods of the tasks.
	 */
	private String getData(boolean isFirst) {
		if(isFirst){
			currentIndex=Constant.currentIndex;
		}
		// Cleared first so a failed request returns null and not the previous body.
		data=null;
		url=Constant.USER_SCORECHANGEFLOW_RECORD;
		try {
			LogUtils.i(url+"响应的数据是"+MyApplication.user.list.userid);
			data=OkHttpUtils.post()
					.url(url)
					.addParams("userid",""+MyApplication.user.list.userid)
					.addParams("ticket",""+MyApplication.user.list.ticket)
					.addParams("ticket",""+MyApplication.user.list.ticket)
					.addParams("currentPage",""+currentIndex)
					.addParams("showCount",""+totalSize)
					.build()
					.execute()
					.body()
					.string();
			// Only first-page bodies go to updateHan. Later pages are parsed by the load-more
			// task.
			if(data!=null&&isFirst){updateHan.sendEmptyMessage(0);}
			
			LogUtils.i("响应的数据是"+data);
		} catch (Exception e) {e.printStackTrace();LogUtils.i("载入数据异常了");}
		return data;}
	/**
	 * Ignores a null body. Otherwise an invalid ticket goes to treateTicketError, another
	 * non-success shows KEY_MSG, and success advances the page before replacing or extending the
	 * list.
	 */
	private void parseJson(String data,boolean isFirst) {
		if(data!=null){LogUtils.i("响应的数据是"+data);
		JSONObject jobj=JSON.parseObject(data);
		if(Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))){CommonUtil.treateTicketError(null);
		}else{
			if(!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))){LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
			}else{
				currentIndex++;
				ScoreChangeRecordEntity bean=JSON.parseObject(data,ScoreChangeRecordEntity.class);
				if(Constant.SUCCESS.equals(bean.Result)){
					// Replacing the reference works because the adapter reads the list field on
					// each call.
					if(isFirst){list=bean.List;
				}else{list.addAll(bean.List);}
				adapter.notifyDataSetChanged();}}}}}
	/**
	 * Reloads the first page. The result is delivered through updateHan, so the return value is
	 * unused. onPostExecute ends the refresh indicator even on failure.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String> {
			@Override
			protected String doInBackground(Void... params) {getData(true);return "";}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mPullToRefreshListView.onRefreshComplete();}}
	/**
	 * Rows come straight from list. getItem and getItemId return placeholders.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {return list.size();}
		@Override
		public Object getItem(int position) {return null;}
		@Override
		public long getItemId(int position) {return 0;}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView=View.inflate(getActivity(), R.layout.item_scorechangerecord_lv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {holder = (ViewHolder) convertView.getTag();}
			// Fields are shown as the code pairs them: mc in tv_title, ll with an "M" suffix in
			// tv_time, the formatted sj in tv_score, and jf after the "消费积分" label in tv_flow.
			holder.tv_title.setText(list.get(position).mc);
			holder.tv_time.setText(list.get(position).ll+"M");
			// sj is parsed as a long. A non-numeric value throws NumberFormatException.
			holder.tv_score.setText(CommonUtil.getDateFormatToStringFinal(Long.parseLong(list.get(position).sj), "yyyy-MM-dd HH:mm:ss"));
			holder.tv_flow.setText("消费积分"+list.get(position).jf);
			return convertView;}

		class ViewHolder {
            public TextView tv_title;
            public TextView tv_time;
            public TextView tv_score;
            public TextView tv_flow;
            public ViewHolder(View view) {tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_score = (TextView) view.findViewById(R.id.tv_score);
			tv_flow = (TextView) view.findViewById(R.id.tv_flow);}}}}
