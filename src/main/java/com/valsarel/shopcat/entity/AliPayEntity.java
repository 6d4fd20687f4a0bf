package com.valsarel.shopcat.entity;

import java.io.Serializable;

/**
 * 支付宝充值下单的返回, 包含签名用的商户信息和订单信息
 */
public class AliPayEntity implements Serializable {
	public String Result;
	public String Msg;
	public List List;

	/**
	 * This inner class shadows java.util.List in this file, so List here always means this type.
	 */
	public class List implements Serializable {
		public String partner; // 商户PID
		public String seller_id; // 商户收款账号
		public String rsa_private; // 商户私钥(PKCS8, base64)
		public String out_trade_no; // 商户订单号
		public String subject; // 商品名称
		public String body; // 商品详情
		public String total_fee; // 金额
		public String notify_url; // 服务器异步通知地址
	}
}
