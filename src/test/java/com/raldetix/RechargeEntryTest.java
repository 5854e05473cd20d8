/*
 * Robolectric tests for the recharge entry, with CardReader installed as a shadow so card taps can
 * be simulated. The first two tests drive RechargeTypeActivity's channel list: clicking the NFC
 * row registers the app with the server, and then either the hub opens with connect type "4" or
 * the refusal message is toasted once the app's entry has been removed from the server store. The
 * other two build the hub after registering through loginBeforeCharge, click its balance or
 * records tile, tap a card described by a spec string on the NfcQueryActivity it starts, and read
 * the result back from the hub or from the Shuashua_jl list it opens.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.nfclibrary.enums.ErrorEnums;
import com.evvonix.rechargelibrary.NfcQueryActivity;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.google.gson.JsonObject;
import com.raldetix.start.CardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recharge entry: RechargeTypeActivity's registration gate against the stand-in server, and
 * balance/records of an NFC card through the app's hub Activity_shuashua_main_view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class RechargeEntryTest {

    /**
     * The running server, whose store the refusal test edits and then restores.
     */
    private StandInServer server;

    @Before
    public void phone() throws Exception {
        server = StandInServer.start();
        // Each test starts with NFC switched on and LNTReData.nfc cleared, both static state that
        // outlives a single test.
        CardReader.nfcOn();
        LNTReData.nfc = null;
    }

    /**
     * Idles the main looper and sleeps 10 ms per round for up to 30 seconds. On timeout it returns
     * without failing, so the caller's next assertion is what reports it.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The channel list, once the enum is fetched; clicking its first row (NFC) registers first. */
    private Activity clickNfcRow() throws Exception {
        final RechargeTypeActivity screen = Robolectric.buildActivity(RechargeTypeActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.recharge_type_lv);
        // The channel list fills asynchronously from the server, so its rows are waited for before
        // counting the nine channels.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(9, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.recharge_type_tv);
        assertEquals("NFC充值", first.getText().toString());
        // A freshly inflated row is clicked; the NFC registration runs from that row's own click
        // handler.
        list.getAdapter().getView(0, null, list).performClick();
        return screen;
    }

    @Test
    public void gatePassesAndOpensTheHub() throws Exception {
        // Cleared first so the wait below sees this test's registration and not one left by an
        // earlier test.
        LNTReData.app_register = false;
        final Activity screen = clickNfcRow();
        waitFor(() -> LNTReData.app_register);
        Intent next = nextScreen(screen);
        assertEquals(Activity_shuashua_main_view.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("connect_type"));
    }

    @Test
    public void refusedRegistrationShowsItsMessage() throws Exception {
        LNTReData.app_register = false;
        // The app's entry is taken out of the server store so registration is refused; the finally
        // block adds it back to "apps" so later tests can register again.
        JsonObject app = server.store.removeApp("com.raldetix");
        try {
            Activity screen = clickNfcRow();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("app未认证或认证失败", ShadowToast.getTextOfLatestToast());
            assertNull(nextScreen(screen));
        } finally {
            server.store.list("apps").add(app);
        }
    }

    /** The next screen started, past the runtime-permission request. */
    private static Intent nextScreen(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    /** The hub with the NFC type, after the app registered as its callers do. */
    private Activity_shuashua_main_view hub() throws Exception {
        // A plain host Activity is enough for loginBeforeCharge; the one-element array lets the
        // anonymous callback record success.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] registered = new boolean[1];
        RechargeTypeActivity.loginBeforeCharge(host, new AppRegisterCallbackInterface() {
            @Override public void onSuccess() { registered[0] = true; }
            @Override public void onFail(String msg) { }
        });
        waitFor(() -> registered[0]);
        Intent intent = new Intent().putExtra("connect_type", "4");
        return Robolectric.buildActivity(Activity_shuashua_main_view.class, intent).setup().get();
    }

    /** Clicks a tile of the hub and taps the card on the query screen it opened. */
    private void tapOn(Activity_shuashua_main_view hub, int tile, String card) {
        hub.findViewById(tile).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(NfcQueryActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NfcQueryActivity> query = Robolectric.buildActivity(NfcQueryActivity.class, started).setup();
        // The card is set before the tap, and the tap must report that it was delivered. The
        // looper is then idled so the query result reaches the hub.
        CardReader.card = CardReader.card(card);
        assertTrue(CardReader.tap(query));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void balanceThroughTheHub() throws Exception {
        Activity_shuashua_main_view hub = hub();
        TextView balance = (TextView) hub.findViewById(R.id.ye_text);
        tapOn(hub, R.id.layout_01, "lnt:5100010012345678:1234");
        // The card's balance 1234 is in hundredths, shown as 12.34; 800 becomes 8.00, and the card
        // number shows as its last ten digits.
        assertEquals("12.34 元", balance.getText().toString());
        tapOn(hub, R.id.layout_01, "lnt:5100020087654321:800");
        assertEquals("8.00 元", balance.getText().toString());
        assertEquals("卡号：0087654321", ((TextView) hub.findViewById(R.id.ye_text_cardNum)).getText().toString());
        // a card without the transit application: the query screen tells and waits for another card
        tapOn(hub, R.id.layout_01, "other");
        assertEquals(ErrorEnums._3041.getDesc(), ShadowToast.getTextOfLatestToast());
        assertEquals("8.00 元", balance.getText().toString());
    }

    @Test
    public void recordsThroughTheHub() throws Exception {
        Activity_shuashua_main_view hub = hub();
        // Each signed amount after the balance becomes one transaction row: two here, and one
        // "+1000" below, shown as 10.00.
        tapOn(hub, R.id.layout_02, "lnt:5100010012345678:1234:+5000,-200");
        assertEquals(2, records(hub).getAdapter().getCount());
        // Cleared as in setUp before the second card is tapped.
        LNTReData.nfc = null;
        tapOn(hub, R.id.layout_02, "lnt:5100020087654321:800:+1000");
        ListView list = records(hub);
        assertEquals(1, list.getAdapter().getCount());
        TextView amount = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.transaction_record_list_view_item_tv_amount);
        assertTrue(amount.getText().toString(), amount.getText().toString().endsWith("10.00 元"));
    }

    /** The record list the hub opened (Shuashua_jl with the records it was handed). */
    private static ListView records(Activity hub) {
        // Reads the hub's next started intent, which must be Shuashua_jl, and builds that screen
        // from it so its list holds the records it was handed.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Shuashua_jl.class.getName(), started.getComponent().getClassName());
        Shuashua_jl screen = Robolectric.buildActivity(Shuashua_jl.class, started).setup().get();
        return (ListView) screen.findViewById(R.id.sh_jl_list);
    }
}
