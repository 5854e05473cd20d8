/*
 * Lets a caller hear when XmcdServiceHelper's connection to the transit service is established or
 * lost.
 */
package com.xiaomi.wearable.nfc.opensdk.util;

import android.content.ComponentName;
import android.os.IBinder;

public interface XmcdServiceConnectCallback {

    void onServiceConnected(ComponentName name, IBinder binder);

    void onServiceDisconnected(ComponentName name);
}
