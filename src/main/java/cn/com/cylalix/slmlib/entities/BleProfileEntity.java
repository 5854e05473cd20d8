/*
 * Filled by ScanManager.analyzeData, which sets name and addr only when the record holds those
 * structures, leaving them null otherwise, and never sets rssi, which stays 0 until a caller sets
 * it.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * A band seen by a scan: its name, address and signal.
 */
public class BleProfileEntity {

    private String name;
    private String addr;
    private int rssi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
