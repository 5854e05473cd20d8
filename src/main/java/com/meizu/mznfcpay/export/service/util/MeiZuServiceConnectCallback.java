/*
 * Callback pair that reports a bound service connecting, with its binder, or disconnecting.
 */
package com.meizu.mznfcpay.export.service.util;

import android.content.ComponentName;
import android.os.IBinder;

public interface MeiZuServiceConnectCallback {

    public void onServiceConnected(ComponentName name, IBinder service);

    public void onServiceDisconnected(ComponentName componentName);
}
