/*
 * Shows the signed-in user's name, phone and three score totals from the shared
 * MyApplication.user.list record, and opens other activities when menu rows are tapped. A
 * ContentPage wraps the layout; its loadData path only sets data to an empty string, while
 * refreshData does the network fetch. refreshData posts userid and ticket on a background thread,
 * copies the returned fields into the shared record, then signals updateHan, which redraws on the
 * main thread. onStart redraws from cached values and then starts a refresh. A receiver registered
 * once in onCreateView toggles the unread-message badge from xsflag and is unregistered in
 * onDestroy.
 */
package com.valsarel.shopcat.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.ui.activity.AboutActivity;
import com.valsarel.shopcat.ui.activity.BalanceCashActivity;
import com.valsarel.shopcat.ui.activity.ChangeRecordActivity;
import com.valsarel.shopcat.ui.activity.CouponActivity;
import com.valsarel.shopcat.ui.activity.MessageActivity;
import com.valsarel.shopcat.ui.activity.MyOrderActivity;
import com.valsarel.shopcat.ui.activity.PubLicWebViewActivity;
import com.valsarel.shopcat.ui.activity.RechargeRecordActivity;
import com.valsarel.shopcat.ui.activity.ScoreChangeFlowActivity;
import com.valsarel.shopcat.ui.activity.ScoreRewardActivity;
import com.valsarel.shopcat.ui.activity.UserdetailActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Response;

public class MyScoreFragment extends BaseFragment implements View.OnClickListener {
	private ContentPage rootView;

	private String url;
	private String  data;
	private TextView tv_msgnum;
	private TextView tv_tel,tv_name,tv_canusescore,tv_totalscore,tv_totalscorereward;
	private SwipeRefreshLayout sw_refresh;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * redraws requested by the worker thread run there; what == 1 means failure, and any other
	 * value (refreshData sends 0) means the shared record was updated.
	 */
	Handler updateHan = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				LogUtils.toast("刷新错误!");
				sw_refresh.setRefreshing(false);

			} else {
				sw_refresh.setRefreshing(false);
				setUserInfo();
				setScoreData();
			}
		};
	};

	/**
	 * xsflag is parsed as an integer, so a non-numeric value throws NumberFormatException here;
	 * badge hidden with GONE when xsflag is at most 0, shown when above 0, and skipped while
	 * tv_msgnum is still null before initView runs.
	 */
	public BroadcastReceiver refreshMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(Integer.parseInt(MyApplication.user.list.xsflag)<=0&&tv_msgnum!=null){
				tv_msgnum.setVisibility(View.GONE);
			}
			if(Integer.parseInt(MyApplication.user.list.xsflag)>0&&tv_msgnum!=null) {
				LogUtils.i("收到广播刷新数据!");
				tv_msgnum.setVisibility(View.VISIBLE);
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page is built only once: later calls detach the cached view from its previous parent
		// so it can be returned again, and the receiver is registered only on this first pass,
		// matching the single unregister in onDestroy.
		if (rootView == null) {
			getActivity().registerReceiver(refreshMessage, new IntentFilter(Constant.REFRESH_MESSSAGE));
			rootView = new ContentPage(getActivity()) {
				@Override
				public View createSuccessView() {
					View view = View.inflate(getActivity(),R.layout.fragment_myscore,null);
					initView(view);
					return view;
				}

				@Override
				public Object loadData() {
					// ContentPage receives whatever getData leaves in data, which after getData is
					// the empty string rather than null.
					getData();
					return MyScoreFragment.this.data;
				}
			};
		}else{
			CommonUtil.removeSelfFromParent(rootView);
		}
		return rootView;
	}
	/**
	 * Resets data to null, logs the request URL with the current userid, then sets data to an
	 * empty string; no request is made here.
	 */
	private void getData() {
		data=null;
		url = Constant.USER_GETUSERINFO;
		try {
			LogUtils.i(url + "响应的数据是" +  MyApplication.user.list.userid);
			data = "";
			LogUtils.i("响应的数据是" + data);

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("载入数据异常了");
		}
	}
	/**
	 * Starts a new thread on every call, so overlapping pulls to refresh can run at the same time;
	 * the result code read from the KEY_RESNAME field selects the branch.
	 */
	private void refreshData() {
		new Thread() {
			public void run() {
				super.run();
				try {
					LogUtils.i(
							Constant.USER_GETUSERINFO + "响应的数据是" + MyApplication.user.list.userid);
					// execute() is synchronous, so it blocks this worker thread rather than the UI
					// thread.
					Response response = OkHttpUtils.post().url(Constant.USER_GETUSERINFO)
							.addParams("userid", "" + MyApplication.user.list.userid)
							.addParams("ticket", "" + MyApplication.user.list.ticket).build().execute();

					String data = response.body().string();
					LogUtils.i("个人中心获取个人信息" + data);
					JSONObject jobj = JSON.parseObject(data);
					if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
						// An invalid ticket goes to CommonUtil.treateTicketError, and this branch
						// sends no message to updateHan.
						CommonUtil.treateTicketError(null);
					} else if (Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))) {
						// Fields are copied one by one into the existing shared record instead of
						// replacing it, so fields the response does not set here, such as userid
						// and ticket, keep their current values.
						UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
						MyApplication.user.list.addressysz = bean.list.addressysz;
						MyApplication.user.list.kyjf = bean.list.kyjf;
						MyApplication.user.list.ktxjf = bean.list.ktxjf;
						MyApplication.user.list.zjf = bean.list.zjf;
						MyApplication.user.list.ljjljf = bean.list.ljjljf;
						MyApplication.user.list.khdh = bean.list.khdh;
						MyApplication.user.list.qq = bean.list.qq;
						MyApplication.user.list.email = bean.list.email;
						MyApplication.user.list.wxgzh = bean.list.wxgzh;
						MyApplication.user.list.version = bean.list.version;
						MyApplication.user.list.cxhd = bean.list.cxhd;
						MyApplication.user.list.czgz = bean.list.czgz;
						MyApplication.user.list.xm=bean.list.xm;
						MyApplication.user.list.tel=bean.list.tel;
						MyApplication.user.list.xsflag=bean.list.xsflag;
						updateHan.sendEmptyMessage(0);
					} else {
						updateHan.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					updateHan.sendEmptyMessage(1);
					e.printStackTrace();
					LogUtils.i("载入数据异常了");
				}
			};
		}.start();
	}

	private void initView(View view) {
		sw_refresh = (SwipeRefreshLayout) view.findViewById(R.id.sw_refresh);
		sw_refresh.setColorSchemeColors(getActivity().getResources().getColor(R.color.regbtn_noraml));
		sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogUtils.i("刷新数据");
				refreshData();
			}
		});
		tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		tv_name= (TextView) view.findViewById(R.id.tv_name);
		// setUserInfo must follow the two findViewById calls above, and setScoreData must follow
		// the three score lookups, or the setText calls would hit null views.
		setUserInfo();
		tv_canusescore=(TextView)view.findViewById(R.id.tv_canusescore);
		tv_totalscore=(TextView)view.findViewById(R.id.tv_totalscore);
		tv_totalscorereward=(TextView) view.findViewById(R.id.tv_totalscorereward);
		setScoreData();
		view.findViewById(R.id.ll_userdetail).setOnClickListener(this);
		view.findViewById(R.id.rl_myorder).setOnClickListener(this);
		view.findViewById(R.id.rl_mymessage).setOnClickListener(this);
		view.findViewById(R.id.rl_about).setOnClickListener(this);
		view.findViewById(R.id.rl_safeprotect).setOnClickListener(this);
		view.findViewById(R.id.rl_moneycash).setOnClickListener(this);
		view.findViewById(R.id.rl_scorechangeflow).setOnClickListener(this);
		view.findViewById(R.id.rl_coupon).setOnClickListener(this);
		view.findViewById(R.id.rl_cashrecord).setOnClickListener(this);
		view.findViewById(R.id.rl_scorereward).setOnClickListener(this);
		view.findViewById(R.id.rl_rechargerecord).setOnClickListener(this);
		// Looked up last, so until initView finishes both the receiver and onStart see tv_msgnum
		// as null.
		tv_msgnum = (TextView) view.findViewById(R.id.tv_msgnum);
	}

	private void setUserInfo() {
		// The phone number goes through CommonUtil.replacePhoneNum before display; the name is
		// shown as stored.
		tv_tel.setText(CommonUtil.replacePhoneNum(MyApplication.user.list.tel));
		tv_name.setText(MyApplication.user.list.xm);
	}
	private void setScoreData() {
		// Each score string is parsed to Double and shown with two decimals, for example kyjf
		// "12.5" becomes "12.50"; a non-numeric value throws NumberFormatException and null throws
		// NullPointerException.
		tv_canusescore.setText(String.format("%.2f", new Double(MyApplication.user.list.kyjf)));
		tv_totalscore.setText(String.format("%.2f", new Double(MyApplication.user.list.zjf)));
		tv_totalscorereward.setText(String.format("%.2f", new Double(MyApplication.user.list.ljjljf)));
	}

	@Override
	public void onClick(View v) {
		// Every handled row starts its activity and then calls CommonUtil.inActivity with the host
		// activity; ids not listed fall through and do nothing.
		switch (v.getId()){
			case R.id.ll_userdetail:
				startActivity(new Intent(getActivity(), UserdetailActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_rechargerecord:
				startActivity(new Intent(getActivity(), RechargeRecordActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_scorereward:
				startActivity(new Intent(getActivity(), ScoreRewardActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_cashrecord:
				startActivity(new Intent(getActivity(), ChangeRecordActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_scorechangeflow:
				startActivity(new Intent(getActivity(), ScoreChangeFlowActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_coupon:
				startActivity(new Intent(getActivity(), CouponActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_mymessage:
				startActivity(new Intent(getActivity(), MessageActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_moneycash:
				startActivity(new Intent(getActivity(), BalanceCashActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_myorder:
				startActivity(new Intent(getActivity(), MyOrderActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_safeprotect:
				// The web view activity receives its page title and the URL_SAFEPROTECT address as
				// the "title" and "url" extras.
				startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title","安全保障").putExtra("url",Constant.URL_SAFEPROTECT));
				CommonUtil.inActivity(getActivity());
				break;
			case R.id.rl_about:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				CommonUtil.inActivity(getActivity());
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Here a zero or negative xsflag hides the badge with INVISIBLE, keeping its layout space,
		// unlike the receiver, which uses GONE.
		if (Integer.parseInt(MyApplication.user.list.xsflag) <= 0 && tv_msgnum != null) {
			tv_msgnum.setVisibility(View.INVISIBLE);
		} else {
			tv_msgnum.setVisibility(View.VISIBLE);
		}
		setUserInfo();
		setScoreData();
		// Cached values are drawn first, then a network refresh starts each time the fragment
		// becomes visible, and updateHan redraws when it returns.
		refreshData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering makes a repeated onDestroy skip the call, and
		// IllegalArgumentException, thrown when the receiver is not registered, is caught and
		// logged.
		if(refreshMessage!=null) {
			try {
				getActivity().unregisterReceiver(refreshMessage);
				refreshMessage=null;
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}

		}
	}
}
