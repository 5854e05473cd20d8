package com.example.android.bluetoothlegatt;

/**
 * Stand-in for the LINKLOVE wristband SDK's BLE provider (not in the tree): the object the host app
 * hands to RechargeUtil.setBluetoothBase. It carries nothing here, as there is no LINKLOVE link.
 */
public class BLEProvider {
}
