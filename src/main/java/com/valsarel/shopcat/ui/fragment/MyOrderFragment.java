/*
 * Lists the user's orders for the status passed in the "status" argument; pull-to-refresh and a
 * REFRESH_ORDER broadcast both reload the first page. getData posts the user id, ticket, that
 * status as type, the page number and the page size, and stores the body in data. It then signals
 * updateHan, which parses the body into list on the handler's thread. currentIndex is reset before
 * a first-page load and advanced by parseJson after each successful response. The receiver is
 * registered the first time the view is built and unregistered in onDestroy, and tapping a row
 * opens a screen chosen by the order's status.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.MyOrder;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.ui.activity.BankManagerActivity;
import com.valsarel.shopcat.ui.activity.MyOrderDetailActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * 描述：我的订单
 */
public class MyOrderFragment extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private ContentPage rootView;
	private MyAdapter adapter;
	private ListView listview;
	private ArrayList<MyOrder.List> list;
	private String url;
	/**
	 * Page number sent as currentPage. getData(true) resets it to Constant.currentIndex, and every
	 * successful parse adds one.
	 */
	private int currentIndex = Constant.currentIndex;
	/**
	 * Sent as showCount, the page size.
	 */
	private int totalSize = Constant.totalSize;
	private String data;
	/**
	 * Overwritten in onCreateView by the "status" argument, which is sent to the server as type.
	 */
	private String statu = "0";

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			// Registered only inside the rootView == null branch, so it happens once per fragment,
			// matching the single unregister in onDestroy.
			IntentFilter filter = new IntentFilter(Constant.REFRESH_ORDER);
			getActivity().registerReceiver(receiver, filter);
			// The fragment must be created with arguments, otherwise getArguments() returns null
			// and this line throws.
			statu = getArguments().getString("status");
			list = new ArrayList<MyOrder.List>();
			rootView = new ContentPage(getActivity()) {

				@Override
				public View createSuccessView() {
					View view = View.inflate(getActivity(), R.layout.fragment_myorder, null);
					initView(view);
					return view;
				}

				@Override
				public Object loadData() {
					// Loads the first page and returns the body to ContentPage. The parse itself
					// is queued on updateHan.
					getData(true);
					return data;
				}

			};
		} else {
			CommonUtil.removeSelfFromParent(rootView);
		}
		return rootView;
	}

	private void initView(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setDividerHeight(1);
		listview.setEmptyView(view.findViewById(R.id.empty));
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.i("当前点击的索引是" + position+"状态"+Integer.parseInt(list.get(position-1).status));
				// Each status must be a numeric string. Status 2 opens BankManagerActivity and
				// status 1 opens MyOrderDetailActivity, both with the order id. Any other status
				// does nothing on tap.
				if (Integer.parseInt(list.get(position-1).status)==2) {
					startActivity(new Intent(getActivity(), BankManagerActivity.class).putExtra("orderId",list.get(position-1).orderid));
					CommonUtil.inActivity(getActivity());
				}
				if (Integer.parseInt(list.get(position-1).status)==1) {
					startActivity(new Intent(getActivity(), MyOrderDetailActivity.class).putExtra("orderId",list.get(position-1).orderid));
					CommonUtil.inActivity(getActivity());
				}
			}
		});
	}

	/**
	 * @param needInitCurrentIndex
	 *            true-----重置页码并刷新数据 false------仅请求数据
	 */
	private String getData(boolean needInitCurrentIndex) {
		// A true flag restarts paging from the first page. A false flag requests the page
		// currentIndex already holds.
		if (needInitCurrentIndex) {
			currentIndex = Constant.currentIndex;
		}
		data = null;
		url = Constant.USER_MYORDER;
		try {
			LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid + "状态"+statu);
			data = OkHttpUtils.post().url(url).addParams("userid", MyApplication.user.list.userid + "").addParams("ticket", "" + MyApplication.user.list.ticket)
					.addParams("type", statu).addParams("currentPage", currentIndex + "").addParams("showCount", totalSize + "").build().execute().body().string();

			// The handler is only signalled for reset loads. With false, the caller gets the body
			// as the return value and has to parse it itself.
			if (data != null && needInitCurrentIndex) {
				updateHan.sendEmptyMessage(0);
			}
			LogUtils.i("响应的数据是" + data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("载入数据异常了");
		}
		return data;
	}

	Handler updateHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Always passes true, so the parsed page replaces list rather than being appended.
			parseJson(data, true);
		}
	};

	private void parseJson(String str, boolean needInitCurrentIndex) {
		if (str != null) {
			LogUtils.i("响应的数据是" + str);
			JSONObject jobj = JSON.parseObject(str);
			if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
				CommonUtil.treateTicketError(null);
			} else {
				if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
					LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
				} else {
					// Moves to the next page for the following request. For example, a successful
					// first-page load leaves currentIndex one above Constant.currentIndex.
					currentIndex += 1;
					MyOrder bean = JSON.parseObject(str, MyOrder.class);
					if (Constant.SUCCESS.equals(bean.Result)) {
						// A reset replaces list with the new page; otherwise the page is appended
						// to what is already shown.
						if (needInitCurrentIndex) {
							list = bean.List;
						} else {
							list.addAll(bean.List);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_myorder_lv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first product of each order is shown, so every order's splist needs at
			// least one entry.
			MyOrder.List.Splist bean=list.get(position).splist.get(0);
			ImageLoader.getInstance().displayImage(bean.spimg, holder.imv_pic, ImageLoaderOptions.options2);
			holder.tv_name.setText(bean.spmc);
			holder.tv_num.setText("×"+bean.dgsl);
			// For example, dgsl 3 and spdkjf 500 show as "×3" and "500积分".
			holder.tv_score.setText(bean.spdkjf+"积分");
			holder.tv_time.setText(list.get(position).jysj);
			// Status 1 reads as finished, and every other numeric status reads as unfinished.
			holder.tv_statu.setText(Integer.parseInt(list.get(position).status)==1?"已完成":"未完成");
			return convertView;
		}

		class ViewHolder {
			public ImageView imv_pic;
			public TextView tv_name;
			public TextView tv_num;
			public TextView tv_score;//所需积分
			public TextView tv_time;
			public TextView tv_statu;

			public ViewHolder(View view) {
				imv_pic=(ImageView) view.findViewById(R.id.imv_pic);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_num = (TextView) view.findViewById(R.id.tv_num);
				tv_score = (TextView) view.findViewById(R.id.tv_score);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_statu = (TextView) view.findViewById(R.id.tv_statu);
			}

		}
	}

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
	 * Invoked on the main thread, since the receiver is registered without a handler. It only
	 * queues refreshHan.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshHan.sendEmptyMessage(0);
		}
	};
	/**
	 * Reached from the receiver, so a REFRESH_ORDER broadcast ends in a first-page reload with the
	 * refresh header visible.
	 */
	Handler refreshHan = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After 300 ms, setRefreshing shows the refresh header; PullToRefresh 2.1.1 calls no
			// listener for it, so GetDataTask reloads page one.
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
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// which is caught here. Setting receiver to null afterwards stops a later call from
		// unregistering again.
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
