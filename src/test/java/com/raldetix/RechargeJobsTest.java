/*
 * Robolectric tests for topping up transit cards, each starting signed in with an NFC hub of
 * connect type "4" already built. Every flow walks the screens the app starts: a hub tile opens
 * ConnectionActivity, and a tapped card, a bound band or an inserted SIM makes a button appear
 * that opens RechargeActivity. The test then finds the new order in the server store, marks it
 * paid itself and expects ConfirmActivity with the new balance. As the tests read it, an order's
 * step is "01" unpaid, "02" paid but not loaded and "03" loaded. Two tests cover the supplementary
 * load of a paid order that never reached its card, and one the empty-amount check of the
 * fly-charge account.
 */
package com.raldetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.ConfirmActivity;
import com.evvonix.rechargelibrary.ConnectionActivity;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raldetix.activity.StandInSession;
import com.raldetix.start.CardReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simalliance.openmobileapi.SEService;

import java.time.Duration;
import java.util.concurrent.Callable;

import device.band.Band;
import device.band.BandRadio;
import device.card.TransitCard;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topping up an NFC card through the hub: 充值 → the reader screen (ConnectionActivity) → the recharge screen
 * (RechargeActivity) → an order on the server, its payment (the billing stand-in leaves it unpaid; only the
 * test pays) and the load onto the card → ConfirmActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class RechargeJobsTest {

    private StandInServer server;
    private JsonObject user;
    private Activity_shuashua_main_view hub;

    @Before
    public void signedInAtTheHub() throws Exception {
        server = StandInServer.start();
        CardReader.nfcOn();
        // The returned user's username is what the server records as an order's userid.
        user = StandInSession.signedInAtTheRechargeEntry();
        hub = Robolectric.buildActivity(Activity_shuashua_main_view.class, new Intent().putExtra("connect_type", "4"))
                .setup().get();
    }

    @After
    public void simTakenOut() {
        // Removes the SIM card so tests that never set one run without it.
        SEService.setCard(null);
        OMAUtil.closeCommunication(); // the SIM's channel the recharge entry's check leaves open
    }

    /** Runs the screens, their clock going on with the real one, until the condition holds (a minute at most). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        boolean holds = false;
        long start = System.nanoTime(), last = start;
        while (!(holds = done.call()) && System.nanoTime() - start < 60_000_000_000L) {
            Thread.sleep(10);
            long now = System.nanoTime();
            // the app's clock moves with the real one, but a stalled machine's pause does not fire its timeouts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.min(now - last, 50_000_000L)));
            last = now;
        }
        assertTrue("timed out", holds);
    }

    /** The next screen the app opens from there (past runtime-permission requests), once it opens one. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            while (next[0] != null && next[0].getComponent() == null) {
                next[0] = shadowOf(from).getNextStartedActivity();
            }
            return next[0] != null;
        });
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    /** 充值 on the hub, the card tapped on the reader screen, its 充值: the recharge screen. */
    private RechargeActivity rechargeScreen(TransitCard card) throws Exception {
        hub.findViewById(R.id.layout_00).performClick();
        ActivityController<ConnectionActivity> reader = next(hub, ConnectionActivity.class);
        // The card is set before the tap; the recharge button appears only after the reader screen
        // has read it, hence the wait.
        CardReader.card = card;
        assertTrue(CardReader.tap(reader));
        final View recharge = reader.get().findViewById(R.id.lntsdk_btn_recharge_nfc);
        waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        recharge.performClick();
        return next(reader.get(), RechargeActivity.class).get();
    }

    /**
     * The store's list is null until the first order exists; an empty array keeps the size
     * comparisons working.
     */
    private JsonArray orders() {
        JsonArray orders = server.store.list("orders");
        return orders == null ? new JsonArray() : orders;
    }

    private JsonObject lastOrder() {
        JsonArray orders = orders();
        // Assumes at least one order exists; the last one in the list is the newest.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void anUnpaidOrderStaysUnpaidAndTheScreenSaysSo() throws Exception {
        RechargeActivity recharge = rechargeScreen(CardReader.card("lnt:5100010012345678:1234"));
        int before = orders().size();
        recharge.findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        waitFor(() -> "订单未确认".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, orders().size());
        assertEquals("01", lastOrder().get("step").getAsString());
        // 1000 in hundredths is the first amount, 10 元, and step "01" means the order was never
        // paid.
        assertEquals(1000, lastOrder().get("chargeamt").getAsInt());
        assertEquals(user.get("username").getAsString(), lastOrder().get("userid").getAsString());
    }

    /** 立即充值 for the first amount (10 元), the order paid by the test: the result screen. */
    private ConfirmActivity paidAndLoaded(RechargeActivity recharge) throws Exception {
        int before = orders().size();
        recharge.findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        waitFor(() -> orders().size() > before);
        // markPaid must find the order; the confirm screen then appears only after the load, and
        // the step has moved to "03".
        assertTrue(server.store.markPaid(lastOrder().get("order").getAsString())); // the test pays
        ConfirmActivity confirm = next(recharge, ConfirmActivity.class).get();
        assertEquals("03", lastOrder().get("step").getAsString());
        return confirm;
    }

    @Test
    public void aPaidOrderIsLoadedOntoTheCard() throws Exception {
        TransitCard card = CardReader.card("lnt:5100010012345678:1234");
        ConfirmActivity confirm = paidAndLoaded(rechargeScreen(card));
        // 1234 plus the 1000 loaded gives 2234, shown as 22.34.
        assertEquals("余    额：22.34 元", ((TextView) confirm.findViewById(R.id.lntsdk_cz_ok_date)).getText().toString());
        assertEquals(2234, card.application(TransitCard.ADF3).balance);
        // credited and submitted: the result page reports success (its finish tells the host onSuccess)
        assertTrue(confirm.getIntent().getBooleanExtra("rechargeSuccess", false));
    }

    @Test
    public void aBandIsToppedUpThroughItsReaderScreen() throws Exception {
        Band.clear();
        // The band's balance is 500, so the 1000 load makes 1500.
        BandRadio.bands("204:lnt:5100010087654321:500");
        WristRechargeActivity wrist = Robolectric.buildActivity(WristRechargeActivity.class,
                new Intent().putExtra("connect_type", "204")).setup().get();
        // The hub looks for the band at the address stored under "204_mac", so it is written
        // before the reader screen opens.
        LNTReData.putString("204_mac", Band.first(204).address); // bound earlier through the band search
        wrist.findViewById(R.id.layout_00).performClick();
        ActivityController<ConnectionActivity> reader = next(wrist, ConnectionActivity.class);
        final View recharge = reader.get().findViewById(R.id.lntsdk_btn_recharge);
        waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        recharge.performClick();
        paidAndLoaded(next(reader.get(), RechargeActivity.class).get());
        assertEquals(1500, Band.first(204).card.application(TransitCard.ADF3).balance);
    }

    @Test
    public void theSimsCardIsToppedUpThroughTheInnerCardChannel() throws Exception {
        TransitCard sim = TransitCard.yct("5100010099998888", "31048700000099998888", 300);
        SEService.setCard(sim);
        // the recharge entry's 内卡充值 row (a SIM with the transit card) opens the hub with type "3", OMA
        Activity_shuashua_main_view simHub = Robolectric.buildActivity(Activity_shuashua_main_view.class,
                new Intent().putExtra("connect_type", "3")).setup().get();
        simHub.findViewById(R.id.layout_00).performClick();
        ActivityController<ConnectionActivity> reader = next(simHub, ConnectionActivity.class);
        final View recharge = reader.get().findViewById(R.id.lntsdk_btn_recharge);
        waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        recharge.performClick();
        RechargeActivity screen = next(reader.get(), RechargeActivity.class).get();
        screen.findViewById(R.id.lntsdk_btn_lnt_recharge).performClick(); // 10 元, an order on the raw channel
        final Intent[] pay = new Intent[1];
        // The assignment inside the lambda keeps the started intent, which is expected to be the
        // "lnt_pay" action with the order id.
        waitFor(() -> (pay[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals("lnt_pay", pay[0].getAction());
        assertTrue(server.store.markPaid(pay[0].getStringExtra("orderid"))); // the test pays
        // Delivers RESULT_OK for the payment intent, as a payment screen would, after the test has
        // marked the order paid. The SIM's 300 becomes 1300.
        shadowOf(screen).receiveResult(pay[0], Activity.RESULT_OK, null);
        ConfirmActivity confirm = next(screen, ConfirmActivity.class).get();
        assertEquals("余    额：13.00 元", ((TextView) confirm.findViewById(R.id.lntsdk_cz_ok_date)).getText().toString());
        assertEquals(1300, sim.application(TransitCard.ADF3).balance);
    }

    @Test
    public void aPaidOrderIsLoadedIntoTheSimAsASupplementaryLoad() throws Exception {
        TransitCard sim = TransitCard.yct("5100010099998888", "31048700000099998888", 300);
        SEService.setCard(sim);
        // an order paid earlier for this card that never reached it
        JsonObject order = server.store.newOrder(user.get("username").getAsString(), "5100010099998888", "", 2000);
        server.store.markPaid(order.get("order").getAsString());
        // the SIM reader screen, as the app's SIM entry opens it (RechargeUtil.recharge with the OMA type)
        RechargeUtil.recharge(hub, RechargeUtil.OMA, "", user.get("username").getAsString(), null);
        ActivityController<ConnectionActivity> reader = next(hub, ConnectionActivity.class);
        final View addRecharge = reader.get().findViewById(R.id.lntsdk_btn_add_recharge);
        waitFor(() -> addRecharge.getVisibility() == View.VISIBLE);
        addRecharge.performClick();
        RechargeActivity screen = next(reader.get(), RechargeActivity.class).get();
        final ListView orders = (ListView) screen.findViewById(R.id.lntsdk_bc_list);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        // The paid order's row button, on the first row of the supplementary list, loads it.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.lntsdk_bc_button).performClick();
        ConfirmActivity confirm = next(screen, ConfirmActivity.class).get();
        assertEquals("余    额：23.00 元", ((TextView) confirm.findViewById(R.id.lntsdk_cz_ok_date)).getText().toString());
        assertEquals(2300, sim.application(TransitCard.ADF3).balance);
        assertEquals("03", server.store.order(order.get("order").getAsString()).get("step").getAsString());
    }

    @Test
    public void aBandLoadCutOffIsLoadedLaterAsASupplementaryLoad() throws Exception {
        Band.clear();
        final TransitCard real = CardReader.card("lnt:5100010087654321:500");
        // Answers the first command whose first two bytes are 0x80 and 0x52 with the two-byte
        // reply below, once; every other command, including later ones of that kind, goes to real.
        Band.add(204, new TransitCard("00") { // the band loses its link as the credit goes out, once
            private boolean cut;

            @Override
            public synchronized byte[] transmit(byte[] apdu) {
                if (!cut && apdu.length > 1 && apdu[0] == (byte) 0x80 && apdu[1] == 0x52) {
                    cut = true;
                    return new byte[]{0x6A, (byte) 0x82};
                }
                return real.transmit(apdu);
            }
        });
        BandRadio.bands("");
        WristRechargeActivity wrist = Robolectric.buildActivity(WristRechargeActivity.class,
                new Intent().putExtra("connect_type", "204")).setup().get();
        LNTReData.putString("204_mac", Band.first(204).address);
        wrist.findViewById(R.id.layout_00).performClick();
        ActivityController<ConnectionActivity> reader = next(wrist, ConnectionActivity.class);
        final View recharge = reader.get().findViewById(R.id.lntsdk_btn_recharge);
        waitFor(() -> recharge.getVisibility() == View.VISIBLE);
        recharge.performClick();
        RechargeActivity screen = next(reader.get(), RechargeActivity.class).get();
        int before = orders().size();
        screen.findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        waitFor(() -> orders().size() > before);
        String order = lastOrder().get("order").getAsString();
        assertTrue(server.store.markPaid(order)); // the test pays
        // After the test pays, the load fails: the order stays at step "02" and the card at 500.
        waitFor(() -> "写卡失败，可在订单中补充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("02", server.store.order(order).get("step").getAsString());
        assertEquals(500, real.application(TransitCard.ADF3).balance);
        // the band's reader screen: 补充值, the paid order's 补充
        reader.get().findViewById(R.id.lntsdk_btn_add_recharge).performClick();
        RechargeActivity add = next(reader.get(), RechargeActivity.class).get();
        final ListView paid = (ListView) add.findViewById(R.id.lntsdk_bc_list);
        waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() > 0);
        paid.getAdapter().getView(0, null, paid).findViewById(R.id.lntsdk_bc_button).performClick();
        ConfirmActivity confirm = next(add, ConfirmActivity.class).get();
        assertEquals("余    额：15.00 元", ((TextView) confirm.findViewById(R.id.lntsdk_cz_ok_date)).getText().toString());
        assertEquals(1500, real.application(TransitCard.ADF3).balance);
        assertEquals("03", server.store.order(order).get("step").getAsString());
    }

    @Test
    public void anEmptyAmountForTheFlyChargeAccountShowsTheScreensMessage() throws Exception {
        TransitCard card = CardReader.card("lnt:5100010099990001:300"); // its fly-charge account holds 20 元 (seed)
        // Issuing the card in the store gives it the fly-charge account the reader screen's dialog
        // reports.
        server.store.issue(card);
        hub.findViewById(R.id.layout_00).performClick();
        ActivityController<ConnectionActivity> reader = next(hub, ConnectionActivity.class);
        CardReader.card = card;
        assertTrue(CardReader.tap(reader));
        // the reader screen offers to put the account's money onto the card
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null || !dialog.isShowing() ? null
                    : (TextView) dialog.findViewById(R.id.lntsdk_connect_dialog_text);
            return text != null && text.getText().toString().startsWith("您的充值金账户余额：20.0元");
        });
        // Accepting the dialog opens RechargeActivity for the account's money.
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        ActivityController<RechargeActivity> gold = next(reader.get(), RechargeActivity.class);
        EditText amount = (EditText) gold.get().findViewById(R.id.lntsdk_gold_recharge_number_et);
        amount.setText(""); // the user empties the amount
        gold.get().findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        // Checked right after the click with no wait, so the empty amount is refused before any
        // request is made.
        assertEquals("充值金额不能为零", ShadowToast.getTextOfLatestToast());
    }
}
