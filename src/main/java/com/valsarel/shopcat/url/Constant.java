/*
 * Holds the app's shared settings: server endpoint URLs, response codes and JSON keys, paging
 * defaults, UI labels, stored-preference keys, share texts and event tags. Every endpoint and page
 * URL is a string concatenated from BASE_ADDRESS, which is read from the system property
 * shopcat.base, with a built-in default when that property is unset. The concatenations run once
 * during static initialization, in declaration order. So the property must be set before the class
 * first loads, and later changes to BASE_ADDRESS do not reach the derived URLs.
 */
package com.valsarel.shopcat.url;

/**
 * All members are public static and not final, so any class can read or overwrite them at runtime.
 * A value assigned this way is seen by every later reader in the same process.
 */
public class Constant {
	
	//网络地址starts
	//所有接口的基础地址
	public static  String BASE_ADDRESS = System.getProperty("shopcat.base", "https://www.mall-app.example/mpsc/");
	//升级接口
	public static  String UPDATE_ADDRESS = BASE_ADDRESS+"app/version.xml";
	//登录接口
	public static  String USER_LOGIN = BASE_ADDRESS+"app/user/login";
	//用户注册获取验证码接口
	public static  String USER_REGIST_GETCODE = BASE_ADDRESS+"app/user/regyzmbrysj";
	//用户注册设置密码接口
	public static  String USER_REGIST = BASE_ADDRESS+"app/user/reg";
	//忘记登录密码获取验证码接口
	public static  String USER_FORGETPWD = BASE_ADDRESS+"app/user/fpwd";
	//重置登录密码
	public static  String USER_RESETPWD = BASE_ADDRESS+"app/user/fpwdset";

	//首页banner数据接口
	public static  String USER_HYUAN_YHBAR = BASE_ADDRESS+"app/hyuan/yhbar.do";
	//首页充值多少返多少列表
	public static  String USER_SCBAR = BASE_ADDRESS+"app/gwuche/scbar.do";
	//购物车
	public static  String USER_GWCBAR = BASE_ADDRESS+"app/gwuche/gwcbar.do";
	//商品详情
	public static  String USER_SHOPDETAIL = BASE_ADDRESS+"app/gwuche/spinfo.do";
	//添加购物车接口
	public static  String USER_ADDSHOPCAT = BASE_ADDRESS+"app/gwuche/jrgwc.do";
	//删除购物车接口
	public static  String USER_DELETESHOPCAT = BASE_ADDRESS+"app/gwuche/delgwc.do";
	//提交订单接口
	public static  String USER_SUBMITORDER = BASE_ADDRESS+"app/gwuche/lgorder.do";
	//修改登录密码获取验证码接口
	public static  String USER_UPDATEPWD_GETCODE = BASE_ADDRESS+"app/user/xgyzm";
	//修改登录密码接口
	public static  String USER_UPDATEPWD = BASE_ADDRESS+"app/user/xgdl.do";
	//充值接口
	public static  String USER_HYUAN_RECHARGE = BASE_ADDRESS+"app/hyuan/cz.do";
	//分享接口
	public static  String USER_HYUAN_SHARE = BASE_ADDRESS+"app/hyuan/spfx.do";
	//获取用户信息接口
	public static  String USER_GETUSERINFO = BASE_ADDRESS+"app/user/userinfo";
	//设置交易密码接口
	public static  String USER_SETCHANGEPWD = BASE_ADDRESS+"app/user/bcjy.do";
	//验证交易密码接口
	public static  String USER_CHEWCKPWD = BASE_ADDRESS+"app/user/yzjymm.do";
	//修改交易密码接口
	public static  String USER_UPDATECHANGEPWD = BASE_ADDRESS+"app/user/xgjy.do";
	//找回交易密码接口
	public static  String USER_FINDCHANGEPWD = BASE_ADDRESS+"app/user/zhjy.do";
	//实名认证接口
	public static  String USER_CHENCKREALLYNAME = BASE_ADDRESS+"app/user/smrz.do";
	//收货地址管理接口
	public static  String USER_ADDRESSSSMANAGER = BASE_ADDRESS+"app/user/shlb.do";
	//获取省市区接口
	public static  String USER_GETPROVICE = BASE_ADDRESS+"app/user/ssqj.do";
	//保存收货地址接口
	public static  String USER_ADDRESSSAVE = BASE_ADDRESS+"app/user/addresssave.do";
	//删除收货地址接口
	public static  String USER_DELRESSSAVE = BASE_ADDRESS+"app/user/deladdress.do";
	//查询订单接口
	public static  String USER_MYORDER = BASE_ADDRESS+"app/gwuche/alldd.do";
	//支付接口
	public static  String USER_BANKPAY = BASE_ADDRESS+"app/gwuche/jscf.do";
	//消息接口
	public static  String USER_MESSAGE = BASE_ADDRESS+"app/hyuan/message.do";
	//充值记录接口
	public static  String USER_RECHARGERECORD = BASE_ADDRESS+"app/jfeng/czjl.do";
	//兑现记录接口
	public static  String USER_CHANGEERECORD = BASE_ADDRESS+"app/jfeng/dxjl.do";
	//优惠券列表接口
	public static  String USER_COUPONLIST = BASE_ADDRESS+"app/user/yhqlist";
	//积分悬赏接口
	public static  String USER_SCOREREWARD = BASE_ADDRESS+"app/jfeng/jfjl.do";
	//查看物流接口 
	public static  String USER_LOOK_TRANSPORT = BASE_ADDRESS+"app/gwuche/towlxx.do";
	//积分兑流量接口
	public static  String USER_SCORECHANGEFLOW = BASE_ADDRESS+"app/jfeng/jfdll.do";
	//兑现积分流量记录
	public static  String USER_SCORECHANGEFLOW_RECORD = BASE_ADDRESS+"app/jfeng/jfdhlljl.do";
	//消息阅读接口
	public static  String USER_MESSAGEREAD = BASE_ADDRESS+"app/hyuan/messageread.do";
	//查看他人店铺接口
	public static  String USER_LOOK_OTHERSTORE = BASE_ADDRESS+"app/gwuche/ckdplist.do";
	//订单详情接口
	public static  String USER_ORDERDETAIL = BASE_ADDRESS+"app/gwuche/ddxq";
	//确认收货接口
	public static  String USER_ORDER_SURE = BASE_ADDRESS+"app/gwuche/ddqrsh.do";
	//保存银行卡接口
	public static  String USER_SAVE_BANKCARD = BASE_ADDRESS+"app/user/banksave.do";
	//获取银行卡列表接口
	public static  String USER_LIST_BANKCARD = BASE_ADDRESS+"app/user/banklist.do";
	//删除银行卡接口
	public static  String USER_DELETE_BANKCARD = BASE_ADDRESS+"app/user/delbank.do";
	//余额提现接口
	public static  String USER_JFTX = BASE_ADDRESS+"app/jfeng/jftx.do";
	//用户引导页接口
	public static  String USER_LEADER = BASE_ADDRESS+"app/user/nav";
	//检查更新
	public static  String USER_UPDATE_VERSION = BASE_ADDRESS+"app/user/version";
	//崩溃日志收集
	public static  String USER_SAVE_CRASH = BASE_ADDRESS+"app/user/crashsave.do";
	
	//网络地址ends
	//返回code
	//成功
	public static String SUCCESS = "01";
	//失败
	public static String FAIL = "02";
	//设备号失效
	public static String TICKET_INVALID = "03";
	//错误
	public static String ERROR = "04";
	//返回json对应的key（键）
	public static String KEY_RESNAME = "Result";
	/**
	 * Paired with KEY_RESNAME as the names looked up in a returned JSON object. Member names in
	 * JSON are case-sensitive, so these must match the server's spelling exactly.
	 */
	public static String KEY_MSG = "Msg";
	
	/**查询条件*/
	public static int currentIndex = 1;
	/**
	 * The paging defaults are plain mutable statics shared by every caller. If one screen advances
	 * currentIndex past 1, every other reader sees the new value, and nothing in this class resets
	 * it.
	 */
	public static int totalSize = 10;
	
	/**常量*/
	//安全中心详情
	public static String UPDATE_LOGINPWD = "修改登录密码";
	/**
	 * Titles of the security-center entries, in Chinese: change trade password, real-name
	 * verification and recover trade password.
	 */
	public static String UPDATE_CHANGEPWD = "修改交易密码";
	public static String REALLY_CHECK = "实名认证";
	public static String FIND_CHANGEEPWD = "找回交易密码";
	//地址管理
	public static String ADDREESS_MANAGER = "收获地址";
	//银行卡管理
	public static String BANK_CARD = "银行卡管理";
	//微信Appid
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	
	//SharedParences Key
	public static  String FIRST_LAUNCH = "first_launch";
	//是否登陆
	public static  String IS_LOGIN = "is_login";
	//用户名
	public static  String USER_NAME = "user_name";
	//密码
	public static  String PASS_WORD = "pass_word";
	
	//默认图片加载大小
	public static int LOPPIC_DEFAULT_SIZE = 100000; 
	//朋友圈名称
	public static String PYQ = "星河优选朋友圈分享";

	//朋友分享描述
	public static String WX_FRIENDS_DESC = "欢迎下载星河优选APP使用";
/**EventBus Ags Tag*/
	public static String REFRESH_MESSSAGE = "www.refreshmessage.com";
	/**
	 * The tag strings are all distinct, so each one names its own refresh event. A poster and its
	 * subscriber must use the same field for the event to reach that subscriber.
	 */
	public static String REFRESH_ADDRESS = "www.refreshaddress.com";
	public static String REFRESH_ORDER = "www.refreshorder.com";
	public static String REFRESH_SHOPCAT = "www.refreshshopcat.com";
	/**
	 * This is kept separate from REFRESH_SHOPCAT, so the cart screen and the cart fragment can be
	 * refreshed independently.
	 */
	public static String REFRESH_SHOPCAT_FRAGMENT = "www.refreshshopcatfragment.com";
	public static String REFRESH_BANKLIST_FRAGMENT = "www.refreshbanklistfragment.com";
	//更新公告标题
	public static String REFRESH_NOTICE_TITLE = "www.refreshnoticetitle.com";
	//更新购物车数量
	public static String REFRESH_SHOPCAT_COUNT = "www.refreshshopcatcount.com";

	/**
	 * Plain concatenation adds no separator. With a base ending in "/", the path "uploadFiles/..."
	 * follows directly. A base set through shopcat.base without a trailing slash would run the
	 * last base segment and the path together.
	 */
	public static String URL_SAFEPROTECT = BASE_ADDRESS+"uploadFiles/uploadImgs/20160824/12c996a6c85c4aecb067fcb6188ab3c1.jpg";
	public static String URL_ACTIVITY = BASE_ADDRESS+"uploadFiles/uploadImgs/20160824/12c996a6c85c4aecb067fcb6188ab3c1.jpg";
	public static String URL_RECHARGE_RULE = BASE_ADDRESS+"uploadFiles/uploadImgs/20160824/12c996a6c85c4aecb067fcb6188ab3c1.jpg";
	/**
	 * Unlike the neighbouring entries, which point to an uploaded image, this points to an HTML
	 * page under the same base address.
	 */
	public static String URL_USER_PROTOCOL = BASE_ADDRESS+"appworkh5/xieyi.html";
	public static String URL_ABOUT_SHOPCAT = BASE_ADDRESS+"uploadFiles/uploadImgs/20160824/12c996a6c85c4aecb067fcb6188ab3c1.jpg";
}
