/*
 * Serializable holder for a page of entries with an int Totalpage. Each List entry holds string
 * fields plus one boolean.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeShopCatEntity implements Serializable{
	public String Result;
	public String Msg;
	public int Totalpage;
	public ArrayList<List> List;

	public class List implements Serializable {
		public String gwcid;
		public String spid;
		public String dpid;
		public String spmc;
		public String dpname;
		public String spimg;
		public String dgsl;
		public String splx;
		public String spdkjf;
		public String spyj;
		public String djjlx1;
		
		/**
		 * Being a primitive boolean, it starts false in every new entry.
		 */
		public boolean check;   //扩展字段,是否已经选择
	}
}
