/*
 * Returns true as soon as any network listed by ConnectivityManager is MOBILE or WIFI and
 * CONNECTED, printing each entry's state and type to standard output as it scans. A null manager,
 * an empty list or no match gives false.
 */
package com.galvotia.hanxindemo.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络工具类
 * 
 */
public class NetWord {

	/**
	 * 检测移动网络或WIFI是否已连接
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {

					System.out.println(i + "===状态===" + info[i].getState());
					System.out.println(i + "===类型===" + info[i].getTypeName());

					// Example: entries WIFI DISCONNECTED then MOBILE CONNECTED print lines for
					// index 0 and 1 and return true at index 1.
					if (info[i].getTypeName().equals("MOBILE")
							&& info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

}
