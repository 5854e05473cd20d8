package com.example.celinkbluetoothmanager.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.celinkbluetoothmanager.util.BleLog;

import java.util.UUID;

/**
 * The link to one CELINK band, over BLE GATT (the band's profile is not in the tree, so it is written down here):
 * service FFE5, the host writes 20-byte frames to FFE9 and the band notifies its frames on FFE4. sendText opens
 * the link to the band whose address the text is; the Callback hears the link come up (notifications on), go
 * down, each write's result and each notification.
 */
public final class BtTransport {

    static final UUID SERVICE = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface Callback {
        void onDataReceived(byte[] data);

        void onConnected();

        void onDisconnected();

        void onWriteSucceeded();

        void onWriteFailed();
    }

    /** One connect: the device asked for, and the give-up that ends the attempt when the link is not up. */
    final class ConnectTask {
        final BluetoothDevice device;
        final BtTransport transport = BtTransport.this;
        final Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (task == ConnectTask.this && writer == null) {
                    disconnect();
                    callback.onDisconnected();
                }
            }
        };

        ConnectTask(BluetoothDevice device) {
            this.device = device;
        }
    }

    /** Milliseconds a connect may still take once the device's bond has settled (BondReceiver). */
    final long timeout = 10000;
    final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectTask task;
    private final Callback callback;
    private final Context context;
    private BluetoothAdapter adapter;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCharacteristic writer;

    public BtTransport(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /** Takes the phone's adapter. */
    public void open() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Opens the link to the band at that address; false when the address is not a device's. */
    public boolean sendText(String address) {
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            return false;
        }
        disconnect();
        task = new ConnectTask(adapter.getRemoteDevice(address.toUpperCase()));
        gatt = task.device.connectGatt(context, false, gattCallback);
        return gatt != null;
    }

    /** Writes one frame to the band; its result comes to the Callback. */
    public boolean sendBytes(byte[] bytes) {
        BluetoothGatt link = gatt;
        if (link == null || writer == null) {
            return false;
        }
        writer.setValue(bytes);
        return link.writeCharacteristic(writer);
    }

    /** Closes the link; its events no longer reach the Callback. */
    public void disconnect() {
        BluetoothGatt link = gatt;
        gatt = null;
        writer = null;
        if (link != null) {
            link.disconnect();
            link.close();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                disconnect();
                callback.onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g == gatt ? g.getService(SERVICE) : null;
            if (service == null || service.getCharacteristic(WRITE) == null || service.getCharacteristic(NOTIFY) == null) {
                BleLog.pState("BtTransport", "no CELINK service");
                if (g == gatt) {
                    disconnect();
                    callback.onDisconnected();
                }
                return;
            }
            writer = service.getCharacteristic(WRITE);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY);
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (g == gatt) {
                callback.onConnected();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.onWriteSucceeded();
            } else {
                callback.onWriteFailed();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (g == gatt && NOTIFY.equals(characteristic.getUuid())) {
                callback.onDataReceived(characteristic.getValue().clone());
            }
        }
    };
}
