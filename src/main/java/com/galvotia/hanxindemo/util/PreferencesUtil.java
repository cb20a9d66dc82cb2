/*
 * Thin static wrapper around one private SharedPreferences file named by DATA, through which every
 * method reads or writes. Getters return fixed defaults for absent keys, setters write one key and
 * commit synchronously, and lists are stored as their toString() text and parsed back by
 * TransformUtil.
 */
package com.galvotia.hanxindemo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class PreferencesUtil {

	/**
	 * Name of the shared preferences file, so every key from every caller lands in this one file
	 * and clearSharePre wipes all of them.
	 */
	private static final String DATA = "妇产新在线";

	public static String getSharePreStr(Context mContext,String field) {
		SharedPreferences sp = mContext.getSharedPreferences(DATA,
				Activity.MODE_PRIVATE);
		// An absent key yields the empty string, so callers cannot tell "never stored" from
		// "stored empty".
		String result = sp.getString(field, "");
		return result;
	}
	public static int getSharePreInt(Context mContext,String field) {
		SharedPreferences sp = mContext.getSharedPreferences(DATA,
				Activity.MODE_PRIVATE);
		// An absent key yields 0.
		int result = sp.getInt(field, 0);
		return result;
	}
	public static boolean getSharePreBoolean(Context mContext,String field) {
		SharedPreferences sp = mContext.getSharedPreferences(DATA,
				Activity.MODE_PRIVATE);
		boolean result = sp.getBoolean(field, false);
		return result;
	}
	
	/**
	 * 将字符串数据存入preference
	 * @param mContext
	 * @param field
	 * @param value
	 */
	public static void putSharePreStr(Context mContext, String field,
			String value) {
		SharedPreferences sp = mContext.getSharedPreferences(DATA,
				Activity.MODE_PRIVATE);
		// commit() writes to disk before returning; its boolean result is ignored.
		sp.edit().putString(field, value).commit();
	}
	public static void putSharePreInt(Context mContext, String field,
			int value) {
		SharedPreferences sp = mContext.getSharedPreferences(DATA,
				Activity.MODE_PRIVATE);
		sp.edit().putInt(field, value).commit();
	}
	public static void putSharePreBoolean(Context mContext, String field,
			Boolean value) {
		SharedPreferences sp = mContext.getSharedPreferences(DATA,
				Activity.MODE_PRIVATE);
		sp.edit().putBoolean(field, value).commit();
	}
	/**
	 * 清除preferences
	 * @param mContext
	 */
	public static void clearSharePre(Context mContext) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(DATA,
					Activity.MODE_PRIVATE);
			sp.edit().clear().commit();
		} catch (Exception e) {
		}
	}
	
	public static void putSharePreList(Context mContext, String field,List<String> List) {
		SharedPreferences sp = mContext.getSharedPreferences(DATA,
				Activity.MODE_PRIVATE);
		// Stored as List.toString(), e.g. ["a","b"] becomes "[a, b]" and an empty list becomes
		// "[]".
		sp.edit().putString(field, List.toString()).commit();
	}
	
	public static  List<String> getSharePreList(Context mContext, String field) {
		SharedPreferences sp = mContext.getSharedPreferences(DATA,Activity.MODE_PRIVATE);
		String list = sp.getString(field, "");
		// Parsing of the stored text, including the "" default, is delegated to
		// TransformUtil.list.
		List<String> listall = TransformUtil.list(list);
		return listall;
	}
}
