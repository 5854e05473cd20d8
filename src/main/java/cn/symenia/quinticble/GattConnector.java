/*
 * Drives one GATT link as a BluetoothGattCallback. On connection it discovers services, enables
 * notifications on the service's first notifying characteristic, and only then reports ready.
 * Writes are chunked: write() starts a transfer and each onCharacteristicWrite sends the next
 * chunk, so one payload is in flight at a time. pending and pendingPos are the shared transfer
 * state, guarded by this object's lock and cleared on error or disconnect. Incoming notifications
 * go to the callback unassembled.
 */
package cn.symenia.quinticble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Arrays;
import java.util.UUID;

/**
 * 手环的 GATT 连接：连上后找服务 thisUuid，打开其通知特征值的通知，数据写入特征值 targetUuid
 * （每段 20 字节，写完一段再写下一段），收到的通知交给 GattCallbackBase。
 */
class GattConnector extends BluetoothGattCallback {

    /**
     * Standard Client Characteristic Configuration descriptor, written to turn notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Default ATT MTU of 23 bytes minus the 3-byte header leaves 20 bytes of payload per write.
     */
    private static final int CHUNK = 20;

    private final UUID serviceUuid;
    private final UUID writeUuid;
    private final GattCallbackBase callback;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Volatile because it is set on the Bluetooth callback thread and read from others without the
     * lock.
     */
    private volatile boolean connected;
    /**
     * The payload being sent; null means no transfer, and onCharacteristicWrite then ignores its
     * callback.
     */
    private byte[] pending;
    /**
     * Index of the first byte not yet handed to the characteristic.
     */
    private int pendingPos;

    public GattConnector(Context context, String thisUuid, String targetUuid, String deviceName, GattCallbackBase callback) {
        this.serviceUuid = UUID.fromString(thisUuid);
        this.writeUuid = UUID.fromString(targetUuid);
        this.callback = callback;
    }

    /**
     * Clearing pending first makes any late write callback a no-op.
     */
    public synchronized void disconnect() {
        connected = false;
        pending = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Replaces any transfer in progress. Requires a ready link, since writeNext uses gatt and
     * writeCharacteristic.
     */
    public synchronized void write(BleData data) {
        pending = data.getData();
        pendingPos = 0;
        writeNext();
    }

    /**
     * Sends the next chunk. For a 45-byte payload the calls cover bytes 0–20, 20–40 and 40–45,
     * each started from the previous write's callback.
     */
    private void writeNext() {
        int end = Math.min(pendingPos + CHUNK, pending.length);
        writeCharacteristic.setValue(Arrays.copyOfRange(pending, pendingPos, end));
        pendingPos = end;
        // A refused write aborts the whole transfer and reports error code 0.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            pending = null;
            callback.onError(new BleException(0, "写入数据失败"));
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // gatt is set under the lock because write and disconnect read it synchronized;
            // connected stays false until ready().
            synchronized (this) {
                gatt = g;
                device = g.getDevice();
            }
            g.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            connected = false;
            callback.onDisconnected();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        BluetoothGattService service = g.getService(serviceUuid);
        if (service == null || service.getCharacteristic(writeUuid) == null) {
            callback.onServiceNotFound();
            return;
        }
        writeCharacteristic = service.getCharacteristic(writeUuid);
        // Only the first notifying characteristic is enabled. If its descriptor write starts,
        // ready() waits for onDescriptorWrite; otherwise, or with no such characteristic, it runs
        // at once.
        for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
            if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                g.setCharacteristicNotification(ch, true);
                BluetoothGattDescriptor cccd = ch.getDescriptor(CLIENT_CONFIG);
                if (cccd != null) {
                    cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (g.writeDescriptor(cccd)) {
                        return;
                    }
                }
                break;
            }
        }
        ready();
    }

    /**
     * Completes the ready sequence whatever the write status is.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        ready();
    }

    private void ready() {
        connected = true;
        callback.onConnected(device);
        callback.onReady();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        // The payload is captured and cleared under the lock, and onDataWritten runs after the
        // lock is released.
        byte[] done;
        synchronized (this) {
            if (pending == null) {
                return;
            }
            callback.onActivity();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                pending = null;
                callback.onError(new BleException(0, "写入数据失败"));
                return;
            }
            // More bytes remain, so this callback triggers the next chunk instead of finishing.
            if (pendingPos < pending.length) {
                writeNext();
                return;
            }
            done = pending;
            pending = null;
        }
        callback.onDataWritten(done);
    }

    /**
     * Each notification is passed as is; a caller that needs whole frames, such as QuinticDevice,
     * joins them itself.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        callback.onDataReceived(characteristic.getValue());
    }
}
