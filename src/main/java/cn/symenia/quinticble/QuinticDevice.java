package cn.symenia.quinticble;

/**
 * A wristband found and connected through QuinticDeviceFactory.
 */
public class QuinticDevice {

    private final String address;

    QuinticDevice(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
