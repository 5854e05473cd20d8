package dravevik.bleyct;

import android.content.Context;

import com.evvonix.connectfactorylibrary.ConnectDeviceListImpl;
import com.evvonix.connectfactorylibrary.DeviceListImpl;

public class DraveVik_BLEListImpl implements ConnectDeviceListImpl {
    /**
     * Reports nothing, because deviceList is never called.
     */
    @Override
    public void getDeviceList(Context context, DeviceListImpl deviceList) {

    }
}
