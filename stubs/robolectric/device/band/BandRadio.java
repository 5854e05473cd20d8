/*
 * Plays the phone's Bluetooth under Robolectric. bands() turns the adapter on and puts each band
 * in range by its address. Scans then report the advertising bands through later(), which runs on
 * a single daemon thread. PENDING counts those deliveries so busy() can tell when any remain. A
 * Quintic band's connection is intercepted: its written pieces are buffered until a frame is
 * complete, and the answer goes back as notifications of 20 bytes each.
 */
package device.band;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.raldetix.start.CardReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Bluetooth and the bands in its reach under Robolectric, for the start command and the tests
 * (enable with {@code @Config(shadows = {BandRadio.class, BandRadio.LeScanner.class})}). The bands ({@link Band},
 * set with {@link #bands}) advertise to every BLE scan, old style (startLeScan) and new (BluetoothLeScanner),
 * a moment after it starts, from the air's own thread. A Quintic band (200) is a GATT peer: it serves the
 * Quintic profile (service FEE9, a write and a notify characteristic) and answers the frames that
 * cn.symenia.quinticble.QuinticDevice writes ([cmd][len][data]; 1 LED, 2 power on, 3 power off, 4 APDU) with
 * [cmd][status][len][data] notifications, APDUs from its card. The watch (202) is its companion app's bound
 * service ({@link WatchService}), registered for the exact intent the watch SDK binds, with the app installed.
 * The Julink (205), TLink (206), CELINK (207) and SL-pay (208) bands are GATT peers too ({@link WristPeer}); a
 * CELINK band also answers the phone's classic discovery.
 */
@Implements(BluetoothAdapter.class)
public class BandRadio extends ShadowBluetoothAdapter {

    static final UUID QUINTIC_SERVICE = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    static final UUID QUINTIC_WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
    static final UUID QUINTIC_NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The bands' side of the air: adverts and replies come from here, as from the phone's Bluetooth stack. */
    private static final ScheduledExecutorService AIR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "band air");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger PENDING = new AtomicInteger();

    /**
     * Turns the phone's Bluetooth on and brings bands into range: "&lt;type&gt;:&lt;card spec&gt;" each (the card
     * as -Dcard, CardReader.card), ';' between, e.g. "204:lnt:5100010012345678:1234;200:lnt:5100010087654321:500".
     */
    public static void bands(String specs) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        WristPeer.registerServices(app);
        for (String spec : specs.split(";")) {
            if (spec.trim().isEmpty()) {
                continue;
            }
            String[] typeCard = spec.trim().split(":", 2);
            Band band = Band.add(Integer.parseInt(typeCard[0]), CardReader.card(typeCard[1]));
            if (band.type == 202) {
                Intent bind = new Intent(WatchService.ACTION).setPackage(WatchService.PACKAGE);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                        new ComponentName(WatchService.PACKAGE, WatchService.class.getName()), new WatchService(band));
                PackageInfo companion = new PackageInfo();
                companion.packageName = WatchService.PACKAGE;
                companion.versionName = "2.3.0";
                companion.applicationInfo = new ApplicationInfo();
                companion.applicationInfo.packageName = WatchService.PACKAGE;
                shadowOf(app.getPackageManager()).installPackage(companion);
            }
            device(band); // a band's address leads to it from now on (the SDKs look bands up by address)
            System.out.println("band in range: " + band.type + " " + band.name + " " + band.address);
        }
    }

    /** True while a scan runs or the air has something to deliver. */
    public static boolean busy() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return PENDING.get() > 0 || adapter.isDiscovering() || !shadowOf(adapter).getLeScanCallbacks().isEmpty()
                || (adapter.getBluetoothLeScanner() != null
                && !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Implementation
    @Override
    protected boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
        boolean started = super.startLeScan(callback);
        // A real adapter reports what the radio hears. Here every band except the watch is
        // reported once, 100 ms after the scan starts, on the band air thread rather than the
        // caller's.
        for (final Band band : advertisers()) {
            final BluetoothDevice device = device(band);
            later(100, () -> callback.onLeScan(device, rssi(band), advert(band)));
        }
        return started;
    }

    /** The phone's classic discovery: a CELINK band (207, dual-mode) answers it, found as ACTION_FOUND. */
    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        final Application app = RuntimeEnvironment.getApplication();
        for (final Band band : advertisers()) {
            if (band.type == 207) {
                final Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device(band))
                        .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi(band));
                later(100, () -> new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(found)));
            }
        }
        return started;
    }

    /** The new-style scanner: every band's advert as a scan result. */
    @Implements(BluetoothLeScanner.class)
    public static class LeScanner extends ShadowBluetoothLeScanner {
        @Implementation
        @Override
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            super.startScan(filters, settings, callback);
            // The filters and settings are passed on but never applied here. Every advertiser is
            // reported once as CALLBACK_TYPE_ALL_MATCHES, whereas Android delivers only results
            // that match the filters.
            for (final Band band : advertisers()) {
                final ScanResult result = new ScanResult(device(band), ScanRecord.parseFromBytes(advert(band)),
                        rssi(band), System.nanoTime());
                later(100, () -> callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
            }
        }
    }

    /** The bands that advertise over BLE (the watch talks to its companion app instead). */
    private static List<Band> advertisers() {
        List<Band> bands = new ArrayList<Band>(Band.inRange());
        bands.removeIf(band -> band.type == 202);
        return bands;
    }

    private static int rssi(Band band) {
        // The RSSI is fixed by the band's position in range rather than measured: the first band
        // gets -40, the third -50.
        return -40 - 5 * Band.inRange().indexOf(band);
    }

    private static BluetoothDevice device(final Band band) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(band.address);
        shadowOf(device).setName(band.name);
        if (band.type == 200) {
            shadowOf(device).setGattConnectionInterceptor(gatt -> quinticPeer(band, gatt));
        } else if (WristPeer.speaks(band)) {
            shadowOf(device).setGattConnectionInterceptor(gatt -> WristPeer.take(band, gatt));
        }
        return device;
    }

    /** Flags, the complete local name and, for a Quintic band, its 16-bit service UUID. */
    private static byte[] advert(Band band) {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        byte[] name = band.name.getBytes(StandardCharsets.UTF_8);
        ad.write(name.length + 1);
        ad.write(0x09);
        ad.write(name, 0, name.length);
        if (band.type == 200) {
            ad.write(new byte[]{3, 0x03, (byte) 0xE9, (byte) 0xFE}, 0, 4);
        }
        byte[] own = WristPeer.advert(band);
        ad.write(own, 0, own.length);
        return ad.toByteArray();
    }

    static void later(long millis, Runnable delivery) {
        PENDING.incrementAndGet();
        AIR.schedule(() -> {
            try {
                delivery.run();
            } finally {
                PENDING.decrementAndGet();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    /** A Quintic band takes the connection the app opens: its GATT table, then its side of the frames. */
    private static void quinticPeer(final Band band, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(QUINTIC_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(QUINTIC_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(QUINTIC_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        final BluetoothGattCallback app = shadow.getGattCallback();
        final ByteArrayOutputStream request = new ByteArrayOutputStream();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                byte[] part = ch.getValue();
                request.write(part, 0, part.length);
                byte[] frame = request.toByteArray();
                app.onCharacteristicWrite(g, ch, status);
                if (frame.length >= 3 && frame.length >= 3 + (((frame[1] & 0xff) << 8) | (frame[2] & 0xff))) {
                    request.reset();
                    final byte[] reply = quinticReply(band, frame);
                    later(20, () -> {
                        for (int pos = 0; pos < reply.length; pos += 20) {
                            notify.setValue(Arrays.copyOfRange(reply, pos, Math.min(pos + 20, reply.length)));
                            app.onCharacteristicChanged(gatt, notify);
                        }
                    });
                }
            }
        });
        later(50, () -> shadow.notifyConnection(band.address));
    }

    /** The band's answer to one request frame: status 0 and, for an APDU, the card's response. */
    static byte[] quinticReply(Band band, byte[] frame) {
        byte[] data = new byte[0];
        int status = 0;
        if (frame[0] == 4) {
            data = band.card.transmit(Arrays.copyOfRange(frame, 3, frame.length));
        } else if (frame[0] < 1 || frame[0] > 3) {
            status = 1;
        }
        byte[] reply = new byte[4 + data.length];
        reply[0] = frame[0];
        reply[1] = (byte) status;
        reply[2] = (byte) (data.length >> 8);
        reply[3] = (byte) data.length;
        System.arraycopy(data, 0, reply, 4, data.length);
        return reply;
    }
}
