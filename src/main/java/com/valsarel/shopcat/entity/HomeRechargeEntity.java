/*
 * Serializable holder whose single List object nests two lists: cplist of Cplist entries, and
 * toplist of Toplist image entries with an adUrl. All fields are public, with no behavior.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeRechargeEntity implements Serializable{
	public String Result;
	public String Msg;
	public List List;
	public class List implements Serializable{
		public String kh;
		public String ckr;
		public String czgz;
		public String cxhd;
		public String Klb;
		public String kyjf;
		public ArrayList<Cplist> cplist;
		public ArrayList<Toplist> toplist;
		
		/**
		 * Cplist and Toplist are inner classes of List, so their instances need an enclosing List
		 * object.
		 */
		public class Cplist implements Serializable{
			public String cpbh;
			public String ycje;
			public String cpmc;
			public String tgqx;
			public String tx;
		}
		public class Toplist implements Serializable{
			public String imgid;
			public String imgtitle;
			public String imgurl;
			public String adUrl;
		}
	}
}
