/*
 * Checks the recharge-complaint flows end to end under Robolectric, with StandInServer holding
 * orders and complaints. Before each test a user is signed in at the recharge entry and a 3000
 * order for card 5100010055556666 is created and marked paid. The helper next follows the activity
 * each click starts, and paidOrderRow searches the order list for that paid order. The
 * supplementary load is then driven onto an NFC card, a LINKLOVE band or a Quintic band. Each load
 * test waits until the order's step becomes "03" and checks the balance went from 800 to 3800.
 * Further tests cover the complaint form's checks, the stored complaint, its history, and the
 * recharge records of the user's own orders.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.ComplaintOrderActivity;
import com.evvonix.rechargelibrary.ComplaintSelectActivity;
import com.evvonix.rechargelibrary.ComplaintSubmit;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.google.gson.JsonObject;
import com.raldetix.activity.ShopTradeSearchActivity;
import com.raldetix.activity.StandInSession;
import com.raldetix.bean.apiResultBean.FlychargeQueryOrderListResult;
import com.raldetix.bean.apiResultBean.ShopOrder;
import com.raldetix.start.CardReader;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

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

import java.util.ArrayList;
import java.util.List;

import device.band.Band;
import device.band.BandRadio;
import device.card.TransitCard;
import standin.StandInServer;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge orders and complaints: the complaint entry (Activity_complaint) → the order list (ComplaintOrderActivity)
 * with its supplementary load of a paid order that never reached the card (impl.AddRecharge) and its complaint
 * (ComplaintSubmit), the complaint history (ComplaintSelectActivity), and the recharge records
 * (ShopTradeSearchActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CardReader.class, BandRadio.class, BandRadio.LeScanner.class})
public class ComplaintJobsTest {

    // Set anew before each test; the tests read its store to see what the app wrote.
    private StandInServer server;
    private JsonObject user;
    // The paid order every test works on; its "order" value is the order number the screens show.
    private JsonObject order;

    /** A signed-in user, the app registered (as its recharge entry does), and a paid order of 30 元 that never reached its card. */
    @Before
    public void aPaidOrderThatNeverReachedTheCard() throws Exception {
        server = StandInServer.start();
        CardReader.nfcOn();
        user = StandInSession.signedInAtTheRechargeEntry();
        // The amount 3000 shows as "30.00 元" in the list and raises an 800 balance to 3800 once
        // loaded.
        order = server.store.newOrder(user.get("username").getAsString(), "5100010055556666", "", 3000);
        // markPaid must return true, or every test would start without a paid order.
        assertTrue(server.store.markPaid(order.get("order").getAsString())); // the test pays
    }

    /** The screen the app opens next from there. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            // Started intents are popped until one names a component. Intents without one are
            // skipped, and the found intent is kept so later polls pop nothing.
            for (Intent started; (next[0] == null || next[0].getComponent() == null)
                    && (started = shadowOf(from).getNextStartedActivity()) != null; ) {
                next[0] = started; // past runtime-permission requests
            }
            return next[0] != null && next[0].getComponent() != null;
        });
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // The screen is built from the started intent itself, so its extras reach the new
        // activity.
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    /** 提交投诉 on the entry, the order type 支付成功 and 查询: the order list's one row. */
    private View paidOrderRow(ActivityController<ComplaintOrderActivity> orders) throws Exception {
        ComplaintOrderActivity screen = orders.get();
        screen.findViewById(R.id.lntsdk_order_type_et).performClick();
        // The order-type dialog opens on the click, and its second choice is the paid-order type
        // before searching.
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_order_type_text_two).performClick();
        screen.findViewById(R.id.lntsdk_btn_complaint_serch).performClick();
        final ListView list = screen.findViewById(R.id.lntsdk_complaint_list);
        // The search result arrives from the server, so the test polls until the list holds
        // exactly the one paid order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    private ActivityController<ComplaintOrderActivity> orderList() throws Exception {
        Activity_complaint entry = Robolectric.buildActivity(Activity_complaint.class).setup().get();
        entry.findViewById(R.id.layout_complaint_submit).performClick();
        return next(entry, ComplaintOrderActivity.class);
    }

    @Test
    public void aPaidOrderIsLoadedOntoItsCardFromTheOrderList() throws Exception {
        ActivityController<ComplaintOrderActivity> orders = orderList();
        View row = paidOrderRow(orders);
        assertEquals(order.get("order").getAsString() + " 已支付 30.00 元",
                ((TextView) row.findViewById(R.id.lntsdk_complaint_orderseq)).getText() + " "
                        + ((TextView) row.findViewById(R.id.lntsdk_complaint_operate)).getText() + " "
                        + ((TextView) row.findViewById(R.id.lntsdk_complaint_amount)).getText());
        row.findViewById(R.id.lntsdk_complaint_bc_button).performClick(); // 补充值
        // The choice dialog may show after the click returns, so the test polls until its option
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_order_type_text_one) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_order_type_text_one).performClick(); // the NFC card
        TransitCard card = CardReader.card("lnt:5100010055556666:800");
        // The card's starting balance of 800 is what the load raises by the order's 3000.
        CardReader.card = card;
        assertTrue(CardReader.tap(orders));
        // Step "03" in the stored order marks the load as done on the server's side, so the
        // balance can then be checked.
        waitFor(() -> "03".equals(server.store.order(order.get("order").getAsString()).get("step").getAsString()));
        assertEquals(3800, card.application(TransitCard.ADF3).balance);
    }

    /** The same load onto the card of the LINKLOVE band the phone was bound to. */
    @Test
    public void aPaidOrderIsLoadedOntoItsLinkLoveBandFromTheOrderList() throws Exception {
        // Band keeps bands across tests, so it is cleared before a new one is registered.
        Band.clear(); // no band of an earlier test
        BandRadio.bands("204:lnt:5100010055556666:800");
        Band band = Band.first(204);
        // commit writes synchronously, so the band's address is stored before the load screen
        // looks it up.
        RuntimeEnvironment.getApplication().getSharedPreferences("recharge_mac", Context.MODE_PRIVATE).edit()
                .putString("linklove_mac", band.address).commit();
        // A link factory left from an earlier test would be reused; clearing it makes this load
        // open its own link.
        LNTReData.connectFactoryImpl = null; // no band link of an earlier test: the load makes its own
        paidOrderRow(orderList()).findViewById(R.id.lntsdk_complaint_bc_button).performClick(); // 补充值
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_order_type_text_five) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_order_type_text_five).performClick(); // LinkLove充值
        waitFor(() -> "03".equals(server.store.order(order.get("order").getAsString()).get("step").getAsString()));
        assertEquals(3800, band.card.application(TransitCard.ADF3).balance);
    }

    /** The same load (手环充值) onto the card of the Quintic band that its channel read: its load step is one command. */
    @Test
    public void aPaidOrderIsLoadedOntoItsQuinticBandFromTheOrderList() throws Exception {
        Band.clear(); // no band of an earlier test
        BandRadio.bands("200:lnt:5100010055556666:800");
        Band band = Band.first(200);
        LNTReData.device = null; // no band link of an earlier test
        // The hub screen with connect_type "1" scans for the band, and its first entry starts the
        // scan and read.
        Activity_shuashua_main_view hub = Robolectric.buildActivity(Activity_shuashua_main_view.class,
                new Intent().putExtra("connect_type", "1")).setup().get();
        hub.findViewById(R.id.layout_01).performClick(); // the scan finds the band, the user confirms it, it is read
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        // The hub showing "8.00 元" proves the band's card was read before the load is chosen.
        waitFor(() -> "8.00 元".equals(((TextView) hub.findViewById(R.id.ye_text)).getText().toString()));
        paidOrderRow(orderList()).findViewById(R.id.lntsdk_complaint_bc_button).performClick(); // 补充值
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_order_type_text_two) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_order_type_text_two).performClick(); // the band
        waitFor(() -> "03".equals(server.store.order(order.get("order").getAsString()).get("step").getAsString()));
        assertEquals(3800, band.card.application(TransitCard.ADF3).balance);
    }

    @Test
    public void aComplaintOnAnOrderIsKeptAndShowsInTheHistory() throws Exception {
        ActivityController<ComplaintOrderActivity> orders = orderList();
        paidOrderRow(orders).findViewById(R.id.lntsdk_complaint_ts_button).performClick(); // 投诉
        ComplaintSubmit form = next(orders.get(), ComplaintSubmit.class).get();
        int shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.lntsdk_complaint_btn_submit).performClick();
        // With nothing filled in, the contact name is the first field the form asks for.
        assertEquals("请填写联系人姓名", nextToast(shown));
        ((EditText) form.findViewById(R.id.lntsdk_complaint_contact)).setText("张三");
        ((EditText) form.findViewById(R.id.lntsdk_complaint_contact_tel)).setText("13800138000");
        shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.lntsdk_complaint_btn_submit).performClick();
        // Name and phone alone still fail, this time on the missing description.
        assertEquals("请填写投诉描述", nextToast(shown));
        ((EditText) form.findViewById(R.id.lntsdk_complaint_describe)).setText("已扣款未到账");
        // The count before submitting lets the wait and the lookup find exactly the new complaint.
        int before = server.store.list("complaints").size();
        form.findViewById(R.id.lntsdk_complaint_btn_submit).performClick();
        waitFor(() -> server.store.list("complaints").size() == before + 1);
        JsonObject kept = server.store.list("complaints").get(before).getAsJsonObject();
        // The stored complaint carries the user's id, the order's card number, its amount 3000,
        // handletype "05" and the typed contact name.
        assertEquals(user.get("userId").getAsString() + " 5100010055556666 3000 05 张三",
                kept.get("userid").getAsString() + " " + kept.get("cardnum").getAsString() + " " + kept.get("chargeamt").getAsString()
                        + " " + kept.get("handletype").getAsString() + " " + kept.get("customername").getAsString());

        Activity_complaint entry = Robolectric.buildActivity(Activity_complaint.class).setup().get();
        entry.findViewById(R.id.layout_complaint_query).performClick();
        ComplaintSelectActivity history = next(entry, ComplaintSelectActivity.class).get();
        final ListView list = history.findViewById(R.id.lntsdk_complaint_select_list_view);
        // The history loads from the server, so it is polled until its one complaint row appears.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("已扣款未到账"));
    }

    @Test
    public void theRecordsListTheUsersOrdersOnly() throws Exception {
        // An order of another user, which the records list must leave out.
        server.store.newOrder("rider", "5100010077770000", "", 5000); // another user's
        // A fly-charge order of this user, shown only under the second tab and not among the
        // recharge records.
        server.store.newOrder(user.get("userId").getAsString(), "8800000101", "", 1000).addProperty("flycharge", true);
        ShopTradeSearchActivity records = Robolectric.buildActivity(ShopTradeSearchActivity.class).setup().get();
        final PullToRefreshListView list = records.findViewById(R.id.shop_trade_search_lv);
        // Only ShopOrder items are counted, so header or other items in the adapter do not match.
        waitFor(() -> rows(list, ShopOrder.class).size() == 1);
        ShopOrder shown = rows(list, ShopOrder.class).get(0);
        // The row's money reads 30.0 for the 3000 order, with a bcFlag of 1.
        assertEquals(order.get("order").getAsString() + " 30.0 1", shown.getOrderNumber() + " " + shown.getMoney() + " " + shown.getBcFlag());
        // its 投诉: the complaint form on that order
        ListView view = list.getRefreshableView();
        view.getAdapter().getView(1, null, view).findViewById(R.id.item_shop_trade_handle_tv).performClick(); // row 0 is the header
        ComplaintSubmit form = next(records, ComplaintSubmit.class).get();
        assertEquals(order.get("order").getAsString(), ((TextView) form.findViewById(R.id.lntsdk_complaint_order_num)).getText().toString());
        // the fly-charge orders apart
        records.findViewById(R.id.bp_order_list_type2_tv).performClick();
        final PullToRefreshListView fly = records.findViewById(R.id.shop_trade_search2_lv);
        waitFor(() -> rows(fly, FlychargeQueryOrderListResult.FlychargeQueryOrderListItem.class).size() == 1);
        assertEquals("8800000101", rows(fly, FlychargeQueryOrderListResult.FlychargeQueryOrderListItem.class).get(0).cardNo);
    }

    // Collects the adapter's items of the given class in order. A missing adapter gives an empty
    // list.
    private static <T> List<T> rows(PullToRefreshListView list, Class<T> type) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        List<T> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                rows.add(type.cast(adapter.getItem(i)));
            }
        }
        return rows;
    }

    /** The texts a row shows. */
    private static String texts(View view) {
        // A TextView yields its own text. A group yields its children's texts joined by spaces,
        // and any other view yields nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i))).append(' ');
            }
        }
        return all.toString();
    }
}
