/*
 * Common base for scanners: subclasses start and stop a scan and report results through
 * m_lsnDevice.
 */
package cn.com.cylalix.julinklib.ble.search;

import cn.com.cylalix.julinklib.ble.listener.IDeviceListener;

public abstract class BaseBleSearch {

    protected IDeviceListener m_lsnDevice = null;
    public abstract boolean startScan();
    public abstract boolean stopScan();
}
