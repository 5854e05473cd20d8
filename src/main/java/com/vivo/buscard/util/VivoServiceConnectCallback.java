/*
 * A two-hook listener, one hook for the bound service arriving and one for losing it; it holds no
 * state.
 */
package com.vivo.buscard.util;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Passed to bindWalletService: told when the vivo 钱包或 vivo 健康 service is connected or lost, after the helper
 * has set or cleared its service.
 */
public interface VivoServiceConnectCallback {

    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
