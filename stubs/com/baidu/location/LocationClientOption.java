package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options. The stand-in client has no positioning to
 * tune (its fix is a setting), so the options change nothing.
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setAddrType(String addrType) {
    }
}
