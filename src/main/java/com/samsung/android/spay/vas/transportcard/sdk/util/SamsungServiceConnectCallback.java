package com.samsung.android.spay.vas.transportcard.sdk.util;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Tells callers when the wallet binding opens or drops; SamsungServiceConnection forwards both
 * events.
 */
public interface SamsungServiceConnectCallback {
  /**
   * called when connect success
   * @param name ComponentName
   * @param service service
   */
	void onServiceConnected(ComponentName name, IBinder service);

  /**
   * called when the service is disconnected
   * @param name ComponentName
   */
	void onServiceDisconnected(ComponentName name);
}
