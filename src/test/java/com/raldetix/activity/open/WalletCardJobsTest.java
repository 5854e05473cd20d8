package com.raldetix.activity.open;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.raldetix.R;
import com.raldetix.activity.StandInSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
 * way and loaded onto the wallet's card; no Alipay on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCardJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInSession.freshManagers();
        signedInUser(app);
    }

    @After
    public void tearDown() throws Exception {
        StandInSession.freshManagers();
    }

    /** The city list's first city picked: the card-opening screen it opens, its pay types loaded and Alipay chosen. */
    private OpenCardActivity openCardScreen() throws Exception {
        OpenCityActivity city = Robolectric.buildActivity(OpenCityActivity.class).setup().get();
        ListView cities = city.findViewById(R.id.open_city_listview);
        waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        cities.measure(0, 0);
        cities.layout(0, 0, 1000, 1000);
        cities.getChildAt(0).performClick();
        waitFor(() -> shadowOf(city).peekNextStartedActivity() != null);
        Intent open = shadowOf(city).getNextStartedActivity();
        OpenCardActivity screen = Robolectric.buildActivity(OpenCardActivity.class, open).setup().get();
        ListView payTypes = screen.findViewById(R.id.open_card_payway_listview);
        waitFor(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getCount() == 2);
        payTypes.measure(0, 0);
        payTypes.layout(0, 0, 1000, 1000);
        payTypes.getChildAt(0).findViewById(R.id.open_card_payway_layout).performClick();
        assertEquals("50.00", ((TextView) screen.findViewById(R.id.open_card_pay_money_tv)).getText().toString());
        return screen;
    }

    /** Polls until the screen's order is known (the board has answered), then gives its number. */
    private static String order(Activity screen, String field) throws Exception {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        waitFor(() -> f.get(screen) != null);
        return (String) f.get(screen);
    }

    /** Whether the screen has started the next one, the clock run on (the order is polled every 500 ms). */
    private static boolean started(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(screen).peekNextStartedActivity() != null;
    }

    @Test
    public void openCardOrderStaysUnpaidThenIssuesOncePaid() throws Exception {
        WalletApps.install("huawei=none,alipay");
        OpenCardActivity unpaid = openCardScreen();
        unpaid.findViewById(R.id.open_card_pay_tv).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the order is polled every 500 ms
            return "订单未确认".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(ShadowToast.showedToast("用户取消支付")); // the payment board's pay app cancels
        assertEquals("01", StandInServer.start().store.order(order(unpaid, "orderNum")).get("step").getAsString());

        OpenCardActivity paid = openCardScreen();
        paid.findViewById(R.id.open_card_pay_tv).performClick();
        String orderNum = order(paid, "orderNum");
        assertTrue(StandInServer.start().store.markPaid(orderNum));
        waitFor(() -> started(paid));
        Intent success = shadowOf(paid).getNextStartedActivity();
        assertEquals(OpenCardSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("0088880001", success.getStringExtra("CARD_NO"));
        assertEquals("0.00", success.getStringExtra("BALANCE"));
        assertEquals("03", StandInServer.start().store.order(orderNum).get("step").getAsString());
    }

    @Test
    public void topUpLoadsThePaidOrderOntoTheWalletCard() throws Exception {
        WalletApps.install("huawei,alipay");
        MotCardLNT card = new MotCardLNT();
        card.setCardNum("0088880001");
        card.setIssuerId("01");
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
        String orderNum = order(screen, "orderNum");
        assertTrue(StandInServer.start().store.markPaid(orderNum));
        waitFor(() -> started(screen));
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(OpenRechargeSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("33.45", success.getStringExtra("BALANCE"));
        // the order is used: it loads nothing again
        assertEquals("03", StandInServer.start().store.order(orderNum).get("step").getAsString());
    }

    @Test
    public void noAlipayOnThePhoneShowsTheScreensMessage() throws Exception {
        WalletApps.install("huawei=none");
        OpenCardActivity screen = openCardScreen();
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.open_card_pay_tv).performClick();
        assertEquals("您还没有安装支付宝", nextToast(shown));
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }
}
