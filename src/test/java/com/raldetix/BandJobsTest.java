package com.raldetix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.garbebex.sharkey.aidl.SharkeyAidlHelper;
import com.garbebex.sharkey.business.Business;
import com.raldetix.activity.common.SearchBleActivity;
import com.raldetix.start.CardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import device.band.Band;
import device.band.BandRadio;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Balance and records of the card in a band: the Quintic band (200) and the watch (202) through the hub
 * Activity_shuashua_main_view, the LINKLOVE band (204) and the HG_SOFT reader (212) through WristRechargeActivity
 * and its band search, each band played by BandRadio with its own simulated card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CardReader.class, BandRadio.class, BandRadio.LeScanner.class})
public class BandJobsTest {

    @Before
    public void registered() throws Exception {
        // The login step below talks to this server, so it must be running before
        // loginBeforeCharge.
        StandInServer.start();
        // Clears the bands and the static device and business state in LNTReData, so a band found
        // in an earlier test is not reused.
        Band.clear();
        LNTReData.device = null;
        LNTReData.business = null;
        // the watch's link is a static singleton: one bound in an earlier test is not this test's watch
        ReflectionHelpers.setStaticField(Business.class, "business", null);
        ReflectionHelpers.setStaticField(SharkeyAidlHelper.class, "instance", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the saved band addresses, so no test starts with a band already picked;
        // LNTReData.mShared is read for the saved address in later tests.
        host.getSharedPreferences("recharge_mac", Context.MODE_PRIVATE).edit().clear().commit();
        final boolean[] registered = new boolean[1];
        RechargeTypeActivity.loginBeforeCharge(host, new AppRegisterCallbackInterface() {
            @Override public void onSuccess() { registered[0] = true; }
            @Override public void onFail(String msg) { }
        });
        // Registration is asynchronous, so each test starts only once onSuccess has run.
        waitFor(() -> registered[0]);
    }

    // Polls for up to 45 seconds, running due main-looper tasks and sleeping 10 ms each pass so
    // background threads can move. done is checked once more at the end so a timeout fails with
    // "timed out".
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 45000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    private static <T extends Activity> T screen(Class<T> type, String connectType) {
        // connect_type selects the band kind; setup() runs the activity through create, start and
        // resume before the test clicks.
        return Robolectric.buildActivity(type, new Intent().putExtra("connect_type", connectType)).setup().get();
    }

    private static TextView text(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    @Test
    public void quinticBandIsFoundConfirmedAndRead() throws Exception {
        // The balance 880 is in fen and shows as "8.80 元". The card number shown is the last ten
        // digits of the sixteen-digit number given.
        BandRadio.bands("200:lnt:5100010022223333:880");
        Activity_shuashua_main_view hub = screen(Activity_shuashua_main_view.class, "1");
        hub.findViewById(R.id.layout_01).performClick();
        // the scan connects to the band and flashes its LED; the user confirms it is theirs
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        waitFor(() -> text(hub, R.id.ye_text).getText().toString().equals("8.80 元"));
        assertEquals("卡号：0022223333", text(hub, R.id.ye_text_cardNum).getText().toString());
        // Confirming the band saves its address under "mac", so the next read can go to it without
        // a search.
        assertEquals(Band.first(200).address, LNTReData.mShared.getString("mac", ""));
    }

    @Test
    public void watchAnswersBalanceAndRecordsThroughItsCompanionService() throws Exception {
        // The two signed amounts after the balance are the watch card's records, which is why the
        // records list below has two rows.
        BandRadio.bands("202:lnt:5100010044445555:2500:+3000,-500");
        Activity_shuashua_main_view hub = screen(Activity_shuashua_main_view.class, "2");
        hub.findViewById(R.id.layout_01).performClick();
        waitFor(() -> text(hub, R.id.ye_text).getText().toString().equals("25.00 元"));
        hub.findViewById(R.id.layout_02).performClick();
        // The records button starts a new activity; the test builds Shuashua_jl itself from that
        // intent.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent records = shadowOf(hub).getNextStartedActivity();
        Shuashua_jl list = Robolectric.buildActivity(Shuashua_jl.class, records).setup().get();
        assertEquals(2, ((ListView) list.findViewById(R.id.sh_jl_list)).getAdapter().getCount());
    }

    /** The Quintic band's own screen: its card numbers, then its card's ten records, each once; the screen lives on. */
    @Test
    public void quinticBandScreenListsEachRecordOnce() throws Exception {
        // Ten top-ups of 100 to 1000 fen; the list is expected newest first, from "+10.00 元" down
        // to "+1.00 元".
        BandRadio.bands("200:lnt:5100010022223333:880:+100,+200,+300,+400,+500,+600,+700,+800,+900,+1000");
        final List<Object> destroyed = new ArrayList<>();
        // A dynamic proxy implements every lifecycle callback; only onActivityDestroyed is
        // recorded, and null suits all the others since they return void.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("onActivityDestroyed")) {
                                destroyed.add(args[0]);
                            }
                            return null;
                        }));
        Shuashua_fx_Activity band = Robolectric.buildActivity(Shuashua_fx_Activity.class).setup().get();
        band.findViewById(R.id.ss_button_00).performClick(); // scan, connect, flash; then the card numbers are read
        // Waits until the logical card number is shown and the screen's static handle_tab is back
        // to 0, that is, until the read has finished before records are asked for.
        ticksUntil(() -> text(band, R.id.lj_cardid).getText().toString().startsWith("逻辑：") && Shuashua_fx_Activity.handle_tab == 0);
        band.findViewById(R.id.ss_button_03).performClick();
        ticksUntil(() -> shadowOf(band).peekNextStartedActivity() != null);
        Shuashua_jl list = Robolectric.buildActivity(Shuashua_jl.class, shadowOf(band).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.sh_jl_list);
        List<String> amounts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            amounts.add(((TextView) rows.getAdapter().getView(i, null, rows)
                    .findViewById(R.id.transaction_record_list_view_item_tv_amount)).getText().toString());
        }
        assertEquals("[+10.00 元, +9.00 元, +8.00 元, +7.00 元, +6.00 元, +5.00 元, +4.00 元, +3.00 元, +2.00 元, +1.00 元]",
                amounts.toString());
        // The band screen must still be alive after the records screen opened from it.
        assertTrue("destroyed while open", !destroyed.contains(band));
    }

    /** The Quintic screen's flows step on its 50 ms tick. */
    private static void ticksUntil(Callable<Boolean> done) throws Exception {
        // idleFor moves the looper clock on by 50 ms each pass, so tasks posted with that delay
        // run; plain idle() would run only tasks already due.
        for (long end = System.currentTimeMillis() + 45000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue("timed out", done.call());
    }

    /** The watch is read when asked again after its companion app first refused the phone. */
    @Test
    public void watchIsReadWhenAskedAgainAfterItsCompanionAppRefusedTheFirstTime() throws Exception {
        BandRadio.bands("202:lnt:5100010066667777:1234");
        ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
        // bindService now throws, standing in for the watch's companion app refusing the phone.
        phone.setThrowInBindService(new SecurityException("the watch app is not open"));
        Activity_shuashua_main_view hub = screen(Activity_shuashua_main_view.class, "2");
        String before = text(hub, R.id.ye_text).getText().toString();
        hub.findViewById(R.id.layout_01).performClick();
        // The connection is recorded even though the bind threw, so a non-empty list shows the
        // bind was tried.
        waitFor(() -> !phone.getBoundServiceConnections().isEmpty()); // the bind was tried and refused
        shadowOf(Looper.getMainLooper()).idle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing()); // only the wait, no balance
        // The balance text must not change after the refusal.
        assertEquals(before, text(hub, R.id.ye_text).getText().toString());
        refused.cancel(); // the user stops waiting, opens the watch app and asks again
        // Clears the throw so the second bind succeeds.
        phone.setThrowInBindService(null);
        hub.findViewById(R.id.layout_01).performClick();
        // Taken right after the click, this is the wait dialog of the second try, and its closing
        // marks the end of the read.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        // 1234 fen shows as "12.34 元".
        assertEquals("12.34 元", text(hub, R.id.ye_text).getText().toString());
    }

    @Test
    public void searchListsTheBandsAndThePickedOneIsRead() throws Exception {
        BandRadio.bands("204:lnt:5100010012345678:1234;204:lnt:5100010087654321:500");
        WristRechargeActivity wrist = screen(WristRechargeActivity.class, "204");
        wrist.findViewById(R.id.layout_01).performClick();
        Intent search = shadowOf(wrist).getNextStartedActivity();
        assertEquals(SearchBleActivity.class.getName(), search.getComponent().getClassName());
        SearchBleActivity searchScreen = Robolectric.buildActivity(SearchBleActivity.class, search).setup().get();
        ListView found = (ListView) searchScreen.findViewById(R.id.search_ble_lv);
        waitFor(() -> found.getAdapter().getCount() == 2);
        // Picks the row at position 1, the second band.
        found.performItemClick(null, 1, 1);
        // Hands the search screen's result back to WristRechargeActivity by hand, since
        // Robolectric does not deliver activity results between separately built activities.
        shadowOf(wrist).receiveResult(search, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
        // Assumes the search list shows bands in the order Band.inRange returns them.
        String second = Band.inRange().get(1).address;
        // The picked address is saved under a key prefixed with the connect type, here "204_mac".
        assertEquals(second, LNTReData.mShared.getString("204_mac", ""));
        wrist.findViewById(R.id.layout_01).performClick();
        // The second band's balance of 500 fen shows as "5.00 元".
        waitFor(() -> text(wrist, R.id.ye_text).getText().toString().equals("5.00 元"));
        assertEquals("卡号：0087654321", text(wrist, R.id.ye_text_cardNum).getText().toString());
    }

    @Test
    public void readerOutOfRangeAsksToReconnect() throws Exception {
        // An empty string leaves no band in range.
        BandRadio.bands("");
        WristRechargeActivity wrist = screen(WristRechargeActivity.class, "212");
        // Saved after the screen is built but before the click, so the read tries this address
        // directly and finds no band.
        LNTReData.putString("212_mac", "0C:1D:02:12:00:01"); // bound earlier, not in range now
        wrist.findViewById(R.id.layout_01).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failed connection ends in the reconnect prompt, not a balance.
        assertEquals("连接失败是否重连", ((TextView) dialog.findViewById(R.id.lntsdk_connect_dialog_text)).getText().toString());
    }
}
