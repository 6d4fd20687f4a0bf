/*
 * Finds the region of a phone number. findAddress first calls copyDb to copy address.db from
 * assets into the directory in path, then opens that file read-only and queries it by mobile
 * prefix or landline area code, returning 未知 when nothing matches.
 */
package com.valsarel.shopcat.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valsarel.shopcat.utils.CheckStr;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

public class AddressDao {

	/**
	 * copyDb writes here and findAddress opens from here, so both follow this one value.
	 */
	private String path = "/data/data/com.valsarel.shopcat/databases/";
	private Context context;
	
	public AddressDao(Context context){
		this.context = context;
	}
	
	/**
	 * 查询号码的归属地
	 * @param phone
	 * @return
	 */
	public String findAddress(String phone){
		LogUtils.i("当前号码是"+phone);
		String address = "未知";
		// Runs before every lookup; an IOException inside it is only printed, and the open below
		// still happens.
		copyDb();
		SQLiteDatabase database = SQLiteDatabase.openDatabase(path + "address.db", null, SQLiteDatabase.OPEN_READONLY);
		//先验证是否是一个电话号码
		if (CheckStr.checkStr(phone,"^1[0-9]{10}$")) {
			// An 11-digit number starting with 1 is keyed by its first seven digits, e.g.
			// 13812345678 gives 1381234.
			String pdNum = phone.substring(0, 7);
			String findNum = "select location from data2 where id=(select outkey from data1 where id=?)";
			Cursor cursor = database.rawQuery(findNum, new String[]{pdNum});
			if (cursor.moveToNext()) {
				address = cursor.getString(cursor.getColumnIndex("location"));
			}
			cursor.close();
		}else if(phone.startsWith("0") && phone.length() >= 3){
			String findArea = "select location from data2 where area=?;";
			
			String pdNum = phone.substring(1, 3);//一线城市查询,只有3位
			Cursor cursor = database.rawQuery(findArea, new String[]{pdNum});
			if (cursor.moveToNext()) {
				address = cursor.getString(cursor.getColumnIndex("location"));
				Log.i("wzx", "一线城市 " + address);
			}
			cursor.close();
			
			Log.i("wzx", "一线城市 " + address);
			if ("未知".equals(address) && phone.length() >= 4 || address == null) { //二线城市,查询4位
				pdNum = phone.substring(1, 4);
				cursor = database.rawQuery(findArea, new String[]{pdNum});
				if (cursor.moveToNext()) {
					address = cursor.getString(cursor.getColumnIndex("location"));
					Log.i("wzx", "二线城市 " + address);
				}
				cursor.close();
			}
			
			if (!"".equals(address) || address == null) {
				 // Each of the three carrier words in a landline result is replaced with 固话.
				 address = address.replace("移动", "固话");
				 address = address.replace("联通", "固话");
				 address = address.replace("电信", "固话");
			}
		}
		database.close();
		return address;//district
	}
	
	
	/**
	 * 把assets中的数据库复制到data/data目录下
	 */
	public void copyDb(){
		try {
			InputStream inputStream = context.getAssets().open("address.db");
			CommonUtil.copyFile2(inputStream, path, "address.db");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
