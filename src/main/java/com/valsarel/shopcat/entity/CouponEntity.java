/*
 * Serializable holder with two coupon lists, wylist and yylist, which share the inner List entry
 * type, plus an int Totalpage. There is no behavior.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponEntity implements Serializable {
	public String Result;
	public String Msg;
	public ArrayList<List> wylist;
	public ArrayList<List> yylist;
	public int Totalpage;
	
	public class List implements Serializable{
		public String yhjbh; // 编号
		public String dj;
		public String buytime;
		public String status;
		public String name;
		public String num; // 数量
		public String imgurl;  // 面值
		public String flagname;// 有效期
		public String yhjid;// 优惠券ID
	}

}
