/*
 * Serializable holder of a result, a message and a list of address entries, each split into region
 * fields plus a detail address and an addressid.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的地址
 *
 */
public class MyAddresssEntity implements  Serializable{
	public String Result;
	public String Msg;
	public ArrayList<List> List;
	
	
	public class List implements Serializable{
		public String xm;
		public String dh;
		public String mr; // 1 默认
		public String sheng;
		public String shi;
		public String qu;
		public String jiedao;
		public String address;  // 详细地址
		public String addressid; 
	}
	
	 }
