package com.hgsoft.bluetoothcontrol.manager;

import android.content.Context;

import device.band.BandLink;

/**
 * Stand-in for the HG_SOFT reader SDK's connection (type 212; not in the tree): a {@link BandLink} to the
 * HG_SOFT reader in range (stubs/device/band); with none, a connection fails cleanly.
 */
public class ConnectHgSoftFactoryImpl extends BandLink {

    private static ConnectHgSoftFactoryImpl instance;

    private ConnectHgSoftFactoryImpl() {
        super(212);
    }

    public static synchronized ConnectHgSoftFactoryImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectHgSoftFactoryImpl();
        }
        return instance;
    }
}
