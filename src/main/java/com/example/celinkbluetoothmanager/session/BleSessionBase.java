/*
 * Abstract base for a session; connection state is read from the device proxy that subclasses
 * supply, and is false while it is null.
 */
package com.example.celinkbluetoothmanager.session;

import com.example.celinkbluetoothmanager.device.DeviceProxy;

public abstract class BleSessionBase
{
    public abstract DeviceProxy getDevice();


    public final boolean isConnected()
    {
        return getDevice() != null && getDevice().isConnected();
    }

}
