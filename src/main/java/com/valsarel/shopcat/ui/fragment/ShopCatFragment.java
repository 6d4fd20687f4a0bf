/*
 * Shows the shopping cart as a pull-to-refresh list where the user can tick rows, change
 * quantities, delete rows and submit the ticked rows as an order paid in points. Cart data is
 * fetched with a blocking POST in getData and handed through updateHan to parseJson, which fills
 * list and redraws; calcPrice recomputes the points total and selected count after changes to the
 * rows. The list field is shared by the adapter, the row listeners, the total and both server
 * callbacks, and each removal is followed by notifyDataSetChanged, calcPrice and updateShopCount.
 * Two broadcast receivers are registered once in onCreateView and unregistered in onDestroy: one
 * reloads the cart and the other toggles the unread-message badge.
 */
package com.valsarel.shopcat.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.HomeShopCatEntity;
import com.valsarel.shopcat.entity.OrderTempEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.ui.activity.AddaddressActivity;
import com.valsarel.shopcat.ui.activity.BankManagerActivity;
import com.valsarel.shopcat.ui.activity.MessageActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 购物车界面
 */
public class ShopCatFragment extends BaseFragment implements OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private CheckBox cb_checkall;
	private TextView tv_calc;
	private TextView tv_totalscore;
	private LinearLayout ll_bottomcontent;
	private MyAdapter adapter;
	private ContentPage rootView;
	/**
	 * Rows shown by MyAdapter; a first-load parse replaces the whole reference, while check flags
	 * and dgsl quantities are edited in place on the row entities.
	 */
	public ArrayList<HomeShopCatEntity.List> list;
	/**
	 * Raw JSON of the last cart request, or null when it failed; updateHan reads this field when
	 * it runs, not when its message was sent.
	 */
	private String data;
	private String url;
	/**
	 * Reset to Constant.currentIndex when getData runs with isFirst, and advanced by one for each
	 * successfully parsed response.
	 */
	private int currentIndex=Constant.currentIndex;
	private int totalSize=Constant.totalSize;
	private View tv_msgnum;
	/**
	 * Handler() binds to the Looper of the thread that built the fragment, so parsing and view
	 * updates run there while getData itself blocks on the network.
	 */
	Handler updateHan=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			parseJson(ShopCatFragment.this.data,true);
			updateShopCount();
		};
	};
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree and both receivers are created only on the first call; later calls reuse
		// rootView, so each receiver is registered once per fragment instance and released in
		// onDestroy.
		if (rootView == null) {
			getActivity().registerReceiver(refreshMessage, new IntentFilter(Constant.REFRESH_MESSSAGE));
			IntentFilter intentFilter=new IntentFilter(Constant.REFRESH_SHOPCAT_FRAGMENT);
			getActivity().registerReceiver(receiver, intentFilter);
			list = new ArrayList<HomeShopCatEntity.List>();
			// createSuccessView inflates and wires the layout; loadData runs a first-load fetch
			// and returns data, which is null when the request threw.
			rootView = new ContentPage(getActivity()) {
				@Override
				public View createSuccessView() {
					View view = View.inflate(getActivity(),
							R.layout.fragment_shopcat, null);
					initView(view);
					return view;
				}

				@Override
				public Object loadData() {
					getData(true);
					return data;
				}
			};
		} else {
			// rootView已存在时，先把它从原来的父布局中移除再复用
			CommonUtil.removeSelfFromParent(rootView);
		}
		return rootView;
	}
	
	/**
	 * 获取数据
	 */
	private String getData(boolean isFirst) {
		// Every caller in this class passes true, so each fetch restarts the paging index.
		if(isFirst){
			currentIndex=Constant.currentIndex;
		}
		// Cleared first so that a thrown request leaves null behind for loadData and for the null
		// check below.
		data = null;
		url = Constant.USER_GWCBAR;
		try {
			// 访问服务器
			LogUtils.i(url + "响应的数据是"+MyApplication.user.list.userid +"*****");
			// execute() is the synchronous OkHttp call and blocks the calling thread until the
			// whole body is read; GetDataTask calls this from its worker thread.
			data = OkHttpUtils.post().url(url)
					.addParams("userid", ""+MyApplication.user.list.userid)
					.addParams("ticket", ""+MyApplication.user.list.ticket)
					.build().execute().body().string();
			
			if (data != null) {
				if(isFirst){
					// Parsing and UI work are posted to updateHan instead of being done here,
					// because this method can run off the main thread.
					updateHan.sendEmptyMessage(0);
				}
			}
			LogUtils.i("响应的数据是"+data);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("载入数据异常了");
		}
		return data;
	}
	
	/**
	 *  解析json 并展示数据
	 */
	private void parseJson(String data,boolean isFirst) {
		// A null body, such as after a failed request, leaves the list and the views untouched.
		if (data != null) {
			JSONObject jobj = JSON.parseObject(data);
			// The result field is checked three ways: an invalid ticket goes to
			// CommonUtil.treateTicketError, any other non-success shows the server message, and
			// only success reaches the entity parse.
			if(Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))){
				CommonUtil.treateTicketError(null);
			}else if(!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))){
				LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
			}else{
				currentIndex++;
				HomeShopCatEntity bean = JSON.parseObject(data,
						HomeShopCatEntity.class);
				// The typed entity's Result is checked again; with isFirst the server rows replace
				// list, otherwise they are appended to it.
				if (Constant.SUCCESS.equals(bean.Result)) {
					if(isFirst){
						list=bean.List;
					}else{
						list.addAll(bean.List);
					}
					adapter.notifyDataSetChanged();
					calcPrice();
				} 
			}
		}
	}
	
	
	private void updateShopCount(){
		// Broadcasts the row count, or 0 when list is null, as the shop_count extra of a
		// REFRESH_SHOPCAT_COUNT intent.
		int count=list!=null?list.size():0;
		Intent intent = new Intent(Constant.REFRESH_SHOPCAT_COUNT);
		intent.putExtra("shop_count", count);
		getActivity().sendBroadcast(intent);
	}
	
	
	/**
	 * 计算选中商品的总积分
	 */
	private void calcPrice() {
		// Only checked rows count, each adding spdkjf times dgsl: rows with quantity 2 at 100
		// points and quantity 3 at 50 points give 350, shown as 350积分 and 结算(2). Both fields go
		// through Integer.parseInt, so a non-numeric value throws NumberFormatException.
		int totalscore = 0;
		int orderNum = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).check) {
				orderNum++;
				int sl = Integer.parseInt(list.get(i).dgsl);// 当前商品数量
				int score = Integer.parseInt(list.get(i).spdkjf);// 当前商品积分
				totalscore += score * sl;
			}
		}

		// With no checked rows or a zero total the bottom bar is hidden, and its two texts keep
		// their previous values.
		if (totalscore > 0) {
			ll_bottomcontent.setVisibility(View.VISIBLE);
			tv_totalscore.setText(totalscore + "积分");
			tv_calc.setText("结算(" + orderNum + ")");
		} else {
			ll_bottomcontent.setVisibility(View.GONE);
		}
	}

	private void initView(View view) {
		// 获取所有的控件
		view.findViewById(R.id.rl_message).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessageActivity.class));
				CommonUtil.inActivity(getActivity());
			}
		});
		tv_msgnum=view.findViewById(R.id.tv_msgnum);
		ll_bottomcontent = (LinearLayout) view.findViewById(R.id.ll_bottomcontent);
		tv_totalscore = (TextView) view.findViewById(R.id.tv_totalscore);
		tv_calc = (TextView) view.findViewById(R.id.tv_calc);
		cb_checkall = (CheckBox) view.findViewById(R.id.cb_checkall);
		view.findViewById(R.id.rl_calc).setOnClickListener(this);
		view.findViewById(R.id.rl_checkall).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
		// Only pull-down is handled, reloading the cart through GetDataTask; pull-up does nothing.
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新动作
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		listview =mPullToRefreshListView.getRefreshableView();
		listview.setEmptyView(view.findViewById(R.id.empty));
		adapter =new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				LogUtils.i("当前点击的索引是"+position);
				// The code treats position 0 as the refresh header row, so the row index is
				// position minus one; the tap flips that row's check flag, then redraws and
				// re-totals.
				list.get(position - 1).check =!list.get(position - 1).check;
				adapter.notifyDataSetChanged();
				calcPrice();
			}
		});
	}

	public BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload is posted to refreshHan rather than started inside onReceive.
			refreshHan.sendEmptyMessage(0);
		}
	};
	
	
	Handler refreshHan=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// setRefreshing is delayed by 300 ms. It shows the refresh header; PullToRefresh 2.1.1
			// calls no listener for it, so GetDataTask is started here.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Both calls run on refreshHan's thread after the delay, and GetDataTask's
					// onPostExecute closes the header again.
					mPullToRefreshListView.setRefreshing();
					new GetDataTask().execute();
				}
			}, 300);
		};
	};
	
	
	/**
	 * 接收到广播的刷新消息
	 */
	public BroadcastReceiver refreshMessage=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// xsflag is parsed as an integer: a positive value shows the unread badge, zero or
			// less hides it, and nothing happens before initView has set tv_msgnum.
			if(Integer.parseInt(MyApplication.user.list.xsflag)<=0){
				if(tv_msgnum!=null){
					tv_msgnum.setVisibility(View.GONE);
				}
			}
			if(Integer.parseInt(MyApplication.user.list.xsflag)>0){
				if(tv_msgnum!=null){
					LogUtils.i("收到广播刷新数据!");
					tv_msgnum.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	
	/**
	 * 没有新消息时让小红点消失
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Only hides the badge; showing it is left to refreshMessage.
		if(Integer.parseInt(MyApplication.user.list.xsflag)<=0){
			if(tv_msgnum!=null){
				tv_msgnum.setVisibility(View.GONE);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are recycled, so every bind resets the checkbox, texts, image and all
			// button listeners from the row at position.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_shopcat_lv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.get(position).check) {
				holder.cb_check.setChecked(true);
			} else {
				holder.cb_check.setChecked(false);
			}
			holder.tv_name.setText(list.get(position).dpname);
			// 显示图片
			ImageLoader.getInstance().displayImage(list.get(position).spimg,
					holder.imv_shoppic, ImageLoaderOptions.options2);
			holder.tv_spname.setText(list.get(position).spmc);
			holder.tv_sptype.setText(list.get(position).djjlx1);
			holder.tv_spscore.setText(list.get(position).spdkjf + "积分");
			holder.tv_spyj.setText("￥" + list.get(position).spyj);
			holder.tv_shopnum.setText(list.get(position).dgsl);
			holder.rl_jia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// The quantity listeners keep the row's entity and its quantity TextView rather than
			// the position, so they edit that entity directly.
			holder.rl_jian.setOnClickListener(new MyOnClickListener(
					holder.tv_shopnum, false, list.get(position)));
			holder.rl_jia.setOnClickListener(new MyOnClickListener(
					holder.tv_shopnum, true, list.get(position)));
			holder.rl_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captures the position of this bind; the row at that index is what the dialog
					// deletes.
					showDelDialog(position);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;// 店铺名称
			public TextView tv_spname;
			public TextView tv_sptype;
			public TextView tv_spscore;
			public TextView tv_spyj;
			public TextView tv_shopnum;
			public RelativeLayout rl_jia;
			public RelativeLayout rl_jian;
			public RelativeLayout rl_del;
			public CheckBox cb_check;
			public ImageView imv_shoppic;

			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_spname = (TextView) view.findViewById(R.id.tv_spname);
				tv_sptype = (TextView) view.findViewById(R.id.tv_sptype);
				tv_spscore = (TextView) view.findViewById(R.id.tv_spscore);
				tv_spyj = (TextView) view.findViewById(R.id.tv_spyj);
				tv_shopnum = (TextView) view.findViewById(R.id.tv_shopnum);
				rl_jia = (RelativeLayout) view.findViewById(R.id.rl_jia);
				rl_jian = (RelativeLayout) view.findViewById(R.id.rl_jian);
				rl_del = (RelativeLayout) view.findViewById(R.id.rl_del);
				cb_check = (CheckBox) view.findViewById(R.id.cb_check);
				imv_shoppic = (ImageView) view.findViewById(R.id.imv_shoppic);
			}
		}

		/**
		 * 展示提示框是否要删除商品
		 * 
		 * @param position
		 *            代表当前删除索引
		 */
		private void showDelDialog(final int position) {
			// The window is centred vertically and sized from the default display: on a 1080 by
			// 1920 screen x is 10, y is 768, width 972 and height 1152 pixels. With
			// setCancelable(false) only the two buttons close it.
			final Dialog mAlertDialog = new Dialog(getActivity(),
					R.style.dialog2);
			View view = View.inflate(getActivity(),
					R.layout.page_dialog_noticesetpwd, null);
			((TextView) view.findViewById(R.id.tv_title1)).setText("确认删除该商品吗？");
			view.findViewById(R.id.tv_title2).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.tv_sure)).setText("确定");
			view.findViewById(R.id.tv_sure).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog closes before the request starts; the row leaves list
							// only after the server reports success.
							mAlertDialog.dismiss();
							// 删除当前项，并访问服务器更新数据
							delShopItem(position);
						}
					});
			view.findViewById(R.id.tv_cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mAlertDialog.dismiss();
						}
					});

			mAlertDialog.setCancelable(false);
			mAlertDialog.setContentView(view);
			WindowManager wm = (WindowManager) ShopCatFragment.this
					.getActivity().getSystemService(Context.WINDOW_SERVICE);
			// 获取屏幕的宽高
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			Window dialogWindow = mAlertDialog.getWindow();
			LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
			lp.x = (int) (width * 0.01);
			lp.y = (int) (height * 0.4);
			lp.width = (int) (width * 0.9);
			lp.height = (int) (height * 0.6);
			dialogWindow.setAttributes(lp);
			mAlertDialog.show();
			mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
		}

		/**
		 * 删除购物车商品，并刷新页面
		 * 
		 * @param position
		 *            代表要删除的索引
		 */
		private void delShopItem(final int position) {
			LogUtils.i("删除商品");
			CommonUtil.showDialog(getActivity());
			// Posts the userid, ticket, spid and gwcid of the row at position; the call is
			// asynchronous and the callbacks arrive later.
			OkHttpUtils.post()
					.url(Constant.USER_DELETESHOPCAT)
					.addParams("userid", MyApplication.user.list.userid + "")
					.addParams("ticket", MyApplication.user.list.ticket)
					.addParams("spid", list.get(position).spid)
					.addParams("gwcid", list.get(position).gwcid).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							CommonUtil.hideDialog();
							e.printStackTrace();
						}

						@Override
						public void onResponse(String response) {
							CommonUtil.hideDialog();
							LogUtils.i("响应信息" + response);
							JSONObject json = JSON.parseObject(response);
							if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
								CommonUtil.treateTicketError(null);
							} else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
								LogUtils.toast("购物车删除成功!");
								// Removes by the index captured at bind time, then redraws,
								// re-totals and broadcasts the new count.
								list.remove(position);
								adapter.notifyDataSetChanged();
								updateShopCount();
								calcPrice();
							} else {
								LogUtils.toast(json.getString(Constant.KEY_MSG));
							}
						}
					});
		}

		/**
		 * 加减商品数量的监听器
		 */
		class MyOnClickListener implements OnClickListener {

			private TextView tv_shopnum;
			private boolean isAdd;
			private HomeShopCatEntity.List bean;

			public MyOnClickListener(TextView tv, boolean isAdd,HomeShopCatEntity.List bean) {
				this.tv_shopnum = tv;
				this.isAdd = isAdd;
				this.bean = bean;
			}

			@Override
			public void onClick(View v) {
				// Quantity buttons act only on checked rows; taps on unchecked rows are ignored.
				if (bean.check) {
					if (isAdd) {
						String num = tv_shopnum.getText().toString();
						// The new count is the displayed text plus one, e.g. 3 becomes 4, and it
						// is written to both the TextView and bean.dgsl before re-totalling.
						int total = Integer.parseInt(num) + 1;
						if (total <= 1) {
							total = 1;
						}
						tv_shopnum.setText(total + "");
						bean.dgsl = total + "";
						calcPrice();
						CommonUtil.startPopAnimation(tv_shopnum);
					} else {
						String num = tv_shopnum.getText().toString();
						// Minus floors at one: 2 gives 1, and 1 also stays 1.
						int total = Integer.parseInt(num) - 1;
						if (total <= 1) {
							total = 1;
						}
						tv_shopnum.setText(total + "");
						bean.dgsl = total + "";
						calcPrice();
						CommonUtil.startPopAnimation(tv_shopnum);

					}
				}
			}
		}

	}
	
	
	/**
	 * 全选和结算的点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_checkall:
			// The header checkbox is flipped first, and its new state is then copied to every row.
			cb_checkall.setChecked(!cb_checkall.isChecked());
			for (int i = 0; i < list.size(); i++) {
				list.get(i).check = cb_checkall.isChecked();// 如果当前的是全部选中，则子项都要选中
			}
			calcPrice();
			adapter.notifyDataSetChanged();
			break;
		case R.id.rl_calc:
			submitOrder();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Runs the blocking fetch on the AsyncTask worker thread; the rows arrive through updateHan,
	 * and onPostExecute only ends the refresh animation.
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
			// 更新界面
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	
	/**
	 *  购买实物时，弹出设置默认地址提醒
	 */
	private void setDefaultAddress(){
		// Uses the same dialog layout and sizing as showDelDialog; confirming opens
		// AddaddressActivity, and no order is sent from this path.
		final Dialog mAlertDialog=new Dialog(getActivity(),R.style.dialog2);
		View view=View.inflate(getActivity(), R.layout.page_dialog_noticesetpwd, null);
		((TextView)view.findViewById(R.id.tv_title1)).setText("检测到您尚未设置收货地址");
		((TextView)view.findViewById(R.id.tv_title2)).setText("是否设置");
		((TextView)view.findViewById(R.id.tv_sure)).setText("设置");
		view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				startActivity(new Intent(getActivity(),AddaddressActivity.class));
				CommonUtil.inActivity(getActivity());
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		
		mAlertDialog.setCancelable(false);
		mAlertDialog.setContentView(view);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕的宽高
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Window dialogWindow = mAlertDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		lp.x = (int) (width * 0.01);
		lp.y = (int) (height * 0.4);
		lp.width = (int) (width * 0.9);
		lp.height = (int) (height * 0.6);
		dialogWindow.setAttributes(lp);
		mAlertDialog.show();
		mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
	}
	
	
	/**
	 * 提交订单
	 */
	private void submitOrder() {
		LogUtils.i("提交订单");

		// The total is read back from the on-screen text without its 积分 suffix and compared with
		// the user's zjf, both parsed as doubles; for example, 350 against 300 stops here with a
		// toast.
		double totalscore = Double.parseDouble(tv_totalscore.getText().toString().replace("积分", ""));
		if (totalscore > Double.parseDouble(MyApplication.user.list.zjf)) {
			LogUtils.toast("没有足够的积分可以支付!");
		} else {
			int shiwu_total = 0;
			StringBuilder spid = new StringBuilder();
			StringBuilder spsl = new StringBuilder();
			List<String> orders = new ArrayList<String>();// 用于存储商品的id，准备移除这些数据
			// One pass over the checked rows collects each spid into orders, builds comma-ended
			// strings such as ids "11,12," and quantities "2,1,", and counts the rows whose splx
			// is 2.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).check) {// 记录选中的项
					orders.add(list.get(i).spid);
					spid.append(list.get(i).spid+",");
					spsl.append(Integer.parseInt(list.get(i).dgsl)+",");
					// 选中的实物商品（splx "2"）
					if ("2".equals(list.get(i).splx)) {
						shiwu_total++;
					}
				}
			}
			
			/**
			 * 有实物商品并且尚未设置收货地址（"y"）时弹出设置地址的对话框
			 */
			if(shiwu_total>0 && "y".equals(MyApplication.user.list.addressysz)){
				// When the flag holds any other value, or no physical item is checked, the order
				// goes straight to the server below.
				setDefaultAddress();
			}else{
				// The id and quantity parameters are derived from the comma-ended builders through
				// CommonUtil.removeLastChar.
				String nums=CommonUtil.removeLastChar(spsl.toString());
				String ids=CommonUtil.removeLastChar(spid.toString());
				if(spsl.toString().endsWith(",")){
					 nums=CommonUtil.removeLastChar(spsl.toString());
				}
				if(spid.toString().endsWith(",")){
					 ids=CommonUtil.removeLastChar(spid.toString());
				}
				LogUtils.i("ordersource="+2+"&ticket=*****"+"&userid="+MyApplication.user.list.userid+"&spid="+ids+"&spsl="+nums+"选中的大小是"+orders.size());
				CommonUtil.showDialog(getActivity());
				// ordersource is always sent as 2; the reply is handled with the same three-way
				// result check as the delete request.
				OkHttpUtils
						.post()
						.url(Constant.USER_SUBMITORDER)
						.addParams("userid", MyApplication.user.list.userid + "")
						.addParams("ticket", MyApplication.user.list.ticket)
						.addParams("spsl", nums)
						.addParams("spid", ids)
						.addParams("ordersource","2")
						.build().execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e) {
								CommonUtil.hideDialog();
								e.printStackTrace();
							}
							@Override
							public void onResponse(String response) {
								CommonUtil.hideDialog();
								LogUtils.i("响应信息" + response);
								JSONObject json = JSON.parseObject(response);
								if (Constant.TICKET_INVALID.equals(json
										.getString(Constant.KEY_RESNAME))) {
									CommonUtil.treateTicketError(null);
								} else if (Constant.SUCCESS.equals(json
										.getString(Constant.KEY_RESNAME))) {
									OrderTempEntity bean = JSON.parseObject(response, OrderTempEntity.class);
	
									// 成功后移除当前项，根据id，并更新界面
									for (int j = 0; j < orders.size(); j++) {
										// 准备移除这个商品
										LogUtils.i("准备移除" + orders.get(j));
										// Every row whose spid matches an ordered id is removed;
										// i-- keeps the index on the element that shifts into the
										// freed slot, so adjacent matches are not skipped.
										for (int i = 0; i < list.size(); i++) {
											// 要移除的商品
											if (orders.get(j).equals(list.get(i).spid)) {
												list.remove(i--);// 移除操作

											}
										}
									}
	
									// 更新界面状态
									adapter.notifyDataSetChanged();
									calcPrice();
									updateShopCount();
									// The order id from the reply entity is passed to
									// BankManagerActivity as the orderId extra.
									startActivity(new Intent(getActivity(),
											BankManagerActivity.class).putExtra(
											"orderId", bean.List.orderid));
									CommonUtil.inActivity(getActivity());
								} else {
									LogUtils.toast(json.getString(Constant.KEY_MSG));
								}
							}
						});
			}	
		}

	}

	/**
	 * 注销广播接收者，避免receiver报错
	 */
	@Override
	public void onDestroy() {
		// Each receiver is unregistered and then nulled so it is not unregistered twice; an
		// IllegalArgumentException for a receiver that is not registered is caught and printed.
		super.onDestroy();
		if(receiver!=null){
			try {
				getActivity().unregisterReceiver(receiver);
				receiver=null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		
		if(refreshMessage!=null){
			try {
				getActivity().unregisterReceiver(refreshMessage);
				refreshMessage=null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
