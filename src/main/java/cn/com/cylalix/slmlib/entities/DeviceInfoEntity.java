/*
 * Holder of three unchecked values: battery as a plain int starting at 0, and version and time as
 * text kept as given, null until set, with no parsing of the time.
 */
package cn.com.cylalix.slmlib.entities;

/**
 * The band's battery, firmware version and time.
 */
public class DeviceInfoEntity {

    private int battery;
    private String version;
    private String time;

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
