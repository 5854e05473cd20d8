/*
 * Drives the eID service end to end against an in-process WalletEidService, bound through
 * Robolectric's package and service shadows. The test first registers the wallet's package,
 * service component, intent filter and bind mapping. It then calls the eID service in a fixed
 * order: check while no eID exists, create, check again, read the info, and sign. Every SDK call
 * goes through onWorker, which runs it on its own thread while the main looper is drained so that
 * the binding can arrive. Finally the signature is verified with the wallet's public key over the
 * same UTF-8 text.
 */
package cn.telvotec.mobile.opensdk.core.eseid.huawei;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.telvotec.mobile.opensdk.core.eseid.EidInfo;
import cn.telvotec.mobile.opensdk.core.eseid.EidResultData;
import cn.telvotec.mobile.opensdk.core.eseid.TeSEeIDState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.security.Signature;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import device.se.WalletEidService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone maker wallet's eID through its SDK: opened, checked, read and used to sign.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiEidServiceTest {

    /** The SDK waits for the wallet's binding, which comes on the main thread: calls run on a worker. */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Each 20 ms pass idles the main looper so that queued service connections are delivered.
        // The loop stops when the task finishes or after 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; !task.isDone() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // get returns the call's result, or throws an ExecutionException carrying the worker's
        // exception, so an SDK failure fails the test.
        return task.get();
    }

    @Test
    public void theWalletsEidIsOpenedReadAndSigns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manufacturer string is set before HuaweiEidService is built, so it is already in
        // place for every later call.
        ShadowBuild.setManufacturer("HUAWEI");
        WalletEidService wallet = new WalletEidService();
        PackageInfo walletApp = new PackageInfo();
        walletApp.packageName = WalletEidService.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(walletApp);
        ComponentName component = new ComponentName(WalletEidService.PACKAGE, WalletEidService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(WalletEidService.ACTION));
        // The mapping matches an intent with the wallet's action and package, so the service's
        // bindService call is answered with this wallet object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WalletEidService.ACTION).setPackage(WalletEidService.PACKAGE), component, wallet);

        final HuaweiEidService eid = new HuaweiEidService(app);
        eid.setServiceId("lnt-service");
        // No eID exists yet, so the first check reports TEID_NOT_AVAILABLE. The order of these
        // three calls matters, because createEid changes what the second check sees.
        assertEquals(TeSEeIDState.TEID_NOT_AVAILABLE.getValue(), (long) onWorker(eid::checkEidAvailable));
        assertEquals(TeSEeIDState.TEID_SUCCESS.getValue(), (long) onWorker(eid::createEid));
        assertEquals(TeSEeIDState.TEID_EID_AND_EID_DIGID.getValue(), (long) onWorker(eid::checkEidAvailable));

        EidInfo info = new EidInfo();
        assertEquals(TeSEeIDState.TEID_SUCCESS.getValue(), (long) onWorker(() -> eid.fetchEidInfo(info)));
        // idCarrier comes back equal to the id given to setServiceId above.
        assertEquals("lnt-service", info.idCarrier);
        assertEquals("applet 1.0", info.appletVersion);

        EidResultData signature = new EidResultData();
        assertEquals(TeSEeIDState.TEID_SUCCESS.getValue(), (long) onWorker(() -> eid.signData("订单 20261214", signature)));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(wallet.publicKey());
        verifier.update("订单 20261214".getBytes("UTF-8"));
        // signature.data is a hex string, and hex turns it into the bytes that Java's Signature
        // expects, which for SHA256withECDSA is the DER-encoded form.
        assertTrue(verifier.verify(hex(signature.data)));
    }

    /**
     * Takes two characters per byte, so "0a1b" gives {0x0a, 0x1b}. The integer division drops an
     * odd trailing character, and non-hex input throws NumberFormatException.
     */
    static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
