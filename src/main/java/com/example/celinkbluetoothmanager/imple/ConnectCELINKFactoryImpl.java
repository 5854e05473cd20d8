/*
 * Connects to a device by address, reports connection changes to a callback, and exchanges command
 * bytes with it synchronously over the shared BleSession. The DeviceProxy listener handles the
 * connection side: on success it syncs time, requests device info and turns sync off, then reports
 * true; a disconnect reports false. transmit, openCommunication and closeCommunication send a
 * SendCmdStruct through transDataSync. transDataSync blocks for up to 60 seconds on a latch, which
 * transMessage releases when the dispatcher delivers a send result or an ack. The software version
 * taken from device info keeps openCommunication from running on versions below 2.5.
 */
package com.example.celinkbluetoothmanager.imple;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.celinkbluetoothmanager.session.BleSession;
import com.example.celinkbluetoothmanager.session.MessageDispatcher;
import com.example.celinkbluetoothmanager.struct.BaseCmdStruct;
import com.example.celinkbluetoothmanager.struct.DeviceInfo;
import com.example.celinkbluetoothmanager.struct.SendCmdStruct;
import com.example.celinkbluetoothmanager.struct.TimeStruct;
import com.example.celinkbluetoothmanager.common.AppHolder;
import com.example.celinkbluetoothmanager.device.DeviceProxy;
import com.example.celinkbluetoothmanager.util.ByteUtil;
import com.example.celinkbluetoothmanager.util.LogUtil;
import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.connectfactorylibrary.ConnectReturnImpl;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConnectCELINKFactoryImpl implements MessageDispatcher.MessageListener,ConnectFactoryImpl  {
    private static ConnectCELINKFactoryImpl instance = null;
    private Context mContext = null;
    private DeviceProxy deviceProxy = null;
    private Handler mHandler = new Handler();
    /**
     * Posted 30 s after a connect request and removed in deviceConnectOk, so an attempt that does
     * not succeed in time is cancelled.
     */
    private Runnable stopConnectRunnable = new Runnable() {
        public void run() {
            deviceProxy.cancelConnect();
        }
    };
    /**
     * Null until the first connection call; connect and disconnect events that arrive while it is
     * null are not reported.
     */
    private DeviceConnectState mDeviceConnectState = null;
    private String deviceVersion;
    /**
     * The latch for the one exchange now waiting, or null when none waits; it is read and written
     * together with mResult under mResultLock.
     */
    private CountDownLatch mTransLatch;
    private byte[] mResult;
    /**
     * Held by transDataSync for a whole exchange, so only one caller waits for a reply at a time.
     */
    private final Object mTransLock = new Object();
    private final Object mResultLock = new Object();

    public ConnectCELINKFactoryImpl(Context context) {
        this.mContext = context;
        initK3Manager(context);
        deviceProxy = BleSession.getInstance().getDevice();
        deviceProxy.setListener(new DeviceProxy.Listener.ListenerAdapter() {

            @Override
            public void didRecvDataFromDevice(DeviceProxy deviceProxy, byte[] recvData) {
                super.didRecvDataFromDevice(deviceProxy, recvData);
            }

            @Override
            public void deviceDisconnected(DeviceProxy deviceProxy) {
                super.deviceDisconnected(deviceProxy);
                if (mDeviceConnectState != null)
                    mDeviceConnectState.deviceConnectState(false);
            }

            @Override
            public void deviceConnecting(DeviceProxy deviceProxy) {
                super.deviceConnecting(deviceProxy);
            }

            @Override
            public void deviceConnectOk(DeviceProxy deviceProxy) {
                super.deviceConnectOk(deviceProxy);
                // Sends the current time and a device-info request, whose answer sets
                // deviceVersion through transMessage, before the connect callback is told true.
                BleSession.getInstance().getSender().syncTime(TimeStruct.now());
                BleSession.getInstance().getSender().requestDeviceInfo();
                BleSession.getInstance().getSender().setSyncEnabled(false);
                mHandler.removeCallbacks(stopConnectRunnable);
                if (mDeviceConnectState != null)
                    mDeviceConnectState.deviceConnectState(true);

            }

            @Override
            public void writeDataToDeviceFinish(DeviceProxy deviceProxy, boolean result) {
                super.writeDataToDeviceFinish(deviceProxy, result);
            }

            @Override
            public void writeDataToDeviceTimeout(DeviceProxy deviceProxy) {
                super.writeDataToDeviceTimeout(deviceProxy);
            }
        });
    }

    /**
     * The first call's context is the one kept in mContext and used for the version Toast.
     */
    public static ConnectCELINKFactoryImpl getInstance(Context context) {
        if (instance == null)
            instance = new ConnectCELINKFactoryImpl(context);

        return instance;
    }


    private void initK3Manager(Context context) {
        AppHolder.getInstance().context = (Application) context.getApplicationContext();
        BleSession.getInstance().init(context.getApplicationContext(), "K3");
        MessageDispatcher messageDispatcher = MessageDispatcher.getInstance();
        messageDispatcher.addListener(this);
        BleSession.getInstance().setHandler(messageDispatcher);
    }

    /**
     * A null address starts no timer and no connect, so the callback is never called.
     */
    private void connectDev(String macAddress) {
        if (macAddress == null)
            return;

        mHandler.removeCallbacks(stopConnectRunnable);
        // Posting again restarts the 30 s window for each new attempt.
        mHandler.postDelayed(stopConnectRunnable, 30 * 1000);
        deviceProxy.connect(macAddress);
    }


    @Override
    public void connection(Context context, final String address, final ConnectReturnImpl connectReturn) {
        connectDev(address);

        mDeviceConnectState = new DeviceConnectState() {
            @Override
            public void deviceConnectState(boolean result) {
                connectReturn.connectResult(result, address);
            }
        };
    }

    @Override
    public Object closeConnection() {

        deviceProxy.disconnect();

        // The result is read right after disconnect() returns: true means the proxy no longer
        // reports being connected.
        return !deviceProxy.isConnected();
    }

    @Override
    public int getElectricQuantity() {
        return 0;
    }

    @Override
    public Object powerOff() {
        // closeCommunication can block for up to 60 s, so it runs on a new thread; powerOff
        // returns true without waiting for its result.
        new Thread(new Runnable() {
            public void run() {
                closeCommunication();
            }
        }).start();

        return true;
    }

    @Override
    public Object shake() {
        return null;
    }

    @Override
    public Object ledShow() {
        return null;
    }

    @Override
    public byte[] transmit(byte[] bytCmd) {
        if (!deviceProxy.isConnected()) {
            return null;
        }
        Log.d("rd96", "传入的bytes：：：" + Arrays.toString(bytCmd));

        // Frames the payload behind 0x01 and a one-byte length: {0xA0,0xB1,0xC2} becomes
        // {0x01,0x03,0xA0,0xB1,0xC2}. The cast keeps only the low 8 bits of the length.
        byte[] bs = new byte[bytCmd.length + 2];
        bs[0] = 0x01;
        bs[1] = (byte) bytCmd.length;
        System.arraycopy(bytCmd, 0, bs, 2, bytCmd.length);
        Log.d("rd96", "发送的bytes：：：" + Arrays.toString(bs));
        byte[] result = transDataSync(new SendCmdStruct(2, bs));
        // With no reply, or a reply under 2 bytes, the result is null; otherwise the first two
        // bytes are dropped, so {0x05,0x02,0x11,0x22} gives {0x11,0x22}.
        if (result == null || result.length < 2) {
            return null;
        }

        byte[] bs2 = new byte[result.length - 2];

        System.arraycopy(result, 2, bs2, 0, bs2.length);
        return bs2;

    }

    @Override
    public Object powerOn() {
        return openCommunication();
    }

    @Override
    public Object openCommunication() {
        if (!deviceProxy.isConnected()) {
            return false;
        }
        // Refuses only when the version is below 2.5, compared part by part as numbers; a null
        // version, before device info arrives, does not block.
        if (deviceVersion != null && compareVersion(deviceVersion, "2.5") < 0) {
            return false;
        }

        // A fixed frame sent as command 0; success means only that the reply's hex text contains
        // "9000" somewhere.
        byte[] bytCmd = new byte[]{0x01, 0x07, 0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        byte[] result = transDataSync(new SendCmdStruct(0, bytCmd));
        // bytesToHexString returns null for a null or empty reply, which makes the result false.
        String hex = bytesToHexString(result);
        if (hex != null && hex.contains("9000")) {
            return true;
        }
        return false;
    }

    @Override
    public Object closeCommunication() {
        if (!deviceProxy.isConnected()) {
            return false;
        }

        // Command 1 with an empty payload; transMessage completes this exchange with EMPTY_BYTES
        // once the send succeeds, so a non-null result means true.
        byte[] result = transDataSync(new SendCmdStruct(1, ByteUtil.EMPTY_BYTES));
        if (result != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object getConnectState() {
        // Both the session connection and the adapter being on are required for true.
        if (BleSession.getInstance().isConnected() && deviceProxy.isBluetoothEnabled()) {
            return true;
        }
        return false;
    }

    private byte[] transDataSync(BaseCmdStruct data) {
        synchronized (mTransLock) {
            CountDownLatch transLatch;
            LogUtil.pp(">>>>>透传", data);
            byte[] result = null;
            if (deviceProxy.isConnected()) {
                try {
                    // A new latch for each exchange is published under mResultLock before sending,
                    // so a reply that comes back at once still finds it.
                    transLatch = new CountDownLatch(1);
                    synchronized (mResultLock) {
                        mTransLatch = transLatch;
                    }
                    BleSession.getInstance().getSender().sendStruct(data);
                    // await returns true only when the latch was released within 60 s; in that
                    // case mResult is taken as the reply, and otherwise the result stays null.
                    boolean timeout = transLatch.await(60000, TimeUnit.MILLISECONDS);
                    synchronized (mResultLock) {
                        // With the latch cleared, a late reply only sets mResult and logs, and
                        // releases nothing.
                        mTransLatch = null;
                        if (timeout) {
                            result = mResult;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.pp("蓝牙未连接");
            }
            LogUtil.pp("<<<<<透传", result != null ? Arrays.toString(LogUtil.byteArray2Hex(result)) : "null");
            return result;
        }
    }

    /**
     * Stores the reply and reads the current latch under one lock, then releases the latch outside
     * it.
     */
    private void setResultSync(byte[] result1) {
        CountDownLatch transLatch;
        synchronized (mResultLock) {
            mResult = result1;
            transLatch = mTransLatch;
        }
        if (transLatch != null) {
            transLatch.countDown();
        } else {
            LogUtil.pp("latch为null");
        }
    }

    @Override
    public void transMessage(Message msg) {

        // Messages are told apart by comparing what with the hashCode of an action name; this
        // branch acts only when arg1 is 124, and arg2 equal to 1 means the send succeeded.
        if (msg.what == "ACTION_SEND_DATA_RESULT".hashCode()) {
            if (msg.arg1 == 124) {
                SendCmdStruct cmd = (SendCmdStruct) msg.obj;
                boolean success = msg.arg2 == 1;
                LogUtil.pp("发送", "success: " + success, cmd);
                int cmdId = cmd.getCmd();
                // For command 1 a successful send ends the exchange; for other commands success
                // waits for the ack, while a failed send releases the waiter with null at once.
                if (cmdId == 1) {
                    setResultSync(success ? ByteUtil.EMPTY_BYTES : null);
                } else {
                    if (!success) {
                        setResultSync(null);
                    }
                }
            }
        } else if (msg.what == "ACTION_NFC_ACK".hashCode()) {
            LogUtil.pp("接收", Arrays.toString((byte[]) msg.obj));
            if (msg.obj == null) {
                LogUtil.pp("接收数据错误");
            }
            // The ack payload becomes the result even when it is null, so the waiter then returns
            // null.
            setResultSync((byte[]) msg.obj);
        } else {
            if (msg.what == "ACTION_OBTAIN_DEVINFO_SUCCESS".hashCode()) {
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                if (deviceInfo != null) {
                    Log.d("rd96", "" + deviceInfo.getSoftwareVer());
                    deviceVersion = deviceInfo.getSoftwareVer();
                    // Example: "2.4.9" against "2.5" compares 2 with 2, then 4 with 5, giving a
                    // negative value, so the Toast is shown.
                    if (deviceVersion != null && compareVersion(deviceVersion, "2.5") < 0) {
                        Toast.makeText(mContext, "抱歉，您当前的设备版本低于2.5，不支持nfc功能", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    }

    /**
     * Lowercase hex, two digits per byte: {0x0A,(byte)0xFF} gives "0aff".
     */
    public String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Compares dot-separated parts as integers and treats missing parts as 0, so "2.5" equals
     * "2.5.0" and "2.10" is above "2.5". A part that is not a number is compared as text, so "5a"
     * against "5" is positive. Only the sign of the result is meaningful.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Integer.valueOf(x).compareTo(Integer.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * The callback that connection sets; deviceConnectOk calls it with true and deviceDisconnected
     * calls it with false.
     */
    interface DeviceConnectState {
        void deviceConnectState(boolean isConnect);
    }
}
