/*
 * createFilter names the one broadcast action to hear. onReceive reads the device and the new
 * state from each broadcast and calls onBondStateChanged once per recognised state, so subclasses
 * only implement that method.
 */
package com.example.celinkbluetoothmanager.common;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears a device's bond changes (register it with register(context)) and hands them on as the SDK's own
 * states: 1 bonding, 2 bonded, 3 bond removed or failed.
 */
public abstract class BtBondReceiver extends BaseBroadcastReceiver {

    @Override
    protected IntentFilter createFilter() {
        return new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // ERROR as the default means a broadcast without the state extra matches no branch, so it
        // is dropped.
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        if (device == null) {
            return;
        }
        // Any state other than bonding, bonded or none reaches no branch and is not reported.
        if (state == BluetoothDevice.BOND_BONDING) {
            onBondStateChanged(device, 1);
        } else if (state == BluetoothDevice.BOND_BONDED) {
            onBondStateChanged(device, 2);
        } else if (state == BluetoothDevice.BOND_NONE) {
            onBondStateChanged(device, 3);
        }
    }

    protected abstract void onBondStateChanged(BluetoothDevice device, int bondState);
}
