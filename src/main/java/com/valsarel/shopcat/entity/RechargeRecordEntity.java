/*
 * Serializable holder for a page of entries with an int Totalpage. Each List entry holds only
 * string fields, so any numbers in them need parsing before arithmetic.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeRecordEntity implements Serializable {
	public String Result;
	public String Msg;
	public ArrayList<List> List;
	public int Totalpage;
	
	public class List implements Serializable{
		public String id; // 编号
		public String czcpid;
		public String czsj;
		public String czcpmc;
		public String gmrq;
		public String je;
		public String dqrq;
		public String dqhhjf;
		public String zsjf;  // 赠送积分
		public String zffs;
	}

}
