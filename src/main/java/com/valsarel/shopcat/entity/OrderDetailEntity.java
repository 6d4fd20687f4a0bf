/*
 * Serializable holder for one detail record. The List field is a single object of string fields
 * plus imglist, a list of Imglist entries with an id, a title and a url.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailEntity implements Serializable{
	public String Result;
	public String Msg;
	public List List;
	public class List implements Serializable{
		public String spid;
		public String sjid;
		public String spmc;
		public String sjmc;
		public String splx;
		public String spdkjf;
		public String yxq;
		public String spyj;
		public String sygz;
		public String sysj;
		public String sjdz;
		public String sjdh;
		public String orgid;
		public String gwcnum;
		public String kdf;
		public String num;
		public String content;
		public ArrayList<Imglist> imglist;
		
		/**
		 * Imglist is an inner class of List, so each entry needs an enclosing List instance.
		 */
		public class Imglist implements Serializable{
			public String imgid;
			public String imgtitle;
			public String imgurl;
		}
	}
}
