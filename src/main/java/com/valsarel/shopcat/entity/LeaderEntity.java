/*
 * Serializable holder of a result, a message and a list of entries with xh, title and imgurl
 * strings. LeaderEntityComparator orders these entries by xh.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaderEntity implements Serializable{
	public String Result;
	public String Msg;
	public ArrayList<List> List;

	public class List implements Serializable {
		public String xh;
		public String title;
		public String imgurl;
	}
}
