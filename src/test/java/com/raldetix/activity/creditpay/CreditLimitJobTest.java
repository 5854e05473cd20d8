/*
 * Tests the credit-limit flow across its screens under Robolectric, with StandInServer as the
 * backend and a TransitCard served through SEService as the SIM. Setup signs in a new user and
 * adds a credit account for the SIM's card to the server's "creditLimits" list. The test keeps
 * that account object, so the server's later writes to it can be asserted directly. One test
 * lowers the limit and checks the finish screen. The other raises it and follows the resulting
 * top-up order until the card is loaded.
 */
package com.raldetix.activity.creditpay;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvonix.rechargelibrary.ConfirmActivity;
import com.evvonix.rechargelibrary.RechargeActivity;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.google.gson.JsonObject;
import com.raldetix.R;
import com.raldetix.activity.StandInSession;
import com.raldetix.util.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.SEService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import device.card.TransitCard;
import standin.StandInServer;

import static com.raldetix.RechargeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SIM card's credit limit: the manager screen shows the account's limit, the change screen sends the new one
 * through the server to the card, and the finish screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditLimitJobTest {

    private StandInServer server;
    /**
     * The account is the same JsonObject the store holds, so changes the server makes are visible
     * through this field.
     */
    private JsonObject user, account;
    private TransitCard sim;

    /** A user's credit account on the SIM's card: 50 元, 5 times, 30 days. */
    @Before
    public void aCreditAccountOnTheSim() throws Exception {
        server = StandInServer.start();
        StandInSession.freshManagers();
        user = StandInSession.signedInUser(RuntimeEnvironment.getApplication());
        account = new JsonObject();
        account.addProperty("userId", user.get("userId").getAsString());
        account.addProperty("lcn", "5100010077776666");
        account.addProperty("days", 30);
        // Amounts are in hundredths: 5000 shows as "50.00" on the manager screen.
        account.addProperty("amount", 5000);
        account.addProperty("counts", 5);
        account.addProperty("payPassword", MD5.GetMD5Code("1234567890"));
        server.store.list("creditLimits").add(account);
        // The SIM card's number matches the account's lcn. Its 300 is the starting balance that
        // the higher-limit test adds to.
        sim = TransitCard.yct("5100010077776666", "31048700000077776666", 300);
        SEService.setCard(sim);
    }

    @After
    public void simTakenOut() {
        SEService.setCard(null);
        // The card is removed and the channel closed, so the next test opens its own session to a
        // new card.
        OMAUtil.closeCommunication();
    }

    /**
     * Waits for the intent the screen starts, checks that it targets the expected class, and
     * builds that screen from it so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aLowerLimitIsWrittenToTheSimAndShown() throws Exception {
        CreditManagerActivity manager = Robolectric.buildActivity(CreditManagerActivity.class).setup().get();
        // The manager screen fills in from the server, so the test polls until the account's 5000
        // shows as "50.00".
        waitFor(() -> "50.00".equals(text(manager, R.id.credit_pay_amount_tv)));
        manager.findViewById(R.id.changeLimit_button).performClick();
        ChangeLimitActivity change = next(manager, ChangeLimitActivity.class);
        // The change screen preselects the current limit. Waiting for it means the loaded values
        // are in place before they are changed.
        waitFor(() -> ((RadioButton) change.findViewById(R.id.amount_50_rb)).isChecked());
        change.findViewById(R.id.amount_20_rb).performClick();
        change.findViewById(R.id.count_2_rb).performClick();
        change.findViewById(R.id.days_7_rb).performClick();
        change.findViewById(R.id.change_limit_submit_button).performClick();

        SetLimitFinishActivity finish = next(change, SetLimitFinishActivity.class);
        waitFor(() -> "20.00".equals(text(finish, R.id.amount_tv)));
        assertEquals("2次", text(finish, R.id.count_tv));
        assertEquals("7天", text(finish, R.id.days_tv));
        // the expiry the card now holds: seven days on
        String inAWeek = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)));
        // startsWith is used because the field may carry more than the date. The field's text is
        // the failure message.
        assertTrue(text(finish, R.id.exp_date_tv), text(finish, R.id.exp_date_tv).startsWith(inAWeek));
        // 20 元 is stored as 2000 in the account.
        assertEquals(2000, account.get("amount").getAsInt());
    }

    private int orderCount() {
        // The "orders" list may not exist yet, which counts as zero.
        return server.store.list("orders") == null ? 0 : server.store.list("orders").size();
    }

    /** A higher limit: written to the card, then the difference is a credit top-up, loaded once the test pays. */
    @Test
    public void aHigherLimitIsWrittenAndItsDifferenceLoadedOnceThePaymentIsMade() throws Exception {
        ChangeLimitActivity change = Robolectric.buildActivity(ChangeLimitActivity.class).setup().get();
        waitFor(() -> ((RadioButton) change.findViewById(R.id.amount_50_rb)).isChecked());
        change.findViewById(R.id.amount_100_rb).performClick();
        change.findViewById(R.id.count_5_rb).performClick();
        change.findViewById(R.id.days_30_rb).performClick();
        change.findViewById(R.id.change_limit_submit_button).performClick();

        // Counted before the top-up screen is built, so the wait below detects the order that
        // screen creates.
        int before = orderCount();
        RechargeActivity topUp = next(change, RechargeActivity.class);
        waitFor(() -> orderCount() > before);
        // The new order is appended, so it sits at index before.
        JsonObject order = server.store.list("orders").get(before).getAsJsonObject();
        // 10000 − 5000 = 5000.
        assertEquals(5000, order.get("chargeamt").getAsInt()); // 100 元 less the 50 元 before
        assertEquals(user.get("username").getAsString(), order.get("userid").getAsString());
        // Marking the order paid in the store takes the place of a real payment, and the flow
        // continues to the confirm screen.
        assertTrue(server.store.markPaid(order.get("order").getAsString())); // the test pays
        next(topUp, ConfirmActivity.class);
        // The order now carries step "03", the same step the wallet tests check on orders that
        // have been loaded.
        assertEquals("03", order.get("step").getAsString());
        // 300 on the card plus the 5000 loaded gives 5300.
        assertEquals(5300, sim.application(TransitCard.ADF3).balance);
        // The account now holds the new 100 元 limit as 10000.
        assertEquals(10000, account.get("amount").getAsInt());
    }
}
