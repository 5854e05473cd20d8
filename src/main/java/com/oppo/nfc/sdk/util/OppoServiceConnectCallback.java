package com.oppo.nfc.sdk.util;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Passed to bindWalletService. Android calls it on the main thread after the helper has already
 * updated its service field.
 */
public interface OppoServiceConnectCallback {

    /**
     * Called when the connection to the wallet service has been established.
     *
     * @param name The component name of the connected service.
     *
     * @param service The IBinder of the service's communication channel.
     */
    void onServiceConnected(ComponentName name, IBinder service);

    /**
     * Called when the connection to the wallet service has been lost.
     *
     * @param name The component name of the service whose
     * connection has been lost.
     */
    void onServiceDisconnected(ComponentName name);
}
