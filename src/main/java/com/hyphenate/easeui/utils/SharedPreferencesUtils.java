/*
 * Reads and writes string and int values in one private SharedPreferences file named by DOCTOR;
 * getSharePreInt returns -1 and getSharePreStr an empty string for absent keys.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	/**
	 * Every method opens this same file, so a value written by one method is read back by the
	 * others.
	 */
	private static final String DOCTOR = "yifeng_zuodian";
	public static int getSharePreInt(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DOCTOR, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, -1);
	}
	public static void putSharePre(Context context, String key, String value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(DOCTOR, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its success result is ignored.
		sharedPreferences.edit().putString(key, value).commit();
	}
	public static String getSharePreStr(Context context,String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(DOCTOR, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}
	public static void putSharePreInt(Context context,String key,int value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(DOCTOR, Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(key, value).commit();
	}
}
