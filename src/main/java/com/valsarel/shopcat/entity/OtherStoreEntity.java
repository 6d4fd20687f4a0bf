/*
 * Serializable holder of a result, a message and a list of entries whose string fields all start
 * with sj. There is no behavior.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherStoreEntity implements Serializable {
	public String Result;
	public String Msg;
	public ArrayList<List> List;
	
	public class List implements Serializable{
		public String sjid;
		public String sjmc;
		public String sjimg;
		public String sjdz;
		public String sjdh;
		public String sjjs;
		public String sjlxr;
		
	}

}
