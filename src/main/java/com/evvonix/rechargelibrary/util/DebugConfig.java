/*
 * Per-channel compile-time switches for whether the device connection uses Bluetooth. Only
 * HG_SOFT_BLUETOOTH is on, and changing a switch requires rebuilding its callers.
 */
package com.evvonix.rechargelibrary.util;

public class DebugConfig {
	
	//	设置是否通过蓝牙链接对应设备
	public final static boolean SL_PAY_LINK_BLUETOOTH = false;
	
	//	设置是否通过蓝牙链接对应设备
	public final static boolean CELINK_BLUETOOTH = false;
	
	//	设置是否通过蓝牙链接对应设备
	public final static boolean HG_SOFT_BLUETOOTH = true;
	
	//	设置是否通过蓝牙链接对应设备
	public final static boolean JULINK_BLUETOOTH = false;
	
	//	设置是否通过蓝牙链接对应设备
	public final static boolean TLINK_BLUETOOTH = false;
	
}
