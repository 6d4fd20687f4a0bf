/*
 * Serializable holder of a result, a message and one record in the field Ver, with version, update
 * and name strings and a separate download url for each platform.
 */
package com.valsarel.shopcat.entity;

import java.io.Serializable;

/**
 * 版本更新
 *
 */
public class VersionUpdateEntity implements Serializable {
	public String Result;
	public String Msg;
	public List Ver;
	
	public class List implements Serializable{
		public String version;
		public String update;
		public String name; // 版本描述
		public String android_url;
		public String ios_url; 
	}
}
