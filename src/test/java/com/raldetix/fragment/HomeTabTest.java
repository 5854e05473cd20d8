/*
 * Robolectric tests that start MainActivity against StandInServer's store and check the home tab.
 * fresh runs before and after every test to close the shown screen and reset the session managers
 * and card package, so no test sees another's screen or cards. home seeds the server with a bound
 * card and a paid but unloaded top-up order, marks the user signed in, starts the activity and
 * waits until the article list holds its first page. The helpers then read rows through the
 * unwrapped adapter and find tiles and dialogs by their shown text, and opens taps a view and
 * waits for the screen it should start.
 */
package com.raldetix.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.WebViewActivity;
import com.evvonix.rechargelibrary.buscode.BusCodeActivity;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.google.gson.JsonObject;
import com.raldetix.MainActivity;
import com.raldetix.QueryActivity;
import com.raldetix.R;
import com.raldetix.activity.ExceptionHandleListActivity;
import com.raldetix.activity.MyInvoiceListActivity;
import com.raldetix.activity.QueryCardBillActivity;
import com.raldetix.activity.RechargeCenterActivity;
import com.raldetix.activity.ShopTradeSearchActivity;
import com.raldetix.activity.StandInSession;
import com.raldetix.activity.bonuspoint.BonusPointShopActivity;
import com.raldetix.activity.chinamobile.RedeemListActivity;
import com.raldetix.activity.chinamobile.RedeemServiceInfoActivity;
import com.raldetix.activity.open.OpenCardMoreActivity;
import com.raldetix.activity.open.OpenCardOrderListActivity;
import com.raldetix.activity.open.OpenCardPackageActivity;
import com.raldetix.activity.open.OpenCityActivity;
import com.raldetix.activity.open.OpenRechargeActivity;
import com.raldetix.activity.open.OpenRetryActivity;
import com.raldetix.util.Data;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import device.wallet.WalletApps;
import standin.StandInServer;

import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab (IndexFragment3, MainActivity's tab 0) against the stand-in server: its adverts, tiles and
 * WeChat articles, the wallet's card found by its wallet scan, and each entry opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * The Robolectric application, whose shadow records granted permissions and every started
     * activity intent that opens reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Controller of the running main screen, kept so fresh can take it through pause, stop and
     * destroy; null while no screen is up.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> shown;

    /**
     * Annotated both before and after each test, so a test starts from cleared managers and card
     * package even if the test before it failed before its own teardown.
     */
    @Before
    @After
    public void fresh() throws Exception {
        if (shown != null) { // the app closed: its home lets the wallet and the app's events go
            shown.pause().stop().destroy();
            shown = null;
        }
        StandInSession.freshManagers();
        // Clears cards stored by the previous test's wallet scan, otherwise getMotCard in the next
        // test could answer before any scan has run.
        CardPackageLNT.getInstance(app).clear();
    }

    /** The main screen, signed in (a user with a bound card) and the phone's permissions given, its home loaded. */
    private MainActivity home(String wallet) throws Exception {
        // The first test passes an empty name and gets no wallet app; the second passes a wallet
        // name so the home's wallet scan finds a card.
        WalletApps.install(wallet);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject user = StandInSession.signedInUser(app);
        JsonObject binding = new JsonObject();
        binding.addProperty("userId", user.get("userId").getAsString());
        // The binding id is built from the user id, so each signed-in user gets its own entry in
        // the cards list.
        binding.addProperty("id", "home" + user.get("userId").getAsString());
        binding.addProperty("lcn", "8800000101");
        // The card is in the server's cards list before the activity is built, so the home's first
        // load already sees it.
        StandInServer.start().store.list("cards").add(binding);
        JsonObject paid = new JsonObject(); // a top-up of the wallet's card paid, not yet loaded
        paid.addProperty("order", "HOME" + user.get("userId").getAsString());
        paid.addProperty("userid", user.get("userId").getAsString());
        paid.addProperty("openType", "51");
        paid.addProperty("logiccardnum", "0088880001");
        // The dialog shows this amount divided by a hundred: the second test expects ¥10.00 for
        // 1000.
        paid.addProperty("chargeamt", 1000);
        paid.addProperty("step", "02");
        // The unfinished-order dialog shows this time reformatted with dashes, as the second
        // test's expected text shows.
        paid.addProperty("ordertime", "20261214 10:00:00");
        StandInServer.start().store.list("orders").add(paid);
        Data.PutString("Login_success", "true"); // what the app's sign-in records beside the session
        Data.PutString("UserName", user.get("username").getAsString());
        // setup() drives create, start, postCreate, resume and visible, so the home tab's first
        // requests have been made when it returns.
        shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the articles load a second after the start
        // Six rows are row 0 plus the first five articles at rows 1 to 5, which the first test
        // reads with title; waitFor polls until the count is reached.
        waitFor(() -> rows(main).getCount() == 6);
        return main;
    }

    /**
     * The pull-to-refresh view wraps the real ListView, and both the adapter and getView come from
     * that inner list.
     */
    private static ListView list(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.fragment_index_listView)).getRefreshableView();
    }

    /**
     * With headers or footers the adapter is a WrapperListAdapter; unwrapping it keeps counts and
     * positions those of the article rows alone.
     */
    private static ListAdapter rows(MainActivity main) {
        ListAdapter adapter = list(main).getAdapter();
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Builds the row's view afresh with no recycled view and reads its title, so it checks the
     * adapter's data rather than what is laid out on screen.
     */
    private static String title(MainActivity main, int row) {
        return ((TextView) rows(main).getView(row, null, list(main)).findViewById(R.id.wx_title_tv)).getText().toString();
    }

    /** Taps the view and waits until the screen it should open is started. */
    private void opens(View view, Class<?> screen) throws Exception {
        // Drains every intent already recorded, so a screen started before the tap cannot satisfy
        // the wait below.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue; // what started before the tap
        }
        view.performClick();
        // A one-element array lets the lambda keep what it found, since a lambda cannot assign a
        // local variable.
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            // Intents for other screens, or with no component, are taken off the queue and dropped
            // while polling; only the wanted class ends the wait.
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(screen.getName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
    }

    /**
     * Only laid-out children are searched, so a label whose tile is not laid out fails with the
     * AssertionError below even when the adapter has it.
     */
    private View grid(MainActivity main, String label) {
        android.widget.GridView grid = main.findViewById(R.id.fragment_index3_gridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.gridView_tv)).getText().toString().equals(label)) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    private static android.app.Dialog unfinishedOrderDialog() {
        return shownDialog("您有待完成的订单");
    }

    /** The dialog showing the text, if one is. */
    private static android.app.Dialog shownDialog(String text) {
        // Only dialogs still showing count: a dismissed dialog with the same text is passed over,
        // and null comes back when none matches.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows((android.view.ViewGroup) dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text; a
     * partial match does not count.
     */
    private static boolean shows(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())
                    || child instanceof android.view.ViewGroup && shows((android.view.ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeShowsTheServersAdvertsTilesAndArticlesPageByPage() throws Exception {
        // With no wallet app installed, this test checks only what the server sends.
        MainActivity main = home("");
        // Both counts come from the server's answers: a single child in the banner and nine tiles
        // in the grid.
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.xbanner)).getChildCount());
        assertEquals(9, ((android.widget.GridView) main.findViewById(R.id.fragment_index3_gridView)).getCount());
        // the published articles, newest first: five, then the next page loads the two left
        assertEquals("充值服务点营业时间调整", title(main, 1));
        assertEquals("乘车码新增开通城市", title(main, 4));
        assertEquals("积分兑换充值金活动", title(main, 5));
        PullToRefreshListView pull = main.findViewById(R.id.fragment_index_listView);
        ReflectionHelpers.setField(pull, "currentMode", 2); // pulled up at the list's end
        // Calling the listener directly, with currentMode set to the pull-up mode, takes the place
        // of the gesture and makes the fragment load the next page.
        ReflectionHelpers.<PullToRefreshListView.OnRefreshListener>getField(pull, "onRefreshListener").onRefresh();
        // Eight rows are the six from before plus the two remaining articles, at rows 6 and 7.
        waitFor(() -> rows(main).getCount() == 8);
        assertEquals("手机钱包开卡指南", title(main, 6));
        assertEquals("岭南通卡乘车优惠说明", title(main, 7));
    }

    @Test
    public void everyHomeEntryOpensItsScreen() throws Exception {
        MainActivity main = home("huawei");
        waitFor(() -> CardPackageLNT.getInstance(app).getMotCard("0088880001") != null); // the wallet scan
        // The recharge button exists only once the scanned card's view is built, so the card
        // number and count are read after it appears.
        waitFor(() -> main.findViewById(R.id.open_card_lnt_recharge_btn) != null);
        assertEquals("卡号：0088880001", ((TextView) main.findViewById(R.id.open_card_lnt_cardNo_tv)).getText().toString());
        // The count in brackets is the one card the scan stored.
        assertEquals("卡包(1)>", ((TextView) main.findViewById(R.id.item_card_count_tv)).getText().toString());

        // the unfinished order found on resume: its retry
        waitFor(() -> unfinishedOrderDialog() != null);
        // The text sits in the first child's first child of the dialog's radio group and describes
        // the order seeded in home, its 1000 shown as ¥10.00.
        assertEquals("交易类型：充值 \n支付时间：2026-12-14 10:00:00 \n交易金额：¥10.00元",
                ((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) unfinishedOrderDialog()
                        .findViewById(R.id.dialog_RadioGroup)).getChildAt(0)).getChildAt(0)).getText().toString());
        // The right button of the unfinished-order dialog starts the order's retry screen.
        opens(unfinishedOrderDialog().findViewById(R.id.dialog_btn_right), OpenRetryActivity.class);

        // the phone is China Mobile's without the points service: the dialog's 确认 opens the service's page
        waitFor(() -> shownDialog("移动积分过期清零，快用积分兑换岭南通充值金！") != null);
        opens(shownDialog("移动积分过期清零，快用积分兑换岭南通充值金！").findViewById(R.id.lntsdk_connect_dialog_positive),
                RedeemServiceInfoActivity.class);

        // Each tap below waits for its own screen, and opens drains earlier starts, so one tap's
        // screen can never pass as another's.
        opens(main.findViewById(R.id.nfc_charge_layout), RechargeCenterActivity.class);
        opens(main.findViewById(R.id.oma_charge_layout), BusCodeActivity.class);
        opens(main.findViewById(R.id.ble_charge_layout), OpenCardOrderListActivity.class);
        opens(main.findViewById(R.id.jifen_banner_layout), BonusPointShopActivity.class);
        opens(main.findViewById(R.id.item_card_count_tv), OpenCardPackageActivity.class);
        opens(main.findViewById(R.id.home_banner_iv), WebViewActivity.class);
        opens(main.findViewById(R.id.open_card_lnt_recharge_btn), OpenRechargeActivity.class);
        opens(main.findViewById(R.id.open_card_lnt_more_btn), OpenCardMoreActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the card banner moves on to its add slide
        // The no-card slide's layout is tapped only after the banner has moved to it.
        opens(main.findViewById(R.id.open_card_banner_no_layout), OpenCityActivity.class);

        // Tiles are found by their label; two labels lead to QueryActivity, so only the class is
        // checked, not which query it opens.
        opens(grid(main, "乘车码"), BusCodeActivity.class);
        opens(grid(main, "积分充值"), RedeemListActivity.class);
        opens(grid(main, "卡片余额"), QueryActivity.class);
        opens(grid(main, "使用记录"), QueryActivity.class);
        opens(grid(main, "充值记录"), ShopTradeSearchActivity.class);
        opens(grid(main, "电子账单"), QueryCardBillActivity.class);
        opens(grid(main, "电子发票"), MyInvoiceListActivity.class);
        opens(grid(main, "客服处理"), ExceptionHandleListActivity.class);
        grid(main, "飞充").performClick(); // the app registered, then the fly-charge notice
        // The notice is the latest dialog shown, and it must be showing before its positive button
        // is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        opens(ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive), RechargeActivity.class);
        // Row 1 is the newest article; its view is built by the adapter and tapped, which opens
        // the article's web page.
        opens(rows(main).getView(1, null, list(main)), WebViewActivity.class);
    }
}
