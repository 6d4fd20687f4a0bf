/*
 * Serializable holder of a result, a message and a list of id and name pairs.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CityEntity implements Serializable {
	public String Result;
	public String Msg;
	public ArrayList<List> List;
	
	public class List implements Serializable{
		public String id;
		public String name;
	}

}
