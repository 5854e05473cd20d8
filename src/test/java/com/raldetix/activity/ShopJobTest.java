/*
 * Exercises the points shop screens under Robolectric against a StandInServer that serves goods,
 * tickets, orders and addresses. setUp resets the managers, empties the ShoppingCart map by
 * reflection, signs in a user with 500 points and stores one default address, so every test starts
 * with an empty cart and the same balance. Helpers add goods through the detail screen's popup
 * window, find popup views through WindowManagerGlobal, read pull-to-refresh adapters and open the
 * order confirmation from the cart. Assertions read toasts, list rows, started intents and the
 * user's totalBp as updated by the server.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvonix.rechargelibrary.QueryMyBpTicketActivity;
import com.google.gson.JsonObject;
import com.raldetix.R;
import com.raldetix.activity.bonuspoint.BonusPointGoodsInfoActivity;
import com.raldetix.activity.bonuspoint.BonusPointGoodsListActivity;
import com.raldetix.activity.bonuspoint.BonusPointMyGoodsActivity;
import com.raldetix.activity.bonuspoint.BonusPointMyTicketActivity;
import com.raldetix.activity.bonuspoint.BonusPointOrderActivity;
import com.raldetix.activity.bonuspoint.BonusPointOrderConfirmActivity;
import com.raldetix.activity.bonuspoint.BonusPointOrderListActivity;
import com.raldetix.activity.bonuspoint.BonusPointShopActivity;
import com.raldetix.activity.bonuspoint.BonusPointShopCartActivity;
import com.raldetix.activity.bonuspoint.BonusPointTicketListActivity;
import com.raldetix.bean.ShoppingCart;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.StandInServer;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points shop: its home's goods and tickets, goods put in the cart, ordered with points to the user's address (the order in
 * the list and its detail, refused above the balance), the goods list's "exchangeable" filter, and
 * a ticket exchanged for points in the user's tickets; the unfinished my-goods screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

    private Application app;
    /**
     * The signed-in user; its totalBp is both the starting balance and the place where the
     * server's deductions are read.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInSession.freshManagers();
        Field cart = ShoppingCart.class.getDeclaredField("shopingCarMap"); // the app's cart of the last user
        cart.setAccessible(true);
        // The field is private, so it is nulled through reflection; this way each test starts with
        // no goods left in the cart.
        cart.set(ShoppingCart.getInstance(app), null);
        user = signedInUser(app);
        // 500 points covers a 440-point order and a 50-point ticket, but not a 560-point order.
        user.addProperty("totalBp", "500");
        JsonObject address = new JsonObject();
        address.addProperty("userId", user.get("userId").getAsString());
        // The address id is "9" followed by the user id, so each user's address gets its own id.
        address.addProperty("id", "9" + user.get("userId").getAsString());
        address.addProperty("name", "张三");
        address.addProperty("phone", "13800138000");
        address.addProperty("address", "天河路1号");
        // Marked as the default, which is the address the confirmation screen must show (see
        // confirm).
        address.addProperty("isDefault", "1");
        StandInServer.start().store.list("addresses").add(address);
    }

    /** Goods into the cart from their detail screen's popup, with the quantity typed (null: its + button). */
    private static void addToCart(String goodsId, String qty) throws Exception {
        Intent intent = new Intent().putExtra("ID", goodsId);
        BonusPointGoodsInfoActivity info = Robolectric.buildActivity(BonusPointGoodsInfoActivity.class, intent).setup().get();
        TextView button = info.findViewById(R.id.goodsinfo_generateOrder);
        // The button reading 加入购物车 shows the goods have loaded; only then is the cart popup
        // opened.
        waitFor(() -> "加入购物车".contentEquals(button.getText()));
        button.performClick();
        // With qty null, the popup's + button is clicked once instead of a quantity being typed.
        if (qty == null) {
            popup(R.id.add_goods_button).performClick();
        } else {
            ((EditText) popup(R.id.goods_cart_qty_text)).setText(qty);
        }
        int shown = ShadowToast.shownToastCount();
        popup(R.id.goods_cart_confirm).performClick();
        assertEquals("添加购物车成功", nextToast(shown));
    }

    /**
     * Popups live in their own windows outside the activity's view tree, so every root view
     * WindowManagerGlobal knows is searched. The first view with the id is returned, and no match
     * fails the test.
     */
    private static View popup(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no popup view " + id);
    }

    /**
     * The adapter behind a pull-to-refresh list's inner list; position 0 is its header, so data
     * rows start at 1.
     */
    private static ListAdapter rows(Activity screen, int list) {
        return ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView().getAdapter();
    }

    /** The order confirmation the cart opens, once its default address is filled in. */
    private static BonusPointOrderConfirmActivity confirm(BonusPointShopCartActivity cart) throws Exception {
        // The tap only records the started intent. The test builds the confirmation from it and
        // waits until the address line reads "天河路1号 张三", which shows the default address has
        // loaded.
        cart.findViewById(R.id.shop_cart_confirm_layout).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        BonusPointOrderConfirmActivity confirm = Robolectric.buildActivity(BonusPointOrderConfirmActivity.class, next).setup().get();
        TextView address = confirm.findViewById(R.id.no_address_lay);
        waitFor(() -> "天河路1号 张三".contentEquals(address.getText()));
        return confirm;
    }

    @Test
    public void cartGoodsAreOrderedWithPointsToTheAddress() throws Exception {
        addToCart("101", "2");
        addToCart("102", null);
        BonusPointShopCartActivity cart = Robolectric.buildActivity(BonusPointShopCartActivity.class).setup().get();
        ListAdapter rows = rows(cart, R.id.bp_shopcart_listView);
        assertEquals(3, rows.getCount()); // the header and the two goods
        View first = rows.getView(1, null, null);
        assertEquals("岭南通卡套", ((TextView) first.findViewById(R.id.shopcart_detail_name_textView)).getText().toString());
        // + raises 岭南通卡套 (101) from 2 to 3. At 120 points each plus 200 for 102, the total becomes
        // 3×120 + 200 = 560.
        first.findViewById(R.id.shopcart_detail_add_button).performClick();
        assertEquals("积分：560.0", ((TextView) cart.findViewById(R.id.shop_cart_total_tv)).getText().toString());

        BonusPointOrderConfirmActivity confirm = confirm(cart);
        int shown = ShadowToast.shownToastCount();
        // 560 is above the 500 balance, so paying is refused with the balance in the toast and no
        // screen is started.
        confirm.findViewById(R.id.bp_corder_confirm_pay_tv).performClick();
        assertEquals("积分不足，您目前的积分是500", nextToast(shown));
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // − brings 101 back to 2: 2×120 + 200 = 440 for 3 items, which is within the balance. The
        // cart is confirmed again to get a fresh confirmation screen.
        rows.getView(1, null, null).findViewById(R.id.shopcart_detail_minus_button).performClick();
        confirm = confirm(cart);
        assertEquals("共3件， 合计：440.0积分", ((TextView) confirm.findViewById(R.id.bp_order_confirm_total_tv)).getText().toString());
        confirm.findViewById(R.id.bp_corder_confirm_pay_tv).performClick();
        // A final copy is needed because the lambda cannot capture confirm, which was reassigned
        // above.
        BonusPointOrderConfirmActivity paying = confirm;
        waitFor(() -> shadowOf(paying).peekNextStartedActivity() != null);
        assertEquals(BonusPointOrderListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // 500 − 440 = 60 is left on the user after paying.
        assertEquals("60", user.get("totalBp").getAsString());

        BonusPointOrderListActivity list = Robolectric.buildActivity(BonusPointOrderListActivity.class).setup().get();
        // The new order is read from the first fragment of the order list screen.
        Fragment all = list.getSupportFragmentManager().getFragments().get(0);
        ListAdapter orders = ((PullToRefreshListView) all.getView().findViewById(R.id.bp_order_list)).getRefreshableView().getAdapter();
        waitFor(() -> orders.getCount() > 1);
        View order = orders.getView(1, null, null);
        // The list shows the total as a whole number, 440, unlike the 440.0 of the cart and the
        // confirmation.
        assertEquals("共3件商品    合计：440积分", ((TextView) order.findViewById(R.id.bp_order_total_bp_tv)).getText().toString());
        order.performClick();
        // Clicking the order row starts its detail screen. The test builds it from that intent and
        // waits until the address text has loaded.
        BonusPointOrderActivity detail = Robolectric.buildActivity(BonusPointOrderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView address = detail.findViewById(R.id.bp_orderinfo_address_tv);
        waitFor(() -> address.getText().length() > 0);
        assertEquals("张三 13800138000 天河路1号 440积分", address.getText() + " "
                + ((TextView) detail.findViewById(R.id.bp_order_info_count_tv)).getText());
    }

    @Test
    public void homeListsGoodsAndTicketsThatOpenTheirDetails() throws Exception {
        BonusPointShopActivity home = Robolectric.buildActivity(BonusPointShopActivity.class).setup().get();
        ListAdapter sections = rows(home, R.id.bp_home_listView);
        waitFor(() -> sections.getCount() > 1);
        // Position 4 of the home list holds the goods section's inner list and position 6 the
        // tickets'. In the goods list, item 1 is 保温杯 at 200 points, and clicking it passes 102 as
        // the ID extra.
        View goods = sections.getView(4, null, null).findViewById(R.id.item_bp_shop_style5_listView);
        View second = ((android.widget.ListView) goods).getAdapter().getView(1, null, null);
        assertEquals("保温杯  200积分", ((TextView) second.findViewById(R.id.textView_tv)).getText().toString());
        second.performClick();
        assertEquals("102", shadowOf(home).getNextStartedActivity().getStringExtra("ID"));
        View tickets = sections.getView(6, null, null).findViewById(R.id.item_bp_shop_style5_listView);
        assertEquals(2, ((android.widget.ListView) tickets).getAdapter().getCount());
    }

    @Test
    public void myGoodsOpensWithItsThreePages() throws Exception {
        BonusPointMyGoodsActivity screen = Robolectric.buildActivity(BonusPointMyGoodsActivity.class).setup().get();
        // The screen is only checked to open with three pages in its pager.
        assertEquals(3, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.bp_my_goods_viewpager)).getAdapter().getCount());
    }

    @Test
    public void goodsListShowsWhatThePointsCanPayOrAll() throws Exception {
        BonusPointGoodsListActivity screen = Robolectric.buildActivity(BonusPointGoodsListActivity.class).setup().get();
        ListAdapter rows = rows(screen, R.id.bp_good_listView);
        waitFor(() -> rows.getCount() > 1);
        assertEquals(3, rows.getCount()); // the header, 120 and 200 points; not 800
        // textView3 switches to all goods, so the goods the 500 points cannot pay are loaded too.
        // A fourth row appears, and position 3 reads 折叠雨伞.
        screen.findViewById(R.id.textView3).performClick();
        waitFor(() -> rows.getCount() > 3);
        assertEquals("折叠雨伞", ((TextView) rows.getView(3, null, null).findViewById(R.id.bp_good_name_tv)).getText().toString());
    }

    @Test
    public void exchangedTicketShowsInMyTickets() throws Exception {
        BonusPointTicketListActivity list = Robolectric.buildActivity(BonusPointTicketListActivity.class).setup().get();
        ListAdapter rows = rows(list, R.id.bp_ticket_listView);
        waitFor(() -> rows.getCount() > 1);
        int shown = ShadowToast.shownToastCount();
        // Exchanging the first ticket takes the balance from 500 to 450 and then opens the user's
        // ticket screen.
        rows.getView(1, null, null).findViewById(R.id.bp_ticket_btn).performClick();
        assertEquals("兑换成功", nextToast(shown));
        assertEquals("450", user.get("totalBp").getAsString());
        assertEquals(BonusPointMyTicketActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        BonusPointMyTicketActivity mine = Robolectric.buildActivity(BonusPointMyTicketActivity.class).setup().get();
        // The first fragment of the user's ticket screen must list the exchanged ticket.
        Fragment unused = mine.getSupportFragmentManager().getFragments().get(0);
        ListAdapter tickets = ((PullToRefreshListView) unused.getView().findViewById(R.id.bp_ticket_list)).getRefreshableView().getAdapter();
        waitFor(() -> tickets.getCount() > 1);
        assertEquals("5元充值券", ((TextView) tickets.getView(1, null, null).findViewById(R.id.my_ticket_name_tv)).getText().toString());

        // The recharge library's own ticket screen finds its list by resource name through
        // CPResourceUtil. The test waits until that list holds exactly one ticket.
        QueryMyBpTicketActivity library = Robolectric.buildActivity(QueryMyBpTicketActivity.class).setup().get();
        android.widget.ListView ticketList = library.findViewById(com.evvonix.rechargelibrary.util.CPResourceUtil.getId(library, "lntsdk_pull_refresh_list_view"));
        waitFor(() -> ticketList.getAdapter().getCount() == 1);
    }

    @Test
    public void aUserSigningInAfterAnotherGetsTheirOwnCart() throws Exception {
        addToCart("101", "2");
        // signedInUser switches the session without touching the cart. So the cart must show only
        // the second user's 保温杯, not the first user's two 岭南通卡套.
        signedInUser(app); // another user signs in on the same phone
        addToCart("102", null);
        BonusPointShopCartActivity cart = Robolectric.buildActivity(BonusPointShopCartActivity.class).setup().get();
        ListAdapter rows = rows(cart, R.id.bp_shopcart_listView);
        assertEquals(2, rows.getCount()); // the header and the new user's goods, not the first user's
        assertEquals("保温杯", ((TextView) rows.getView(1, null, null).findViewById(R.id.shopcart_detail_name_textView)).getText().toString());
    }
}
