/*
 * Runs one timed BLE scan per request. getDeviceList starts a BleScanManager scan and posts a
 * delayed message that carries the result callback. Ten seconds later the handler stops the scan
 * and passes the collected devices to that callback. m_mgBleScan serves both as the active scanner
 * and as the busy marker.
 */
package cn.com.cylalix.julinklib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.cylalix.julinklib.ble.BleScanManager;

import com.evvonix.connectfactorylibrary.ConnectDeviceListImpl;
import com.evvonix.connectfactorylibrary.DeviceListImpl;

public class ConnectJulinkDeviceListImpl implements ConnectDeviceListImpl {

    private static final int STOP_SCAN = 0x100;
    private static final long SCAN_TIME_OUT = 10 * 1000;
    private BleScanManager m_mgBleScan = null;
    @Override
    public void getDeviceList(Context context, DeviceListImpl devicesResult) {
        boolean bRet = false;
        // Only a call made while no scan is pending creates the scanner and starts scanning;
        // calls during a pending scan leave bRet false and schedule nothing.
        if( m_mgBleScan == null){
            m_mgBleScan =  new BleScanManager( context);
            bRet = m_mgBleScan.startBleScan();
        }
        if(bRet){
            Message msg = new Message();
            msg.what = STOP_SCAN;
            msg.obj = devicesResult;
            hdScan.sendMessageDelayed(msg, SCAN_TIME_OUT);
        }
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates this
     * object, and that thread must have one.
     */
    private Handler hdScan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if( msg.what == STOP_SCAN){
                if( m_mgBleScan != null){
                    BleScanManager mgBleScan = m_mgBleScan;
                    // Cleared before the scan is stopped, so the next getDeviceList call can start
                    // a new scan.
                    m_mgBleScan = null;
                    mgBleScan.stopBleScan();
                    ((DeviceListImpl)msg.obj).devicesResult(mgBleScan.getDeviceList());
                }

            }
        }
    };

}
