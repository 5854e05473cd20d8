/*
 * A two-hook listener, one hook for the bound service arriving and one for losing it; it holds no
 * state.
 */
package com.xiaomi.hm.health.opensdk.util;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Passed to bindWalletService: told when the 华米手表 service is connected or lost, after the helper
 * has set or cleared its service.
 */
public interface HmServiceConnectCallback {

    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
