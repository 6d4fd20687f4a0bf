/*
 * Serializable holder of a result, a message and one List object holding a single dxyzmid string.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;

public class SmsCodeEntity implements Serializable{
	public String Result;
	public String Msg;
	public List List;
	public class List implements Serializable{
		public String dxyzmid;
	}
}
