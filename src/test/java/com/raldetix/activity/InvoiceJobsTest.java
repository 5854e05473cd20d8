/*
 * Runs the e-bill and invoice screens against StandInServer. boundCard and loadedOrder seed the
 * store with a card bound to the signed-in user and with paid recharges dated a chosen number of
 * months back. The tests then walk the screens: choose answers the app's choice dialogs, next
 * waits for the screen the app starts after a server reply and builds it, and rows reads list
 * adapters without their header. The invoice test ends by tapping the listed invoice and reading
 * the downloaded PDF from the app's download folder. That is why forgetScreens also clears
 * FileProvider's cached roots along with the managers.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonObject;
import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.app.Domain;
import com.raldetix.start.CardReader;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import device.card.TransitCard;
import standin.StandInServer;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-bill and invoices against the stand-in server: a card's monthly e-bill (QueryCardBillActivity,
 * CardBillResultActivity) and, with no bound card, the way to the cards tab; an invoice in four steps
 * (CreateInvoice*StepActivity) found in MyInvoiceListActivity with its PDF; a month without recharges
 * (InvoiceEmptyActivity); the second step's own checks.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    /**
     * Counts across the tests of this class, so each boundCard issues a new card number; the first
     * call formats 1 into 51000166%08d, giving 5100016600000001.
     */
    private static int cards;

    /** Also the file provider's roots: it keeps the phone's storage folder of the first test that used it. */
    @Before
    @After
    public void forgetScreens() throws Exception {
        StandInSession.freshManagers();
        // sCache is a static map reached through reflection; clearing it makes the next
        // FileProvider use build its roots from the storage folder in effect at that time.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A new card of the card system with this balance, bound to the user: its logical number. */
    private static String boundCard(JsonObject user, int balanceCents) throws Exception {
        // issue returns the card's logical number, and the entry added to cards binds that number
        // to the user.
        String lcn = StandInServer.start().store.issue(TransitCard.lnt(String.format("51000166%08d", ++cards), balanceCents));
        JsonObject binding = new JsonObject();
        binding.addProperty("userId", user.get("userId").getAsString());
        binding.addProperty("id", "i" + lcn);
        binding.addProperty("lcn", lcn);
        StandInServer.start().store.list("cards").add(binding);
        return lcn;
    }

    /** A recharge order on a card, paid (the billing stand-in's test call) and loaded on a day months ago. */
    private static void loadedOrder(String lcn, int cents, int monthsAgo, String dayTime) throws Exception {
        // The order is marked paid, then its step and ordertime are set on the stored object.
        // ordertime is the yyyyMM of monthsAgo followed by dayTime, such as 03 09:15:00.
        JsonObject order = StandInServer.start().store.newOrder("t", lcn, "", cents);
        assertTrue(StandInServer.start().store.markPaid(order.get("order").getAsString()));
        order.addProperty("step", "03");
        order.addProperty("ordertime", month(monthsAgo) + dayTime);
    }

    private static String month(int monthsAgo) {
        Calendar month = Calendar.getInstance();
        // Calendar.add rolls the year back when needed, so one month before January gives December
        // of the year before.
        month.add(Calendar.MONTH, -monthsAgo);
        return new SimpleDateFormat("yyyyMM").format(month.getTime());
    }

    /** The screen the app started last, created (waiting for the server's reply that starts it). */
    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        final Intent[] started = new Intent[1];
        // Each poll drains one started intent. Intents for other screens are dropped, and polling
        // goes on until one for the wanted screen appears; it is then built and set up.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Chooses row n of the open choice dialog and confirms it. */
    private static void choose(int n) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup group = dialog.findViewById(R.id.dialog_RadioGroup);
        ((ViewGroup) group.getChildAt(n)).getChildAt(0).performClick();
        dialog.findViewById(R.id.dialog_btn_right).performClick();
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with a header wraps its adapter, so unwrapping leaves only data rows and
        // position 0 is the first one.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aCardsEBillForAMonthShowsItsLoadedRecharges() throws Exception {
        String lcn = boundCard(signedInUser(RuntimeEnvironment.getApplication()), 3250);
        loadedOrder(lcn, 5000, 1, "03 09:15:00");
        loadedOrder(lcn, 2000, 1, "18 18:40:00");
        loadedOrder(lcn, 3000, 2, "10 08:20:00");
        StandInServer.start().store.newOrder("t", lcn, "", 9900); // unpaid: not on the bill
        final QueryCardBillActivity query = Robolectric.buildActivity(QueryCardBillActivity.class).setup().get();

        // The card choices come from the server, so the picker is clicked again until its dialog
        // appears.
        waitFor(() -> {
            query.findViewById(R.id.card_bill_choose_card_num_tv).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        choose(0);
        query.findViewById(R.id.card_bill_choose_date_tv).performClick();
        choose(0); // the month before this one
        query.findViewById(R.id.card_bill_query_btn).performClick();
        final CardBillResultActivity bill = next(CardBillResultActivity.class);
        final ListView list = ((PullToRefreshListView) bill.findViewById(R.id.card_bill_listView)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 2);

        assertEquals(lcn, text(bill.getWindow().getDecorView(), R.id.card_bill_result_card_num));
        assertEquals(month(1), text(bill.getWindow().getDecorView(), R.id.card_bill_result_date));
        // Only last month's paid recharges count: 50.00 + 20.00 = 70.00. The 30.00 from two months
        // ago and the unpaid 99.00 order are left out.
        assertEquals("70.00元", text(bill.getWindow().getDecorView(), R.id.card_bill_result_recharge_count));
        // newest first, each with the balance after it
        View newest = rows(list).getView(0, null, list);
        assertEquals("充值", text(newest, R.id.item_card_bill_type));
        assertEquals("+20.00", text(newest, R.id.item_card_bill_Amt));
        // The newest recharge carries the card's balance of 32.50. The older one shows 32.50 minus
        // its successor's 20.00, which is 12.50.
        assertEquals("余额：32.50", text(newest, R.id.item_card_bill_balance));
        assertEquals("余额：12.50", text(rows(list).getView(1, null, list), R.id.item_card_bill_balance));
    }

    @Test
    public void theEBillCountsTheCardsPurchasesOfTheMonth() throws Exception {
        signedInUser(RuntimeEnvironment.getApplication());
        // trips on 2024-01-01 and 01-02
        String lcn = StandInServer.start().store.issue(CardReader.card("lnt:5100016699999999:1500:+2000,-300"));
        // The bill screen is opened directly with a card and a yyyyMM month, as the query screen
        // would open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardBillResultActivity.class)
                .putExtra("CARD_NUM", lcn).putExtra("DATE_STRING", "202401");
        final CardBillResultActivity bill = Robolectric.buildActivity(CardBillResultActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) bill.findViewById(R.id.card_bill_listView)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 1);

        // The month's purchase total matches its single row of 3.00, and that row shows the card's
        // 1500-cent balance as 15.00.
        assertEquals("3.00元", text(bill.getWindow().getDecorView(), R.id.card_bill_result_resume_count));
        View purchase = rows(list).getView(0, null, list);
        assertEquals("消费", text(purchase, R.id.item_card_bill_type));
        assertEquals("−3.00", text(purchase, R.id.item_card_bill_Amt));
        assertEquals("余额：15.00", text(purchase, R.id.item_card_bill_balance));
    }

    @Test
    public void withoutABoundCardTheEBillSendsTheUserToTheCardsTab() throws Exception {
        signedInUser(RuntimeEnvironment.getApplication());
        // MainActivity is created first, so there is a cards tab for the query screen to switch
        // to.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final QueryCardBillActivity query = Robolectric.buildActivity(QueryCardBillActivity.class).setup().get();

        waitFor(query::isFinishing);
        assertTrue(ShadowToast.showedToast("电子账单需先通过“岭南通”功能添加卡片后才能使用"));
        // Idling the main looper lets pending main-thread work run before the checked tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.main_tab_card, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
    }

    @Test
    public void anInvoiceIssuedInFourStepsIsListedWithItsPdf() throws Exception {
        // External storage is reported as mounted so the invoice PDF can be downloaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final String lcn = boundCard(signedInUser(RuntimeEnvironment.getApplication()), 3250);
        loadedOrder(lcn, 5000, 1, "03 09:15:00");
        loadedOrder(lcn, 2000, 1, "18 18:40:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateInvoiceFirstStepActivity.class)
                .putExtra("CARD_NUM", lcn); // as the cards tab's 开发票 opens it
        final CreateInvoiceFirstStepActivity first = Robolectric.buildActivity(CreateInvoiceFirstStepActivity.class, intent).setup().get();
        waitFor(() -> {
            first.findViewById(R.id.select_month_tv).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        choose(0);
        first.findViewById(R.id.next_btn).performClick();
        CreateInvoiceSecStepActivity sec = next(CreateInvoiceSecStepActivity.class);
        ((EditText) sec.findViewById(R.id.input_invoice_title_tv)).setText("张三");
        sec.findViewById(R.id.next_btn).performClick();
        final CreateInvoiceThdStepActivity thd = next(CreateInvoiceThdStepActivity.class);
        final ListView bills = thd.findViewById(R.id.step_thd_listView);
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
        // The third step lists last month's recharges as one bill of 70.00.
        assertEquals("70.00元", text(bills.getAdapter().getView(0, null, bills), R.id.thd_price_tv));
        thd.findViewById(R.id.thd_invoice_issue_btn).performClick();
        // Reaching the fourth step shows the invoice was issued.
        next(CreateInvoiceForStepActivity.class);

        final MyInvoiceListActivity mine = Robolectric.buildActivity(MyInvoiceListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.my_invoice_listView)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("张三", text(row, R.id.invoice_title));
        assertEquals("开票成功", text(row, R.id.invoice_status));
        assertEquals("70.00元", text(row, R.id.invoice_price));
        assertEquals(lcn, text(row, R.id.invoice_cardno));
        // the phone's storage is where the app fixed its download folder (when a test before this one ran)
        File folder = new File(Domain.DOWN_LOAD_SAVE_PATH);
        // The storage root is set two levels above the download folder, so it matches the folder
        // fixed in Domain.DOWN_LOAD_SAVE_PATH.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        assertTrue(folder.isDirectory() || folder.mkdirs());
        row.performClick();
        final Intent[] viewer = new Intent[1];
        waitFor(() -> { // the download's callback comes as the clock goes on
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Once an intent has been caught it is kept, so later polls do not drain it.
            return viewer[0] != null || (viewer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        File pdf = new File(Domain.DOWN_LOAD_SAVE_PATH, viewer[0].getData().getLastPathSegment());
        // ISO_8859_1 maps each byte to one character, so the PDF's raw bytes can be searched as
        // text.
        String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-") && content.contains("(Card " + lcn + "  Month " + month(1) + ")")
                && content.contains("(Amount CNY 70.00)"));
    }

    @Test
    public void aMonthWithoutRechargesOpensTheEmptyInvoiceScreen() throws Exception {
        String lcn = boundCard(signedInUser(RuntimeEnvironment.getApplication()), 100);
        // The third step is opened directly for a card with no recharges last month.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateInvoiceThdStepActivity.class)
                .putExtra("INVOICE_TITLE", "张三").putExtra("CARD_NO", lcn).putExtra("MONTH", month(1))
                .putExtra("BUYER_TYPE", "").putExtra("TAX_PAYER_ID", "");
        int shown = ShadowToast.shownToastCount();
        CreateInvoiceThdStepActivity thd = Robolectric.buildActivity(CreateInvoiceThdStepActivity.class, intent).setup().get();

        // next waits for the empty screen before the toast and the third step's finishing are
        // checked.
        next(InvoiceEmptyActivity.class);
        assertEquals("当月没有可开票的充值记录", nextToast(shown));
        assertTrue(thd.isFinishing());
    }

    @Test
    public void theSecondStepAsksForATitleAndAFirmsTaxpayerNumber() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateInvoiceSecStepActivity.class)
                .putExtra("CARD_NUM", "8800000101").putExtra("MONTH", month(1));
        CreateInvoiceSecStepActivity sec = Robolectric.buildActivity(CreateInvoiceSecStepActivity.class, intent).setup().get();
        View taxpayer = sec.findViewById(R.id.input_invoice_taxpayer_layout);
        // The taxpayer field starts hidden and appears only after the second buyer option is
        // chosen.
        assertEquals(View.GONE, taxpayer.getVisibility());

        sec.findViewById(R.id.next_btn).performClick();
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        ((EditText) sec.findViewById(R.id.input_invoice_title_tv)).setText("示例公司");
        sec.findViewById(R.id.item_radio_button_2).performClick();
        assertEquals(View.VISIBLE, taxpayer.getVisibility());
        sec.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入纳税人识别号", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt started the next step.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
