/*
 * Reports whether the active network is connected; any lookup failure, such as a missing
 * network-state permission, counts as not connected.
 */
package com.raldetix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

	/**
	 * 检查网络状态
	 *
	 * @return 已连接网络时返回true
	 */
	public static boolean checkNetworkState(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return false;
			}
			// With no active network this is null, which gives false.
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			return networkinfo != null && networkinfo.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
