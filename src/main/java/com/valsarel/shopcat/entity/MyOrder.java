/*
 * Serializable holder for a page of order entries with an int Totalpage. Each List entry carries
 * order fields and a splist of Splist item entries.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrder implements Serializable{
	public String Result;
	public String Msg;
	public int Totalpage;
	public ArrayList<List> List;
	public class List implements Serializable{
		public String jyid;// 交易id
		public String jysj;// 交易时间
		public String je;// 交易金额
		public String address_id;
		public String xm;
		public String dh;
		public String address;
		public String orderid;
		public String status;
		public String ddfl;
		public ArrayList<Splist> splist;
		/**
		 * This Splist has the fields of BankManagerEntity's Splist minus imgUrl and shoptel. It is
		 * still a separate type, so a value of one cannot be assigned to the other.
		 */
		public class Splist implements Serializable{
			public String spid;
			public String spmc;
			public String splx;
			public String spdkjf;
			public String spyj;
			public String dgsl;
			public String spimg;
			public String dkjyxq;
			public String dkjzt;
			public String dkjbh;
		}
	}
}
