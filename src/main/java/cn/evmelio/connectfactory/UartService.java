/*
 * Bound Android service that owns one GATT link to the card. A client binds, calls initialize and
 * then connect; the stack's callback records the state, broadcasts connect or loss, starts service
 * discovery on connect, and forwards discovery, TX notifications and loss to the current
 * UartServiceCallback. Once services are found the client enables TX notifications and writes with
 * writeRXCharacteristic. disconnect asks the stack to drop the link, while close releases the GATT
 * client.
 */
package cn.evmelio.connectfactory;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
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
import android.util.Log;

import java.util.UUID;

/**
 * The TLink card's UART over GATT: the app writes the RX characteristic and the card notifies TX. Link changes go
 * out as local broadcasts (cn.evmelio.t8x.*); services found, notifications and a dropped link go to the
 * UartServiceCallback, on the Bluetooth stack's thread (ConnectTLinkFactoryImpl waits on its own thread meanwhile).
 */
public class UartService extends Service {
    private static final String TAG = UartService.class.getSimpleName();

    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The standard Client Characteristic Configuration descriptor, written to switch notifications
     * on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final String ACTION_GATT_CONNECTED = "cn.evmelio.t8x.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "cn.evmelio.t8x.ACTION_GATT_DISCONNECTED";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "cn.evmelio.t8x.DEVICE_DOES_NOT_SUPPORT_UART";

    private BluetoothAdapter mAdapter;
    private BluetoothGatt mGatt;
    /**
     * Written on the stack's callback thread and read from others, hence volatile.
     */
    private volatile int mState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * A default instance, so events have a target before setCallback is called.
     */
    private UartServiceCallback mCallback = new UartServiceCallback();

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Recorded first, so getState already shows the new state when broadcast receivers or
            // the callback run.
            mState = newState;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LocalBroadcastManager.getInstance(UartService.this).sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                // Discovery starts on every connect; its result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LocalBroadcastManager.getInstance(UartService.this).sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
                mCallback.onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery reports nothing, so a waiting client hears only of success.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mCallback.onServicesDiscovered();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only TX notifications are forwarded, as the characteristic's current bytes.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                mCallback.onDataAvailable(characteristic.getValue());
            }
        }
    };

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only this package's classes can fetch the service from the binder.
         */
        UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setCallback(UartServiceCallback callback) {
        mCallback = callback;
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager or an adapter, connect later refuses every address.
        mAdapter = manager == null ? null : manager.getAdapter();
        return mAdapter != null;
    }

    /** Opens a GATT link to the card at that address; false without Bluetooth or with a bad address. */
    public boolean connect(String address) {
        // checkBluetoothAddress accepts only the colon-separated form with upper-case hex digits.
        if (mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "connect: no adapter or a bad address " + address);
            return false;
        }
        // Any earlier GATT client is released first, so the service never holds two; autoConnect
        // false asks for a direct connection.
        close();
        mState = BluetoothProfile.STATE_CONNECTING;
        mGatt = mAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return mGatt != null;
    }

    public void disconnect() {
        if (mGatt != null) {
            mGatt.disconnect();
        }
    }

    public void close() {
        if (mGatt != null) {
            // The state is set here directly, since the client it would come from is gone.
            mGatt.close();
            mGatt = null;
        }
        mState = BluetoothProfile.STATE_DISCONNECTED;
    }

    public int getState() {
        return mState;
    }

    /** Turns on the card's TX notifications; false (and the broadcast) when the card has no UART service. */
    public boolean enableTXNotification() {
        BluetoothGattCharacteristic tx = characteristic(TX_CHAR_UUID);
        if (tx == null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
            return false;
        }
        BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Both steps are needed: the first makes this side deliver notifications, the descriptor
        // write asks the card to send them; the write is only queued, and && skips it when the
        // first step fails.
        return mGatt.setCharacteristicNotification(tx, true) && mGatt.writeDescriptor(descriptor);
    }

    public void writeRXCharacteristic(byte[] value) {
        BluetoothGattCharacteristic rx = characteristic(RX_CHAR_UUID);
        if (rx == null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
            return;
        }
        rx.setValue(value);
        // The write is queued and its result is not checked; the value set above is what goes out.
        mGatt.writeCharacteristic(rx);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Reading mGatt once keeps a close on another thread from nulling it between the check and
        // the use; before discovery getService finds nothing and null comes back.
        BluetoothGatt gatt = mGatt;
        BluetoothGattService service = gatt == null ? null : gatt.getService(RX_SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }
}
