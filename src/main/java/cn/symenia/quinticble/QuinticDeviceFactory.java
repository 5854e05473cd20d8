/*
 * Single shared access point for finding wristbands. findDevice gets the lazily made BleScanner,
 * then scans when no address is given or connects straight to the address. Either way, the
 * scanner's connection event becomes a QuinticDevice bound to that same scanner, and scanner
 * errors become QuinticException. Every device and operation therefore shares one scanner and one
 * link.
 */
package cn.symenia.quinticble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Entry to the Quintic wristband SDK: one instance per process. It keeps the application context
 * and creates no scanner here: BleScanner's constructor throws where Bluetooth is off or missing,
 * and the application asks for this factory at start-up. The scanner is made on the first
 * findDevice (and again on later ones until Bluetooth is on).
 *
 * Stands in for the part of the vendor SDK that is not in the tree: the wristband's GATT service
 * and characteristic (the Quintic QPP profile) and the frame protocol in QuinticDevice.
 */
public class QuinticDeviceFactory {

    /** the service the wristband advertises and serves */
    static final String SERVICE_UUID = "0000fee9-0000-1000-8000-00805f9b34fb";
    /** the characteristic requests are written to */
    static final String WRITE_UUID = "d44bc439-abfd-45a2-b575-925416129600";
    /**
     * Passed to BleScanner with the UUIDs when the scanner is built.
     */
    static final String DEVICE_NAME = "Quintic BLE";

    /**
     * Created on first getInstance and never replaced.
     */
    private static QuinticDeviceFactory instance;

    private final Context context;
    private BleScanner scanner;

    private QuinticDeviceFactory(Context context) {
        // Keeping the application context avoids holding a short-lived Activity for the process
        // lifetime.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized lazy creation; the context given on later calls is ignored.
     */
    public static synchronized QuinticDeviceFactory getInstance(Context context) {
        if (instance == null) {
            instance = new QuinticDeviceFactory(context);
        }
        return instance;
    }

    private synchronized BleScanner scanner() throws BleException {
        // If the constructor throws, scanner stays null and the next call tries again.
        if (scanner == null) {
            scanner = new BleScanner(context, SERVICE_UUID, WRITE_UUID, DEVICE_NAME);
        }
        return scanner;
    }

    /**
     * 扫描并连接信号最强的手环
     */
    public void findDevice(QuinticCallback<QuinticDevice> callback) {
        findDevice(null, callback);
    }

    /**
     * 连接指定地址的手环；地址为空时同 findDevice(callback)
     */
    public void findDevice(String mac, final QuinticCallback<QuinticDevice> callback) {
        final BleScanner bleScanner;
        try {
            // A scanner that cannot be made is reported through the callback, so callers get no
            // exception.
            bleScanner = scanner();
        } catch (BleException e) {
            callback.onError(new QuinticException(e.getMessage()));
            return;
        }
        BleListener listener = new BleListener() {
            @Override
            public void onConnected(BluetoothDevice device) {
                // the link stays up for the next operation; idle, it is dropped without a report
                bleScanner.resetIdleTimer();
                callback.onComplete(new QuinticDevice(device.getAddress(), bleScanner));
            }

            @Override
            public void onDataReceived(byte[] data) {
            }

            @Override
            public void onDataWritten(byte[] data) {
            }

            @Override
            public void onError(BleException e) {
                callback.onError(new QuinticException(e.getMessage()));
            }
        };
        // Null and "" both mean scanning for the strongest device.
        if (mac == null || mac.isEmpty()) {
            try {
                bleScanner.scanForDevices(listener);
            } catch (BleException e) {
                listener.onError(e);
            }
        } else {
            bleScanner.connect(mac, listener);
        }
    }
}
