/*
 * Checks that Bluetooth is usable on the phone, then scans for a band through the Quintic library.
 * It stores the found device, and its trimmed address once the user confirms the LED is lit, in
 * static fields of LNTReData. Connection calls setBluetooth first and scans only when it returns
 * true. The scan callback shows a confirmation dialog on the UI thread, and its "no" button starts
 * a new scan. led_show asks a given device to flash its LED.
 */
package com.evvonix.rechargelibrary.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import cn.symenia.quinticble.QuinticCallback;
import cn.symenia.quinticble.QuinticDevice;
import cn.symenia.quinticble.QuinticDeviceFactory;
import cn.symenia.quinticble.QuinticException;

public class ConnectionUtil {

	
	public static void Connection(final Context context, final Activity activity, String phoneNumber) {
		//点击连接设备时需要先配对手环
		if (ConnectionUtil.setBluetooth(activity,context)) {
			ConnectionUtil.findDevice(context,activity,"");
		}
	}
	
	public static void findDevice(final Context context, final Activity activity, String phoneNumber) {
 		QuinticDeviceFactory.getInstance(context).findDevice(new QuinticCallback<QuinticDevice>() {
 			@Override
 			public void onComplete(QuinticDevice result) {
 				super.onComplete(result);
 				// The device is saved before the user answers, so it holds the latest scan result
 				// even if the user then says no.
 				LNTReData.device = result;
 				// Dialogs must be built and shown on the UI thread, so the work is posted there
 				// from the library callback.
 				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);  
						builder.setTitle("提示");
						builder.setMessage("您的手环是否已经点亮?");
						builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
							@Override  
							public void onClick(DialogInterface dialog, int which) {
								// The MAC is set only on a "yes" answer; until then it keeps any
								// earlier value.
								LNTReData.MAC = LNTReData.device.getAddress().trim();
							}
						});  
						
						builder.setNegativeButton("否",new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
								// A "no" answer scans again, and each new result opens a fresh
								// dialog.
								ConnectionUtil.findDevice(context,activity,"");
							}  
						});  
						
						Dialog dialog = builder.create();  
						// Touching outside the dialog does not dismiss it.
						dialog.setCanceledOnTouchOutside(false);  
						dialog.show();
					}
				});
 			}
 		});
	}
	
	/**
	 * 让手环led闪一次
	 * 
	 * @param activity
	 * @param device
	 */
	public void led_show(final Activity activity,QuinticDevice device) {
		device.flashLed(new QuinticCallback<Void>() {
			@Override
			public void onError(final QuinticException e) {
				super.onError(e);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
			
			@Override
			public void onProgress(int progress) {
				super.onProgress(progress);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
			
			@Override
			public void onComplete(Void result) {
				super.onComplete(result);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});
	}
	
	/**
	 * Returns true only when the SDK level is at least 18, an adapter exists and Bluetooth is
	 * already enabled.
	 */
	@SuppressLint("NewApi")
	public static boolean setBluetooth(final Activity activity, Context context) {
		final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

		// Level 18 is Android 4.3, the first release with the Bluetooth Low Energy APIs.
		if (LNTReData.getSDKVersionNumber() < 18) {
			showToast(context, "此功能要求 Android 4.3以上版本");
			return false;
		}

		if (bluetoothAdapter == null) {
			showToast(context, "该设备不支持蓝牙");
			return false;
		}

		// When Bluetooth is off, the system is asked to enable it with request code 1. Because
		// false is returned, this call does not start a scan.
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(enableBtIntent, 1);
			}
			return false;
		}
		return true;
	}

	private static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
