/*
 * Serializable holder of two lists sharing the Messlist entry type, messlist and noticlist, plus
 * an int noticecount. There is no behavior.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的消息
 *
 */
public class MyMessageEntity implements  Serializable{
	public String Result;
	public String Msg;
	public ArrayList<Messlist> messlist;
	public ArrayList<Messlist> noticlist;
	public int noticecount;
	public class Messlist implements Serializable{
		public String messtitle;
		public String messnr;
		public String messageid;
		public String messsj;
		public String ydbz;
	}
	 }
