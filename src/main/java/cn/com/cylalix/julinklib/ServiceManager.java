/*
 * Static wrapper around the bound IBleService that ConnectJulinkFactoryImpl publishes in m_srvBle.
 * Every method is synchronized on the class, so calls from different threads reach the service one
 * at a time. Each method turns a missing service or a RemoteException into a default result
 * instead of throwing: false for boolean results, GATT_DISCONNECTED for state results, and null
 * for the response.
 */
package cn.com.cylalix.julinklib;

import android.os.RemoteException;

import cn.com.cylalix.bleservice.IBleCallback;
import cn.com.cylalix.bleservice.IBleService;
import cn.com.cylalix.bleservice.consts.BleConst.BleState;
import cn.com.cylalix.slmlib.BleManager;
import cn.com.cylalix.slmlib.entities.ServicePropEntity;

public class ServiceManager {
    /**
     * 日志tag
     */
    private static final String TAG = "BleManager";
    /**
     * BLE 服务对象
     */
    public static IBleService m_srvBle = null;

    /**
     * 注册Ble 回调
     *
     * @param callbackBle
     * @return
     */
    public static synchronized boolean registerCallback(IBleCallback callbackBle) {
        boolean bResult = false;
        if (m_srvBle == null) {
            return bResult;
        }

        try {
            // Passes on the service's own result, and stays false if the call throws.
            bResult = m_srvBle.registerCallback(callbackBle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * 注销Ble 回调
     *
     * @param callbackBle
     * @return
     */
    public static synchronized boolean unregisterCallback(IBleCallback callbackBle) {
        boolean bResult = false;

        if (m_srvBle == null) {
            return bResult;
        }
        try {
            bResult = m_srvBle.unregisterCallback(callbackBle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bResult;
    }


    /**
     * 获取当前 BLE 状态
     *
     * @return
     */
    public static synchronized int getBleState() {
        // GATT_DISCONNECTED is the fallback for an unbound service or a failed call, so callers
        // comparing with GATT_CONNECTED see "not connected".
        int nValue = BleState.GATT_DISCONNECTED;

        if (m_srvBle == null) {
            return nValue;
        }

        try {
            nValue = m_srvBle.getBleState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return nValue;
    }

    /**
     * 连接蓝牙
     *
     * @param strMac
     * @return
     */
    public static synchronized int connect(String strMac) {
        // Returns whatever int the service returns; with no service it returns GATT_DISCONNECTED
        // without calling anything.
        int nValue = BleState.GATT_DISCONNECTED;

        if (m_srvBle == null) {
            return nValue;
        }

        try {
            nValue = m_srvBle.connect(strMac);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return nValue;
    }

    /**
     * 更改模式
     *
     */
    public static synchronized boolean setMode(int nTypeMode) {
        boolean bResult = false;

        if (m_srvBle == null) {
            return bResult;
        }

        try {
            // Its result is not read, so true only means the call did not throw.
            m_srvBle.setMode(nTypeMode);
            bResult = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * 断开蓝牙
     *
     * @return
     */
    public static synchronized boolean disconnect() {
        boolean bResult = false;

        if (m_srvBle == null) {
            return bResult;
        }

        try {
            // As with setMode, true only means the remote call returned without an exception.
            m_srvBle.disconnect();
            bResult = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Ble Service 获取
     *
     * @return
     */
    public static synchronized boolean discoverServices() {
        boolean bResult = false;

        if (m_srvBle == null) {
            return bResult;
        }

        try {
            bResult = m_srvBle.discoverServices();
        } catch (RemoteException e) {
        }
        return bResult;
    }

    /**
     * 打开 Char
     *
     * @param strSrv  服务UUID
     * @param strChar 特征UUID
     * @return
     */
    public static synchronized boolean enableCharac(String strSrv, String strChar) {
        boolean bResult = false;

        if (m_srvBle == null) {
            return bResult;
        }

        try {
            bResult = m_srvBle.enableCharac(strSrv, strChar);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bResult;
    }


    public static synchronized boolean sendSeData(byte[] buff) {
        boolean bResult = false;

        // A null buffer, no service, or a state other than GATT_CONNECTED each return false before
        // anything is sent.
        if (buff == null) {

            return bResult;
        }

        if (m_srvBle == null) {
            return bResult;
        }

        // getBleState is synchronized on the same class monitor, which is reentrant, so this call
        // does not block.
        if (getBleState() != BleState.GATT_CONNECTED) {
            return bResult;
        }

        try {
            // Data goes to the service and write characteristic of the SE entry that BleManager
            // holds. A NullPointerException on this path is caught, and the method returns false.
            ServicePropEntity prop = BleManager.getInstance().getSeChara();
            bResult = m_srvBle.sendData(prop.getSrv(), prop.getWri(), buff);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return bResult;
    }

    /**
     * 获取一笔数据反馈
     *
     * @return
     */
    public static synchronized byte[] getResp() {
        byte[] resp = null;
        try {
            // With no service this throws a NullPointerException, which is caught below, so null
            // is returned.
            resp = m_srvBle.getResp();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 清除一笔数据反馈
     */
    public static synchronized void cleanResp() {
        try {
            // Same pattern as getResp: with no service the call does nothing except log the stack
            // trace.
            m_srvBle.cleanResp();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
