/*
 * Serializable holder of a result, a message and one List object with four fx-prefixed string
 * fields.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;

public class ShareEntity implements Serializable {
	public List List;
	public String Msg;
	public String Result;
	
	public class List implements Serializable{
		public String fxurl;
		public String fximg;
		public String fxurltitle;
		public String fxurlnr;
	}
}
