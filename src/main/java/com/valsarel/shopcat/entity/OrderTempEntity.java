/*
 * Serializable holder of a result, a message and one List object with orderid, address, shr and dh
 * strings.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;

public class OrderTempEntity implements Serializable{
	public String Result;
	public String Msg;
	public List List;
	public class List implements Serializable{
		public String orderid;
		public String address_id;
		public String address;
		public String shr;
		public String dh;
	}
}
