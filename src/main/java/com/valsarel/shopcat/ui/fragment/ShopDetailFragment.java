/*
 * Shows one product's detail screen. It fetches the product by id, fills the text views and an
 * auto-advancing image pager, and offers cart, buy, call, branch-store and WeChat share actions.
 * The ContentPage calls loadData, which runs getData. getData stores the raw response in data and
 * posts to updataHan, and updataHan runs parseJson on its own thread to set bean and topList and
 * refresh the views found in initView. The click handlers and share methods read bean, so those
 * actions need a successful parse first. vp_han keeps re-posting itself every 2500 ms to move the
 * pager until onDestroy clears isPlay.
 */
package com.valsarel.shopcat.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.HomeScoreShopEntity;
import com.valsarel.shopcat.entity.OrderDetailEntity;
import com.valsarel.shopcat.entity.ShareEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.ui.activity.AddaddressActivity;
import com.valsarel.shopcat.ui.activity.BankManagerActivity;
import com.valsarel.shopcat.ui.activity.OtherStoreActivity;
import com.valsarel.shopcat.ui.activity.ShowImgsActivity;
import com.valsarel.shopcat.ui.view.ContentPage;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * Fragment that is itself the click listener for the six views wired in initView; onClick
 * dispatches on view id.
 */
public class ShopDetailFragment extends BaseFragment implements OnClickListener{
	private ContentPage rootView;
	private ViewPager vp_recharge;
	private LinearLayout ll__points;
	private MyLoopAdapter loopAdapter;
	private ImageView iv_redPoint;
	/**
	 * Starts as an empty list in onCreateView, so the pager has zero pages until parseJson
	 * replaces it with the server's image list.
	 */
	private ArrayList<OrderDetailEntity.List.Imglist> topList;
	/**
	 * Raw response body written by getData and read by updataHan when it runs; it is not reset
	 * when a later request throws.
	 */
	private String data;
	/**
	 * A Handler built without a Looper argument binds to the thread that constructs the fragment,
	 * so parsing and view updates run there rather than on the thread that ran getData; every
	 * message, whatever its what value, parses the current data field.
	 */
	Handler updataHan=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			parseJson(data);
		}
	};
	private TextView tv_spname,tv_spoldprice,tv_spscore,tv_spprice,tv_emsprice,tv_enabletime,tv_usetime,tv_useguize,tv_content;
	private TextView tv_shopname,tv_shopaddress,tv_otherstore,tv_shopnum;
	/**
	 * Item passed in by the launching activity under bundle "bun", key "bean"; it supplies the
	 * spid for the detail request and the image in the buy dialog.
	 */
	private HomeScoreShopEntity.List.Spfllist.Spqdlist spBean;
	/**
	 * Parsed detail; null until parseJson reaches its success branch, and read by the call,
	 * branch-store, cart, buy and share actions.
	 */
	private OrderDetailEntity bean;
	private View v_anim;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.i("商品详情信息界面");
		// The WeChat API is created and registered on every view creation, before the rootView
		// check, so the share buttons always have an api instance.
		api = WXAPIFactory.createWXAPI(getActivity(), Constant.WX_APP_ID, true);
		api.registerApp(Constant.WX_APP_ID);
		// The ContentPage is built once and kept; on later calls it is detached from its old
		// parent first, because a view can have only one parent.
		if (rootView == null) {
			spBean=(HomeScoreShopEntity.List.Spfllist.Spqdlist) getActivity().getIntent().getBundleExtra("bun").getSerializable("bean");
			topList=new ArrayList<OrderDetailEntity.List.Imglist>();
			rootView = new ContentPage(getActivity()) {
				@Override
				public View createSuccessView() {
					View view = View.inflate(getActivity(), R.layout.fragment_shopdetail, null);
					initView(view);
					return view;
				}

				@Override
				public Object loadData() {
					// getData assigns data synchronously before returning, so this returns the
					// fresh body, or the previous value (null on first load) when the request
					// failed.
					getData(true);
					return data;
				}
			};
		} else {
			CommonUtil.removeSelfFromParent(rootView);
		}
		return rootView;
	}
	private void getData(final boolean isfalg) {
		try {
			LogUtils.i("开始加载数据URL:"+Constant.USER_SHOPDETAIL+"  userid:"+MyApplication.user.list.userid+"  spid:"+spBean.spid);
			// execute() with no callback blocks until the response arrives, and the whole body is
			// read as one string; userid and ticket come from the global logged-in user.
			data= OkHttpUtils.post().url(Constant.USER_SHOPDETAIL).addParams("userid", "" + MyApplication.user.list.userid).addParams("ticket", "" + MyApplication.user.list.ticket)
			.addParams("spid", spBean.spid).build().execute().body().string();
			// Only a non-null body schedules parsing, and the parse happens later on the handler's
			// thread, not inline here.
			if (data != null) {
				updataHan.sendEmptyMessage(0);
			}
			LogUtils.i("商品信息"+data);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("访问商品信息出错了");
		}

	}
	/**
	 * 解析json
	 * @param data
	 */
	private void parseJson(String data) {
		// The result name is checked in order: an invalid ticket goes to the shared ticket
		// handler, any other non-success shows the server message, and only success fills the
		// screen.
		JSONObject jobj = JSON.parseObject(data);
		if (Constant.TICKET_INVALID.equals(jobj.getString(Constant.KEY_RESNAME))) {
			CommonUtil.treateTicketError(null);
		}else if(!Constant.SUCCESS.equals(jobj.getString(Constant.KEY_RESNAME))){
			LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
		} else {
			// The same text is parsed a second time, now into the typed entity that the rest of
			// the class reads.
			bean = JSON.parseObject(data, OrderDetailEntity.class);
			if (!bean.Result.equals(Constant.SUCCESS)) {
				LogUtils.toast(bean.Msg);
				getActivity().finish();
				CommonUtil.outActivity(getActivity());
			}
			// topList is swapped before notifyDataSetChanged at the end, so the pager recounts to
			// image count × LOPPIC_DEFAULT_SIZE pages.
			topList=bean.List.imglist;
			tv_spname.setText(bean.List.spmc);
			tv_spoldprice.setText("原价RMB"+bean.List.spyj+"元");
			// gwcnum arrives as text; Integer.parseInt throws NumberFormatException for empty or
			// non-numeric values. The badge is only shown for counts ≥ 0, and addShopCat later
			// parses this badge text, so it must hold a number.
			if(Integer.parseInt(bean.List.gwcnum)>=0){
				tv_shopnum.setText(bean.List.gwcnum);
				tv_shopnum.setVisibility(View.VISIBLE);
			}
			tv_spscore.setText(bean.List.spdkjf+"积分");
			tv_spprice.setText("原价:￥"+bean.List.spyj+"元");
			// A non-empty delivery fee gets the label prefix; an empty one is written as-is,
			// leaving the field blank.
			if(!"".equals(bean.List.kdf)){
				tv_emsprice.setText("快递："+bean.List.kdf);
			}else{
				tv_emsprice.setText(bean.List.kdf);
			}
			tv_enabletime.setText(bean.List.yxq);
			tv_usetime.setText(bean.List.sysj);
			tv_useguize.setText(bean.List.sygz);
			// TextUtils.isEmpty treats null and "" alike, so rules and content are hidden when the
			// server sends either.
			tv_useguize.setVisibility(TextUtils.isEmpty(bean.List.sygz)?View.GONE:View.VISIBLE);
			tv_content.setText(bean.List.content);
			tv_content.setVisibility(TextUtils.isEmpty(bean.List.content)?View.GONE:View.VISIBLE);
			tv_shopname.setText(bean.List.sjmc);
			tv_shopaddress.setText(bean.List.sjdz);
			tv_otherstore.setText("查看全部"+bean.List.num+"家分店");
			loopAdapter.notifyDataSetChanged();//刷新图片
		}
	}
	/**
	 * 初始化布局
	 * @param view
	 */
	private void initView(View view) {
		// Caches every view that parseJson and the click handlers write to; it runs from
		// createSuccessView.
		v_anim=view.findViewById(R.id.v_anim);
		tv_shopnum=(TextView) view.findViewById(R.id.tv_shopnum);
		initLoopView(view);
		// These six views all route to onClick, which picks the action by id.
		view.findViewById(R.id.rl_shopcat).setOnClickListener(this);
		view.findViewById(R.id.btn_buy).setOnClickListener(this);
		view.findViewById(R.id.rl_share).setOnClickListener(this);
		view.findViewById(R.id.rl_tel).setOnClickListener(this);
		view.findViewById(R.id.btn_addshopcat).setOnClickListener(this);
		view.findViewById(R.id.rl_lookfendian).setOnClickListener(this);
		tv_spname=(TextView) view.findViewById(R.id.tv_spname);
		tv_spoldprice=(TextView) view.findViewById(R.id.tv_spoldprice);
		tv_spscore=(TextView) view.findViewById(R.id.tv_spscore);
		tv_spprice=(TextView) view.findViewById(R.id.tv_spprice);
		tv_emsprice=(TextView) view.findViewById(R.id.tv_emsprice);
		tv_enabletime=(TextView) view.findViewById(R.id.tv_enabletime);
		tv_usetime=(TextView) view.findViewById(R.id.tv_usetime);
		tv_useguize=(TextView) view.findViewById(R.id.tv_useguize);
		tv_content=(TextView) view.findViewById(R.id.tv_content);
		tv_shopname=(TextView) view.findViewById(R.id.tv_shopname);
		tv_shopaddress=(TextView) view.findViewById(R.id.tv_shopaddress);
		tv_otherstore=(TextView) view.findViewById(R.id.tv_otherstore);
		
	}
	/**
	 * 初始化广告条上的布局
	 * @param view
	 */
	private void initLoopView(View view) {
		vp_recharge = (ViewPager) view.findViewById(R.id.vp_order);
		// loopAdapter is kept in a field so that parseJson can refresh it after topList changes.
		loopAdapter = new MyLoopAdapter();
		vp_recharge.setAdapter(loopAdapter);
		addPoint(view);
		vp_recharge.setOnPageChangeListener(new MyOnPageChangeListener());
		// Starts autoplay: the first message advances one page at once, then reschedules itself
		// every 2500 ms.
		vp_han.sendEmptyMessage(0);
	}
	
	private void addPoint(View view) {
		// iv_redPoint is the indicator that onPageSelected moves by changing its left margin.
		iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);
		ll__points = (LinearLayout) view.findViewById(R.id.ll_guide_points);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shopcat://购物车
			LogUtils.i("回到购物车");
			// REFRESH_SHOPCAT is broadcast before finishing, so listening screens can refresh the
			// cart as this one closes.
			getActivity().sendBroadcast(new Intent(Constant.REFRESH_SHOPCAT));
			getActivity().finish();
			CommonUtil.outActivity(getActivity());
			break;
		case R.id.rl_share://分享
			LogUtils.i("分享");
			showShareDialog();
			break;
		case R.id.rl_tel:
			LogUtils.i("打电话");
			// The number comes from the loaded detail, and a confirmation dialog appears before
			// any call.
			callPhone(bean.List.sjdh);
			break;
		case R.id.rl_lookfendian:
			LogUtils.i("查看分店");
			// The branch-store list receives the loaded product's sjid and orgid.
			startActivity(new Intent(getActivity(), OtherStoreActivity.class)
			.putExtra("sjid", bean.List.sjid)
			.putExtra("orgid", bean.List.orgid));
			CommonUtil.inActivity(getActivity());
			break;
		case R.id.btn_addshopcat:
			addShopCat();
			break;
		case R.id.btn_buy://购买
			showDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * 设置默认收货地址
	 */
	private void setDefaultAddress() {
		// Confirmation dialog that offers to open the address form; the buy flow shows it for
		// certain products instead of submitting the order.
		final Dialog mAlertDialog = new Dialog(getActivity(), R.style.dialog2);
		View view = View.inflate(getActivity(), R.layout.page_dialog_noticesetpwd, null);
		
		((TextView)view.findViewById(R.id.tv_title1)).setText("检测到您尚未设置收货地址");
		((TextView)view.findViewById(R.id.tv_title2)).setText("是否设置");
		
		((TextView)view.findViewById(R.id.tv_sure)).setText("设置");
		view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				startActivity(new Intent(getActivity(), AddaddressActivity.class));
				CommonUtil.inActivity(getActivity());
			}
		});
		
		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		
		// Not cancelable, so only the two buttons close it.
		mAlertDialog.setCancelable(false);

		mAlertDialog.setContentView(view);
		// 获取当前Activity所在的窗体
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕宽度
		Display display = wm.getDefaultDisplay();
		// Display size in pixels. For a 1080×1920 screen the code gives x = (int)10.8 = 10, y =
		// 768, width = 972 and height = 1152.
		int width = display.getWidth();
		int height = display.getHeight();
		Window dialogWindow = mAlertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置显示位置
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		lp.x = (int) (width * 0.01);
		lp.y = (int) (height * 0.4);
		// 设置宽度
		lp.width = (int) (width * 0.9);
		lp.height = (int) (height * 0.6);
		dialogWindow.setAttributes(lp);
		mAlertDialog.show();
		// The window animation is applied after show().
		mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
	}
	/**
	 * 拨打电话
	 */
	private void callPhone(final String tel) {
		// Same dialog sizing as setDefaultAddress; the number is shown as the dialog content.
		final Dialog mAlertDialog = new Dialog(getActivity(), R.style.dialog2);
		View view = View.inflate(getActivity(), R.layout.page_dialog_playcode, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("是否拨打此电话?");
		((TextView) view.findViewById(R.id.tv_content)).setText(tel);
		view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				// Dashes are stripped before dialing, e.g. "010-1234567" becomes "0101234567".
				String num = tel.replace("-", "");
				CommonUtil.callPhone(getActivity(), num);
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
		// 获取当前Activity所在的窗体
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕宽度
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Window dialogWindow = mAlertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置显示位置
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		lp.x = (int) (width * 0.01);
		lp.y = (int) (height * 0.4);
		// 设置宽度
		lp.width = (int) (width * 0.9);
		lp.height = (int) (height * 0.6);
		dialogWindow.setAttributes(lp);
		mAlertDialog.show();
		mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
	}
	/**
	 * 添加到购物车
	 */
	private void addShopCat() {
		// An asynchronous add-to-cart request for the loaded product's spid; its callbacks update
		// the badge and notify other screens.
		OkHttpUtils.post().url(Constant.USER_ADDSHOPCAT).addParams("userid", "" + MyApplication.user.list.userid).addParams("ticket", MyApplication.user.list.ticket)
				.addParams("spid", bean.List.spid).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						CommonUtil.hideDialog();
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						LogUtils.i("响应信息" + response);
						JSONObject json = JSON.parseObject(response);
						// An invalid ticket is handed to the shared handler and stops processing.
						if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
							CommonUtil.treateTicketError(null);
							return;
						}
						if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
							LogUtils.toast("购物车添加成功!");
							CommonUtil.hideDialog();
							// REFRESH_SHOPCAT_FRAGMENT lets the cart list reload after the server
							// confirms the add.
							getActivity().sendBroadcast(new Intent(Constant.REFRESH_SHOPCAT_FRAGMENT));
							// The badge increments locally from its current text, e.g. "3" becomes
							// "4", without re-fetching the count.
							tv_shopnum.setText(""+(Integer.parseInt(tv_shopnum.getText().toString())+1));
							tv_shopnum.setVisibility(View.VISIBLE);
						} else {
							LogUtils.toast(json.getString(Constant.KEY_MSG));
						}
					}
				});
	}
	/**
	 * 弹出立即购买显示框
	 */
	private void showDialog() {
		LogUtils.i("弹出显示框");
		// Quantity picker shown as a full-width dialog anchored near the bottom; it holds the
		// plus, minus, back and submit controls.
		final Dialog mAlertDialog = new Dialog(getActivity(), R.style.dialog_orderbuy);
		View view = View.inflate(getActivity(), R.layout.page_dialog_orderbuy, null);
		final TextView tv_ordernum=(TextView) view.findViewById(R.id.tv_ordernum);
		final TextView tv_ordernum2=(TextView) view.findViewById(R.id.tv_ordernum2);
		final TextView tv_totalscore=(TextView) view.findViewById(R.id.tv_totalscore);
		// The total starts as one unit's points (spdkjf).
		tv_totalscore.setText(bean.List.spdkjf+"积分");
		ImageView imv_spinfo=(ImageView) view.findViewById(R.id.imv_spinfo);
		// The image comes from spBean, the item passed in, not from the fetched detail.
		ImageLoader.getInstance().displayImage(spBean.spimg, imv_spinfo, ImageLoaderOptions.options2);
		view.findViewById(R.id.rl_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus reads the shown count and writes count + 1 to both labels and the total.
				// E.g. count 2 with spdkjf "50" gives 3, "×3" and "150积分".
				String num=tv_ordernum.getText().toString().trim();
				tv_ordernum.setText(""+(Integer.parseInt(num)+1));
				tv_ordernum2.setText("×"+(Integer.parseInt(num)+1));
				int totalScore=(Integer.parseInt(num)+1)*Integer.parseInt(bean.List.spdkjf);
				tv_totalscore.setText(totalScore+"积分");
				CommonUtil.startPopAnimation(tv_ordernum);
			}
		});
		
		view.findViewById(R.id.rl_sub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=tv_ordernum.getText().toString().trim();
				// Minus floors at 1: any result ≤ 1 resets to 1 and one unit's points. E.g. 3 goes
				// to 2 with total 2 × spdkjf, while 2 and 1 both end at 1.
				int num=Integer.parseInt(str)-1;
				LogUtils.i(num+"------------------------------------");
				if(num<=1){
					tv_ordernum.setText("1");
					tv_ordernum2.setText("×1");
					tv_totalscore.setText(bean.List.spdkjf+"积分");
					CommonUtil.startPopAnimation(tv_ordernum);
				}else{
					tv_ordernum.setText(""+(num));
					tv_ordernum2.setText("×"+(num));
					int totalScore=(num)*Integer.parseInt(bean.List.spdkjf);
					tv_totalscore.setText(totalScore+"积分");
					CommonUtil.startPopAnimation(tv_ordernum);
				}
			}
		});
		
		view.findViewById(R.id.rl_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});
		
		view.findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("提交订单");
				// The total's text minus its "积分" suffix is compared as a double with the user's
				// points zjf. E.g. "150积分" gives 150.0, and against zjf "120" that shows the
				// not-enough-points toast.
				if(Double.parseDouble(tv_totalscore.getText().toString().replace("积分", ""))>Double.parseDouble(MyApplication.user.list.zjf)){
					LogUtils.toast("没有足够的积分可以支付!");
				}else{
					// When splx is "2" and the user's addressysz is "y", the address prompt opens
					// instead of the order request.
					if("2".equals(bean.List.splx)&&"y".equals(MyApplication.user.list.addressysz)){
						setDefaultAddress();
					}else{
						CommonUtil.showDialog(getActivity());
						// Sends the current quantity text as spsl with ordersource "1"; the
						// progress dialog shown just before is hidden in both callbacks.
						OkHttpUtils.post().url(Constant.USER_SUBMITORDER).addParams("userid", "" + MyApplication.user.list.userid).addParams("ticket", MyApplication.user.list.ticket)
						.addParams("spid", bean.List.spid).addParams("spsl", tv_ordernum.getText().toString().trim()).addParams("ordersource", "1").build().execute(new StringCallback() {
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
									// On success the order id is read from the response's "List"
									// object and handed to BankManagerActivity as "orderId".
									JSONObject obj = (JSONObject) json.get("List");
									mAlertDialog.dismiss();
									startActivity(new Intent(getActivity(), BankManagerActivity.class).putExtra("orderId", obj.getString("orderid")));
									CommonUtil.inActivity(getActivity());
								} else {
									LogUtils.toast(json.getString(Constant.KEY_MSG));
								}
							}
						});
					}
				}
			}
		});
		
		mAlertDialog.setContentView(view);
		// 获取当前Activity所在的窗体
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// 获取屏幕宽度
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Window dialogWindow = mAlertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置显示位置
		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
		
		// Measuring with UNSPECIFIED gives the content's natural height before show(); y is then
		// screen height minus that height at full width. E.g. 1920 − 600 = 1320.
		view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		LogUtils.i("view高度"+view.getMeasuredHeight());
		lp.y=height-view.getMeasuredHeight();
		lp.width=width;
		dialogWindow.setAttributes(lp);
		mAlertDialog.show();
		mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle2);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Hides any global progress dialog that is still showing when the screen becomes visible
		// again, such as after returning from WeChat.
		CommonUtil.hideDialog();
	}
	
	class MyLoopAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count is the number of images times LOPPIC_DEFAULT_SIZE, so autoplay can
			// keep moving forward while positions map back by modulo; no images means zero pages.
			return topList.size() * Constant.LOPPIC_DEFAULT_SIZE;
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
		public Object instantiateItem(ViewGroup container, final int position) {
			// Every page inflates a new ImageView; destroyItem removes it and nothing is reused.
			final ImageView imageView = (ImageView) View.inflate(getActivity(), R.layout.item_imageview_looppic, null);
			if (topList != null && topList.size() > 0) {
				imageView.setScaleType(ScaleType.CENTER_CROP);
				// The position wraps onto the list, e.g. with 3 images position 7 → 7 % 3 = 1, the
				// second image.
				String url = topList.get(position % topList.size()).imgurl;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.i("停止播放");
						// The full-screen viewer receives the whole list and the wrapped index of
						// the tapped image.
						startActivity(new Intent(getActivity(), ShowImgsActivity.class).putExtra("topList", topList).putExtra("currentPos", position%topList.size()));
						CommonUtil.inActivity(getActivity());
					}
				});

				ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderOptions.options_loop);
			}
			// The view is added and returned even when the list is empty, so every instantiated
			// position has a view.
			container.addView(imageView);
			return imageView;
		}
	}

	class MyOnPageChangeListener implements OnPageChangeListener {
		// 这个方法会在屏幕滚动过程中不断被调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The size check avoids a modulo by zero before any images load.
			if(topList.size()>0){
				// Offset = wrapped index × 12 dp, e.g. 3 images and position 4 → index 1 → one 12
				// dp step.
				int redPointX = ((position % topList.size() + 0) * CommonUtil.dp2px(12));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_redPoint.getLayoutParams();
				layoutParams.leftMargin = redPointX;
				iv_redPoint.setLayoutParams(layoutParams);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Autoplay flag; once onDestroy clears it, the next vp_han message ends the loop.
	 */
	private boolean isPlay = true;
	/**
	 * Each message advances currentItem by one and queues another after 2500 ms; the chain stops
	 * if the pager is null or isPlay is false, and each call to initLoopView starts a new chain.
	 */
	Handler vp_han = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (vp_recharge != null) {
				if (isPlay) {
					vp_recharge.setCurrentItem(vp_recharge.getCurrentItem()+1);
					vp_han.sendEmptyMessageDelayed(0, 2500);
				}
			}
		};
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		isPlay = false;
	}
	
	/**
	 * Server share content filled by startShare and read by shareWebPage.
	 */
	private ShareEntity shareEntity;
		private IWXAPI api;
		
		/**
		 * 获取分享页面的数据
		 */
		private void startShare() {
	      try {
	          OkHttpUtils.post().url(Constant.USER_HYUAN_SHARE).addParams("userid", "" + MyApplication.user.list.userid).addParams("ticket", ""+ MyApplication.user.list.ticket).build().execute(new StringCallback() {
	                  @Override
	                  public void onError(Call call, Exception e) {
	                      LogUtils.i("分享接口出错");
	                      e.printStackTrace();
	                  }
	
	                  @Override
	                  public void onResponse(String response) {
	                      LogUtils.i("分享接口Success" + response);
	                      JSONObject json = JSON.parseObject(response);
	                      if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
	                          CommonUtil.treateTicketError(null);
	                      } else {
	                      	// Every response that is not an invalid ticket is parsed and shown,
	                      	// including non-success results.
	                      	shareEntity=JSON.parseObject(response, ShareEntity.class);
	                      	showShareDialog();
	                      }
	                  }
              	});
       		} catch (Exception e) {
       		}
		}

		/**
		 * Two buttons, friend chat and moments; each checks that WeChat is installed, shows a
		 * progress dialog, closes this one and sends. onStart hides the progress when the screen
		 * returns.
		 */
		private void showShareDialog() {
			LogUtils.i("弹出显示框  分享");
			final Dialog mAlertDialog = new Dialog(getActivity(), R.style.dialog_orderbuy);
			View view = View.inflate(getActivity(), R.layout.page_dialog_share, null);
			view.findViewById(R.id.imv_friends).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtil.isInstallWx(getActivity(), api)) {
						CommonUtil.showDialog(getActivity());
						mAlertDialog.dismiss();
						sendMessageToWX();
					} else {
						LogUtils.toast("尚未安装微信，请先安装微信客户端！");
					}
				}
			});
			view.findViewById(R.id.imv_pyq).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtil.isInstallWx(getActivity(), api)) {
						CommonUtil.showDialog(getActivity());
						mAlertDialog.dismiss();
						sendToPYQ();
					} else {
						LogUtils.toast("尚未安装微信，请先安装微信客户端！");
					}
				}
			});
			mAlertDialog.setContentView(view);
			// 获取当前Activity所在的窗体
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			// 获取屏幕宽度
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			Window dialogWindow = mAlertDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// 设置显示位置
			dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
			// 设置宽度
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			LogUtils.i("view高度" + view.getMeasuredHeight());
			lp.y = height - view.getMeasuredHeight();
			lp.width = width;
			dialogWindow.setAttributes(lp);
			mAlertDialog.show();
			mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle2);
		}

		private void sendToPYQ() {
			WXWebpageObject webpage = new WXWebpageObject();
			// The share link is BASE_ADDRESS plus a fixed path and the loaded product's spid, so
			// bean must be set.
			webpage.webpageUrl = Constant.BASE_ADDRESS + "app/hyuan/fx?spid=" + bean.List.spid;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = bean.List.spmc;
			msg.description = "分享好友还能享受更多抵价券";
			
			// Thumbnail encoding sits in a try, so a failure there still sends the message, just
			// without a thumbnail.
			try {
				Bitmap thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
				msg.thumbData = bmpToByteArray(thumb, true);  // 设置缩略图
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id here is a bare timestamp, while the other senders use
			// buildTransaction with a "webpage" prefix.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// The timeline scene posts to moments; sendMessageToWX uses the session scene, a
			// direct chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
		
		/**
		 * Uses the server-supplied URL, title and text from shareEntity with the caller's scene,
		 * so startShare must have succeeded first; the thumbnail bitmap is compressed but not
		 * recycled.
		 */
		private void shareWebPage(int shareType) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareEntity.List.fxurl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareEntity.List.fxurltitle;
			msg.description = shareEntity.List.fxurlnr;
			Bitmap thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
			msg.thumbData = stream.toByteArray();  
				
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = shareType;
			api.sendReq(req);
		}

		/**
		 * Same message as sendToPYQ but sent to a chat, with no try around thumbnail encoding.
		 */
		private void sendMessageToWX() {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = Constant.BASE_ADDRESS + "app/hyuan/fx?spid=" + bean.List.spid;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = bean.List.spmc;
			msg.description = "分享好友还能享受更多抵价券";

			// 设置缩略图
			Bitmap thumb = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
			msg.thumbData = bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}

		// 图片缩略图
		public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
			// PNG is lossless, so the quality value 100 has no effect; the bitmap is recycled
			// after compressing, so callers must not use it afterwards.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
			if (needRecycle) {
				bmp.recycle();
			}
			byte[] result = output.toByteArray();
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		private String buildTransaction(final String type) {
			// Prefixes the current millisecond time with the type, e.g. "webpage" followed by the
			// millis; a null type gives the bare millis.
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}

}
