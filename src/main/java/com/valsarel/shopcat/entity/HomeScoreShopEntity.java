/*
 * Serializable holder nested three levels deep. The single List object holds spfllist, where each
 * Spfllist groups its entries in spqdlist, and toplist, which holds image entries with an adUrl.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeScoreShopEntity implements Serializable{
	public String Result;
	public String Msg;
	public List List;
	public class List implements Serializable{
		public ArrayList<Spfllist> spfllist;
		public ArrayList<Toplist> toplist;
		
		public class Spfllist implements Serializable{
			public String spflid;
			public String spflmc;
			public ArrayList<Spqdlist> spqdlist;
			
			/**
			 * Spqdlist is an inner class of Spfllist, so creating one needs a Spfllist, which in
			 * turn needs a List instance.
			 */
			public class Spqdlist implements Serializable{
				public String spid;
				public String spmc;
				public String djjlx1;
				public String spyj;
				public String spimg;
				public String djjlx;
				public String spdkjf;
			}
		}
		public class Toplist implements Serializable{
			public String imgid;
			public String imgtitle;
			public String imgurl;
			public String adUrl;
		}
	}
}
