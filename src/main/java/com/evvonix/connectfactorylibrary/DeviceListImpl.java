/*
 * Single callback that receives the whole list of found devices at once.
 */
package com.evvonix.connectfactorylibrary;

import java.util.ArrayList;

/**
 * 搜索到的设备列表回调
 */
public interface DeviceListImpl {

    void devicesResult(ArrayList<BlueToothDevice> devices);
}
