package com.example.android.bluetoothlegatt;

import android.content.Context;

import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.connectfactorylibrary.ConnectReturnImpl;

/**
 * Stand-in for the LINKLOVE wristband SDK's connection (type 204; not in the tree). No LINKLOVE
 * wristband is reachable here: a connection fails cleanly (connectResult false), power and state
 * answer false, and an APDU answers 6A82 (no card).
 */
public class ConnectBLEFactoryImpl implements ConnectFactoryImpl {

    private static ConnectBLEFactoryImpl instance;

    private ConnectBLEFactoryImpl() {
    }

    public static synchronized ConnectBLEFactoryImpl getInstance(Context context, BLEProvider provider) {
        if (instance == null) {
            instance = new ConnectBLEFactoryImpl();
        }
        return instance;
    }

    @Override
    public void connection(Context context, String mac, ConnectReturnImpl connectReturn) {
        connectReturn.connectResult(false, mac);
    }

    @Override
    public Object ledShow() {
        return Boolean.FALSE;
    }

    @Override
    public Object openCommunication() {
        return Boolean.FALSE;
    }

    @Override
    public Object closeCommunication() {
        return Boolean.TRUE;
    }

    @Override
    public Object closeConnection() {
        return Boolean.TRUE;
    }

    @Override
    public byte[] transmit(byte[] apdu) {
        return new byte[]{0x6A, (byte) 0x82};
    }

    @Override
    public Object powerOff() {
        return Boolean.TRUE;
    }

    @Override
    public Object powerOn() {
        return Boolean.FALSE;
    }

    @Override
    public int getElectricQuantity() {
        return 0;
    }

    @Override
    public Object getConnectState() {
        return Boolean.FALSE;
    }

    @Override
    public Object shake() {
        return Boolean.FALSE;
    }
}
