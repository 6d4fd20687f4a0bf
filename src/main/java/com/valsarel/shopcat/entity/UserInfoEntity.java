/*
 * Serializable holder of a result, a message and one user record in the field named list, which is
 * lowercase here unlike the other holders. It also carries an IS_RESTART_LOGIN flag.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;

/**
 * 用户信息
 *
 */
public class UserInfoEntity implements  Serializable{
	public String Result;
	public String Msg;
	public List list;
	public class List implements Serializable{
		public String dh1;
		public String dh2;
		public String sfzh;
		public String wxgzh;
		public String tel;
		public String chtitle;
		public String chnote;
		public String cztitle;
		public String cznote;
		public String helpdoc;
		public String xieyi;
		public String addressysz;
		public String ysz;
		public String version;
		public String qq;
		public String ticket;
		
		
		/**
		 * userid is the only int in the record; every other field is a String.
		 */
		public int userid;
		public String khdh;
		public String email;
		public String xsflag;
		public String aqbz;
		public String xm;
		public String kyjf;
		public String kh;
		public String ljjljf; // 累计奖励积分 
		public String zjf;   
		public String Klb; // 卡类别
		public String ckr; //持卡人
		public String cxhd; // 促销活动 
		public String czgz; // 充值规则
		public String ktxjf; // 可提现积分
		public String dh3; // 第三个电话
	}
	
	/**
	 * This is an instance field, not a static one, despite its constant-style name. It starts
	 * false in each new object and can be changed.
	 */
	public boolean IS_RESTART_LOGIN = false; 
}
