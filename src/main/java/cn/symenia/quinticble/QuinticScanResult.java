/*
 * Holder filled through setters for each advertisement seen. advertiseData keeps the array
 * reference passed in, not a copy.
 */
package cn.symenia.quinticble;

/**
 * 扫描到的一条广播：地址、信号强度、广播数据
 */
public class QuinticScanResult {

    private String deviceAddress;
    private int rssi;
    private byte[] advertiseData;

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setAdvertiseData(byte[] advertiseData) {
        this.advertiseData = advertiseData;
    }
}
