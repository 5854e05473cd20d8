/*
 * Checks the cards tab, the add-card screen and the query screen end to end, driving real
 * activities under Robolectric against StandInServer and its card store. Each test seeds the
 * store, either by issuing a TransitCard or by also appending a binding for the signed-in user. It
 * then builds the screen, clicks or taps through CardReader, and polls with waitFor until the
 * server's answer shows as rows, toasts or a started activity. The static CardReader.card and the
 * API managers are reset before and after each test, so no card or context leaks between tests.
 * Every read of the store goes through server(), and the tests expect it to return the same store
 * on each call.
 */
package com.raldetix;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldetix.activity.AddUserCardActivity;
import com.raldetix.activity.StandInSession;
import com.raldetix.bean.Record;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import device.card.TransitCard;
import standin.StandInServer;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cards tab's jobs against the stand-in server and its card system: MainActivity's tab 1
 * (UserCardFragment) with the bound cards' balances, a card's records, unbinding, the three-card limit;
 * adding a card (AddUserCardActivity) by typed number or NFC tap; balance and records by card number or
 * tap (QueryActivity) and its card-number rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class CardsTabTest {

    /** The API managers keep their first context: each test's screens get fresh ones. */
    @Before
    @After
    public void forgetScreens() throws Exception {
        StandInSession.freshManagers();
        // CardReader.card is static, so a card tapped in one test would otherwise still be read in
        // the next.
        CardReader.card = null;
        // the phone's permissions given, so the home tab asks for none
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Called again wherever the store is needed; the bindings written through one call must be
     * visible through the next.
     */
    private static StandInServer server() throws Exception {
        return StandInServer.start();
    }

    private static JsonObject user() throws Exception {
        // The user object carries the userId that the bindings are keyed by.
        return signedInUser(RuntimeEnvironment.getApplication());
    }

    // ---- cards tab

    /** A card the card system knows, bound to the user as the server keeps a binding: its logical number. */
    private String bound(JsonObject user, TransitCard card) throws Exception {
        // The card becomes known to the server's card system, and the returned logical number is
        // what the tab shows and the binding stores.
        String lcn = server().store.issue(card);
        JsonObject binding = new JsonObject();
        binding.addProperty("userId", user.get("userId").getAsString());
        // The id is the logical number with a "t" in front, so every bound card gets its own id.
        binding.addProperty("id", "t" + lcn);
        binding.addProperty("lcn", lcn);
        binding.addProperty("unionName", "岭南通");
        // Appending to the "cards" list is what cardsOf(user) later returns, so the tab finds the
        // card on its next load.
        server().store.list("cards").add(binding);
        return lcn;
    }

    /** The main screen switched to its cards tab by MainCheckEvent 1, once the first row shows its balance. */
    private ListView cardsTab(MainActivity main, final String firstBalance) throws Exception {
        // Tab index 1 is the cards tab. Idling the main looper runs the switch the event queued
        // before the radio group is checked.
        EventBus.getInstatnce().post(new Event.MainCheckEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.main_tab_card, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
        // The pull-to-refresh widget wraps the ListView that actually holds the rows.
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.user_card_listView)).getRefreshableView();
        // Balances come from the server asynchronously, so the test polls until the first row
        // shows the expected text. The caller passes it as the phone formats it, for example
        // "15.00", or "15,00" under a German locale.
        waitFor(() -> rows(list).getCount() > 0 && firstBalance.equals(text(row(list, 0), R.id.item_user_balance)));
        return list;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // When a ListView has header or footer views it wraps the adapter. Unwrapping makes
        // position 0 the first card rather than a header.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row on each call, so each lookup
        // reads a freshly bound view.
        return rows(list).getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsTabShowsTheBoundCardsWithTheirBalancesUpToThree() throws Exception {
        JsonObject user = user();
        // The card is built from a text spec whose 1500 shows as "15.00"; the second card's 99
        // shows as "0.99".
        String first = bound(user, CardReader.card("lnt:5100017700000001:1500:+2000,-300"));
        String second = bound(user, TransitCard.lnt("5100017700000002", 99));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = cardsTab(main, "15.00");

        assertEquals(2, rows(list).getCount());
        assertEquals(first, text(row(list, 0), R.id.item_user_number));
        assertEquals(second, text(row(list, 1), R.id.item_user_number));
        assertEquals("0.99", text(row(list, 1), R.id.item_user_balance));
        View add = main.findViewById(R.id.user_card_add_linearlayout);
        // With fewer than three cards the add row offers to add one.
        assertEquals("+添加卡片", text(add, R.id.user_card_add_tv));

        // a third card (bound elsewhere) fills the tab: the add row no longer opens the add screen
        bound(user, TransitCard.lnt("5100017700000003", 100));
        // The event makes the tab reload its list from the server. The test waits until the third
        // row's 100 shows as "1.00".
        EventBus.getInstatnce().post(new Event.UserCardEvent());
        waitFor(() -> rows(list).getCount() == 3 && "1.00".equals(text(row(list, 2), R.id.item_user_balance)));
        assertEquals("卡片已满", text(add, R.id.user_card_add_tv));
        // performClick returns false when no click listener ran, so a full tab leaves the add row
        // without one.
        assertFalse(add.performClick());
    }

    @Test
    public void aCardsRecordsOpenFromItsRow() throws Exception {
        // The bound card ends at 15.00 after +20.00 then −3.00. Newest first, that gives the ride
        // (3.00, leaving 15.00) and then the load (20.00, leaving 18.00).
        List<Record> records = recordsOfTheFirstRow("15.00");
        assertEquals(2, records.size());
        // newest first; each with the balance after it
        assertEquals("消费", records.get(0).type);
        assertEquals(3.0, records.get(0).amount, 0.001);
        assertEquals(15.0, records.get(0).balance, 0.001);
        assertEquals("充值", records.get(1).type);
        assertEquals(20.0, records.get(1).amount, 0.001);
        assertEquals(18.0, records.get(1).balance, 0.001);
    }

    /** A phone set to German writes numbers with a decimal comma; the records keep their amounts. */
    @Test
    public void aCardsRecordsKeepTheirAmountsOnAPhoneInGerman() throws Exception {
        Locale phone = Locale.getDefault();
        // The default locale is global to the JVM, so it is saved first and restored in finally to
        // keep later tests out of German.
        Locale.setDefault(Locale.GERMANY);
        try {
            List<Record> records = recordsOfTheFirstRow("15,00");
            assertEquals(3.0, records.get(0).amount, 0.001);
            assertEquals(15.0, records.get(0).balance, 0.001);
        } finally {
            Locale.setDefault(phone);
        }
    }

    /** The records that a bound card's row opens (the card: 15.00 after a 20.00 load and a 3.00 ride). */
    private List<Record> recordsOfTheFirstRow(String balanceShown) throws Exception {
        JsonObject user = user();
        bound(user, CardReader.card("lnt:5100017700000004:1500:+2000,-300"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = cardsTab(main, balanceShown);

        // Tapping the row's records view starts the records screen only after the server answers,
        // hence the wait below.
        row(list, 0).findViewById(R.id.item_user_invoice).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns. Intents for other screens are
            // dropped, and polling goes on until the records screen appears.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(QueryRecordResultActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // The records travel to the next screen as a parcelable list extra, which is what the
        // assertions inspect.
        return started[0].getParcelableArrayListExtra("records");
    }

    @Test
    public void aCardIsUnboundOnlyInEditMode() throws Exception {
        JsonObject user = user();
        bound(user, TransitCard.lnt("5100017700000005", 250));
        String kept = bound(user, TransitCard.lnt("5100017700000006", 300));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = cardsTab(main, "2.50");

        // Outside edit mode the unbind view has no click listener, so performClick reports false.
        assertFalse(row(list, 0).findViewById(R.id.item_user_delate_layout).performClick());
        // The title bar's right button enters edit mode, and its label switches to the cancel
        // text.
        main.findViewById(R.id.right_layout).performClick();
        assertEquals("取消", ((TextView) main.findViewById(R.id.textView3)).getText().toString());
        // The current toast count is the baseline, so nextToast waits for a toast shown after the
        // click instead of an older one.
        int shown = ShadowToast.shownToastCount();
        row(list, 0).findViewById(R.id.item_user_delate_layout).performClick();
        assertEquals("解绑卡片成功", nextToast(shown));
        // The list shrinks only after the server has removed the binding and the tab has reloaded.
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals(kept, text(row(list, 0), R.id.item_user_number));
        List<String> left = new ArrayList<>();
        // The store must hold only the kept card for this user, confirming the server removed the
        // binding and did not just hide the row.
        for (JsonElement card : server().store.cardsOf(user)) {
            left.add(card.getAsJsonObject().get("lcn").getAsString());
        }
        assertEquals(Collections.singletonList(kept), left);
    }

    // ---- adding a card

    private List<String> boundNumbers(JsonObject user) throws Exception {
        // Reads the logical numbers of the user's bindings in the order the store keeps them.
        List<String> numbers = new ArrayList<>();
        for (JsonElement card : server().store.cardsOf(user)) {
            numbers.add(card.getAsJsonObject().get("lcn").getAsString());
        }
        return numbers;
    }

    private static String bind(AddUserCardActivity screen, String number) throws Exception {
        ((EditText) screen.findViewById(R.id.add_user_card_editText)).setText(number);
        // The baseline count lets nextToast return the toast raised by this click, which is the
        // server's answer.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.add_user_card_btn).performClick();
        return nextToast(shown);
    }

    @Test
    public void typedNumberIsBound() throws Exception {
        JsonObject user = user();
        // The card is issued but not bound, so only the typed number decides the outcome.
        String lcn = server().store.issue(TransitCard.lnt("5100017700000011", 500));
        AddUserCardActivity screen = Robolectric.buildActivity(AddUserCardActivity.class).setup().get();

        assertEquals("绑定成功", bind(screen, lcn));
        // isFinishing is true once the screen has closed itself after a successful bind.
        assertTrue(screen.isFinishing());
        assertEquals(Collections.singletonList(lcn), boundNumbers(user));
    }

    @Test
    public void tapBindsTheLogicalNumberTheCardHolds() throws Exception {
        JsonObject user = user();
        // NFC must be on and the card set before the tap, and issuing it lets the server accept
        // the number read from it.
        CardReader.nfcOn();
        CardReader.card = TransitCard.lnt("5100017700000012", 700);
        server().store.issue(CardReader.card);
        final ActivityController<AddUserCardActivity> screen = Robolectric.buildActivity(AddUserCardActivity.class).setup();

        assertTrue(CardReader.tap(screen));
        waitFor(() -> screen.get().isFinishing());
        // The field shows the card's logical number, the last ten digits of "5100017700000012",
        // before it is sent.
        assertEquals("7700000012", ((EditText) screen.get().findViewById(R.id.add_user_card_editText)).getText().toString());
        assertEquals(Collections.singletonList("7700000012"), boundNumbers(user));
    }

    @Test
    public void refusedNumbersKeepTheScreen() throws Exception {
        JsonObject user = user();
        String lcn = server().store.issue(TransitCard.lnt("5100017700000013", 100));
        AddUserCardActivity screen = Robolectric.buildActivity(AddUserCardActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.add_user_card_editText)).setText("  ");
        // The toast is read right after the click without waiting, so a blank entry must be
        // refused before any server call.
        screen.findViewById(R.id.add_user_card_btn).performClick();
        assertEquals("请输入卡片号", ShadowToast.getTextOfLatestToast());
        assertEquals("卡号不存在，请核对后重新输入", bind(screen, "7799999999"));
        // A refused number leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        assertEquals("绑定成功", bind(screen, lcn));
        AddUserCardActivity again = Robolectric.buildActivity(AddUserCardActivity.class).setup().get();
        // A second add screen binding the same number is refused, and the store still holds one
        // binding.
        assertEquals("该卡已绑定", bind(again, lcn));
        assertFalse(again.isFinishing());
        assertEquals(Collections.singletonList(lcn), boundNumbers(user));
    }

    // ---- balance and records by card number or tap

    private static ActivityController<QueryActivity> query(int type) {
        // The "type" extra picks the query: 1 leads to the balance result, 2 to the records
        // result, as the tests below show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(QueryActivity.class, intent).setup();
    }

    /** Types a number and searches: the screen it opens once the server answered. */
    private static Intent search(final QueryActivity screen, String number) throws Exception {
        ((EditText) screen.findViewById(R.id.search_autoComplete_text_view)).setText(number);
        screen.findViewById(R.id.search_btn_search).performClick();
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first started intent. Once it is set, the
        // left-hand check ends the polling without popping more. The caller checks which screen it
        // is.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void balanceByNumberIsTheCardsBalance() throws Exception {
        // The spec's 1234 comes back as the balance string "12.34".
        String lcn = server().store.issue(CardReader.card("lnt:5100017700000021:1234:+2000"));
        Intent result = search(query(1).get(), lcn);
        assertEquals(QueryBalanceResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("12.34", result.getStringExtra("balance"));
        assertEquals(lcn, result.getStringExtra("cardNum"));
        assertEquals("20240101083000", result.getStringExtra("tranTime"));
    }

    @Test
    public void recordsByNumberAreTheCardsRecords() throws Exception {
        // The card ends at 8.00 after +10.00, −1.50, −0.50. Newest first: −0.50 leaving 8.00,
        // −1.50 leaving 8.50, then the load leaving 10.00.
        String lcn = server().store.issue(CardReader.card("lnt:5100017700000022:800:+1000,-150,-50"));
        Intent result = search(query(2).get(), lcn);
        assertEquals(QueryRecordResultActivity.class.getName(), result.getComponent().getClassName());
        List<Record> records = result.getParcelableArrayListExtra("records");
        assertEquals(3, records.size());
        assertEquals("消费", records.get(0).type);
        assertEquals(0.5, records.get(0).amount, 0.001);
        assertEquals(8.0, records.get(0).balance, 0.001);
        assertEquals(8.5, records.get(1).balance, 0.001);
        assertEquals("充值", records.get(2).type);
        assertEquals(10.0, records.get(2).balance, 0.001);
        // Only the part of the time from its sixth character on is compared.
        assertEquals("01-03 08:30", records.get(0).time.substring(5));
    }

    @Test
    public void cardNumberRules() throws Exception {
        QueryActivity screen = query(1).get();
        ((EditText) screen.findViewById(R.id.search_autoComplete_text_view)).setText("123456789");
        screen.findViewById(R.id.search_btn_search).performClick();
        // Nine digits fail the length rule before any search is made.
        assertEquals("卡号长度错误，请输入8位或10位或19位数字", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.search_autoComplete_text_view)).setText("1234567890123456789");
        screen.findViewById(R.id.search_btn_search).performClick();
        // Nineteen digits pass the length rule but are refused as unsupported.
        assertEquals("暂不支持该卡号查询", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        ((EditText) screen.findViewById(R.id.search_autoComplete_text_view)).setText("7799999998");
        screen.findViewById(R.id.search_btn_search).performClick();
        // A well-formed but unknown ten-digit number gets its toast only after the server answers.
        assertEquals("没有该卡号记录", nextToast(shown));
        // No result screen was started for the unknown number.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // eight digits are the number after "01"
        server().store.issue(TransitCard.lnt("5100010177000023", 600));
        // The eight typed digits are searched with "01" in front, matching the card's last ten
        // digits.
        Intent result = search(screen, "77000023");
        assertEquals("0177000023", result.getStringExtra("cardNum"));
        // Here the balance of 600 comes back as "6.0", not in two-decimal form.
        assertEquals("6.0", result.getStringExtra("balance"));
    }

    @Test
    public void recordsByTapAreReadFromTheCard() throws Exception {
        CardReader.nfcOn();
        // The records come from the card itself: 7.00 after +10.00 and −3.00, newest ride first.
        CardReader.card = CardReader.card("lnt:5100017700000024:700:+1000,-300");
        final ActivityController<QueryActivity> screen = query(2);
        // The test requires the tap to report true before it waits for the records screen.
        assertTrue(CardReader.tap(screen));
        final Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(screen.get()).getNextStartedActivity()) != null);
        assertEquals(QueryRecordResultActivity.class.getName(), next[0].getComponent().getClassName());
        List<Record> records = next[0].getParcelableArrayListExtra("records");
        assertEquals(2, records.size());
        assertEquals("消费", records.get(0).type);
        assertEquals(3.0, records.get(0).amount, 0.001);
        assertEquals("充值", records.get(1).type);
    }
}
