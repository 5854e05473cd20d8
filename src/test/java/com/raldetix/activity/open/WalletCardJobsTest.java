/*
 * Drives the phone-wallet card screens under Robolectric against StandInServer. WalletApps.install
 * sets which wallet and pay apps the phone has, and how it is set decides each path. Each test
 * signs in a fresh user. The helpers pick a city and a pay type, read the order number a screen
 * holds by reflection, and move the paused main looper's clock on so the screen's 500 ms order
 * polling runs. Orders are moved forward by marking them paid in the store. The card package is an
 * app-wide singleton filled by WalletScan and cleared after every test.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.raldetix.QueryRecordResultActivity;
import com.raldetix.R;
import com.raldetix.activity.StandInSession;
import com.raldetix.start.WalletScan;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.wallet.WalletApps;
import standin.StandInServer;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cards in the phone maker's wallet (Huawei Wallet stand-in): a city picked, a card-opening order left unpaid by
 * the payment board, the same order paid by the test and the card issued into the wallet; a top-up paid the same
 * way and loaded onto the wallet's card; no Alipay on the phone. The card package (filled by the home tab's wallet
 * scan): its card topped up, its records and its card art.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCardJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Managers are reset before the sign-in, so the screens built by this test create them
        // afresh.
        StandInSession.freshManagers();
        signedInUser(app);
    }

    @After
    public void tearDown() throws Exception {
        // Reset again so a later test does not inherit managers bound to this test's screens.
        StandInSession.freshManagers();
        CardPackageLNT.getInstance(app).clear(); // the package is the app's, kept across screens
    }

    /** The city list's first city picked: the card-opening screen it opens, its pay types loaded and Alipay chosen. */
    private OpenCardActivity openCardScreen() throws Exception {
        OpenCityActivity city = Robolectric.buildActivity(OpenCityActivity.class).setup().get();
        ListView cities = city.findViewById(R.id.open_city_listview);
        // The city list loads from the server, and the test expects one city.
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        cities.measure(0, 0);
        // A ListView creates its row views only during layout, so without measure and layout
        // getChildAt(0) would be null.
        cities.layout(0, 0, 1000, 1000);
        cities.getChildAt(0).performClick();
        // peek leaves the intent queued so that the next line can take it.
        waitFor(() -> shadowOf(city).peekNextStartedActivity() != null);
        Intent open = shadowOf(city).getNextStartedActivity();
        OpenCardActivity screen = Robolectric.buildActivity(OpenCardActivity.class, open).setup().get();
        ListView payTypes = screen.findViewById(R.id.open_card_payway_listview);
        waitFor(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getCount() == 2);
        payTypes.measure(0, 0);
        payTypes.layout(0, 0, 1000, 1000);
        // The first pay type is chosen. The assertion below checks that the price has been set.
        payTypes.getChildAt(0).findViewById(R.id.open_card_payway_layout).performClick();
        assertEquals("50.00", ((TextView) screen.findViewById(R.id.open_card_pay_money_tv)).getText().toString());
        return screen;
    }

    /** Polls until the screen's order is known (the board has answered), then gives its number. */
    private static String order(Activity screen, String field) throws Exception {
        // Reflection reaches the screen's private field. getDeclaredField finds only fields
        // declared on the screen's own class.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // The field stays null until the board's answer arrives, so polling it waits for the
        // order.
        waitFor(() -> f.get(screen) != null);
        return (String) f.get(screen);
    }

    /** Whether the screen has started the next one, the clock run on (the order is polled every 500 ms). */
    private static boolean started(Activity screen) {
        // Advancing the clock by 100 ms runs delayed messages that fall due. Each waitFor pass
        // calls this, so about five passes cover one 500 ms poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(screen).peekNextStartedActivity() != null;
    }

    @Test
    public void openCardOrderStaysUnpaidThenIssuesOncePaid() throws Exception {
        WalletApps.install("huawei=none,alipay");
        OpenCardActivity unpaid = openCardScreen();
        unpaid.findViewById(R.id.open_card_pay_tv).performClick();
        // The loop keeps moving the clock, because the unpaid message comes only after the order
        // has been polled.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the order is polled every 500 ms
            return "订单未确认".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(ShadowToast.showedToast("用户取消支付")); // the payment board's pay app cancels
        // The unpaid order is still at step "01" in the store.
        assertEquals("01", StandInServer.start().store.order(order(unpaid, "orderNum")).get("step").getAsString());

        // A second screen goes down the same path. This time the test marks its order paid.
        OpenCardActivity paid = openCardScreen();
        paid.findViewById(R.id.open_card_pay_tv).performClick();
        String orderNum = order(paid, "orderNum");
        // markPaid returns true for an order the store knows. The screen's next poll then sees the
        // order as paid.
        assertTrue(StandInServer.start().store.markPaid(orderNum));
        waitFor(() -> started(paid));
        Intent success = shadowOf(paid).getNextStartedActivity();
        assertEquals(OpenCardSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen gets the issued card's number and zero balance as extras.
        assertEquals("0088880001", success.getStringExtra("CARD_NO"));
        assertEquals("0.00", success.getStringExtra("BALANCE"));
        // Step "03" marks the order as used.
        assertEquals("03", StandInServer.start().store.order(orderNum).get("step").getAsString());
        assertEquals("0.00", walletCardInThePackage().getBalance()); // the wallet scan puts the issued card in the package
    }

    @Test
    public void topUpLoadsThePaidOrderOntoTheWalletCard() throws Exception {
        WalletApps.install("huawei,alipay");
        MotCardLNT card = new MotCardLNT();
        card.setCardNum("0088880001");
        card.setIssuerId("01");
        // The balance passed in is the starting point for the success screen's total.
        card.setBalance("23.45");
        Intent intent = new Intent(app, OpenRechargeActivity.class).putExtra("MOT_CARD_LNT", card);
        ActivityController<OpenRechargeActivity> controller = Robolectric.buildActivity(OpenRechargeActivity.class, intent).setup();
        OpenRechargeActivity screen = controller.get();
        ListView payTypes = screen.findViewById(R.id.open_recharge_payway_listview);
        waitFor(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getCount() == 2);
        payTypes.measure(0, 0);
        payTypes.layout(0, 0, 1000, 1000);
        payTypes.getChildAt(0).findViewById(R.id.open_card_payway_layout).performClick();
        screen.findViewById(R.id.open_recharge_pay_tv).performClick();
        // The order number is read once the board has answered the pay click.
        String orderNum = order(screen, "orderNum");
        assertTrue(StandInServer.start().store.markPaid(orderNum));
        waitFor(() -> started(screen));
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenRechargeSuccessActivity.class.getName(), success.getComponent().getClassName());
        // 33.45 less the 23.45 passed in means the order loaded 10.00.
        assertEquals("33.45", success.getStringExtra("BALANCE"));
        // the order is used: it loads nothing again
        assertEquals("03", StandInServer.start().store.order(orderNum).get("step").getAsString());
    }

    @Test
    public void noAlipayOnThePhoneShowsTheScreensMessage() throws Exception {
        WalletApps.install("huawei=none");
        OpenCardActivity screen = openCardScreen();
        // The count is taken before the click, so nextToast waits for the toast this click causes.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.open_card_pay_tv).performClick();
        assertEquals("您还没有安装支付宝", nextToast(shown));
        // No screen was started, so the flow stopped at the message.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    /** The wallet's card, saved in the card package by the home tab's wallet scan. */
    static MotCardLNT walletCardInThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WalletScan needs an activity, so a throwaway one is built for it.
        WalletScan.scan(Robolectric.buildActivity(Activity.class).setup().get());
        // The scan fills the package asynchronously, so the test polls until the card appears.
        waitFor(() -> CardPackageLNT.getInstance(app).getMotCard("0088880001") != null);
        return CardPackageLNT.getInstance(app).getMotCard("0088880001");
    }

    @Test
    public void cardPackageTopsUpItsWalletCard() throws Exception {
        WalletApps.install("huawei,alipay");
        // The package must hold the wallet's card before the package screen is built, because the
        // screen lists only what the package holds.
        walletCardInThePackage();
        OpenCardPackageActivity screen = Robolectric.buildActivity(OpenCardPackageActivity.class).setup().get();
        ListView cards = screen.findViewById(R.id.open_card_package_listView);
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 1000);
        assertEquals("卡号：0088880001", ((TextView) cards.getChildAt(0).findViewById(R.id.open_card_lnt_cardNo_tv)).getText().toString());
        cards.getChildAt(0).findViewById(R.id.open_card_lnt_recharge_btn).performClick(); // the wallet is asked for the card first
        // started moves the clock, because the wallet is asked for the card before the recharge
        // screen opens.
        waitFor(() -> started(screen));
        Intent recharge = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("0088880001", ((MotCardLNT) recharge.getSerializableExtra("MOT_CARD_LNT")).getCardNum());
    }

    @Test
    public void cardPackageWithoutItsWalletSaysTheBalanceQueryFailed() throws Exception {
        WalletApps.install("huawei");
        walletCardInThePackage();
        // The wallet is removed after the scan, so the package still lists the card but the wallet
        // can't be asked for its balance.
        WalletApps.install(""); // the wallet's service is gone from the phone
        OpenCardPackageActivity screen = Robolectric.buildActivity(OpenCardPackageActivity.class).setup().get();
        ListView cards = screen.findViewById(R.id.open_card_package_listView);
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 1000);
        // The count is taken before the click, so the loop below looks for a new toast.
        int shown = ShadowToast.shownToastCount();
        cards.getChildAt(0).findViewById(R.id.open_card_lnt_recharge_btn).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the toast comes 50 ms later
            return ShadowToast.shownToastCount() > shown;
        });
        assertEquals("查询余额失败", ShadowToast.getTextOfLatestToast());
        // The failed query starts no recharge screen.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void cardMoreShowsTheWalletRecordsAndChangesTheCardArt() throws Exception {
        WalletApps.install("huawei=lnt:5100010088880001:2345:+5000,-200");
        // The card from the package, filled by this wallet setup, is handed to the screen as its
        // extra.
        Intent intent = new Intent(app, OpenCardMoreActivity.class).putExtra("MOT_CARD_LNT", walletCardInThePackage());
        OpenCardMoreActivity more = Robolectric.buildActivity(OpenCardMoreActivity.class, intent).setup().get();
        more.findViewById(R.id.open_card_more_use_record_layout).performClick();
        waitFor(() -> started(more));
        Intent records = shadowOf(more).getNextStartedActivity();
        assertEquals(QueryRecordResultActivity.class.getName(), records.getComponent().getClassName());
        java.util.List<com.raldetix.bean.Record> listed = records.getParcelableArrayListExtra("records");
        assertEquals("消费", listed.get(0).type); // newest first: the purchase (-200), then the load (+5000)
        assertEquals("充值", listed.get(1).type);

        more.findViewById(R.id.open_card_more_card_art_layout).performClick();
        // No wait is needed: the art list is started at once by the click.
        Intent artIntent = shadowOf(more).getNextStartedActivity();
        OpenCardArtListActivity arts = Robolectric.buildActivity(OpenCardArtListActivity.class, artIntent).setup().get();
        ListView list = arts.findViewById(R.id.open_card_art_listView);
        // The art list loads from the server, and the test expects two arts.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The second art's change button opens a confirm dialog, which is read just below.
        list.getChildAt(1).findViewById(R.id.open_card_art_change_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        int shown = ShadowToast.shownToastCount();
        confirm.findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        assertEquals("更换卡版成功", nextToast(shown));
        // The server records the choice in "openCardArtChoices". Its first entry carries the id of
        // the art picked.
        assertEquals("ART02", StandInServer.start().store.list("openCardArtChoices").get(0).getAsJsonObject()
                .get("cardArtConfigId").getAsString());
    }
}
