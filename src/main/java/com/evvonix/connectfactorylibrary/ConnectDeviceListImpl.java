/*
 * Search contract with no return value; results arrive only through the DeviceListImpl passed in.
 */
package com.evvonix.connectfactorylibrary;

import android.content.Context;

/**
 * 搜索设备接口，结果经 DeviceListImpl.devicesResult 回调
 */
public interface ConnectDeviceListImpl {

    void getDeviceList(Context context, DeviceListImpl deviceList);
}
