/*
 * Scans for Bluetooth devices whose name contains "starWrist elite" in any letter case, keeps one
 * entry per address, and reports the growing list to the caller. getInstance builds a single
 * instance, which registers a receiver for adapter state changes, sets up the shared BleSession
 * and listens for found devices. getDeviceList clears the list and stores the caller's callback,
 * then either asks the user to enable Bluetooth or starts a scan that stops itself after 15
 * seconds. When the adapter later reports STATE_ON, the receiver starts the scan again, and each
 * new match is pushed through the stored callback.
 */
package com.example.celinkbluetoothmanager.imple;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.example.celinkbluetoothmanager.session.BleSession;
import com.example.celinkbluetoothmanager.session.MessageDispatcher;
import com.example.celinkbluetoothmanager.common.AppHolder;
import com.example.celinkbluetoothmanager.device.DeviceProxy;
import com.evvonix.connectfactorylibrary.BlueToothDevice;
import com.evvonix.connectfactorylibrary.ConnectDeviceListImpl;
import com.evvonix.connectfactorylibrary.DeviceListImpl;

import java.util.ArrayList;

public class ConnectCELINKDeviceListImpl implements MessageDispatcher.MessageListener, ConnectDeviceListImpl {
    public static final String DEVICE_NAME = "starWrist elite";
    private static ConnectCELINKDeviceListImpl instance = null;
    private DeviceProxy deviceProxy = null;
    /**
     * Holds the callback from the latest getDeviceList call; while it is null, matches are stored
     * but not reported.
     */
    private NotifyDeviceList mNotifyDeviceList = null;
    private Handler mHandler = new Handler();
    /**
     * Matches from the current scan, one per address; callbacks receive this same list object, not
     * a copy made here.
     */
    private ArrayList<BlueToothDevice> mArrayList = new ArrayList<>();
    /**
     * Posted 15 seconds after each scan start so that scanning ends even if no caller stops it.
     */
    private Runnable stopScanRunnable = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void run() {
            deviceProxy.stopScan();
        }
    };

    /**
     * The receiver is registered on the application context, not on the passed one; the
     * found-device listener is attached only after initK3Manager has initialised BleSession, which
     * supplies the device proxy.
     */
    public ConnectCELINKDeviceListImpl(Context context) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.getApplicationContext().registerReceiver(mReceiver, filter);
        initK3Manager(context);
        deviceProxy = BleSession.getInstance().getDevice();
        deviceProxy.setListener(new DeviceProxy.Listener.ListenerAdapter() {
            @Override
            public void bleDeviceFound(DeviceProxy deviceProxy, BluetoothDevice device, int rssi, byte[] scanRecord) {
                BlueToothDevice bleDevice = new BlueToothDevice();
                // Unnamed devices are dropped here, because the name test below would throw on a
                // null name.
                if (device.getName() == null) {
                    return;
                }
                // Case-insensitive substring test: "STARWRIST ELITE 01" passes, "starWrist" alone
                // does not.
                if (!device.getName().toUpperCase().contains(DEVICE_NAME.toUpperCase())) {
                    return;
                }

                bleDevice.setName(device.getName());
                bleDevice.setAddress(device.getAddress());

                // A repeat advertisement from a known address returns early, so the caller is not
                // notified again for it.
                for (BlueToothDevice devices : mArrayList) {
                    if (devices.getAddress().equals(device.getAddress())) {
                        return;
                    }
                }

                mArrayList.add(bleDevice);

                // The callback receives the whole list each time, not only the newly added device.
                if (mNotifyDeviceList != null)
                    mNotifyDeviceList.changeDeviceList(mArrayList);
            }
        });
    }

    /**
     * 初始化K3 sdk
     */
    private void initK3Manager(Context context) {
        // Stores the application context, initialises the session under "K3", registers this
        // object with the dispatcher, and makes the dispatcher the session's handler.
        AppHolder.getInstance().context = (Application) context.getApplicationContext();
        BleSession.getInstance().init(context.getApplicationContext(), "K3");
        MessageDispatcher messageDispatcher = MessageDispatcher.getInstance();
        messageDispatcher.addListener(this);
        BleSession.getInstance().setHandler(messageDispatcher);
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the context passed in later
     * calls is ignored.
     */
    public synchronized static ConnectCELINKDeviceListImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectCELINKDeviceListImpl(context);
        }

        return instance;
    }


    @Override
    public void getDeviceList(Context context, final DeviceListImpl deviceList) {
        // Clearing first means a repeated call reports only devices found since that call.
        mArrayList.clear();

        mNotifyDeviceList = new NotifyDeviceList() {
            @Override
            public void changeDeviceList(ArrayList<BlueToothDevice> blueToothDevices) {
                deviceList.devicesResult(blueToothDevices);
            }
        };

        // No scan starts here when Bluetooth is off; the receiver starts one once the adapter
        // reports STATE_ON.
        if (!deviceProxy.isBluetoothEnabled()) {
            requestOpenBle(context);
            return;
        }

        scan(true);
    }

    private synchronized void scan(boolean b) {
        if (b) {
            deviceProxy.startScan();
            // Removing the pending stop before posting again resets the window: a restart 10 s
            // into a scan still runs a full 15 s from the restart.
            mHandler.removeCallbacks(stopScanRunnable);
            mHandler.postDelayed(stopScanRunnable, 15 * 1000);
        } else {
            mHandler.removeCallbacks(stopScanRunnable);
            deviceProxy.stopScan();
        }
    }

    private void requestOpenBle(Context context) {
        if (!deviceProxy.isBluetoothEnabled()) {
            Intent intent = new Intent((BluetoothAdapter.ACTION_REQUEST_ENABLE));
            context.startActivity(intent);
        }
    }

    @Override
    public void transMessage(Message msg) {
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            String str = paramAnonymousIntent.getAction();
            if (!str.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                return;
            }

            // A missing extra defaults to 10 (STATE_OFF), so such broadcasts are ignored.
            int i = paramAnonymousIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 10);
            if (i != BluetoothAdapter.STATE_ON) {
                return;
            }
            // The scan is started through mHandler, which runs it on the looper of the thread that
            // created this instance.
            mHandler.post(new Runnable() {
                public void run() {
                    scan(true);
                }
            });

        }
    };

    private interface NotifyDeviceList {
        void changeDeviceList(ArrayList<BlueToothDevice> blueToothDevices);
    }
}
