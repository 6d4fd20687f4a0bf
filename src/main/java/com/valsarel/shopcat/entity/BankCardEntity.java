package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of a result, a message and a list of bank card entries, with no behavior.
 */
public class BankCardEntity implements Serializable{
	public String Result;
	public String Msg;
	public ArrayList<List> List;

	/**
	 * Non-static inner class, so each card entry needs an enclosing BankCardEntity instance.
	 */
	public class List implements Serializable{
		public String mr;
		public String bankname;
		public String bankcard;
		public String bank_id;
		public String tel;
		public String note;
	}
}
