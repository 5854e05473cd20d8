/*
 * Drives the older ticket, order, card-status, about and log-in screens under Robolectric against
 * StandInServer's SOAP methods. Helpers build each screen with a title extra after starting the
 * server. `search` fills and submits the coach form and returns the intent it started, or null
 * when the form refuses. `orderForm` opens the order form for a hand-built shift and waits for its
 * seat count. `signInOld` writes the old session into Constant. Each booking test uses its own day
 * offset, so seats sold in one test do not change another's counts.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.activity.StandInSession;
import com.raldetix.bean.Order;
import com.raldetix.bean.ProvShift;
import com.raldetix.bean.Shift;
import com.raldetix.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older screens over the SOAP channel: coach ticket search, ticket orders, card status,
 * the company text and the old log-in, each against the stand-in server's SOAP methods.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensJobTest {

    /** yyyy-MM-dd some days ahead (each test its own day, so seats sold by one test stay its own). */
    private static String day(int ahead) {
        // Today plus `ahead` days, formatted as yyyy-MM-dd; for example, ahead 5 gives the date
        // five days from now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, ahead);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A screen opened with its title, the stand-in server up. */
    private static <T extends Activity> T screen(Class<T> type, String title) throws Exception {
        // Started on every call, so each screen has the server up whichever test opened it.
        StandInServer.start();
        return Robolectric.buildActivity(type, new Intent().putExtra("title", title)).setup().get();
    }

    /** The search form filled with the station of that row of the station list; the screen it opens. */
    private static Intent search(int stationRow, String to, String date) throws Exception {
        TicketQueryActivity form = screen(TicketQueryActivity.class, "市内车票");
        // A negative row skips choosing a station, to exercise the form's missing-station check.
        if (stationRow >= 0) {
            StandInSession.waitFor(() -> {
                // Each poll reopens the drop-down and reads the latest popup. The station list
                // loads asynchronously, so the click is retried until the list has entries and
                // performItemClick reports a listener ran.
                form.findViewById(R.id.ticket_seacher_edit_from_station).findViewById(R.id.btn_drop_down).performClick();
                ListView stations = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                return stations.getAdapter() != null && stations.getAdapter().getCount() > 0
                        && stations.performItemClick(null, stationRow, 0);
            });
        }
        type(form, R.id.ticket_seacher_edit_end_station, to);
        type(form, R.id.ticket_seacher_date, date);
        form.findViewById(R.id.ticket_search_btn_search).performClick();
        // Null when the form refused to search, as in the missing-station case.
        return shadowOf(form).getNextStartedActivity();
    }

    private static List<String> shiftsListed(TicketQueryResultActivity result) {
        ListView list = (ListView) result.findViewById(R.id.ticket_search_result_lv_class_info);
        List<String> shifts = new ArrayList<>();
        // A null adapter yields an empty list, which lets waitFor poll before the results arrive.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shifts.add(((Shift) list.getAdapter().getItem(i)).schno);
        }
        return shifts;
    }

    @Test
    public void coachSearchListsTheShiftsBetweenTwoStations() throws Exception {
        Intent opened = search(0, "深圳", day(3));
        TicketQueryResultActivity result = Robolectric.buildActivity(TicketQueryResultActivity.class, opened).setup().get();
        StandInSession.waitFor(() -> !shiftsListed(result).isEmpty());
        // Station row 0 has a shift to 珠海 as well; only the two to 深圳 may be listed.
        assertEquals("[G1001, G1003]", shiftsListed(result).toString()); // not the station's shift to 珠海
        assertEquals("共2个班次", text(result, R.id.ticket_search_result_tv_class_info));
        assertEquals("广州省汽车客运站", text(result, R.id.ticket_search_result_tv_from_station));
    }

    @Test
    public void aStationWithoutShiftsOrNoStationShowsTheScreensMessage() throws Exception {
        int shown = ShadowToast.shownToastCount();
        // No station chosen: no result screen is started, and the form's own toast is the latest.
        assertNull(search(-1, "深圳", day(3)));
        assertEquals("请选择出发站", ShadowToast.getTextOfLatestToast());

        Intent opened = search(2, "深圳", day(3)); // 广州芳村客运站: no shift
        shown = ShadowToast.shownToastCount();
        TicketQueryResultActivity result = Robolectric.buildActivity(TicketQueryResultActivity.class, opened).setup().get();
        // The snapshot taken just before building the result screen makes this the toast from its
        // empty query.
        assertEquals("很遗憾，未查找到班次信息", StandInSession.nextToast(shown));
        assertEquals("共0个班次", text(result, R.id.ticket_search_result_tv_class_info));
        assertTrue(shiftsListed(result).isEmpty());
    }

    @Test
    public void provincialSearchListsShiftsBetweenTypedPlacesWithSeatsLeft() throws Exception {
        ProvTicketQueryActivity form = screen(ProvTicketQueryActivity.class, "省内汽车票");
        type(form, R.id.ticket_seacher_edit_from_station, "广州");
        type(form, R.id.ticket_seacher_edit_end_station, "珠海");
        type(form, R.id.ticket_seacher_date, day(4));
        form.findViewById(R.id.ticket_search_btn_search).performClick();
        // Built from the intent the form started, so the typed places and date reach the result
        // screen.
        ProvTicketQueryResultActivity result = Robolectric.buildActivity(ProvTicketQueryResultActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ListView list = (ListView) result.findViewById(R.id.ticket_search_result_lv_class_info);
        StandInSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ProvShift shift = (ProvShift) list.getAdapter().getItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("G1105", shift.schno);
        assertEquals("09:10", shift.time);
        // Besides the shift number and time, the one listed shift must report 40 seats left.
        assertEquals(40, shift.surplusTicketCount);
    }

    /** The order form for one shift of the stand-in's coach list, its seat count loaded. */
    private static FillInOrderActivity orderForm(String info, double price, String date) throws Exception {
        StandInServer.start();
        Shift shift = new Shift();
        shift.info = info;
        shift.date = date + " 00:00:00";
        shift.area = "广州";
        shift.schname = "广州省汽车客运站";
        shift.stname = "深圳";
        shift.time = "08:30";
        shift.price = price;
        FillInOrderActivity form = Robolectric.buildActivity(FillInOrderActivity.class,
                new Intent().putExtra("shift", shift)).setup().get();
        // The count text contains "/" only once the seat count has loaded from the server; the
        // contact fields are typed after that.
        StandInSession.waitFor(() -> text(form, R.id.fill_in_order_tv_ticket_count).contains("/"));
        type(form, R.id.fill_in_order_collect_tickets_name, "张三");
        type(form, R.id.fill_in_order_collect_tickets_phone, "13800138000");
        type(form, R.id.fill_in_order_et_associated_card_number, "8800000101");
        type(form, R.id.fill_in_order_et_associated_id_number, "440101199001011234");
        return form;
    }

    private static void signInOld(String username, String userId) {
        // Writes the user id and name into Constant's storage and marks the session as logged in;
        // empty values mark nobody as signed in.
        Constant constant = Constant.newIntance(RuntimeEnvironment.getApplication());
        constant.saveUserId(userId);
        constant.saveUserName(username);
        constant.setLogin(true);
    }

    @Test
    public void anOrderIsCreatedAndListedAsUnpaid() throws Exception {
        signInOld("demo", "1001");
        String date = day(5);
        FillInOrderActivity form = orderForm("101|G1001", 60, date);
        // All 45 seats free before this test books, since no other test uses this day.
        assertEquals("45/45", text(form, R.id.fill_in_order_tv_ticket_count));
        form.findViewById(R.id.ticket_count_btn_add).performClick(); // two tickets
        form.findViewById(R.id.fill_in_order_btn_submit).performClick();
        StandInSession.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Order order = shadowOf(form).getNextStartedActivity().getParcelableExtra("order");
        // Two tickets at 60 give 120.0.
        assertEquals(120.0, order.amount, 0.001);
        assertEquals("未支付", order.status);

        OrderActivity unpaid = Robolectric.buildActivity(OrderActivity.class, new Intent()
                .putExtra("type", 1).putExtra("userId", "1001").putExtra("login_user_name", "demo")).setup().get();
        ListView list = (ListView) unpaid.findViewById(R.id.order_list_view);
        StandInSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The newest order is expected at the end of the unpaid list.
        Order listed = (Order) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals(order.orderId, listed.orderId);
        assertEquals(2, listed.count);

        // the seats taken are gone for the next buyer of that shift and day, until the order is canceled
        assertEquals("43/45", text(orderForm("101|G1001", 60, date), R.id.fill_in_order_tv_ticket_count));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order", listed).putExtra("from", 1)).setup().get();
        // The right title button opens a confirm dialog; its right button confirms the cancel.
        detail.findViewById(R.id.btn_right).performClick();
        int shown = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_box_btn_right).performClick();
        assertEquals("订单已取消", StandInSession.nextToast(shown));
        // After the cancel, both seats return: 45/45 again.
        assertEquals("45/45", text(orderForm("101|G1001", 60, date), R.id.fill_in_order_tv_ticket_count));
    }

    @Test
    public void aCancelConfirmedTwiceBeforeTheReplyCancelsTheOrder() throws Exception {
        signInOld("demo", "1001");
        FillInOrderActivity form = orderForm("101|G1001", 60, day(7));
        form.findViewById(R.id.fill_in_order_btn_submit).performClick();
        StandInSession.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Order order = shadowOf(form).getNextStartedActivity().getParcelableExtra("order");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order", order).putExtra("from", 1)).setup().get();
        detail.findViewById(R.id.btn_right).performClick();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.message_box_btn_right);
        confirm.performClick();
        // Two confirms go out before any reply; the test expects the order still cancelled and the
        // detail screen closed.
        confirm.performClick(); // a second quick tap, before the server's reply
        StandInSession.waitFor(() -> ShadowToast.showedToast("订单已取消"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anOrderIsRefusedWithoutSeatsOrSignIn() throws Exception {
        signInOld("demo", "1001");
        FillInOrderActivity form = orderForm("101|G1003", 55, day(6)); // 2 seats
        // One ticket to start plus two adds gives three, more than the two seats this shift has.
        for (int i = 0; i < 2; i++) {
            form.findViewById(R.id.ticket_count_btn_add).performClick(); // three tickets
        }
        int shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.fill_in_order_btn_submit).performClick();
        assertEquals("余票不足", StandInSession.nextToast(shown));

        // Empty user id and name: the form must refuse with a sign-in toast and open no screen.
        signInOld("", "");
        FillInOrderActivity nobody = orderForm("101|G1003", 55, day(6));
        shown = ShadowToast.shownToastCount();
        nobody.findViewById(R.id.fill_in_order_btn_submit).performClick();
        assertEquals("请先登录", StandInSession.nextToast(shown));
        assertNull(shadowOf(nobody).getNextStartedActivity());
    }

    @Test
    public void cardStatusAnswersForACardTheCardSystemKnows() throws Exception {
        CardStatusQueryActivity query = screen(CardStatusQueryActivity.class, "卡状态查询");
        type(query, R.id.search_autoComplete_text_view, "8800000102");
        query.findViewById(R.id.card_btn_search).performClick();
        // The result screen is started only after the server answers, hence the wait.
        StandInSession.waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        Intent result = shadowOf(query).getNextStartedActivity();
        assertEquals("8800000102", result.getStringExtra("cardnum"));
        // The message is passed as the assertion text, so a failure shows what the server
        // returned.
        assertTrue(result.getStringExtra("message"), result.getStringExtra("message").contains("正常使用"));

        int shown = ShadowToast.shownToastCount();
        type(query, R.id.search_autoComplete_text_view, "8800009999");
        query.findViewById(R.id.card_btn_search).performClick();
        // An unknown card number yields a toast instead of a result screen.
        assertEquals("卡号不存在", StandInSession.nextToast(shown));
    }

    @Test
    public void theOldRechargeEntryTakesAValidAmountWithoutComplaint() throws Exception {
        Card_up_Activity entry = Robolectric.buildActivity(Card_up_Activity.class).setup().get();
        type(entry, R.id.nfc_input_sum, "20");
        int shown = ShadowToast.shownToastCount();
        entry.findViewById(R.id.nfc_input_button).performClick();
        // An unchanged toast count proves a valid amount raised no toast at all.
        assertEquals(shown, ShadowToast.shownToastCount()); // no 请输入正确金额 for a right amount
        Intent nfc = shadowOf(entry).getNextStartedActivity();
        assertEquals(Card_up_nfc_Activity.class.getName(), nfc.getComponent().getClassName());
        // The NFC screen is expected to receive type 1 as an extra.
        assertEquals(1, nfc.getIntExtra("type", 0));

        type(entry, R.id.nfc_input_sum, "1000.01");
        entry.findViewById(R.id.nfc_input_button).performClick();
        // 1000.01 is just above the accepted maximum of 1000, so it is refused with this toast.
        assertEquals("充值金额必须在0~1000内！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void aMistypedAmountAfterAValidOneStartsNoRechargeScreen() throws Exception {
        Card_up_Activity entry = Robolectric.buildActivity(Card_up_Activity.class).setup().get();
        type(entry, R.id.nfc_input_sum, "20");
        entry.findViewById(R.id.nfc_input_button).performClick();
        // Consuming the started intent here empties the queue, so the null check below sees only
        // what the second tap started.
        assertNotNull(shadowOf(entry).getNextStartedActivity()); // the recharge screen for 20 元

        type(entry, R.id.nfc_input_sum, "20元");
        entry.findViewById(R.id.nfc_input_button).performClick();
        // A unit typed after the number fails the amount parse and raises this toast.
        assertEquals("请输入正确金额,最小为ww人民币\"分\"！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity()); // not again with the 20 元 typed before
    }

    @Test
    public void aboutShowsTheCompanyText() throws Exception {
        StandInServer.start();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The text arrives asynchronously from the server, so the test waits for it to be
        // non-empty.
        StandInSession.waitFor(() -> !text(about, R.id.about_us_company_profile).isEmpty());
        assertTrue(text(about, R.id.about_us_company_profile).contains("交通卡"));
        assertTrue(text(about, R.id.about_us_contact_us).contains("客服电话"));
    }

    @Test
    public void theOldLogInSignsTheSeedUserIn() throws Exception {
        StandInServer.start();
        Constant constant = Constant.newIntance(RuntimeEnvironment.getApplication());
        // Starts signed out, so isLogin can only turn true through this log-in.
        constant.setLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.person_et_login_user_name, "demo");
        type(login, R.id.person_et_login_pass, "wrong123");
        int shown = ShadowToast.shownToastCount();
        login.findViewById(R.id.person_btn_login).performClick();
        // A wrong password gives this toast and leaves the session logged out.
        assertEquals("用户名或密码错误", StandInSession.nextToast(shown));
        assertFalse(constant.isLogin());

        type(login, R.id.person_et_login_pass, "demo1234");
        login.findViewById(R.id.person_btn_login).performClick();
        // Success is asynchronous; the user id and name saved for "demo" are then checked, and
        // MainActivity must be started.
        StandInSession.waitFor(constant::isLogin);
        assertEquals("1001", constant.getUserId());
        assertEquals("demo", constant.getUserName());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
