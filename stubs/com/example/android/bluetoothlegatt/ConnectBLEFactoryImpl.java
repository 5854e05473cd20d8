package com.example.android.bluetoothlegatt;

import android.content.Context;

import device.band.BandLink;

/**
 * Stand-in for the LINKLOVE wristband SDK's connection (type 204; not in the tree): a {@link BandLink} to the
 * LINKLOVE band in range (stubs/device/band); with none, a connection fails cleanly.
 */
public class ConnectBLEFactoryImpl extends BandLink {

    private static ConnectBLEFactoryImpl instance;

    private ConnectBLEFactoryImpl() {
        super(204);
    }

    public static synchronized ConnectBLEFactoryImpl getInstance(Context context, BLEProvider provider) {
        if (instance == null) {
            instance = new ConnectBLEFactoryImpl();
        }
        return instance;
    }
}
