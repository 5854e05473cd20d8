/*
 * Connects to a Bluetooth LE device through a bound UartService and turns its asynchronous
 * callbacks into blocking calls: the calling thread waits on a shared monitor in lock, and each
 * callback wakes it through unlock. connection binds the service on first use, then scans or
 * connects by address, waits for service discovery and reports through ConnectReturnImpl. transmit
 * sends a command in 20-byte writes and assembles the reply into a 128-byte buffer through a
 * "@NEXT"/"@END" exchange. The command helpers build on transmit and compare its reply. One
 * instance from getInstance holds all state, so getInstance must run first and commands go one at
 * a time.
 */
package cn.evmelio.connectfactory;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evvonix.connectfactorylibrary.ConnectFactoryImpl;
import com.evvonix.connectfactorylibrary.ConnectReturnImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectTLinkFactoryImpl extends UartServiceCallback implements ConnectFactoryImpl {
    private final static String TAG = ConnectTLinkFactoryImpl.class.getSimpleName();

    /**
     * Each BLE write carries at most this many bytes, so _transmit splits longer commands.
     */
    private static final int MAX_BLE_BUFFER_SIZE = 20;
    /**
     * Capacity of mBuffer; assembled reply bytes never go past this count.
     */
    private static final int MAX_I2C_BUFFER_SIZE = 128;

    /**
     * lock waits forever for a negative timeout and adds BLE_WAIT_DELAY to any other, so a
     * transmit wait lasts up to 6000 ms and a scan wait up to 3000 ms.
     */
    private final static int BLE_NO_TIME_OUT = -1;
    private final static int BLE_WAIT_TIME_OUT = 0;
    private final static int BLE_TRANSMIT_TIME_OUT = 5000;
    private final static int BLE_DISCONNECT_TIME_OUT = 100;
    private static final int BLE_SCAN_TIME_OUT = 2000;
    private final static int BLE_SERVICES_DISCOVERED_TIME_OUT = 10000;
    private static final int BLE_WAIT_DELAY = 1000;


    /**
     * Reply assembly buffer, newly allocated by each transmit; mRxPosition counts its valid bytes.
     */
    private byte[] mBuffer;
    /**
     * Last notification payload, stored by onDataAvailable and read by _transmit once its wait
     * ends.
     */
    private byte[] mRxBuffer;

    /**
     * Monitor behind lock and unlock; notify wakes one waiter, so one blocking call should run at
     * a time.
     */
    private Object mLock = new Object();

    /**
     * Scan results are never cleared, so devices seen in earlier scans stay candidates;
     * mDevRssiValues keeps the latest RSSI per address.
     */
    private List<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
    private Map<String, Integer> mDevRssiValues = new HashMap<String, Integer>();

    private int mRxPosition = 0;

    private boolean mBound = false;

    private boolean mConnected = false;

    /**
     * Set when the service is first bound, allowing one repeat scan if the first finds nothing.
     */
    private boolean mTryAgain = false;

    /**
     * Static and set only on the first getInstance call, which must come before connection or
     * closeConnection use it.
     */
    private static Context mContext;

    @Override
    public Object closeCommunication() {
        return null;
    }

    @Override
    public Object openCommunication() {
        return null;
    }

    @Override
    public Object shake() {
        return null;
    }

    // UART service connected/disconnected
    private ServiceConnection mConnection = new ServiceConnection() {
        // Keeps the service, routes its callbacks to this object, then wakes the thread that
        // connection started, so the retry runs as soon as the bind completes.
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            UartService.LocalBinder binder = (UartService.LocalBinder) rawBinder;
            mService = binder.getService();
            mService.setCallback(ConnectTLinkFactoryImpl.this);

            if (!mService.initialize()) {
                Log.e(TAG, "onServiceConnected: Unable to initialize Bluetooth");
            } else {
                Log.d(TAG, "onServiceConnected: Bluetooth Initialized");
            }
            // Runs whether or not initialize succeeded; the retried connection finds out through
            // its own result.
            unlock();
        }

        public void onServiceDisconnected(ComponentName classname) {
            Log.d(TAG, "onServiceDisconnected");
            mService = null;
        }
    };

    private UartService mService;

    /**
     * On GATT connected, mConnected copies the discovery flag; an unsupported device is
     * disconnected and closed. The disconnected action falls through the switch, and
     * onDisconnected clears the state instead.
     */
    private BroadcastReceiver mUARTStatusChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final Intent mIntent = intent;

            switch (mIntent.getAction()) {
                case "cn.evmelio.t8x.ACTION_GATT_CONNECTED":
                    Log.d(TAG, "UART_CONNECT_MSG");
                    mConnected = mServicesDiscovered;
                    break;
                case "cn.evmelio.t8x.DEVICE_DOES_NOT_SUPPORT_UART":
                    Log.e(TAG, "Device doesn't support UART. Disconnecting");
                    mService.disconnect();
                    mService.close();
                    break;
            }
        }
    };

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            // Every advertisement is recorded; scanLeDevice filters by name when its timer fires.
            addDevice(device, rssi);
        }
    };


    /**
     * Keeps the payload and wakes the _transmit that is waiting for a reply.
     */
    @Override
    public void onDataAvailable(byte[] rxBuffer) {
        super.onDataAvailable(rxBuffer);

        mRxBuffer = rxBuffer;

        unlock();
    }

    private boolean mServicesDiscovered = false;
    /**
     * The connection counts as made only if TX notifications could be enabled; unlock releases the
     * wait at the end of connection.
     */
    @Override
    public void onServicesDiscovered() {
        super.onServicesDiscovered();

        mServicesDiscovered = mService.enableTXNotification();

        unlock();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();

        // Clears the flag and closes the service, then wakes any waiting call so it does not run
        // out its full timeout.
        mConnected = false;

        mService.close();

        unlock();
    }

    /**
     * Returns on notify or on time-out without saying which, so callers check state afterwards. An
     * interrupt is printed and ends the wait early.
     */
    private void lock(int timeout) {
        synchronized (mLock) {
            try {
                if (timeout < 0) {
                    mLock.wait();
                } else {
                    mLock.wait(BLE_WAIT_DELAY + timeout);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A notify while no thread waits has no lasting effect.
     */
    private void unlock() {
        synchronized (mLock) {
            mLock.notify();
        }
    }

    @Override
    public void connection(final Context context, final String address, final ConnectReturnImpl _connectReturn) {
        ConnectReturnImpl result = null;
        String mac = address;

        // Cleared so a discovery from an earlier connection cannot count for this one.
        mServicesDiscovered = false;

        if (mBound) {
            Log.d(TAG, "connection ...");

            // An empty address means scanning for the strongest "TLink Smart Card"; otherwise the
            // given address is connected directly.
            if (mac.isEmpty()) {
                mac = scanLeDevice();
            }
            else {
                if (mService != null) {
                    mService.connect(mac);
                }
            }
            // Only the first failed scan after binding repeats, 100 ms later; mTryAgain is
            // cleared, so a second failure reports false with an empty address.
            if (mac.isEmpty() && mTryAgain) {
                mTryAgain = false;

                // Handler() binds to the calling thread's Looper; the bind path reposts connection
                // through runOnUiThread, so this runs on the UI thread there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        connection(context, "", _connectReturn);
                    }
                }, BLE_DISCONNECT_TIME_OUT);
            } else {
                result = _connectReturn;
            }
        } else {
            Log.e(TAG, "Unbound Service...");

            // Waits up to 2000 ms, or until onServiceConnected unlocks, then reruns connection on
            // the UI thread; context must be an Activity for that cast.
            new Thread(new Runnable() {
                public void run() {
                    lock(BLE_WAIT_DELAY);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            connection(context, address, _connectReturn);
                        }
                    });
                }
            }).start();

            // Binding uses the application context from getInstance, not the context passed in.
            Intent bindIntent = new Intent(mContext, UartService.class);
            mContext.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);

            LocalBroadcastManager.getInstance(mContext).registerReceiver(mUARTStatusChangeReceiver, makeGattUpdateIntentFilter());

            mBound = true;

            mTryAgain = true;
        }

        // Blocks the calling thread up to 11000 ms for onServicesDiscovered, then reports whether
        // notifications were enabled.
        if (result != null) {
            lock(BLE_SERVICES_DISCOVERED_TIME_OUT);
            mConnected = mServicesDiscovered;
            result.connectResult(mConnected, mac);
        }
    }

    /**
     * Runs only while bound and not disconnected: after disconnect, a timer samples the state
     * after 100 ms and unlocks while this thread waits up to 1100 ms, then it unbinds and
     * unregisters. It always returns true.
     */
    @Override
    public Object closeConnection() {
        if (mBound && (mService != null && mService.getState() != BluetoothGatt.STATE_DISCONNECTED)) {
            mService.disconnect();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    mConnected = mService.getState() == BluetoothGatt.STATE_CONNECTED;
                    unlock();
                }
            }, BLE_DISCONNECT_TIME_OUT);

            lock(BLE_DISCONNECT_TIME_OUT);

            mContext.unbindService(mConnection);

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mUARTStatusChangeReceiver);

            mBound = false;
        }
        return true;
    }

    /**
     * Example: {0x0A, (byte) 0xFF} gives "0A FF ", with a trailing space; null or empty input
     * gives null.
     */
    private String bytesToHexString(byte[] bArray) {
        StringBuilder out = new StringBuilder("");
        if(bArray == null || bArray.length <= 0) {
            return null;
        }

        for (byte b: bArray) {
            String hex = Integer.toHexString(b & 0xFF);
            hex = hex.toUpperCase();
            if (hex.length() < 2) {
                out.append(0);
            }
            out.append(hex + " ");
        }
        return out.toString();
    }

    private byte[] _transmit(byte[] cmd) {
        int limit = cmd.length > MAX_BLE_BUFFER_SIZE ? MAX_BLE_BUFFER_SIZE: cmd.length;
        byte[] buffer = Arrays.copyOfRange(cmd, 0, limit);

        Log.e(TAG, "writeRXCharacteristic: " + bytesToHexString(buffer) + " | " + new String(buffer));
        mService.writeRXCharacteristic(buffer);

        lock(BLE_TRANSMIT_TIME_OUT);

        // An empty mRxBuffer (transmit starts it empty and no notification arrived) skips all
        // handling and returns what is assembled.
        if (mRxBuffer.length > 0) {
            String rsp = new String(mRxBuffer);

            Log.d(TAG, "mRxBuffer = " + bytesToHexString(mRxBuffer) + " | "  + " " + rsp);

            if (rsp.compareTo("@NEXT") == 0) {
                //send out rest data
                int offset = limit;
                int remain = 0;
                while (offset < cmd.length) {
                    remain = cmd.length - offset;
                    if (remain > MAX_BLE_BUFFER_SIZE) {
                        remain = MAX_BLE_BUFFER_SIZE;
                    }
                    buffer = Arrays.copyOfRange(cmd, offset, offset + remain);

                    // Each chunk's own reply handling may write mBuffer, which is why it is reset
                    // before "@END".
                    mRxBuffer = _transmit(buffer);

                    Log.d(TAG, "NEXT RESULT: " + new String(mRxBuffer));

                    offset += remain;
                }

                // Reset so the reply to "@END" is assembled from position 0.
                mRxPosition = 0;
                mRxBuffer = new byte[0];

                _transmit("@END".getBytes());
            }
            else if (rsp.compareTo("@END") != 0) {
                // "@NULL" and "@ACK", and replies starting with "@ELECTRIC" or "@GSENSOR", replace
                // the buffer from position 0 (at most 128 bytes) without asking for more.
                if (rsp.compareTo("@NULL") == 0) {
                    mRxPosition = Math.min(mRxBuffer.length, mBuffer.length);
                    System.arraycopy(mRxBuffer, 0, mBuffer, 0, mRxPosition);
                }
                else if (rsp.compareTo("@ACK") == 0) {
                    //receive ack rsp
                    mRxPosition = Math.min(mRxBuffer.length, mBuffer.length);
                    System.arraycopy(mRxBuffer, 0, mBuffer, 0, mRxPosition);
                }
                else if (rsp.indexOf("@ELECTRIC") == 0) {
                    //get electric rsp
                    mRxPosition = Math.min(mRxBuffer.length, mBuffer.length);
                    System.arraycopy(mRxBuffer, 0, mBuffer, 0, mRxPosition);
                }
                else if (rsp.indexOf("@GSENSOR") == 0) {
                    //get sensor rsp
                    mRxPosition = Math.min(mRxBuffer.length, mBuffer.length);
                    System.arraycopy(mRxBuffer, 0, mBuffer, 0, mRxPosition);
                } else {
                    // Any other reply is appended. Example: at position 120, a 20-byte payload
                    // copies only 8 bytes, reaching 128; once full, later segments copy 0 bytes.
                    int length = mRxBuffer.length;
                    if (mRxPosition + length > MAX_I2C_BUFFER_SIZE) {
                        length = MAX_I2C_BUFFER_SIZE - mRxPosition;
                    }
                    System.arraycopy(mRxBuffer, 0, mBuffer, mRxPosition, length);

                    Log.d(TAG, "ArrayCopy: src = " + bytesToHexString(mRxBuffer) + " srcPos = " + 0 + " dst = " + bytesToHexString(mBuffer) + " dstPos = " + mRxPosition + " length = " + length);

                    mRxPosition += length;

                    // Asks for the next segment; the recursion ends when the device answers "@END"
                    // or sends nothing.
                    _transmit("@NEXT".getBytes());
                }
            }
        }

        return Arrays.copyOf(mBuffer, mRxPosition);
    }

    /**
     * Resets position, last reply and buffer, so each command's result holds only its own reply.
     */
    @Override
    public byte[] transmit(byte[] cmd) {
        mRxPosition = 0;
        mRxBuffer = new byte[0];
        mBuffer = new byte[MAX_I2C_BUFFER_SIZE];
        return _transmit(cmd);
    }

    @Override
    public Object ledShow() {
        // True only when the trimmed reply is exactly "@ACK".
        byte[] rsp = transmit("@LED_SHOW".getBytes());
        String sRsp = new String(rsp).trim();
        return sRsp.equals("@ACK");
    }

    @Override
    public Object powerOff() {
        // True only for an exact six-byte reply match; any other reply, or none, gives false.
        byte[] rsp = transmit(new byte[]{0x00, (byte) 0xFF, 0x00, 0x01, 0x04});
        return Arrays.equals(rsp, new byte[]{'@', 'O', 'F', 'F', (byte) 0x90, 0x00});
    }

    @Override
    public Object powerOn() {
        byte[] rsp = transmit(new byte[]{0x00, (byte) 0xFF, 0x01, 0x00, 0x03});
        // This reply is logged and gives false; otherwise success needs the exact five-byte reply.
        if (Arrays.equals(rsp, new byte[]{'@', 'N', 'L', (byte) 0x90, 0x00})) {
            Log.e(TAG, "powerOn - 1280 NOT RESPONSIBLE");
            return false;
        }
        return Arrays.equals(rsp, new byte[]{'@', 'O', 'N', (byte) 0x90, 0x00});
    }

    @Override
    public int getElectricQuantity() {
        byte[] rsp = transmit("@ELECTRIC".getBytes());
        String sRsp = new String(rsp).trim();
        // skip the 10-character response prefix
        if (sRsp.length() <= 10) {
            return -1;
        }
        // With a 12-character trimmed reply, characters 10–11 are parsed; a short or non-numeric
        // reply returns -1.
        sRsp = sRsp.substring(10);
        try {
            return Integer.parseInt(sRsp);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public Object getConnectState() {
        // Reflects the last connect, service discovery or disconnect outcome.
        return mConnected;
    }

    /**
     * Registered with LocalBroadcastManager in connection and removed in closeConnection.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.evmelio.t8x.ACTION_GATT_CONNECTED");
        intentFilter.addAction("cn.evmelio.t8x.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("cn.evmelio.t8x.DEVICE_DOES_NOT_SUPPORT_UART");
        return intentFilter;
    }

    /**
     * Starts an LE scan; after 2000 ms a timer stops it, picks the named device with the highest
     * RSSI and connects to it, while the caller waits up to 3000 ms. RESULT is an array so the
     * timer task can write to it; it stays empty if nothing matched or connect failed.
     */
    private String scanLeDevice() {
        final String[] RESULT = {""};
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                BluetoothAdapter.getDefaultAdapter().stopLeScan(mLeScanCallback);

                String mac = "";
                String address;
                String name;
                Integer rssi;

                int maxRssi = 0;

                BluetoothDevice device;

                int size = mDeviceList.size();
                Log.d(TAG, "scanLeDevice:  Size: " + size);
                for (int i = 0; i < size; i++) {
                    device = mDeviceList.get(i);
                    address = device.getAddress();
                    rssi = mDevRssiValues.get(address);
                    name = device.getName();

                    Log.d(TAG, "Name: " + name + " RSSI: " + rssi + " Mac: " + address);

                    if (name != null && name.equals("TLink Smart Card")) {
                        // The first match is always taken because mac is empty, whatever maxRssi
                        // holds. Example: -70 is taken, then -55 replaces it because -70 < -55.
                        if (mac.isEmpty() || (maxRssi < rssi)) {
                            mac = address;
                            maxRssi = rssi;
                        }
                    }
                }

                if (mac.isEmpty()) {
                    Log.d(TAG, "scanLeDevice: Time out no TLink Smart Card found!");
                } else {
                    Log.d(TAG, "Connecting Device - Mac: " + mac + " RSSI: " + maxRssi);
                    if (mService != null) {
                        if (mService.connect(mac)) {
                            RESULT[0] = mac;
                        }
                    }
                }

                unlock();
            }
        }, BLE_SCAN_TIME_OUT);

        BluetoothAdapter.getDefaultAdapter().startLeScan(mLeScanCallback);

        lock(BLE_SCAN_TIME_OUT);

        return RESULT[0];
    }

    private void addDevice(BluetoothDevice device, int rssi) {
        // Duplicates are found by BluetoothDevice.equals; a repeat sighting only updates the RSSI.
        if (!mDeviceList.contains(device)) {
            mDeviceList.add(device);
        }
        mDevRssiValues.put(device.getAddress(), rssi);
    }

    private static ConnectTLinkFactoryImpl mInstance = null;

    /**
     * Creates the instance lazily and keeps the first caller's application context; contexts from
     * later calls are ignored.
     */
    public static  ConnectTLinkFactoryImpl getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConnectTLinkFactoryImpl();
            mContext = context.getApplicationContext();
        }
        return mInstance;
    }
}
