package com.raldetix;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.ConnectionActivity;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raldetix.activity.StandInSession;
import com.raldetix.activity.common.SearchBleActivity;
import com.raldetix.start.CardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import device.band.Band;
import device.band.BandRadio;
import device.card.TransitCard;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static com.raldetix.RechargeJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bands whose SDKs are in the app, each through WristRechargeActivity as its channel opens it: the Julink band
 * (205) found by the Julink SDK's own search, the TLink card (206) first out of reach, the CELINK band (207) found
 * by its SDK's search and the SL-pay band (208) topped up (its order stays unpaid: the billing stand-in pays nothing). BandRadio plays the phone's Bluetooth and each
 * band's firmware, answering from the band's own card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CardReader.class, BandRadio.class, BandRadio.LeScanner.class})
public class WristBandsTest {

    private StandInServer server;

    @Before
    public void signedInAndRegistered() throws Exception {
        server = StandInServer.start();
        Band.clear();
        LNTReData.ble_ljid = null; // the reader screen shows the last band card read app-wide; this test reads its own
        LNTReData.device = null; // no Quintic band link of an earlier test
        StandInSession.freshManagers();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getSharedPreferences("recharge_mac", Context.MODE_PRIVATE).edit().clear().commit();
        StandInSession.signedInAtTheRechargeEntry();
    }

    private static WristRechargeActivity channel(String connectType) {
        return Robolectric.buildActivity(WristRechargeActivity.class, new Intent().putExtra("connect_type", connectType))
                .setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen the app opens next from there, once it opens one. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tile tapped with no band bound opens the band search; it lists one band, whose row binds it. */
    private static void bindTheOneFound(WristRechargeActivity wrist, int tile) throws Exception {
        wrist.findViewById(tile).performClick();
        Intent search = shadowOf(wrist).getNextStartedActivity();
        SearchBleActivity searchScreen = Robolectric.buildActivity(SearchBleActivity.class, search).setup().get();
        ListView found = (ListView) searchScreen.findViewById(R.id.search_ble_lv);
        waitFor(() -> found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        shadowOf(wrist).receiveResult(search, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
    }

    @Test
    public void julinkBandIsFoundByItsOwnSearchAndRead() throws Exception {
        BandRadio.bands("206:lnt:5100010011112222:100;205:lnt:5100010012345678:1234");
        WristRechargeActivity wrist = channel("205");
        bindTheOneFound(wrist, R.id.layout_01); // the SDK reports after its 10 s scan: the Julink band alone
        assertEquals(Band.first(205).address, LNTReData.mShared.getString("205_mac", ""));
        wrist.findViewById(R.id.layout_01).performClick();
        waitFor(() -> text(wrist, R.id.ye_text).equals("12.34 元"));
        assertEquals("卡号：0012345678", text(wrist, R.id.ye_text_cardNum));
    }

    @Test
    public void celinkBandIsFoundByItsOwnSearchAndToppedUp() throws Exception {
        BandRadio.bands("205:lnt:5100010011112222:100;207:lnt:5100010012345678:1234");
        WristRechargeActivity wrist = channel("207");
        bindTheOneFound(wrist, R.id.layout_00); // the phone's discovery: the CELINK band alone answers
        assertEquals(Band.first(207).address, LNTReData.mShared.getString("207_mac", ""));
        wrist.findViewById(R.id.layout_00).performClick();
        ConnectionActivity reader = next(wrist, ConnectionActivity.class);
        // the band's card was read through its frames: its number shows as the wait dialog closes (no tap through it)
        waitFor(() -> text(reader, R.id.lntsdk_card_id).equals("卡号：0012345678"));
        reader.findViewById(R.id.lntsdk_btn_recharge).performClick();
        next(reader, RechargeActivity.class).findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        waitFor(() -> "订单未确认".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = server.store.list("orders");
        assertEquals("5100010012345678", orders.get(orders.size() - 1).getAsJsonObject().get("logiccardnum").getAsString());
    }

    @Test
    public void tlinkCardOutOfReachTimesOutThenIsReadOnReconnect() throws Exception {
        BandRadio.bands("");
        WristRechargeActivity wrist = channel("206");
        LNTReData.putString("206_mac", "0C:1D:02:06:00:01"); // bound earlier, not in reach now
        wrist.findViewById(R.id.layout_01).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("连接失败是否重连", ((TextView) dialog.findViewById(R.id.lntsdk_connect_dialog_text)).getText().toString());
        BandRadio.bands("206:lnt:5100010087654321:500:+1000,-500");
        dialog.findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        waitFor(() -> text(wrist, R.id.ye_text).equals("5.00 元"));
        assertEquals("卡号：0087654321", text(wrist, R.id.ye_text_cardNum));
    }

    /** The SL-pay band's card read on the reader screen, and its 充值: the recharge screen. */
    private RechargeActivity slPayRechargeScreen() throws Exception {
        BandRadio.bands("208:lnt:5100010087654321:500");
        WristRechargeActivity wrist = channel("208");
        LNTReData.putString("208_mac", Band.first(208).address); // bound earlier through the band search
        wrist.findViewById(R.id.layout_00).performClick();
        ConnectionActivity reader = next(wrist, ConnectionActivity.class);
        waitFor(() -> text(reader, R.id.lntsdk_card_id).equals("卡号：0087654321")); // the band's card was read
        reader.findViewById(R.id.lntsdk_btn_recharge).performClick();
        return next(reader, RechargeActivity.class);
    }

    @Test
    public void slPayBandTopUpMakesAnOrderLeftUnpaid() throws Exception {
        slPayRechargeScreen().findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        waitFor(() -> "订单未确认".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = server.store.list("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("01", order.get("step").getAsString());
        assertEquals(1000, order.get("chargeamt").getAsInt());
        assertEquals(500, Band.first(208).card.application(TransitCard.ADF3).balance);
    }

    /** A band top-up whose phone Bluetooth went off after the read asks to turn it on, then makes its order. */
    @Test
    public void slPayBandTopUpTurnsBluetoothBackOnAndMakesItsOrder() throws Exception {
        RechargeActivity recharge = slPayRechargeScreen();
        BluetoothAdapter.getDefaultAdapter().disable(); // the user switched Bluetooth off meanwhile
        recharge.findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("必须开启手机蓝牙，是否允许?", ((TextView) ask.findViewById(R.id.lntsdk_connect_dialog_text)).getText().toString());
        ask.findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        waitFor(() -> "订单未确认".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = server.store.list("orders");
        assertEquals("5100010087654321", orders.get(orders.size() - 1).getAsJsonObject().get("logiccardnum").getAsString());
    }
}
