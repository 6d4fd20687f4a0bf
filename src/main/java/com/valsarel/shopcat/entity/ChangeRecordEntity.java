/*
 * Serializable holder with two lists of the same entry type, ydlist and wdlist. Each entry is an
 * inner List object made of plain strings.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChangeRecordEntity implements Serializable{
	public String Result;
	public String Msg;
	public ArrayList<List> ydlist; // 已到	
	public ArrayList<List> wdlist; // 未到
	
	public class List implements Serializable{
		public String id;
		public String sj;
		public String je;
		public String mc;
		public String bankinfo; // 银行卡信息
	}
}
