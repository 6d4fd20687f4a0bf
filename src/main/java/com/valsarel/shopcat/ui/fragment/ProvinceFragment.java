/*
 * Shows a three-column picker of province, city and area, and hands the three chosen entities back
 * to the calling activity. The province column loads through the content page's loadData, which
 * posts to a handler that parses the shared data field. The city and area columns load through
 * AsyncTasks started by row clicks. All three levels query the same endpoint and differ only in
 * the id parameter. The two index fields mark the chosen province and city, drive the red
 * highlight in their adapters and let late replies be dropped.
 */
package com.valsarel.shopcat.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.ProvinceEntity;
import com.valsarel.shopcat.ui.activity.AddaddressActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class ProvinceFragment extends BaseFragment implements View.OnClickListener{


	/**
	 * Position of the chosen province in list, or -1 before any pick; MyAdapter paints that row
	 * red.
	 */
	private int currentIndex = -1;
	private PullToRefreshListView mPullToRefreshListView;
	private String url;
	private ArrayList<ProvinceEntity.List> list;
	private ListView listview;
	private MyAdapter adapter;
	/**
	 * Raw reply of the province request, written by getData and read when updateHan parses; null
	 * when the request failed.
	 */
	private String data;
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that built the
	 * fragment; every message, whatever its what, parses the current data field.
	 */
	Handler updateHan = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			parseJson(data);
		};
	};

	private ArrayList<ProvinceEntity.List> aList;

	private ArrayList<ProvinceEntity.List> cList;

	private MyAreaAdapter aAdapter;

	private MyCityAdapter cAdapter;

	private ListView lv_province;

	private ListView lv_city;

	private ListView lv_area;

	private ContentPage rootView;

	/**
	 * Position of the chosen city in cList, or -1 while no city is chosen for the current
	 * province.
	 */
	private int currentCityIndex=-1;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// The content page is built once and kept when the view is recreated; later calls only
		// detach it from its old parent so it can be returned again.
		if (rootView == null) {
			list = new ArrayList<ProvinceEntity.List>();
			cList = new ArrayList<ProvinceEntity.List>();
			aList = new ArrayList<ProvinceEntity.List>();
			rootView = new ContentPage(getActivity()) {

				@Override
				public View createSuccessView() {
					View view = View.inflate(getActivity(),
							R.layout.fragment_province, null);
					// The adapters and click listeners are created here, so they exist only once
					// the page builds its success view.
					initView(view);
					return view;
				}

				@Override
				public Object loadData() {

					getData();
					// Returns the raw reply, which is null when the request failed because getData
					// clears data first.
					return data;
				}

			};
		} else {
			CommonUtil.removeSelfFromParent(rootView);
		}
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	private void initView(View view) {
		lv_province = (ListView) view.findViewById(R.id.lv_province);
		adapter=new MyAdapter();
		lv_province.setAdapter(adapter);
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				currentIndex = position;
				// Picking a province drops the city highlight and empties the city and area
				// columns, so cities and areas from the previous province cannot be picked.
				currentCityIndex = -1;
				adapter.notifyDataSetChanged();

				cList.clear();
				cAdapter.notifyDataSetChanged();
				aList.clear();
				aAdapter.notifyDataSetChanged();
				// Cities are requested with the tapped province's id; GetCityTask keeps the reply
				// only if that province is still the chosen one.
				new GetCityTask(list.get(position).id).execute();
			}
		});

		lv_city = (ListView) view.findViewById(R.id.lv_city);
		cAdapter = new MyCityAdapter();
		lv_city.setAdapter(cAdapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Set before the request starts, so both the highlight and the id check in
				// GetAreaTask refer to this city.
				currentCityIndex = position;
				cAdapter.notifyDataSetChanged();
				new GetAreaTask(cList.get(position).id).execute();
			}
		});

		lv_area = (ListView) view.findViewById(R.id.lv_area);
		aAdapter = new MyAreaAdapter();
		lv_area.setAdapter(aAdapter);
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				Bundle bun = new Bundle();
				// Area rows appear only for the city selected now (GetAreaTask drops a reply for
				// any other), so both indexes are set by the time an area is tapped.
				bun.putSerializable("pBean", list.get(currentIndex));
				bun.putSerializable("cBean", cList.get(currentCityIndex));
				bun.putSerializable("aBean", aList.get(position));
				intent.putExtra("bun", bun);
				// Result code 1 with a bundle under key bun that holds pBean, cBean and aBean for
				// the caller to read.
				getActivity().setResult(1, intent);
				getActivity().finish();
				CommonUtil.outActivity(getActivity());
			}
		});

	}

	private void getData() {
		// Cleared first so that a failed request leaves data null, which skips both the handler
		// message and the parse.
		data = null;
		url = Constant.USER_GETPROVICE;

		try {

			LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid
					+ "*****");
			data = OkHttpUtils.post().url(url)
					.addParams("userid", MyApplication.user.list.userid+"")
					.addParams("ticket", MyApplication.user.list.ticket+"")
					.addParams("id", "00")
					.build().execute()
					.body().string();
			if (data != null) {
				updateHan.sendEmptyMessage(0);
			}
			LogUtils.i("响应的数据是" + data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("载入数据异常了");
		}
	}

	/**
	 * An invalid ticket goes to the ticket handler, any other non-success result shows the server
	 * message, and success replaces list. Replacing the reference is enough because MyAdapter
	 * reads the field on every call.
	 */
	private void parseJson(String data) {
		if (data != null) {
			JSONObject jobj = JSON.parseObject(data);
			if (Constant.TICKET_INVALID.equals(jobj
					.getString(Constant.KEY_RESNAME))) {
				CommonUtil.treateTicketError(null);
			} else if (!Constant.SUCCESS.equals(jobj
					.getString(Constant.KEY_RESNAME))) {
				LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
			} else {
				ProvinceEntity bean = JSON.parseObject(data,
						ProvinceEntity.class);
				if (Constant.SUCCESS.equals(bean.Result)) {
					list = bean.List;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_addresss is handled; any other view id matches no case and does nothing.
		switch (v.getId()) {
			case R.id.btn_addresss:
				LogUtils.i("添加新地址");
				startActivity(new Intent(getActivity(),AddaddressActivity.class));
				CommonUtil.inActivity(getActivity());
				break;

		}
	}


	/**
	 * Loads the areas of one city off the main thread; doInBackground swallows any failure and
	 * returns null, which onPostExecute ignores.
	 */
	class GetAreaTask extends AsyncTask<Void, Void, String>{
		private String id;

		public GetAreaTask(String id) {
			this.id=id;
		}

		@Override
		protected String doInBackground(Void... params) {
			String data=null;
			try {
				data = OkHttpUtils.post().url(Constant.USER_GETPROVICE)
						.addParams("userid", MyApplication.user.list.userid+"")
						.addParams("ticket", MyApplication.user.list.ticket+"")
						.addParams("id", id)
						.build().execute()
						.body().string();
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the areas of the city selected now are shown; a late reply for an earlier city is dropped.
			if(result!=null && currentCityIndex != -1 && id.equals(cList.get(currentCityIndex).id)){
				LogUtils.i("加载的数据是"+result);
				JSONObject jobj = JSON.parseObject(result);
				if (Constant.TICKET_INVALID.equals(jobj
						.getString(Constant.KEY_RESNAME))) {
					CommonUtil.treateTicketError(null);
				} else if (!Constant.SUCCESS.equals(jobj
						.getString(Constant.KEY_RESNAME))) {
					LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
				} else {
					ProvinceEntity bean = JSON.parseObject(result,
							ProvinceEntity.class);
					// This replaces the list a province click cleared. Only the new reference is
					// shown from now on.
					aList = bean.List;
					aAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Same request as GetAreaTask but for the cities of one province; doInBackground returns null
	 * on any failure, and that reply is ignored.
	 */
	class GetCityTask extends AsyncTask<Void, Void, String>{
		private String id;

		public GetCityTask(String id) {
			this.id=id;
		}

		@Override
		protected String doInBackground(Void... params) {
			String data=null;
			try {
				data = OkHttpUtils.post().url(Constant.USER_GETPROVICE)
						.addParams("userid", MyApplication.user.list.userid+"")
						.addParams("ticket", MyApplication.user.list.ticket+"")
						.addParams("id", id)
						.build().execute()
						.body().string();
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the cities of the province selected now are shown; a late reply for an earlier one is dropped.
			if(result!=null && id.equals(list.get(currentIndex).id)){
				LogUtils.i("加载的数据是"+result);
				JSONObject jobj = JSON.parseObject(result);
				if (Constant.TICKET_INVALID.equals(jobj
						.getString(Constant.KEY_RESNAME))) {
					CommonUtil.treateTicketError(null);
				} else if (!Constant.SUCCESS.equals(jobj
						.getString(Constant.KEY_RESNAME))) {
					LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
				} else {
					ProvinceEntity bean = JSON.parseObject(result,
							ProvinceEntity.class);
					// Replaces the reference the province click cleared; MyCityAdapter reads cList
					// again on each call, so the new rows appear after the notify.
					cList = bean.List;
					cAdapter.notifyDataSetChanged();
				}
			}
		}
	}


	/**
	 * Area rows are centred black TextViews 40dp high with no highlight, because tapping one ends
	 * the picker.
	 */
	class MyAreaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return aList.size();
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
			TextView tv;
			// A recycled row is reused as is, so every property is set again below.
			if(convertView==null){
				tv=new TextView(getActivity());
			}else{
				tv=(TextView) convertView;
			}
			tv.setHeight(CommonUtil.dp2px(40));
			tv.setTextColor(Color.BLACK);
			tv.setText(aList.get(position).name);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

	}

	class MyCityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cList.size();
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
			TextView tv;
			if(convertView==null){
				tv=new TextView(getActivity());
			}else{
				tv=(TextView) convertView;
			}
			tv.setHeight(CommonUtil.dp2px(40));
			// A recycled row may still be red from another position, so the colour is set on both
			// branches.
			if (position == currentCityIndex) {
				tv.setTextColor(Color.parseColor("#C12424"));
			} else {
				tv.setTextColor(Color.BLACK);
			}
			tv.setText(cList.get(position).name);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

	}

	/**
	 * Province column adapter; getItem and getItemId return placeholders, and the click handlers
	 * index list directly.
	 */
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
			TextView tView;
			if (convertView == null) {
				tView = new TextView(getActivity());
			} else {
				tView =(TextView) convertView;
			}
			tView.setHeight(CommonUtil.dp2px(40));

			// As in the city adapter, both branches set the colour because recycled rows keep
			// their old one.
			if (position == currentIndex) {
				tView.setTextColor(Color.parseColor("#C12424"));
			} else {
				tView.setTextColor(Color.BLACK);
			}
			tView.setText(list.get(position).name);
			tView.setGravity(Gravity.CENTER);
			return tView;
		}

	}


}
