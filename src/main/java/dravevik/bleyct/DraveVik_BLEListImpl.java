/*
 * Finds nearby bands with a Bluetooth LE scan of fixed length. Each advertisement is checked for
 * the UART service UUID and against the addresses already found. A new match is added to the
 * shared list, and a fresh copy of that list goes to the DeviceListImpl. A Handler posted at scan
 * start stops the same callback after SCAN_PERIOD.
 */
package dravevik.bleyct;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;

import com.evvonix.connectfactorylibrary.BlueToothDevice;
import com.evvonix.connectfactorylibrary.ConnectDeviceListImpl;
import com.evvonix.connectfactorylibrary.DeviceListImpl;

import net.dravevik.smartband.cfcasdk.service.UartService;

import java.util.ArrayList;
import java.util.List;

public class DraveVik_BLEListImpl implements ConnectDeviceListImpl {

    /**
     * Scan length in milliseconds, 10 s.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Scans for SCAN_PERIOD ms and reports the bands that advertise the UART service DravevikDevice talks to,
     * the whole list again on each new band. Nothing is reported while Bluetooth is off.
     */
    @Override
    public void getDeviceList(Context context, final DeviceListImpl deviceList) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // Covers both a device without a Bluetooth adapter and Bluetooth switched off, where
        // getBluetoothLeScanner returns null; the caller's listener is then never called.
        if (scanner == null) {
            return;
        }
        final ArrayList<BlueToothDevice> found = new ArrayList<BlueToothDevice>();
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Advertisements with no scan record or no service UUID list are skipped, as are
                // those without the UART service.
                List<ParcelUuid> services = result.getScanRecord() == null ? null : result.getScanRecord().getServiceUuids();
                if (services == null || !services.contains(new ParcelUuid(UartService.RX_SERVICE_UUID))) {
                    return;
                }
                // Linear duplicate check by address, so repeated advertisements from one band are
                // reported only once.
                for (BlueToothDevice device : found) {
                    if (device.getAddress().equals(result.getDevice().getAddress())) {
                        return;
                    }
                }
                BlueToothDevice device = new BlueToothDevice();
                device.setName(result.getDevice().getName());
                device.setAddress(result.getDevice().getAddress());
                found.add(device);
                // A copy is passed so the listener's list does not change as later bands are added
                // to found.
                deviceList.devicesResult(new ArrayList<BlueToothDevice>(found));
            }
        };
        scanner.startScan(callback);
        // new Handler() binds to the calling thread's Looper, so getDeviceList must be called on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanner.stopScan(callback);
            }
        }, SCAN_PERIOD);
    }
}
