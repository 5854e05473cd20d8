/*
 * Plain holder for one found device's name and address, filled through setters and delivered in
 * lists to DeviceListImpl.devicesResult.
 */
package com.evvonix.connectfactorylibrary;

/**
 * 搜索到的蓝牙设备：名称与 MAC 地址
 */
public class BlueToothDevice {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
