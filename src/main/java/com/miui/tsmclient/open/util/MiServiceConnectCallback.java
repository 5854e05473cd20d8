/*
 * Callback pair that a caller supplies to receive connect and disconnect events for the bound
 * transit service.
 */
package com.miui.tsmclient.open.util;

import android.content.ComponentName;
import android.os.IBinder;

public interface MiServiceConnectCallback {
	 public void onServiceConnected(ComponentName name, IBinder service);
	 public void onServiceDisconnected(ComponentName name);
}
