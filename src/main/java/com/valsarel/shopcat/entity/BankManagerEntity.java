/*
 * Serializable holder for one transaction record rather than a list. The List field is a single
 * object whose splist carries item entries of type Splist.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BankManagerEntity implements Serializable {
	public String Result;
	public String Msg;
	public List List;
	/**
	 * Inside this class the name List means this inner class, not java.util.List.
	 */
	public class List implements Serializable {
		public String jyid;// 交易id
		public String jysj;// 交易时间
		public String je;// 交易金额
		public String xm;
		public String dh;
		public String address;
		public String status;
		public String statussm;
		public String orderid;
		public String address_id;
		public String ddfl;
		public ArrayList<Splist> splist;
		/**
		 * Splist is nested inside the inner class List, so creating one needs a List instance,
		 * which in turn needs a BankManagerEntity.
		 */
		public class Splist implements Serializable{
			public String spid;
			public String spmc;
			public String splx;
			public String spdkjf;
			public String spyj;
			public String dgsl;
			public String spimg;
			public String imgUrl;
			public String shoptel;
			public String dkjyxq;
			public String dkjzt;
			public String dkjbh;
		}
	}
}
