/*
 * Shows one recharge product passed in through the launching Intent and lets the user pay for it
 * by WeChat, Alipay or account balance, with rechargeType recording the choice. On creation, on
 * every onStart and when next is pressed, it reads xm and ysz from MyApplication.user and may open
 * a non-cancelable dialog leading to the real-name or trade-password screen. When those checks
 * pass, startRecharge posts the order to the server. The reply is routed by rechargeType: for
 * WeChat a PayReq is built through han, for balance the screen closes, and for Alipay alipayhan
 * calls sureRecharge. sureRecharge signs an order string and runs PayTask on a worker thread, and
 * the Alipay result comes back through mHandler as a toast.
 */
package com.valsarel.shopcat.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.AliPayEntity;
import com.valsarel.shopcat.entity.HomeRechargeEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.valsarel.shopcat.utils.aliutil.PayResult;
import com.valsarel.shopcat.utils.aliutil.SignUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;

public class MemberRechargeActivity extends BaseActivity {
	@Bind(R.id.tv_money)
	public TextView tv_money;
	@Bind(R.id.tv_type)
	public TextView tv_type;
	@Bind(R.id.tv_limit)
	public TextView tv_limit;
	@Bind(R.id.tv_remark)
	public TextView tv_remark;
	@Bind(R.id.tv_balancemoney) 
	public TextView tv_balancemoney;
	@Bind(R.id.rl_maopupay) 
	public RelativeLayout rl_maopupay;
	@Bind(R.id.cb_wxpay)
	public CheckBox cb_wxpay;
	@Bind(R.id.cb_alipay)
	public CheckBox cb_alipay;
	  @Bind(R.id.cb_maopupay) 
	public CheckBox cb_maopupay;
	  @Bind(R.id.layout_alipay) 
	public LinearLayout layout_alipay;
	  @Bind(R.id.layout_more)
	public RelativeLayout layout_more;
	  @Bind(R.id.layout_wxpay)
	public LinearLayout layout_wxpay;
	  @Bind(R.id.layout_maopupay)
	public LinearLayout layout_maopupay;
	  @Bind(R.id.layout_less) 
	public RelativeLayout layout_less;
	/**
	 * 充值方式 1-微信，2-支付宝，3-猫铺余额
	 */
	private String rechargeType="2";
	/**
	 * Set once in initData from the Intent and read by startRecharge and sureRecharge, so it must
	 * be present before any click is handled.
	 */
	private HomeRechargeEntity.List.Cplist bean;
	/**
	 * Created and registered in onCreate; sendPayInfo uses it to check that WeChat is installed
	 * and to send the PayReq.
	 */
	private IWXAPI api;
	/**
	 * Filled only in the Alipay branch of the startRecharge reply. getOrderInfo reads it, and it
	 * is reached only through alipayhan after that assignment.
	 */
	private AliPayEntity aliPayEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_memberrecharge);
		api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
		api.registerApp(Constant.WX_APP_ID);
		// Binding has to follow setContentView so the ids can be found, and it has to precede
		// initData, which writes to every bound view.
		ButterKnife.bind(this);
		initData();
	}

	private void initData() {
		// Needs a "bun" bundle holding a Serializable "bean". If the bundle is absent,
		// getBundleExtra returns null and this line throws before anything is shown.
		bean=(HomeRechargeEntity.List.Cplist) getIntent().getBundleExtra("bun").getSerializable("bean");
		tv_money.setText(bean.ycje+"元");
		tv_type.setText(bean.cpmc);
		tv_limit.setText(bean.tgqx+"天");
		tv_remark.setText(bean.tx);
		tv_balancemoney.setText("目前账户余额"+MyApplication.user.list.ktxjf+"元");
		// This initial state matches the default rechargeType "2": Alipay is checked, only the
		// Alipay row is visible, and layout_more is offered to expand the other rows.
		cb_wxpay.setChecked(false);
		cb_alipay.setChecked(true);
		cb_maopupay.setChecked(false);
layout_alipay.setVisibility(View.VISIBLE);
layout_more.setVisibility(View.VISIBLE);
layout_wxpay.setVisibility(View.GONE);
layout_maopupay.setVisibility(View.GONE);
layout_less.setVisibility(View.GONE);
// Both strings are parsed as doubles, so a non-numeric value throws NumberFormatException.
// Example: ktxjf "80.5" and ycje "100" gives 80.5 < 100, so the row turns grey and is not
// clickable. Because setClickable(false) runs after binding, it overrides the clickability that
// setOnClickListener turned on.
if(Double.parseDouble(MyApplication.user.list.ktxjf)>=Double.parseDouble(bean.ycje)) {
	// 账户余额够了,所以可以点击使用
	rl_maopupay.setBackgroundColor(Color.WHITE);
	rl_maopupay.setClickable(true);
}else {
	// 账户余额不够,更改可点击的背景色,并且不能点击
	rl_maopupay.setBackgroundColor(Color.parseColor("#e9e9e9"));
	rl_maopupay.setClickable(false);
}
	}
	/**
	 * One handler serves all seven bound ids and branches on v.getId().
	 */
	@OnClick({R.id.rl_back,R.id.btn_next,R.id.rl_wxpay,R.id.rl_alipay,R.id.layout_more,R.id.rl_maopupay,R.id.layout_less})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			CommonUtil.outActivity(this);
			break;
		// Each payment row sets rechargeType and checks only its own checkbox, which keeps exactly
		// one of the three checked.
		case R.id.rl_wxpay:
				rechargeType = "1";
				cb_wxpay.setChecked(true);
				cb_alipay.setChecked(false);
				cb_maopupay.setChecked(false);
			break;
		case R.id.rl_alipay:
				rechargeType = "2";
				cb_wxpay.setChecked(false);
				cb_alipay.setChecked(true);
				cb_maopupay.setChecked(false);
			break;
		case R.id.rl_maopupay:
				rechargeType = "3";
				cb_wxpay.setChecked(false);
				cb_alipay.setChecked(false);
				cb_maopupay.setChecked(true);
			break;
		// Expanding hides layout_more and shows the WeChat row, the balance row and layout_less;
		// the layout_less branch reverses it. Neither branch changes rechargeType or the
		// checkboxes.
		case R.id.layout_more:
		layout_more.setVisibility(View.GONE);
		layout_wxpay.setVisibility(View.VISIBLE);
		layout_maopupay.setVisibility(View.VISIBLE);
		layout_less.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_less:
		layout_more.setVisibility(View.VISIBLE);
		layout_wxpay.setVisibility(View.GONE);
		layout_maopupay.setVisibility(View.GONE);
		layout_less.setVisibility(View.GONE);
			break;
		// Runs the same checks as checkData and calls startRecharge only when xm is non-empty and
		// ysz is not "y".
		case R.id.btn_next:
			LogUtils.i("执行充值");
			// 充值之前 要先验证是否实名认证
			if (!"".equals(MyApplication.user.list.xm)) {
				// 已经认证了
				if ("y".equals(MyApplication.user.list.ysz)) {// 没有设置过约定支付密码
					setChangePwd();
				} else {
					// 已经设置过了
					startRecharge();
				}
			} else {
				// 跳转到实名认证的页面
				cheeckReallyName();
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 看是否认证了
		checkData();
		// 目前账号余额
		tv_balancemoney.setText("目前账户余额"+MyApplication.user.list.ktxjf+"元");
	}

	/**
	 * Shows at most one dialog: real-name when xm is empty, otherwise the password dialog when ysz
	 * equals "y".
	 */
	private void checkData() {
		// 已经认证了
		if (!"".equals(MyApplication.user.list.xm)) {
			// 没有设置支付密码就提醒去设置支付密码
			if ("y".equals(MyApplication.user.list.ysz)) {
				setChangePwd();
			}
		} else {
			// 需要去实名认证
			cheeckReallyName();
		}
	}

	/**
	 * 点击下一步,去进行充值
	 */
	private void startRecharge() {
		// The progress dialog is closed by hideDialog in both onError and onResponse.
		CommonUtil.showDialog(this);
		String czje = bean.ycje;
		if ("1".equals(rechargeType)) {
			// WeChat receives the amount multiplied by 100 as an integer string; for example, ycje
			// "50" becomes "5000". A decimal ycje such as "50.5" makes parseInt throw before the
			// request is sent. Every other type sends ycje unchanged.
			czje = (Integer.parseInt(bean.ycje) * 100) + "";
		}
		PostFormBuilder params = OkHttpUtils.post().url(Constant.USER_HYUAN_RECHARGE)
				.addParams("userid", MyApplication.user.list.userid + "")
				.addParams("ticket", MyApplication.user.list.ticket)
				.addParams("czfs", rechargeType).addParams("czje", czje)
				.addParams("cpbh", bean.cpbh);
		params.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				CommonUtil.hideDialog();
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				CommonUtil.hideDialog();
				LogUtils.i("响应信息" + response.toString());
				JSONObject json = JSON.parseObject(response.toString());
				// A ticket-invalid result is checked first and handed to CommonUtil. Any result
				// other than success falls through to the Msg toast.
				if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
					CommonUtil.treateTicketError(null);
				} else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
					// 如果选的是微信支付类型,就必须安装微信
					if ("1".equals(rechargeType)) {
						// Passes the whole reply string to han, which calls sendPayInfo with it.
						Message msg = new Message();
						msg.obj = response.toString();
						han.sendMessage(msg);
					} else if("3".equals(rechargeType)){
						 // 这种充值方式 就最简单了,直接就回去了
						LogUtils.toast("猫铺充值成功!");
						finish();
						CommonUtil.outActivity(MemberRechargeActivity.this);
					}
					else {
						// 支付宝充值类型
						aliPayEntity = JSON.parseObject(response.toString(), AliPayEntity.class);
						RSA_PRIVATE = aliPayEntity.List.rsa_private;
						PARTNER = aliPayEntity.List.partner;
						SELLER = aliPayEntity.List.seller_id;
						LogUtils.i("PARTNER:" + PARTNER);
						LogUtils.i("SELLER:" + SELLER);
						alipayhan.sendEmptyMessage(0);
					}
				} else {
					LogUtils.toast(json.getString("Msg"));
				}

			}
		});
	}

	/**
	 * Stops with a toast when WeChat is not installed. Otherwise it needs Result "01" and reads
	 * the PayReq fields from the reply's List object; timeStamp is taken from its "signtemp" key.
	 */
	private void sendPayInfo(String res) {
		if (!CommonUtil.isInstallWx(getBaseContext(), api)) {
			LogUtils.toast("请先安装微信客户端!");
		} else {
			LogUtils.i("微信参数信息" + res);
			if ("01".equals(JSON.parseObject(res).getString("Result"))) {
				JSONObject json = JSON.parseObject(res).getJSONObject("List");
				PayReq request = new PayReq();
				request.appId = json.getString("appid");
				request.partnerId = json.getString("partnerid");
				request.prepayId = json.getString("prepayid");
				request.packageValue = json.getString("package");
				request.nonceStr = json.getString("noncestr");
				request.timeStamp = json.getString("signtemp");
				request.sign = json.getString("sign");
				api.sendReq(request);
				LogUtils.i("正常调用支付"+"partnerId:----" + json.getString("partnerid")
						+ "----appId:----" + json.getString("appid") +"----prepayId----" + json.getString("prepayid") 
						+ "----nonceStr----" + json.getString("noncestr") 
						+ "----timeStamp----" + json.getString("signtemp")
						+ "----package----" + json.getString("package") 
						+ "----sign----" + json.getString("sign"));
			} else {
				LogUtils.toast(JSON.parseObject(res).getString("Msg"));
			}
		}
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that builds the activity. It
	 * unpacks the reply string from msg.obj and passes it to sendPayInfo.
	 */
	Handler han = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String res = (String) msg.obj;
			sendPayInfo(res);
		};
	};
	
	/**
	 * Ignores the message contents and calls sureRecharge with an empty string.
	 */
	Handler alipayhan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			sureRecharge("");
		};
	};

	// 强制类弹出框,去提醒实名认证
	private void cheeckReallyName() {
		// setCancelable(false) blocks back-press and outside-touch dismissal, so the dialog closes
		// only through its two buttons. Confirm opens the real-name screen, and cancel only
		// dismisses.
		final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
		View view = View.inflate(getBaseContext(), R.layout.page_dialog_noticesetpwd, null);
		((TextView) view.findViewById(R.id.tv_title1)).setText("你的账户目前未认证，请认证");
		((TextView) view.findViewById(R.id.tv_title2)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_sure)).setText("确定");
		view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				// 去实名认证
				startReallyName();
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

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 屏幕宽度
		int width = display.getWidth();
		// 屏幕高度
		int height = display.getHeight();
		Window dialogWindow = mAlertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);// 显示dialog的位置，垂直居中
		// Geometry is a fraction of the screen. On a 1080×1920 display, x = 10, y = 768, width =
		// 972 and height = 1152, with the (int) casts truncating.
		lp.x = (int) (width * 0.01); // 新位置X坐标
		lp.y = (int) (height * 0.4); // 新位置Y坐标
		lp.width = (int) (width * 0.9); // 宽度
		lp.height = (int) (height * 0.6); // 高度
		// 设置窗口大小及位置
		dialogWindow.setAttributes(lp);
		mAlertDialog.show();
		// The animation style is applied to the window after show.
		mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
	}

	// 强制类弹出框,去提醒设置支付支付密码
	private void setChangePwd() {
		// Uses the same layout and geometry as cheeckReallyName. Confirm opens
		// SetChangePwdActivity with CommonUtil's transition, and cancel only dismisses.
		final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
		View view = View.inflate(getBaseContext(), R.layout.page_dialog_noticesetpwd, null);
		((TextView) view.findViewById(R.id.tv_title1)).setText("检测到您尚未设置交易密码");
		((TextView) view.findViewById(R.id.tv_title2)).setText("是否设置");
		((TextView) view.findViewById(R.id.tv_sure)).setText("设置");
		view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				// 去设置交易密码界面
				startActivity(new Intent(MemberRechargeActivity.this, SetChangePwdActivity.class));
				CommonUtil.inActivity(MemberRechargeActivity.this);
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

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 屏幕宽度
		int width = display.getWidth();
		// 屏幕高度
		int height = display.getHeight();
		Window dialogWindow = mAlertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER_VERTICAL);// 显示dialog的位置，垂直居中
		lp.x = (int) (width * 0.01); // 新位置X坐标
		lp.y = (int) (height * 0.4); // 新位置Y坐标
		lp.width = (int) (width * 0.9); // 宽度
		lp.height = (int) (height * 0.6); // 高度
		// 设置窗口大小及位置
		dialogWindow.setAttributes(lp);
		mAlertDialog.show();
		mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
	}

	/**
	 * 去实名认证界面
	 */
	private void startReallyName() {
		// 实名认证 界面
		startActivity(new Intent(MemberRechargeActivity.this, RealnameCheckActivity.class));
		CommonUtil.inActivity(MemberRechargeActivity.this);
	}
	
	
	
	/**
	 * 下面全是阿里支付的
	 */
	// 商户PID
	public static String PARTNER = "";
	// 商户收款账号
	public static String SELLER = "";
	// 商户私钥
	public static String RSA_PRIVATE = "";

	/**
	 * mHandler handles only messages whose what equals this value.
	 */
	private static final int SDK_PAY_FLAG = 1;// 支付宝支付结果的标识

	/**
	 * 签名
	 */
	private String sign(String content) {
		// Signs with whatever key startRecharge last stored in RSA_PRIVATE.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * 获取签名的类型
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 充值操作
	 */
	private void sureRecharge(String userId) {

		// 订单
		String orderInfo = getOrderInfo("猫铺商城充值", "该测试商品的详细描述", bean.ycje);

		// The unsigned order string is logged before signing.
		LogUtils.i(orderInfo);
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MemberRechargeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" +aliPayEntity.List.out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + aliPayEntity.List.subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + aliPayEntity.List.body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + aliPayEntity.List.total_fee + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + aliPayEntity.List.notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间为30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * 支付宝充值回调操作
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Runs on the thread that built the activity, so the toasts are shown from there. Each
		// outcome is only reported by a toast, and the activity stays open.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MemberRechargeActivity.this.getBaseContext(), "支付成功", Toast.LENGTH_SHORT).show();

				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MemberRechargeActivity.this.getBaseContext(), "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else if (TextUtils.equals(resultStatus, "6001")) {
						Toast.makeText(MemberRechargeActivity.this.getBaseContext(), "您取消了本次支付", Toast.LENGTH_SHORT)
								.show();
					} else if (TextUtils.equals(resultStatus, "4000")) {
						Toast.makeText(MemberRechargeActivity.this.getBaseContext(), "请先安装支付宝客户端", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 其他值就判断为支付失败
						Toast.makeText(MemberRechargeActivity.this.getBaseContext(), "支付失败" + resultStatus,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			}

		};
	};
}
