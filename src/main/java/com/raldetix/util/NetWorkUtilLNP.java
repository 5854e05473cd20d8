/*
 * Sorts the connection into none, Wi-Fi or other: first NetWorkUtil's connected check, then the
 * active network's type.
 */
package com.raldetix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtilLNP {

	/** 无网络 */
	public static final int NETWORK_NONE = 0;
	/** WIFI */
	public static final int NETWORK_WIFI = 1;
	/** 移动网络等其它网络 */
	public static final int NETWORK_MOBILE = 2;

	/**
	 * 获取网络状态
	 *
	 * @return 0 无网络，1 WIFI，2 其它网络
	 */
	public static int getNetworkState(Context context) {
		if (!NetWorkUtil.checkNetworkState(context)) {
			return NETWORK_NONE;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Queried a second time; if the network went away in between, info is null and the result
		// is 2. Every type other than Wi-Fi also gives 2.
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		return NETWORK_MOBILE;
	}
}
