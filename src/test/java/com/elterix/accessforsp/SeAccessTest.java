package com.elterix.accessforsp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

import device.se.WalletSeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SE access service: on a phone whose wallet service it knows, it binds that service and hands
 * out its secure element as a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SeAccessTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WalletSeService wallet = new WalletSeService("4790503247900000000000000000000000000000");
    private SDKSeService service;

    /** A Meizu phone with the wallet's service, and this test's own SE access service. */
    @Before
    public void walletPhone() {
        ShadowBuild.setModel("PRO 5");
        ShadowBuild.setManufacturer("Meizu");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WalletSeService.ACTION).setPackage(WalletSeService.PACKAGE),
                new ComponentName(WalletSeService.PACKAGE, WalletSeService.class.getName()), wallet);
        ReflectionHelpers.setStaticField(SDKSeService.class, "singleton", null);
        service = SDKSeService.getInstance(app);
    }

    /** The service's devices: the SDK binds on a worker thread; the connection comes on the main thread. */
    private List<SDKSeDevice> devices() throws Exception {
        final List<SDKSeDevice>[] devices = new List[1];
        Thread worker = new Thread(() -> devices[0] = service.getDevices());
        worker.start();
        for (long end = System.currentTimeMillis() + 5000; worker.isAlive() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
        return devices[0];
    }

    @Test
    public void theWalletServicesSecureElementIsADevice() throws Exception {
        List<SDKSeDevice> devices = devices();
        assertEquals(1, devices.size());
        SDKSeDevice phone = devices.get(0);
        assertEquals("phone-standard-device-00000", phone.getName());
        assertEquals("{\"data\":{\"cplc\":\"4790503247900000000000000000000000000000\"},\"result_code\":\"0\",\"result_msg\":\"success\"}",
                phone.getCplc());

        HashMap<String, String> createDmsd = new HashMap<>();
        createDmsd.put("instance_id", "A000000632010105");
        createDmsd.put("category", "createdmsd");
        assertTrue(phone.transitHandler(createDmsd).contains("createdmsd success"));
        assertTrue(wallet.instances.contains("A000000632010105"));
        assertTrue(phone.transitHandler(createDmsd).contains("\"result_code\":\"1\""));
        service.release();
        assertEquals(0, devices.size());
    }

    /** The wallet's service process dies: release still unbinds its connection, so it does not come back. */
    @Test
    public void releaseUnbindsAServiceWhoseProcessDied() throws Exception {
        assertEquals(1, devices().size());
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName(WalletSeService.PACKAGE, WalletSeService.class.getName()));
        service.release();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }
}
