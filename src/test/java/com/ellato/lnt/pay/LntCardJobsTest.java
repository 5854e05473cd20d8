/*
 * Runs the older SDK's card jobs (balance, logical number, records, pay) on a CPU card supplied by
 * the CardReader shadow, against a StandInServer started for each test. Each job is started by
 * handing it a tap intent. Its answer arrives as a Message on a main-looper handler that records
 * it as "what:obj", and reply takes those answers in arrival order. A card must be issued in the
 * server's store for the platform's check to pass; otherwise the job answers with error 3013.
 */
package com.ellato.lnt.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.raldetix.start.CardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import device.card.TransitCard;
import standin.PayPlatformEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older SDK's card queries on a tapped CPU card: the pay platform's blacklist check, then the card read. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class LntCardJobsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final List<String> replies = new ArrayList<>();
    /**
     * Messages are stored as what and obj joined by a colon. So 0 with a response string reads
     * "0:responseCode=...", and 1 with an error description reads "1:...".
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(msg.what + ":" + msg.obj);
        }
    };
    private StandInServer server;

    @Before
    public void platform() throws Exception {
        // A new server per test keeps issued cards and placed orders from carrying over between
        // tests.
        server = StandInServer.start();
    }

    /** The reply the screen's handler gets, waiting at most 10 seconds. */
    private String reply() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            // Idling the main looper delivers the handler's queued messages, and the 10 ms sleep
            // gives the job's own thread time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", !replies.isEmpty());
        // Removing the first reply makes each call return the next answer in arrival order.
        return replies.remove(0);
    }

    @Test
    public void balanceRecordsAndNumberOfAKnownCard() throws Exception {
        // The card's balance of 1234 cents is why the balance reply reads 12.34.
        CardReader.card = CardReader.card("lnt:5100010012345678:1234:+5000,-200");
        server.store.issue(CardReader.card);
        new LNTBalance(activity, handler).onNewIntent(CardReader.tapIntent());
        assertEquals("0:responseCode=9000&responseMsg=12.34", reply());
        new LNTLogicalNo(activity, handler).onNewIntent(CardReader.tapIntent());
        assertEquals("0:responseCode=9000&responseMsg=5100010012345678", reply());
        new LNTRecord(activity, handler).onNewIntent(CardReader.tapIntent());
        String records = reply();
        // Splitting on commas yields two parts, one per entry in the card's "+5000,-200" history.
        assertEquals(2, records.split(",").length);
        assertTrue(records, records.startsWith("0:responseCode=9000&responseMsg="));
    }

    @Test
    public void aCardThePlatformDoesNotKnowIsRefused() throws Exception {
        CardReader.card = TransitCard.lnt("5100019999999999", 500);
        new LNTBalance(activity, handler).onNewIntent(CardReader.tapIntent());
        // This card was never issued to the server's store, so the platform's check refuses it
        // with 3013.
        assertEquals("1:" + ErrorEnums._3013.getDesc(), reply());
    }

    private static String order(String orderId, int cents) {
        return "mchntid=M0001&orderId=" + orderId + "&txnAmt=" + cents + "&currencyId=156&transTime=20240101083000"
                + "&pageUrl=http://shop.example/page&bgUrl=http://shop.example/notify&productName=ticket"
                + "&productNum=1&productDesc=ride&reserved=none&signMsg=SIGN";
    }

    @Test
    public void aPlacedOrderIsPaidOnceByTheCard() throws Exception {
        CardReader.card = TransitCard.lnt("5100010055556666", 1234);
        server.store.issue(CardReader.card);
        new LNTPay(activity, handler, order("PAY1", 150)).onNewIntent(CardReader.tapIntent());
        // Before the order exists, the job is refused with 3013 and the card is not charged.
        assertEquals("1:" + ErrorEnums._3013.getDesc(), reply());

        PayPlatformEndpoints.placeOrder("PAY1", 150);
        new LNTPay(activity, handler, order("PAY1", 150)).onNewIntent(CardReader.tapIntent());
        assertEquals("0:responseCode=9000&responseMsg=" + ErrorEnums._9000.getDesc(), reply());
        // 1234 minus the 150-cent order leaves 1084.
        assertEquals(1084, CardReader.card.application(TransitCard.ADF3).balance);

        new LNTPay(activity, handler, order("PAY1", 150)).onNewIntent(CardReader.tapIntent());
        // Paying the same order id again is refused with 3105 and the balance stays at 1084, so an
        // order is charged only once.
        assertEquals("1:" + ErrorEnums._3105.getDesc(), reply());
        assertEquals(1084, CardReader.card.application(TransitCard.ADF3).balance);
    }
}
