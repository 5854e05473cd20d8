package com.raldetix.activity.chinamobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.google.gson.JsonObject;
import com.raldetix.R;
import com.raldetix.activity.StandInSession;
import com.raldetix.bean.apiResultBean.redeem.QueryRedeemOrdeResult;
import com.raldetix.pref.GlobalVal;
import com.raldetix.start.CardReader;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.raldetix.RechargeJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * China Mobile points redeem: a top-up of the phone's points on a tapped card makes a redeem order that the
 * order list shows; too few points, or a phone without the service, stop before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class RedeemJobTest {

    /**
     * Started fresh for each test; its store supplies the confirmation code and, in the second
     * test, has points added for a phone.
     */
    private StandInServer server;

    @Before
    public void signedIn() throws Exception {
        server = StandInServer.start();
        // NFC must be on, or a card tap on the recharge screen is not read.
        CardReader.nfcOn();
        // Earlier tests' managers are dropped before the sign-in, so the signed-in session lands
        // in fresh ones.
        StandInSession.freshManagers();
        StandInSession.signedInAtTheRechargeEntry();
    }

    @After
    public void noCard() {
        // The shadow reader's card is static, so a card left here would be read by the next test's
        // first tap.
        CardReader.card = null;
    }

    /** The phone the app's session gives China Mobile (seed: 13800138000 has 6000 points, 13900001111 has 100). */
    private void phone(String phone) {
        // The stored globals are read, changed and written back; the screens only see the phone
        // once setGlobalVal stores it.
        GlobalVal val = GlobalVal.getGlobalVal(RuntimeEnvironment.getApplication());
        val.setPhone(phone);
        GlobalVal.setGlobalVal(val, RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    private static RedeemListActivity listScreen() {
        return Robolectric.buildActivity(RedeemListActivity.class).setup().get();
    }

    /** 积分兑换 on the list screen: the screen it opens. */
    private Intent redeemChosen(RedeemListActivity list) throws Exception {
        // The list screen picks its next screen from the server's answer for the phone, so the
        // started intent is polled for rather than read at once.
        list.findViewById(R.id.redeem_pay_type1_layout).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The recharge screen opened by the first top-up (10 元) of the redeem screen. */
    private ActivityController<RechargeActivity> firstTopUp() throws Exception {
        // The grid fills from the server, so it is waited on until all three top-up tiles are
        // there; tile 0 is the 10 元 one.
        RedeemRechargeActivity redeem = Robolectric.buildActivity(RedeemRechargeActivity.class).setup().get();
        final GridView grid = redeem.findViewById(R.id.redeem_recharge_gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(0, null, grid).performClick();
        final Intent[] next = new Intent[1];
        // Read once, without polling: with too few points the tap starts nothing, and this returns
        // null, which the second test relies on.
        next[0] = shadowOf(redeem).getNextStartedActivity();
        return next[0] == null ? null : Robolectric.buildActivity(RechargeActivity.class, next[0]).setup();
    }

    @Test
    public void aTopUpOfThePhonesPointsIsOrderedAndListed() throws Exception {
        phone("13800138000");
        assertEquals(RedeemRechargeActivity.class.getName(), redeemChosen(listScreen()).getComponent().getClassName());
        ActivityController<RechargeActivity> recharge = firstTopUp();
        CardReader.card = CardReader.card("lnt:5100010012345678:1234");
        // Cleared so the wait below passes only on this tap's read, not on a card number left by
        // an earlier test.
        LNTReData.nfc_ljid = null;
        assertTrue(CardReader.tap(recharge));
        waitFor(() -> LNTReData.nfc_ljid != null); // the card read
        recharge.get().findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        // The dialog with a text input is the confirmation-code prompt, not the wait dialog that
        // may show first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_input_mac) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.lntsdk_connect_input_mac)).setText(server.store.lastCode("13800138000"));
        code.findViewById(R.id.lntsdk_connect_dialog_positive).performClick();

        final PullToRefreshListView orders = Robolectric.buildActivity(RedeemOrderListActivity.class).setup().get()
                .findViewById(R.id.redeem_order_listView);
        waitFor(() -> orders.getRefreshableView().getAdapter().getCount() > 1);
        ListAdapter rows = orders.getRefreshableView().getAdapter();
        QueryRedeemOrdeResult order = (QueryRedeemOrdeResult) rows.getItem(1); // row 0 is the pull header
        // The 10 元 tile is kept as a transAmount of 1000 in hundredths, for 2400 points.
        assertEquals("2400", order.transPoint);
        assertEquals("1000", order.transAmount);
        assertEquals("5100010012345678", order.cardNo);
    }

    @Test
    public void tooFewPointsOrNoServiceStopBeforeTheRecharge() throws Exception {
        // This seeded phone has only 100 points, so the tile is refused with a toast before any
        // recharge screen opens.
        phone("13900001111");
        assertEquals(null, firstTopUp());
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());

        // This number has no seeded points entry, so the redeem choice opens the service info page
        // with the page's address instead.
        phone("13700009999");
        RedeemListActivity list = listScreen();
        Intent info = redeemChosen(list);
        assertEquals(RedeemServiceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra("YD_URL").endsWith("/APPMall/mobilepoints/open.html"));

        // the phone opens the service on China Mobile's page, then asks again from the same list
        ((JsonObject) ReflectionHelpers.getField(server.store, "data")).getAsJsonObject("mobilePoints").addProperty("13700009999", 3000);
        // The same list screen is asked again; the points now in the store make it open the
        // recharge screen.
        assertEquals(RedeemRechargeActivity.class.getName(), redeemChosen(list).getComponent().getClassName());
    }
}
