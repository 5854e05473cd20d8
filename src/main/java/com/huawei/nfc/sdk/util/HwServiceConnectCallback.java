/*
 * Receives connect and disconnect events relayed from HwServiceHelper's own ServiceConnection;
 * only the callback from the latest bind is notified.
 */
package com.huawei.nfc.sdk.util;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Passed to bindWalletService: told when the 华为钱包（运动健康、儿童手表） service is connected or lost, after the helper
 * has set or cleared its service.
 */
public interface HwServiceConnectCallback {

    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
