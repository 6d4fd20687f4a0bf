/*
 * Shows the system notices under My Messages. On first display, the ContentPage's loadData runs
 * getData, and its createSuccessView builds the pull-to-refresh list. getData posts to the server
 * and stores the body in the shared data field. When that body is non-null, it signals updateHan,
 * which parses the body into list and broadcasts the unread count. Tapping a row marks the notice
 * read on the server through readNotice and opens a detail screen with its title, time and text.
 * The adapter reads the list field on every call, so replacing list and calling
 * notifyDataSetChanged is enough to redraw.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.MyMessageEntity;
import com.valsarel.shopcat.ui.activity.MyMessageDetailActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/** 
 * 
 描述：我的消息->系统公告
 */
public class MyNoticeFragment extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private ContentPage rootView;
	private MyAdapter adapter;
	private ListView listview;
	private ArrayList<MyMessageEntity.Messlist> list;
	private String url;
	private int currentIndex = Constant.currentIndex;
	private int totalSize = Constant.totalSize;
	/**
	 * Last response body from getData. It is written on the worker thread and read by loadData and
	 * by updateHan, so getData writes it before sending the handler message.
	 */
	private String data;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView is built once and reused when the view is recreated. On later calls it is first
		// detached from its old parent, because a view can have only one parent.
		if (rootView == null) {
			list = new ArrayList<MyMessageEntity.Messlist>();
			rootView = new ContentPage(getActivity()) {

				@Override
				public View createSuccessView() {
					View view = View.inflate(getActivity(), R.layout.fragment_myorder, null);
					initView(view);
					return view;
				}

				@Override
				public Object loadData() {
					// getData blocks on the network call and leaves the body in data, which is
					// then handed back to ContentPage.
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
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the whole notice list. Pull-up does nothing here.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		listview = mPullToRefreshListView.getRefreshableView();
		listview.setDividerHeight(1);
		// The empty view is shown whenever the adapter reports zero rows.
		listview.setEmptyView(view.findViewById(R.id.empty));
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.i("当前点击的索引是" + position);
					// ListView positions run one ahead of list indexes, so position 3 maps to list
					// entry 2. The same offset is used for readNotice and for every extra. messsj
					// is parsed as a long and formatted as yyyy-MM-dd HH:mm:ss.
					readNotice(list.get(position - 1).messageid,position-1);
					startActivity(new Intent(getActivity(), MyMessageDetailActivity.class).putExtra("title", "系统公告").putExtra("time", CommonUtil.getDateFormatToStringFinal(Long.parseLong(list.get(position - 1).messsj), "yyyy-MM-dd HH:mm:ss")).putExtra("content_title", list.get(position - 1).messtitle)
							.putExtra("content_main", list.get(position - 1).messnr));
					CommonUtil.inActivity(getActivity());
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
			// getItem returns null and getItemId returns 0. Rows are read straight from list by
			// position.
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
				convertView = View.inflate(getActivity(), R.layout.item_mynotice_lv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(list.get(position).messtitle);
			// messsj must be a numeric string, otherwise Long.parseLong throws while the row is
			// drawn.
			holder.tv_time.setText(CommonUtil.getDateFormatToStringFinal(Long.parseLong(list.get(position).messsj),"yyyy-MM-dd HH:mm:ss"));
			holder.tv_content.setText(list.get(position).messnr);
			// A ydbz of "0" clears the icon's selected state, and any other value, including null,
			// selects it. updateNoticeTitle counts only "1" as unread.
			if ("0".equals(list.get(position).ydbz)){
				holder.imv_pic.setSelected(false);
			}else{
				holder.imv_pic.setSelected(true);
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_content;
			public ImageView imv_pic;

			public ViewHolder(View view) {
				imv_pic=(ImageView) view.findViewById(R.id.imv_pic);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_content = (TextView) view.findViewById(R.id.tv_content);
			}

		}
	}
	/**
	 * 阅读消息
	 * @param messageid 消息ID
	 * @param index list的索引
	 */
	private void readNotice(final String messageid,final int index) {
		// The row object is captured before the request, so onPostExecute updates that same entry
		// even if list has been replaced in the meantime.
		final MyMessageEntity.Messlist notice = list.get(index);
		LogUtils.i("开始阅读消息"+messageid+"   "+Constant.USER_MESSAGEREAD+"   "+MyApplication.user.list.userid);
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String data = null;
				try {
					// Blocking post on the worker thread. On any exception, data stays null and
					// null is returned.
					data = OkHttpUtils.post().url(Constant.USER_MESSAGEREAD).addParams("userid", MyApplication.user.list.userid + "").addParams("ticket", MyApplication.user.list.ticket+"").addParams("messid", messageid).build().execute().body().string();
					LogUtils.i("阅读消息返回信息"+data);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.i("阅读消息出错了"+data);
				}
				return data;
			}

			protected void onPostExecute(String result) {
				LogUtils.i("准备刷新消息");
				JSONObject jobj = JSON.parseObject(result);
				// An invalid ticket goes to CommonUtil.treateTicketError. Otherwise, whenever a
				// body came back, the entry is set to "0", the list is redrawn and the unread
				// count is broadcast again.
				if (jobj != null && Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
					CommonUtil.treateTicketError(null);
				} else {
				if (result != null) {
					LogUtils.i("刷新消息");
					notice.ydbz="0";
					adapter.notifyDataSetChanged();
					updateNoticeTitle();
				}
				super.onPostExecute(result);
				}
			}

		}.execute();
	}
	/**
	 * getData queues the parse through updateHan before doInBackground returns, so onPostExecute
	 * only has to close the refresh header.
	 */
	class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			getData();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mPullToRefreshListView.onRefreshComplete();
		}

	}

	/**
	 * 获取我的消息数据
	 */
	private void getData() {
		// Cleared first, so a failed request leaves null rather than the previous body.
		data = null;
		url = Constant.USER_MESSAGE;
		try {
			LogUtils.i(url + "URL" + MyApplication.user.list.userid);
			data = OkHttpUtils.post().url(url).addParams("userid", MyApplication.user.list.userid + "").addParams("ticket", "" + MyApplication.user.list.ticket).build().execute().body().string();

			if (data != null) {
				// updateHan is only signalled when a body arrived.
				updateHan.sendEmptyMessage(0);
			}
			LogUtils.i("响应的数据是" + data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("载入数据异常了");
		}
	}

	/**
	 * Created when the fragment is constructed, so it delivers on that thread's looper. This lets
	 * getData, running on a worker thread, hand parsing and adapter updates back.
	 */
	Handler updateHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			parseJson(data);
			updateNoticeTitle();
		}
	};

	/**
	 * There are three outcomes. An invalid ticket goes to treateTicketError, and any other
	 * non-success result shows the message field through LogUtils.publicNotice. A success is
	 * parsed into MyMessageEntity, and its noticlist replaces list.
	 */
	private void parseJson(String str) {
		if (str != null) {
			JSONObject jobj = JSON.parseObject(str);
			if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
				CommonUtil.treateTicketError(null);
			} else {
				if (!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
					LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
				} else {
					LogUtils.i("响应的数据是" + str);
					MyMessageEntity bean = JSON.parseObject(str, MyMessageEntity.class);
					if (Constant.SUCCESS.equals(bean.Result)) {
						list = bean.noticlist;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 更新fragment titlebar消息 提醒
	 */
	private void updateNoticeTitle() {
		// Counts entries whose ydbz is "1" and broadcasts REFRESH_NOTICE_TITLE with unread_count.
		// For example, values "1", "0", "1" give 2. No broadcast is sent while list is null.
		int count = 0;
		if (list != null) {
			for (MyMessageEntity.Messlist m : list) {
				if ("1".equals(m.ydbz)) {
					count += 1;
				}
			}
			Intent intent = new Intent(Constant.REFRESH_NOTICE_TITLE);
			intent.putExtra("unread_count", count);
			mContext.sendBroadcast(intent);
		}
	}
}
