/*
 * Binds the SE access service to an in-process WalletSeService and checks the one device it
 * reports. The model and manufacturer are set first, then the bind mapping. getDevices then runs
 * on a worker thread while the main looper is idled, so the connection can arrive. The device's
 * name and CPLC reply are checked, a createdmsd call is made twice, and release is seen to empty
 * the device list.
 */
package com.elterix.accessforsp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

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

    @Test
    public void theWalletServicesSecureElementIsADevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("PRO 5");
        ShadowBuild.setManufacturer("Meizu");
        // The wallet is given a CPLC string, which the device later returns inside its JSON reply.
        WalletSeService wallet = new WalletSeService("4790503247900000000000000000000000000000");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WalletSeService.ACTION).setPackage(WalletSeService.PACKAGE),
                new ComponentName(WalletSeService.PACKAGE, WalletSeService.class.getName()), wallet);
        SDKSeService service = SDKSeService.getInstance(app);
        // the SDK binds on a worker thread; the connection comes on the main thread
        final List<SDKSeDevice>[] devices = new List[1];
        Thread worker = new Thread(() -> devices[0] = service.getDevices());
        worker.start();
        for (long end = System.currentTimeMillis() + 5000; worker.isAlive() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // join(20) waits at most 20 ms between idles. The loop ends when getDevices returns or
            // after 5 seconds.
            worker.join(20);
        }
        assertEquals(1, devices[0].size());
        SDKSeDevice phone = devices[0].get(0);
        assertEquals("phone-standard-device-00000", phone.getName());
        assertEquals("{\"data\":{\"cplc\":\"4790503247900000000000000000000000000000\"},\"result_code\":\"0\",\"result_msg\":\"success\"}",
                phone.getCplc());

        HashMap<String, String> createDmsd = new HashMap<>();
        createDmsd.put("instance_id", "A000000632010105");
        createDmsd.put("category", "createdmsd");
        // The map names the target instance and the operation, and the wallet's instances set
        // records the created id.
        assertTrue(phone.transitHandler(createDmsd).contains("createdmsd success"));
        assertTrue(wallet.instances.contains("A000000632010105"));
        // Sending the same instance id a second time gives result_code "1", so a duplicate is
        // refused.
        assertTrue(phone.transitHandler(createDmsd).contains("\"result_code\":\"1\""));
        service.release();
        // The list returned earlier is itself emptied by release, not just replaced.
        assertEquals(0, devices[0].size());
    }
}
