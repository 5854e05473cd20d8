/*
 * simApplet, onWorker and hex are shared with SolsaLiaRouterTest. simApplet registers a
 * Robolectric applet that passes every APDU to a TransitCard. onWorker runs a call on a new thread
 * while idling the main looper, and hex turns hex text into bytes. The test opens ADF3 and gets
 * only the OMA channel, because UICC needs carrier privileges. It reads balance 1234 as 000004D2
 * with status 9000. tearDown closes and releases the channel and resets the shadow, so no applet
 * carries into the next test.
 */
package com.solvetec.eid.manager;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.UICCState;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSecureElementService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import device.card.TransitCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The eID card API over the phone's secure element (android.se.omapi): the SIM's applet here is the
 * simulated transit card's ticket application.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardApiTest {

    /** The SIM's secure element: its applet at aid is the card's ticket application. */
    public static void simApplet(final TransitCard card, String aid) {
        // Registered under reader SIM1; the aid given here is what selects it.
        ShadowSecureElementService.MockApplet applet = new ShadowSecureElementService.MockApplet("SIM1", hex(aid)) {
            @Override
            public byte[] processRequestApdu(byte[] apdu) {
                return card.transmit(apdu);
            }
        };
        // The select answer is fixed once, from the card's reply to selecting ADF3, whatever aid
        // the applet is registered under.
        applet.setSelectResponse(card.transmit(hex("00A4040008" + TransitCard.ADF3)));
        ShadowSecureElementService.addMockApplet(applet);
    }

    /** The card API waits for the secure-element service, which connects on the main thread: calls run on a worker. */
    public static <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Idles every 20 ms for at most five seconds; if the call is still running, get below
        // waits one more second and then throws TimeoutException.
        for (long end = System.currentTimeMillis() + 5000; !task.isDone() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exception thrown by the call comes out wrapped in ExecutionException.
        return task.get(1, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication()).closeChannel();
        VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication()).releaseChannel();
        ShadowSecureElementService.reset();
    }

    @Test
    public void theAppletAnswersOnTheOmaChannel() throws Exception {
        simApplet(TransitCard.lnt("5100010012345678", 1234), TransitCard.ADF3);
        VCardApi_FFT api = VCardApi_FFT.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<ChannelType> channels = onWorker(() -> api.openChannel(TransitCard.ADF3));
        assertEquals(Collections.singletonList(ChannelType.CHANNEL_OMA), channels);
        // no carrier privileges: no UICC channel
        assertEquals(UICCState.NOT_SUPPORT, api.checkUICCState());
        Result balance = api.sendApdu(ChannelType.CHANNEL_OMA, hex("805C000204"));
        // 1234 is 0x04D2: four balance bytes followed by the status word 9000.
        assertEquals("000004D29000", balance.getMessage());
        // 0005 is the state code for a send on the UICC channel, which is not available here.
        assertEquals("0005", api.sendApdu(ChannelType.CHANNEL_UICC, hex("805C000204")).getStateCode());
    }

    public static byte[] hex(String hex) {
        // Two hex digits make one byte; an odd trailing digit is ignored, and a non-hex digit
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits, so FF becomes -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
