/*
 * Serializable holder for a page of entries with an int Totalpage. Each entry holds id, name, mc,
 * sj, je and bqbj strings.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreRewardEntity implements Serializable {
	public String Result;
	public String Msg;
	public ArrayList<List> List;
	public int Totalpage;
	
	public class List implements Serializable {
		public String id;
		public String name;
		public String mc;
		public String sj;
		public String je;
		public String bqbj;
	}
}
