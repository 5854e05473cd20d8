/*
 * Scans for BLE peripherals and opens a GATT connection to one of them, reporting results through
 * a BleListener or a QuinticScanCallback. LeScanAdapter works in one of three modes: report every
 * matching advertisement, collect matching devices for a short window and then connect to the
 * strongest, or connect to one given address. Three Timeout timers drive the flow: the scan timer
 * ends a scan that finds nothing, the connect timer closes the collection window, and the idle
 * timer drops a link that goes quiet. GattEventListener turns connection events into listener
 * calls and re-arms the idle timer, whose length changes with the connection state.
 */
package cn.symenia.quinticble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

class BleScanner {
    private BluetoothAdapter adapter;
    private String serviceUuid;
    private BleListener listener;
    private BleScanner.LeScanAdapter leScanCallback;
    private Context context;
    private boolean scanning;
    private Date scanStartTime;
    private boolean connected;
    private int timeoutCount;
    Timeout scanTimeout;
    private Timeout connectTimeout;
    private Timeout idleTimeout;
    /**
     * Keyed by RSSI, so the last entry is the strongest signal; a second device with the same RSSI
     * replaces the first.
     */
    ConcurrentSkipListMap<Integer, BluetoothDevice> foundDevices;
    BleScanner.GattEventListener gattListener;
    GattConnector connector;

    /**
     * Extracts the 16-bit and 128-bit service UUIDs from a BLE advertising record.
     */
    public static List<UUID> parseUuids(byte[] data) {
        List<UUID> uuids = new ArrayList<>();
        int pos = 0;

        // Each field is a length byte, then a type byte and length-1 payload bytes; a zero length
        // ends the record, as do trailing zero bytes.
        while(pos < data.length - 2) {
            int length = data[pos++] & 0xff;
            if(length == 0) {
                break;
            }

            // the field (type byte plus payload) must lie within the record
            if(pos + length > data.length) {
                break;
            }

            byte type = data[pos++];
            if(type == 2 || type == 3) {
                // 16-bit UUIDs, little-endian, expanded with the Bluetooth base UUID
                while(length > 2) {
                    // Example: bytes 0x34 0x12 give 0x1234 and the UUID
                    // 00001234-0000-1000-8000-00805f9b34fb; a length of 5 (type plus four bytes)
                    // yields two UUIDs as length steps 5, 3, 1.
                    int shortUuid = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
                    length -= 2;
                    uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", Integer.valueOf(shortUuid))));
                    pos += 2;
                }
            } else if(type == 6 || type == 7) {
                // 128-bit UUIDs, little-endian
                while(length > 16) {
                    try {
                        // The first eight bytes read form the low half of the UUID and the next
                        // eight the high half, and a length of 17 yields one UUID; if the slice
                        // would run past the array, that UUID is skipped and parsing still moves
                        // on 16 bytes.
                        ByteBuffer buf = ByteBuffer.wrap(data, pos, 16).order(ByteOrder.LITTLE_ENDIAN);
                        long lsb = buf.getLong();
                        long msb = buf.getLong();
                        uuids.add(new UUID(msb, lsb));
                    } catch (IndexOutOfBoundsException exception) {
                    }
                    pos += 16;
                    length -= 16;
                }
            } else {
                // The type byte is already consumed, so skipping length-1 bytes lands on the next
                // length byte.
                --length;
                pos += length;
            }
        }

        return uuids;
    }

    public BleScanner(Context context, String thisUuid, String targetUuid, String deviceName) throws BleException {
        // Fails with code 1 when the platform lacks BLE and code 2 when there is no adapter or it
        // is switched off; no fields are set in either case.
        if(!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            throw new BleException(1, "设备不支持ble");
        } else {
            this.adapter = ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if(this.adapter != null && this.adapter.isEnabled()) {
                this.context = context;
                this.serviceUuid = thisUuid;
                this.leScanCallback = new BleScanner.LeScanAdapter();
                final BleScanner scanner = this;
                // Fires 10 s after a scan starts unless an advertisement cancels it first; it runs
                // on the timer thread, stops the scan and reports code 4.
                this.scanTimeout = new Timeout(10000, new Timeout.TimeoutCallback() {
                    @Override
                    public final void onTimeout() {
                        scanner.stopScan();
                        if(scanner.listener != null) {
                            scanner.listener.onError(new BleException(4, "扫描超时"));
                        }

                    }
                });
                // Armed by the first matching device in collect mode, this 3 s window lets more
                // devices report before connecting, and the GATT connect then runs on the main
                // looper rather than the timer thread. Example: with entries at -80 and -55,
                // pollLastEntry picks the -55 device since it is the greater key.
                this.connectTimeout = new Timeout(3000, new Timeout.TimeoutCallback() {
                    @Override
                    public final void onTimeout() {
                        scanner.scanTimeout.cancel();
                        scanner.stopScan();
                        // connect to the device with the strongest signal (highest RSSI key)
                        (new Handler(context.getMainLooper())).post(new Runnable() {
                            @Override
                            public final void run() {
                                scanner.gattListener.prepareConnect();
                                scanner.foundDevices.pollLastEntry().getValue().connectGatt(context, false, scanner.connector);
                                scanner.foundDevices.clear();
                            }
                        });
                    }
                });
                // Drops the link when no event restarts the timer in time; code 8 means data was
                // received on this connection (connected is set in onDataReceived), code 6 means
                // it never was. With no listener nothing is reported or counted.
                this.idleTimeout = new Timeout(30000, new Timeout.TimeoutCallback() {
                    @Override
                    public final void onTimeout() {
                        scanner.connector.disconnect();
                        if(scanner.listener != null) {
                            ++scanner.timeoutCount;
                            if(scanner.connected) {
                                scanner.listener.onError(new BleException(8, "活动连接超时"));
                            } else {
                                scanner.listener.onError(new BleException(6, "连接设备超时"));
                            }
                        }

                    }
                });
                this.foundDevices = new ConcurrentSkipListMap<>();
                this.gattListener = new BleScanner.GattEventListener();
                this.connector = new GattConnector(context, thisUuid, targetUuid, deviceName, this.gattListener);
            } else {
                throw new BleException(2, "设备未打开蓝牙");
            }
        }
    }

    /**
     * Cancelling a timer that is not running has no effect, so only running timers stop; the
     * connector is disconnected every time.
     */
    public final void stop() {
        if(this.scanning) {
            this.stopScan();
        }

        this.scanTimeout.cancel();
        this.connectTimeout.cancel();
        this.idleTimeout.cancel();
        this.connector.disconnect();
    }

    /**
     * Every new scan goes through stop(), so an existing connection is dropped and all timers are
     * cancelled before the adapter starts scanning and the 10 s scan timer is armed.
     */
    private void startScan() {
        if(this.scanning) {
            this.stopScan();
        }

        this.stop();
        this.scanning = true;
        // A non-null scanStartTime is what scan, scanForDevices and connect test to reject an
        // overlapping scan with code 3.
        this.scanStartTime = new Date();
        this.adapter.startLeScan(this.leScanCallback);
        this.scanTimeout.restart();
    }

    final void stopScan() {
        this.scanning = false;
        this.scanStartTime = null;
        // Called from the scan timer thread as well as from scan callbacks; a QuinticScanCallback,
        // if set, hears onStop before the adapter scan ends.
        this.leScanCallback.notifyStop();
        this.adapter.stopLeScan(this.leScanCallback);
    }

    /**
     * Switches to a 20 s idle window and detaches the listener, so later errors and data,
     * including this timer's own expiry, go unreported.
     */
    public final void resetIdleTimer() {
        this.idleTimeout.setTimeoutMs(20000);
        this.idleTimeout.restart();
        this.listener = null;
    }

    public final void scan(QuinticScanCallback cb) throws BleException {
        if(this.scanStartTime != null) {
            throw new BleException(3, "上一次扫描未结束，不能启动新的扫描");
        } else {
            // Report mode: the target address is cleared and every advertisement carrying the
            // service UUID or the default name is passed on without connecting.
            this.leScanCallback.setScanCallback(cb);
            this.startScan();
        }
    }

    public final void scanForDevices(BleListener listener) throws BleException {
        if(this.scanStartTime != null) {
            throw new BleException(3, "上一次扫描未结束，不能启动新的扫描");
        } else {
            // Collect mode: both the target address and the scan callback are cleared, and earlier
            // finds are dropped so the strongest-signal choice covers only this scan.
            this.leScanCallback.setTargetAddress((String)null);
            this.foundDevices.clear();
            this.listener = listener;
            this.startScan();
        }
    }

    public final void connect(String targetAddress, BleListener listener) {
        this.listener = listener;
        // A new scan is needed unless the connector is up and already linked to this exact
        // address.
        if(!this.connector.isConnected() || !this.connector.getDevice().getAddress().equals(targetAddress)) {
            try {
                if(this.scanStartTime != null) {
                    throw new BleException(3, "上一次扫描未结束，不能启动新的扫描");
                }

                this.leScanCallback.setTargetAddress(targetAddress);
                this.listener = listener;
                this.startScan();
            } catch (BleException exception) {
                // An overlapping scan is reported through the listener rather than thrown.
                listener.onError(exception);
            }
        } else {
            // already connected to the requested device
            this.idleTimeout.restart();
            // The idle timer keeps its current length and the caller gets onConnected at once,
            // with no new GATT connect.
            if(this.listener != null) {
                this.listener.onConnected(this.connector.getDevice());
            }
        }

    }

    public final void write(BleData data) throws BleException {
        if(!this.connector.isConnected()) {
            // Code 0 when no link is up; the write itself is handed to GattConnector.
            throw new BleException(0, "未连接设备");
        } else {
            this.connector.write(data);
        }
    }

    /**
     * Its mode follows from two fields: a scan callback means report, no callback and no address
     * means collect, and an address means connect to that device. Each setter clears the other
     * field so only one mode is active.
     */
    class LeScanAdapter implements BluetoothAdapter.LeScanCallback {
        private String targetAddress;
        private QuinticScanCallback scanCallback;

        LeScanAdapter() {
        }

        public final void notifyStop() {
            if(this.scanCallback != null) {
                this.scanCallback.onStop();
            }

        }

        public final void setTargetAddress(String targetAddress) {
            this.targetAddress = targetAddress;
            this.scanCallback = null;
        }

        public final void setScanCallback(QuinticScanCallback scanCallback) {
            this.scanCallback = scanCallback;
            this.targetAddress = null;
        }

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if(this.scanCallback != null) {
                // Any advertisement, matching or not, cancels the 10 s scan timer, so in report
                // mode the scan then runs until stopped.
                BleScanner.this.scanTimeout.cancel();
                List<UUID> uuids = BleScanner.parseUuids(scanRecord);

                boolean accept = false;
                Iterator<UUID> iterator = uuids.iterator();

                while(iterator.hasNext()) {
                    UUID uuid = iterator.next();
                    // Matching uses the lowercased string form, so the configured UUID may be
                    // written in either case.
                    if(BleScanner.this.serviceUuid.toLowerCase().equals(uuid.toString().toLowerCase())) {
                        accept = true;
                        break;
                    }
                }

                // devices without the service UUID are still accepted by their default name
                if(!accept && !"Quintic BLE".equals(device.getName())) {
                    return;
                }

                QuinticScanResult result = new QuinticScanResult();
                result.setDeviceAddress(device.getAddress());
                result.setRssi(rssi);
                result.setAdvertiseData(scanRecord);
                this.scanCallback.onScan(result);
            } else if(this.targetAddress == null) {
                List<UUID> uuids = BleScanner.parseUuids(scanRecord);

                boolean accept = false;
                Iterator<UUID> iterator = uuids.iterator();

                while(iterator.hasNext()) {
                    UUID uuid = iterator.next();
                    if(BleScanner.this.serviceUuid.toLowerCase().equals(uuid.toString().toLowerCase())) {
                        accept = true;
                        break;
                    }
                }

                if(!accept && !"Quintic BLE".equals(device.getName())) {
                    return;
                }

                // the first match starts the window in which further devices are collected
                synchronized(LeScanAdapter.class) {
                    // The size check and the put share one lock, so concurrent callbacks cannot
                    // both see an empty map and restart the window twice; later finds only add
                    // entries.
                    if(BleScanner.this.foundDevices.size() == 0) {
                        BleScanner.this.scanTimeout.cancel();
                        BleScanner.this.connectTimeout.restart();
                    }

                    BleScanner.this.foundDevices.put(rssi, device);
                }
            } else if(this.targetAddress.equals(device.getAddress())) {
                BleScanner.this.scanTimeout.cancel();
                BleScanner.this.stopScan();
                (new Handler(BleScanner.this.context.getMainLooper())).post(new Runnable() {
                    @Override
                    public final void run() {
                        // prepareConnect arms the 30 s idle timer before connectGatt, so a connect
                        // that never completes still ends in code 6.
                        scanner().gattListener.prepareConnect();
                        device.connectGatt(scanner().context, false, scanner().connector);
                    }
                });
            }

            return;
        }

        /**
         * Lets the anonymous Runnable reach the enclosing scanner.
         */
        final BleScanner scanner() {
            return BleScanner.this;
        }
    }

    /**
     * Re-arms the idle timer as the link progresses: 30 s while connecting, 5 s once ready or
     * receiving data.
     */
    final class GattEventListener extends GattCallbackBase {
        /**
         * True from prepareConnect until onConnected; a disconnect while it is still true is
         * reported as code 7.
         */
        private boolean deviceMissing;

        GattEventListener() {
        }

        public final void prepareConnect() {
            this.deviceMissing = true;
            BleScanner.this.connected = false;
            BleScanner.this.idleTimeout.setTimeoutMs(30000);
            BleScanner.this.idleTimeout.restart();
        }

        @Override
        public final void onReady() {
            super.onReady();
            BleScanner.this.timeoutCount = 0;
            BleScanner.this.idleTimeout.setTimeoutMs(5000);
            BleScanner.this.idleTimeout.restart();
        }

        @Override
        public final void onError(BleException e) {
            super.onError(e);
            // Cancelling the idle timer first means a failed link does not also raise a timeout
            // error.
            BleScanner.this.idleTimeout.cancel();
            ++BleScanner.this.timeoutCount;
            if(BleScanner.this.listener != null) {
                BleScanner.this.listener.onError(e);
            }
        }

        @Override
        public final void onActivity() {
            super.onActivity();
            BleScanner.this.idleTimeout.restart();
        }

        @Override
        public final void onServiceNotFound() {
            super.onServiceNotFound();
            ++BleScanner.this.timeoutCount;
            BleScanner.this.idleTimeout.cancel();
            // stop() disconnects and cancels every timer before the code 5 error is reported.
            BleScanner.this.stop();
            if(BleScanner.this.listener != null) {
                BleScanner.this.listener.onError(new BleException(5, "设备未找到指定的服务"));
            }

        }

        @Override
        public final void onConnected(BluetoothDevice gatt) {
            super.onConnected(gatt);
            this.deviceMissing = false;
            // Keeps the 30 s length set by prepareConnect until onReady or incoming data shortens
            // it.
            BleScanner.this.idleTimeout.restart();
            if(BleScanner.this.listener != null) {
                BleScanner.this.listener.onConnected(gatt);
            }

        }

        @Override
        public final void onDataReceived(byte[] data) {
            super.onDataReceived(data);
            // Marks that data has flowed, which makes a later idle expiry report code 8 instead of
            // 6.
            BleScanner.this.connected = true;
            BleScanner.this.idleTimeout.setTimeoutMs(5000);
            BleScanner.this.idleTimeout.restart();
            if(BleScanner.this.listener != null) {
                BleScanner.this.listener.onDataReceived(data);
            }

        }

        @Override
        public final void onDataWritten(byte[] data) {
            super.onDataWritten(data);
            BleScanner.this.idleTimeout.restart();
            if(BleScanner.this.listener != null) {
                BleScanner.this.listener.onDataWritten(data);
            }

        }

        @Override
        public final void onDisconnected() {
            super.onDisconnected();
            // With the idle timer cancelled, no timeout error follows a disconnect.
            BleScanner.this.idleTimeout.cancel();
            // disconnected before the connection was ever established
            if(this.deviceMissing) {
                if(BleScanner.this.listener != null) {
                    BleScanner.this.listener.onError(new BleException(7, "设备暂时无法连接"));
                }
            }

        }
    }
}
