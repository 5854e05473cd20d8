/*
 * Adapts the connect-factory calls onto the singleton DravevikDevice, registered as a CITYCARD
 * device. connection starts an asynchronous link whose outcome comes back through the delegate's
 * onConnected to the stored ConnectReturnImpl. Each exchange runs in a fixed order: transmit or
 * powerOn resets the shared reply flag and length, sends a frame, then blocks in rev_data while
 * the delegate's onReceived fills the buffer on another thread. Because the reply slot is static
 * and single, only one exchange can be in flight at a time.
 */
package dravevik.bleyct;

import android.content.Context;

import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.connectfactorylibrary.ConnectReturnImpl;

import net.dravevik.smartband.cfcasdk.DravevikDevice;
import net.dravevik.smartband.cfcasdk.DravevikDeviceDelegate;
import net.dravevik.smartband.cfcasdk.log.Logger;
import net.dravevik.smartband.cfcasdk.log.LoggerFactory;
import net.dravevik.smartband.cfcasdk.service.UartService;
import net.dravevik.smartband.cfcasdk.utils.DeviceType;

import dravevik.bleyct.utils.Com_Protocol;

/**
 * Bridges the connect-factory interface to DravevikDevice; the delegate keeps each whole reply in the static
 * UartService fields, where transmit and powerOn read it.
 */
public class DraveVik_BLEImpl implements ConnectFactoryImpl {

    /**
     * Created once by getInstance; later getInstance calls ignore their context argument.
     */
    private static DraveVik_BLEImpl instance = null;
    private Context context;
    private Logger logger = LoggerFactory.getLogger("LINKDravevikDevice");
    private DravevikDevice dravevikDevice;
    /**
     * Set by connection and called from the delegate's onConnected, so connection must run before
     * the device reports a link result.
     */
    public ConnectReturnImpl connectReturn = null;
    private DraveVik_BLEImpl(Context context) {
        this.context = context;
        dravevikDevice = DravevikDevice.getInstance();// 获取实例
        dravevikDevice.setContext(context);
        dravevikDevice.register(DeviceType.CITYCARD);
        // Instance field initializers run before the constructor body, so dravevikDeviceDelegate
        // is already built when it is handed over here.
        dravevikDevice.setDravevikDeviceDelegate(dravevikDeviceDelegate);
        logger.debug("DraveVik_BLEImpl");
    }

    /**
     * Kept only so onConnected can report which address the result belongs to.
     */
    private String sMac = "";
    @Override
    public void connection(Context mContext, String mac, ConnectReturnImpl connectResult) {
        // Stored before connect() so the callback, which may fire at any time after, finds both
        // values.
        this.connectReturn = connectResult;
        this.sMac = mac;
        dravevikDevice.connect(mac);
    }

    @Override
    public Object getConnectState() {
        if (dravevikDevice.isConnected())
            return true;
        else return false;
    }

    @Override
    public Object closeConnection() {
        return true;
    }

    @Override
    public Object shake() {
        return null;
    }

    /**
     * 等待接收数据（最多1500次，每次10毫秒）
     */
    private byte[] rev_data() {
        byte[] cmd = null;
        byte[] data = null;
        boolean device_flag = false;
        // Polls up to 1500 times at 10 ms each, so the wait is about 15 s at most; on timeout the
        // method returns null.
        for (int i = 0; i < 1500; i++) {
            try {
                // An interrupt is only printed; the loop keeps polling rather than ending early.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (UartService.record_service_flag) {
                logger.debug("record_service_flag");
                device_flag = true;
                break;
            }
        }

        if (device_flag) {
            // A set flag with length 0 still yields null, so callers cannot tell an empty reply
            // from a timeout.
            if (UartService.record_service_len > 0) {
                cmd = new byte[UartService.record_service_len];
                System.arraycopy(UartService.record_service, 0, cmd, 0, cmd.length);
                data = cmd;
                return data;
            }
        }
        return data;
    }

    /**
     * @param ins
     * @return
     * @see com.evvonix.connectfactorylibrary.ConnectImpl#transmit(byte[])
     */
    @Override
    public byte[] transmit(byte[] ins) {
        // Cleared before sending so a reply left over from an earlier exchange is not taken as the
        // answer to this one.
        UartService.record_service_flag = false;
        UartService.record_service_len = 0;
        // The payload goes out wrapped by sendData_Package with command byte 0xd1; the reply is
        // whatever onReceived stores next.
        dravevikDevice.sendData_Package((byte)0xd1, ins);
        return rev_data();
    }

    @Override
    public Object powerOff() {
        logger.debug("powerOff");
        return true;
    }

    @Override
    public Object powerOn() {
        logger.debug("powerOn");
        //发送蓝牙
        UartService.record_service_flag = false;
        UartService.record_service_len = 0;
        // Unlike transmit, the token frame is sent raw through sendData; success means the reply
        // is exactly one byte equal to 0x15, and anything else, including a timeout, gives false.
        byte[] sCmd = Com_Protocol.open_Token();
        dravevikDevice.sendData(sCmd);
        byte[] data = rev_data();
        if (data != null && data.length == 1 && data[0] == ((byte) 0x15)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object openCommunication() {
        // Only resets the reply slot; no data is sent to the device.
        UartService.record_service_flag = false;
        UartService.record_service_len = 0;
        return true;
    }

    @Override
    public Object closeCommunication() {
        return null;

    }

    /**
     * 获取电量
     */
    @Override
    public int getElectricQuantity() {

        return 0;
    }

    /**
     * 闪灯
     */
    @Override
    public Object ledShow() {

        return null;
    }

    /**
     * 获取单例
     *
     * @param context
     * @return
     */
    public synchronized static DraveVik_BLEImpl getInstance(Context context) {
        if (null == instance) {
            instance = new DraveVik_BLEImpl(context);
        }
        return instance;
    }

    //    蓝牙链接部分
    private DravevikDeviceDelegate dravevikDeviceDelegate = new DravevikDeviceDelegate() {

        @Override
        public void onConnected(String err) {

            if (err == null) {
                connectReturn.connectResult(true, sMac);
            } else {
                connectReturn.connectResult(false, sMac);
            }

        }

        @Override
        public void onDisconnected(String err) {

        }

        @Override
        public void onReceived(byte[] data, String err) {

        }

        @Override
        public void onReceived(byte cmd, byte[] data, String err) {
            // Replies with an error or no data are dropped, so the waiting rev_data simply times
            // out. The length is written before the flag so the poller, once it sees the flag,
            // reads the new length.
            if (err == null && data != null) {
                System.arraycopy(data, 0, UartService.record_service, 0, data.length);
                UartService.record_service_len = data.length;
                UartService.record_service_flag = true;
            }
        }
    };
}
