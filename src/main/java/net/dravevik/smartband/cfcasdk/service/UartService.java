/*
 * Callers bind to get the object through LocalBinder, then call initialize, then connect with an
 * address. The GATT callback reports each link change and starts service discovery once the link
 * is up. After SERVICES_DISCOVERED the caller must call enableTXNotification so that the band's
 * replies arrive as ACTION_DATA_AVAILABLE. Outgoing bytes go through writeRXCharacteristic. One
 * BluetoothGatt is held at a time: connect and onUnbind close the old one. The static fields are
 * shared by the whole process rather than by one service instance.
 */
package net.dravevik.smartband.cfcasdk.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

import net.dravevik.smartband.cfcasdk.log.Logger;
import net.dravevik.smartband.cfcasdk.log.LoggerFactory;
import net.dravevik.smartband.cfcasdk.utils.DeviceType;

/**
 * The band's UART over GATT (the Nordic UART service: the app writes RX, the band notifies TX). Link changes and
 * each notification go out as local broadcasts (com.nordicsemi.nrfUART.*) that DravevikDevice listens to.
 * record_service (record_service_len bytes, record_service_flag set) holds the last whole reply of a CITYCARD band,
 * where DraveVik_BLEImpl waits for it.
 */
public class UartService extends Service {

    /**
     * The UART service itself; both characteristics are looked up under it.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the band send TX notifications.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * Static, so there is a single value for the whole process whichever instance sets it.
     */
    public static DeviceType deviceType = DeviceType.Health;
    /**
     * volatile so that a thread waiting on the flag sees a change made on another thread.
     */
    public static volatile boolean record_service_flag = false;
    public static int record_service_len = 0;
    /**
     * A 255-byte buffer in which only the first record_service_len bytes are meaningful.
     */
    public static byte[] record_service = new byte[255];

    private final Logger logger = LoggerFactory.getLogger(UartService.class);
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null before connect and after close; characteristic() and disconnect test it before use.
     */
    private BluetoothGatt mBluetoothGatt;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                // Discovery starts only here; until onServicesDiscovered, characteristic() finds
                // no UART service.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only reported; the BluetoothGatt is kept until close() or the next connect
                // releases it.
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery broadcasts nothing, so a listener waiting for SERVICES_DISCOVERED
            // never hears it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only TX notifications are forwarded, as the characteristic's raw bytes, without
            // parsing.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
            }
        }
    };

    private void broadcast(Intent intent) {
        // Only receivers registered with LocalBroadcastManager in this process receive these
        // broadcasts.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns the service object itself, so it works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing the link on the last unbind keeps it from outliving its clients.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Must succeed before connect, because connect returns false while mBluetoothAdapter is null.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /** Opens a GATT link to the band at that address; false without Bluetooth or with a bad address. */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            logger.debug("connect: no adapter or a bad address " + address);
            return false;
        }
        // Releases any earlier link first so that only one BluetoothGatt is ever held; autoConnect
        // false means a direct connection attempt.
        close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // connectGatt returns at once; the outcome arrives later in onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // The BluetoothGatt is kept and DISCONNECTED is reported by the callback; close() is
            // still needed to release it.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            // Nulled so that later calls see no link.
            mBluetoothGatt = null;
        }
    }

    /** Turns on the band's TX notifications; a band without the UART service is reported. */
    public void enableTXNotification() {
        // Before SERVICES_DISCOVERED this finds nothing and reports DEVICE_DOES_NOT_SUPPORT_UART
        // even for a band that has the service.
        BluetoothGattCharacteristic tx = characteristic(TX_CHAR_UUID);
        if (tx == null) {
            broadcast(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
            return;
        }
        // This enables delivery only on the phone's side; the descriptor write below is what asks
        // the band to notify, and both steps are needed.
        mBluetoothGatt.setCharacteristicNotification(tx, true);
        BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // writeDescriptor is asynchronous, and Android accepts one pending GATT operation at a
        // time, so an RX write issued right after can be refused.
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    public void writeRXCharacteristic(byte[] value) {
        BluetoothGattCharacteristic rx = characteristic(RX_CHAR_UUID);
        if (rx == null) {
            broadcast(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
            return;
        }
        // The value is sent as a single write; nothing here splits it into smaller pieces.
        rx.setValue(value);
        // Only logged, so the caller has no sign that the write was refused.
        logger.debug("write RX " + mBluetoothGatt.writeCharacteristic(rx));
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Returns null when there is no link, no discovered UART service, or no such
        // characteristic; both callers broadcast DEVICE_DOES_NOT_SUPPORT_UART in every one of
        // these cases.
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }
}
