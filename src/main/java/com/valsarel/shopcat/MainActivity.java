/*
 * Hosts the app's four main pages in a ViewPager with a bottom bar of four tabs, keeping page
 * index, tab icon and tab text aligned by position: 0 recharge, 1 score shop, 2 shopping cart, 3
 * my score. Two broadcast receivers feed a main-thread Handler that either switches to the cart
 * page or updates the cart badge. Each onStart refreshes the shared user profile and each onResume
 * reloads the cart count, both through blocking HTTP posts run off the main thread. onCreate also
 * checks the server version and can download and install a new APK while a progress dialog shows.
 */
package com.valsarel.shopcat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.HomeShopCatEntity;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.entity.VersionUpdateEntity;
import com.valsarel.shopcat.ui.activity.BaseActivity;
import com.valsarel.shopcat.ui.activity.LoginActivity;
import com.valsarel.shopcat.ui.activity.PubLicWebViewActivity;
import com.valsarel.shopcat.ui.fragment.MyScoreFragment;
import com.valsarel.shopcat.ui.fragment.RechargeFragment;
import com.valsarel.shopcat.ui.fragment.ScoreShopFragment;
import com.valsarel.shopcat.ui.fragment.ShopCatFragment;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private ViewPager vpMain;
	/**
	 * Built once in onCreate. Its order defines the page indices that imvList, tvList, check() and
	 * the tab click listener all rely on.
	 */
	private List<Fragment> fList;// ViewPager对应的碎片

	/**
	 * Holds the most recently created instance, set in onCreate.
	 */
	public static MainActivity mainActivity;
	/**
	 * 底部4个按钮对应上面的4个图片
	 */
	@Bind(R.id.imv_myscore)
	public ImageView imv_myscore;
	@Bind(R.id.imv_recharge)
	public ImageView imv_recharge;
	@Bind(R.id.imv_scoreshop)
	public ImageView imv_scoreshop;
	@Bind(R.id.imv_shopcat)
	public ImageView imv_shopcat;
	/**
	 * Filled in initView in the same order as fList, so index i is the icon for page i.
	 */
	private List<ImageView> imvList;// imageList集合,用来保存四个图片

	/**
	 * 底部四个按钮上面的文字
	 */
	@Bind(R.id.tv_myscore)
	public TextView tv_myscore;
	@Bind(R.id.tv_recharge)
	public TextView tv_recharge;
	@Bind(R.id.tv_scoreshop)
	public TextView tv_scoreshop;
	@Bind(R.id.tv_shopcat)
	public TextView tv_shopcat;
	private List<TextView> tvList;// tvList集合,用来保存四个文字
	
	@Bind(R.id.tv_shopcount)
	public TextView tv_shopcount;
	/**
	 * Taken from the launching intent's "XGPush" extra and consumed once in onResume. It is null
	 * when the activity was not opened from a clicked notification.
	 */
	private XGPushClickedResult xgPushClickedResult;// 处理点击通知的对象
	
	
	/**
	 * Fires on Constant.REFRESH_SHOPCAT and only posts message 0, so the page switch happens on
	 * the handler's thread.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			han.sendEmptyMessage(0);
		}
	};

	public BroadcastReceiver updateShopcatCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    // Bundle.getInt returns 0 when the key is missing, and a count of 0 hides the badge.
		    int  shop_count = intent.getExtras().getInt("shop_count"); // 更新当前购物车数目
		    Message message = new Message();
		    message.what = 1;
		    message.arg1 = shop_count;
		    han.sendMessage(message);
		}
	};
	
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity, the
	 * main thread. Both receivers reach the views only through it. What 0 shows page 2, the cart;
	 * what 1 carries the new cart count in arg1.
	 */
	Handler han = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:{
				check(2);
				break;
			  }
			case 1:{
				int  shop_count = msg.arg1; // 更新当前购物车数目
				updateShopcatCount(shop_count);
				break;
			 }  		
			}
		};
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must follow setContentView, because binding looks the views up in the inflated layout;
		// initView below uses the bound fields.
		ButterKnife.bind(this);

		// 处理点击通知后的消息
		xgPushClickedResult = getIntent() != null ? (XGPushClickedResult) getIntent()
				.getSerializableExtra("XGPush") : null;
		mainActivity= this;
		// Copies server-provided page URLs from the shared user object into Constant. This
		// requires MyApplication.user and its list to be filled before this activity starts.
		Constant.URL_SAFEPROTECT = MyApplication.user.list.aqbz;
		Constant.URL_USER_PROTOCOL = MyApplication.user.list.xieyi;
		Constant.URL_ACTIVITY = MyApplication.user.list.cxhd;
		Constant.URL_RECHARGE_RULE = MyApplication.user.list.czgz;
		Constant.URL_ABOUT_SHOPCAT = MyApplication.user.list.helpdoc;
		imvList = new ArrayList<ImageView>();
		tvList = new ArrayList<TextView>();
		fList = new ArrayList<Fragment>();

		// Insertion order is the page order: recharge 0, score shop 1, cart 2, my score 3.
		fList.add(new RechargeFragment());// 充值页面
		fList.add(new ScoreShopFragment());// 积分页面
		fList.add(new ShopCatFragment());// 购物车页面
		fList.add(new MyScoreFragment());// 个人中心页面
		// Must run after fList is filled, since it sets the pager adapter that reads that list.
		initView();
		
		checkVersion();
	}

	/**
	 * Registers the two receivers and attaches the pager adapter. It fills the icon and text lists
	 * in page order and marks tab 0 as selected to match the pager's initial page. Finally it
	 * wires the page-change and tab-click listeners. Both receivers are unregistered in onDestroy.
	 */
	private void initView() {
		// 接受前往指定页面的广播
		registerReceiver(receiver, new IntentFilter(Constant.REFRESH_SHOPCAT));
		registerReceiver(updateShopcatCountReceiver, new IntentFilter(Constant.REFRESH_SHOPCAT_COUNT));
		vpMain = (ViewPager) findViewById(R.id.viewPager);
		vpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));// adapter

		imvList.add(imv_recharge);// 初始化imageList
		imvList.add(imv_scoreshop);
		imvList.add(imv_shopcat);
		imvList.add(imv_myscore);

		tvList.add(tv_recharge);// 初始化textList
		tvList.add(tv_scoreshop);
		tvList.add(tv_shopcat);
		tvList.add(tv_myscore);

		imv_recharge.setSelected(true);// 设置开始时候显示VpFragment的第0页,同时第一个图片设置为被选中的图片
		tv_recharge.setSelected(true);

		// 设置vpMain页面改变监听
		vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {// 设置当前viewPager是哪个页面时,改变相应的textView的值为被选择状态
				// Selects exactly the tab whose index equals the new page and clears the other
				// three. For example, position 2 selects the cart icon and text and deselects
				// indices 0, 1 and 3. Because check() also lands here when the page changes,
				// clicks and swipes update the bar the same way.
				for (int i = 0; i < imvList.size(); i++) {
					if (position == i) {
						imvList.get(i).setSelected(true);
						tvList.get(i).setSelected(true);
					} else {
						imvList.get(i).setSelected(false);
						tvList.get(i).setSelected(false);
					}
				}
			}
		});

		// 各个页面的点击事件,切换viewPager
		findViewById(R.id.rl_recharge).setOnClickListener(
				new MyBottomOnClickListener());
		// 各个页面的点击事件,切换viewPager
		findViewById(R.id.rl_scoreshop).setOnClickListener(
				new MyBottomOnClickListener());
		// 各个页面的点击事件,切换viewPager
		findViewById(R.id.rl_shopcat).setOnClickListener(
				new MyBottomOnClickListener());
		// 各个页面的点击事件,切换viewPager
		findViewById(R.id.rl_myscore).setOnClickListener(
				new MyBottomOnClickListener());
	}

	/**
	 * One instance per tab container. The clicked view's id picks the page index, and the
	 * page-change listener then updates the highlight.
	 */
	class MyBottomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_recharge:
				check(0);
				break;
			case R.id.rl_scoreshop:
				check(1);
				break;
			case R.id.rl_shopcat:
				check(2);

				break;
			case R.id.rl_myscore:
				check(3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Serves the fragments pre-built in fList, with position mapping directly to the list index.
	 * The page count is fList.size(), four here.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			return fList.get(position);
		}

		public int getCount() {
			return fList.size();
		}
	}

	/**
	 * Opens a web page when a clicked notification's custom content is JSON with pushType "1". It
	 * starts PubLicWebViewActivity with the notification title and the object's adUrl. Null or
	 * empty content, a missing or JSON-null pushType, or any other type does nothing. Malformed
	 * JSON or a missing adUrl raises JSONException, which is only printed.
	 */
	private void startXGPushActivity(XGPushClickedResult message) {
		if (message == null) {
			return;
		}
		String customContent = message.getCustomContent();
		if (customContent == null || customContent.length() == 0) {
			return;
		}
		try {
			JSONObject obj = new JSONObject(customContent);
			if (!obj.isNull("pushType")) {
				String value = obj.getString("pushType");// 通知的类型，1-打开链接
				if ("1".equals(value)) {
					String adUrl = obj.getString("adUrl");// 跳转的链接
					startActivity(new Intent(this,
							PubLicWebViewActivity.class).putExtra("title",
							message.getTitle()).putExtra("url", adUrl));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (xgPushClickedResult != null) {
			startXGPushActivity(xgPushClickedResult);
			// Cleared after use so later resumes, such as returning from the web page, do not open
			// it again.
			xgPushClickedResult = null;
		}
		
		// A new task is created on every resume, since an AsyncTask instance can run only once.
		// This keeps the badge current after returning from other screens.
		new GetShopcatTask().execute();
	}

	/**
	 * 视图切换
	 * 
	 * @param id
	 */
	private void check(int id) {
		// Passing false skips the smooth scroll animation, so the page jumps directly.
		vpMain.setCurrentItem(id, false);
	}

	 /**
     *更新购物车商品数目
     */
	private void updateShopcatCount(int shop_count) {
		// Zero hides the badge, and any other value is shown as its decimal text. The null check
		// covers calls made while the view is not bound.
		if (tv_shopcount != null) {
			if (shop_count == 0) {
				tv_shopcount.setVisibility(View.GONE);
			} else {
				tv_shopcount.setVisibility(View.VISIBLE);
				tv_shopcount.setText("" + shop_count);
			}
		}

	}

	/**
	 * 获取购物车信息
	 * 
	 * @return
	 */
	private String getShopcat() {
		String url = Constant.USER_GWCBAR;
		String data = "";
		try {
			LogUtils.i(url + "响应的数据是" + MyApplication.user.list.userid + "*****");
			// A synchronous OkHttp call that blocks until the response arrives. It is invoked from
			// GetShopcatTask.doInBackground, off the main thread.
			data = OkHttpUtils.post().url(url)
					.addParams("userid", "" + MyApplication.user.list.userid)
					.addParams("ticket", "" + MyApplication.user.list.ticket)
					.build().execute().body().string();

			LogUtils.i("响应的数据是" + data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("载入数据异常了");
		}
		// Stays empty on any failure, which GetShopcatTask treats as a count of 0.
		return data;
	}
	
	
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint.
	 */
	private long mExitTime = 0;

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. A press at 10000 ms shows the hint and records 10000. A
		// press at 11500 ms, 1500 later, then finishes, but one at 12500 ms would show the hint
		// again.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			LogUtils.toast("再次点击退出应用");
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 判断是否重新登录
		if (MyApplication.user.IS_RESTART_LOGIN) {
			// A flag on the shared user sends the user to the login screen and closes this one.
			startActivity(new Intent(getBaseContext(), LoginActivity.class));
			finish();
		}
		LogUtils.i("主界面可见状态  刷新数据操作");
		// Runs on every start, so returning to this activity refreshes the profile data.
		refreshData();
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Posts userid and ticket synchronously on a plain background thread. A ticket-invalid
		// result goes to CommonUtil.treateTicketError. A success result copies the profile fields
		// into MyApplication.user.list, then broadcasts Constant.REFRESH_MESSSAGE so listening
		// screens can reread them. Any other result name changes nothing, and network or parsing
		// exceptions are only logged.
		new Thread() {
			@Override
			public void run() {
				super.run();

				try {
					LogUtils.i(Constant.USER_GETUSERINFO + "响应的数据是"
							+ MyApplication.user.list.userid + "*****");
					String data = OkHttpUtils
							.post()
							.url(Constant.USER_GETUSERINFO)
							.addParams("userid",
									"" + MyApplication.user.list.userid)
							.addParams("ticket",
									"" + MyApplication.user.list.ticket)
							.build().execute().body().string();

					LogUtils.i("个人中心获取个人信息" + data);
					com.alibaba.fastjson.JSONObject jobj = JSON
							.parseObject(data);
					if (Constant.TICKET_INVALID.equals(jobj
							.getString(Constant.KEY_RESNAME))) {//ticket过期
						CommonUtil.treateTicketError(null);
					} else if (Constant.SUCCESS.equals(jobj
							.getString(Constant.KEY_RESNAME))) {//ticket成功
						UserInfoEntity bean = JSON.parseObject(data,
								UserInfoEntity.class);
						//地址
						MyApplication.user.list.addressysz=bean.list.addressysz;
						//可用积分
						MyApplication.user.list.kyjf=bean.list.kyjf;
						//可提现积分
						MyApplication.user.list.ktxjf=bean.list.ktxjf;
						//最近充值
						MyApplication.user.list.zjf=bean.list.zjf;
						//累计充值
						MyApplication.user.list.ljjljf=bean.list.ljjljf;
						//客服电话
						MyApplication.user.list.khdh=bean.list.khdh;
						
						//客服QQ
						MyApplication.user.list.qq = bean.list.qq;
						
						//客服邮箱
						MyApplication.user.list.email = bean.list.email;
						
						//微信
						MyApplication.user.list.wxgzh = bean.list.wxgzh;
						//版本
						MyApplication.user.list.version = bean.list.version;
						
						//促销活动
						MyApplication.user.list.cxhd = bean.list.cxhd;
						//充值规则
						MyApplication.user.list.czgz = bean.list.czgz;
						
						//真实姓名
						MyApplication.user.list.xm = bean.list.xm;
						
						//手机号
						MyApplication.user.list.tel = bean.list.tel;
						MyApplication.user.list.xsflag = bean.list.xsflag;
						//广播可以获取数据了
						sendBroadcast(new Intent(Constant.REFRESH_MESSSAGE));
					} 
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.i("载入数据异常了");
				}
			}
		}.start();

	}

	/** ****************** 下面进行版本检测 *************** */
	private void checkVersion() {
		LogUtils.i("当前版本号"+CommonUtil.getVersonName(MainActivity.this));
		
		// Runs the version request on a background thread. Results reach the UI only through
		// mHandler and updateHanInfo, which belong to the main thread.
		new Thread() {
			public void run() {
				try {
					LogUtils.i("开始加载数据URL:" + Constant.USER_UPDATE_VERSION);
					String data = OkHttpUtils.post().url(Constant.USER_UPDATE_VERSION)
							.build().execute().body().string();
					if (data != null) {
						com.alibaba.fastjson.JSONObject jobj = JSON
								.parseObject(data);
						// A non-success result shows the server's message through
						// LogUtils.publicNotice and goes no further.
						if (!Constant.SUCCESS.equals(jobj
								.getString(Constant.KEY_RESNAME))) {
							LogUtils.publicNotice(jobj
									.getString(Constant.KEY_MSG));
						} else {
							LogUtils.i("返回数据" + data);
						

							VersionUpdateEntity bean = JSON.parseObject(data,
									VersionUpdateEntity.class);
							final String version = bean.Ver.version;
							final String name = bean.Ver.name;
							final String url = bean.Ver.android_url;
							final String force=bean.Ver.update;//是否强制更新
							String mVersion = CommonUtil
									.getVersonName(MainActivity.this.getBaseContext());
							LogUtils.i("检测版本号是" + bean.Ver.version + " Name是"
									+ bean.Ver.name);
							// Compares by plain string inequality against the trimmed server
							// version, so any difference triggers the dialog, not only a newer
							// version. Local "1.2" against server " 1.3 " trims to "1.3", which
							// differs, so the dialog opens. Against "1.2 " it matches, and the
							// up-to-date toast appears instead.
							if (!mVersion.equals(version.trim())) {
								LogUtils.i("检测版本不一致---------------------------");
								// The dialog is built on the main thread by posting through
								// mHandler rather than building it on this worker thread.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										showDownLoadDialog(version, name, url,force);
									}
								}, 100);
							} else {
								updateHanInfo.sendEmptyMessage(0);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.i("检测版本出错了");
				}
			}

		}.start();
	}

	/**
	 * 下载对话框
	 * 
	 * @param version
	 * @param name
	 * @param url
	 */
	private AlertDialog mainAlertDialog;

	/**
	 * Shows a non-cancelable update prompt; confirming closes it and starts downLoad. When force
	 * is exactly "Y" there is no cancel button, so confirming is the only way out. Any other
	 * value, null included, adds a cancel button; its empty listener suffices because AlertDialog
	 * buttons dismiss the dialog themselves.
	 */
	private void showDownLoadDialog(final String version, String name,
			final String url,String force) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否更新版本至" + version);
		builder.setMessage(name);
		builder.setCancelable(false);
		// 确定不会取消
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mainAlertDialog is assigned below before show(), so it is already set when this
				// button can be clicked.
				mainAlertDialog.dismiss();
				downLoad(url);
			}
		});
		//是否强制更新 为 Y 时不显示取消按钮
	  if(!"Y".equals(force)){
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	  }
		mainAlertDialog = builder.create();
		mainAlertDialog.show();
		mainAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);

	}

	/**
	 * 下载apk
	 * 
	 * @param downloadurl
	 */
	public void downLoad(String downloadurl) {
		LogUtils.i("下载地址是" + downloadurl);
		// The progress dialog must exist before loading callbacks arrive, because mHandler's
		// progress case writes to pb_jindu and tv_jindu.
		showProDialog();
		HttpUtils utils = new HttpUtils();
		utils.download(downloadurl, "sdcard/temp.apk",
				new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("下载失败!" + msg);
						// What 2 dismisses the progress dialog.
						mHandler.sendEmptyMessage(2);
						LogUtils.toast("下载失败!");
					}

					@Override
					// 文件下载成功的回调方法
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Installs from the same path passed to download above, so the two
						// literals must stay identical.
						instalApk("sdcard/temp.apk");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogUtils.i("onLoading" + total + " : " + current);
						// Equal counts mean the transfer is complete, so the progress dialog
						// closes. Otherwise the pair is sent as long[]{current, total} for
						// mHandler to turn into a percentage.
						if (total == current) {
							mHandler.sendEmptyMessage(2);
						} else {
							Message msg = new Message();
							msg.what = 1;
							long[] progress = { current, total };
							msg.obj = progress;
							mHandler.sendMessage(msg);
						}
					}
				});

	}

	private Dialog uAlertDialog;

	private TextView tv_jindu;
	private ProgressBar pb_jindu;

	/**
	 * Builds the progress dialog from page_dialog_updateprocess and sizes it from the display. On
	 * 1080 by 1920 pixels it is 972 wide and 1152 tall, with offsets x = 10 and y = 768. The
	 * progress views are kept in fields so mHandler can update them.
	 */
	private void showProDialog() {

		uAlertDialog = new Dialog(this, R.style.dialog2);
		View view = View.inflate(getBaseContext(),
				R.layout.page_dialog_updateprocess, null);
		tv_jindu = (TextView) view.findViewById(R.id.tv_jindu);
		pb_jindu = (ProgressBar) view.findViewById(R.id.pb_jindu);
		uAlertDialog.setCancelable(false);

		uAlertDialog.setContentView(view);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		int width = display.getWidth();
		int height = display.getHeight();
		Window dialogWindow = uAlertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		lp.x = (int) (width * 0.01); // 新位置X坐标
		lp.y = (int) (height * 0.4); // 新位置Y坐标
		lp.width = (int) (width * 0.9); // 宽度
		lp.height = (int) (height * 0.6); // 高度
		dialogWindow.setAttributes(lp);

		uAlertDialog.show();
		uAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
	}



	/**
	 * Any message shows the up-to-date toast; checkVersion sends one when the versions match.
	 */
	Handler updateHanInfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtils.toast("当前版本已是最新版本!");
		}
	};

	/**
	 * Main-thread handler for the update flow. What 0 only logs. What 1 carries long[]{current,
	 * total} and updates the bar and percent text. What 2 dismisses the progress dialog if one was
	 * shown.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				LogUtils.i("显示提示框");
			}

			if (msg.what == 1) {
				long[] pro = (long[]) msg.obj;
				int proc = CommonUtil.getBaiFenBi(pro[0], pro[1]);
				LogUtils.i("当前进度: " + proc);
				pb_jindu.setProgress(proc);
				tv_jindu.setText(proc+"%");
			}

			if (msg.what == 2) {
				LogUtils.i("关闭提示框");

				if (uAlertDialog != null) {
					uAlertDialog.dismiss();
				}

			}
		}

	};

	/**
	 * 安装apk
	 * 
	 * @param temp_addr
	 */
	public void instalApk(String temp_addr) {
		// Hands the downloaded file to the system installer through ACTION_VIEW with the APK MIME
		// type, using request code 1.
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setDataAndType(Uri.fromFile(new File(temp_addr)),
				"application/vnd.android.package-archive");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is nulled after unregistering so a second pass skips it.
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and that exception is caught here.
		if (receiver != null) {
			try {
				this.unregisterReceiver(receiver);
				receiver = null;
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}
		
		if (updateShopcatCountReceiver != null) {
			try {
				this.unregisterReceiver(updateShopcatCountReceiver);
				updateShopcatCountReceiver = null;
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}

		// Removes the page-change listener added in initView.
		vpMain.clearOnPageChangeListeners();
	}

	 /**
     * 异步处理获取购物车数目
     */
    class  GetShopcatTask  extends AsyncTask<Void,Void,String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs the blocking getShopcat call on a worker thread. onPostExecute then runs on the
			// main thread, where views can be touched.
			return getShopcat();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				HomeShopCatEntity bean = null;
				try {
					bean = JSON.parseObject(result, HomeShopCatEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The badge shows the number of entries in bean.List. A parse failure or a missing
				// list gives 0, as does an empty response below, and 0 hides the badge.
				int shop_count =(bean != null && bean.List != null)?bean.List.size():0;
				updateShopcatCount(shop_count);
			}else{
				updateShopcatCount(0);
			}
		}
    }

}
