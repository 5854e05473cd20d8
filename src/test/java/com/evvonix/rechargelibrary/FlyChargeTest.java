/*
 * Runs fly-charge end to end under Robolectric, sharing the field screen and the static dialog and
 * toast shadows between steps. flyChargeScreen() opens the recharge screen the way the entry host
 * does. charge() fills the card number and walks the dialogs. pay() checks the payment request,
 * and payScreenReturns() feeds the pay screen's result back. These steps must run in that order,
 * and each one reads the latest dialog or toast the step before it left.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.activity.StandInSession;
import com.raldetix.pay.PayActivity;
import com.raldetix.start.EntryHost;
import com.raldetix.start.PayControlApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.card.TransitCard;
import standin.StandInServer;

import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fly-charge (RechargeUtil.flyChargeRecharge, type 198): a card number and an amount make an order on the
 * stand-in server, paid through the pay control's "lnt_pay" screen (which pays nothing: only the test marks an
 * order paid), charged onto the card's fly-charge account, whose balance FlyChargeConfirmActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyChargeTest {

    private RechargeActivity screen;

    /** The fly-charge screen for a signed-in user, as the home tab's tile opens it (the start's EntryHost). */
    @Before
    public void flyChargeScreen() throws Exception {
        StandInSession.freshManagers();
        StandInSession.signedInUser(RuntimeEnvironment.getApplication());
        final Activity host = Robolectric.buildActivity(EntryHost.class, new Intent().putExtra("entry", "fly")).setup().get();
        // The host starts the recharge screen asynchronously, so the test polls until an intent is
        // queued; getNextStartedActivity then removes it from the shadow's queue.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // Robolectric records started activities without creating them, so the queued intent is
        // replayed into a real RechargeActivity.
        screen = Robolectric.buildActivity(RechargeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Types the card number, taps 立即充值 and agrees to the dialogs that come (notice, confirmation). */
    private void charge(String cardNo) throws Exception {
        ((EditText) screen.findViewById(R.id.lntsdk_fly_recharge_number_et)).setText(cardNo);
        screen.findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        // Waits for any dialog with a visible positive button, which may be the notice or straight
        // away the confirmation.
        waitFor(() -> asks(ShadowDialog.getLatestDialog()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog.findViewById(R.id.lntsdk_connect_dialog_checkbox).isShown()) { // the notice, not again
            dialog.findViewById(R.id.lntsdk_connect_dialog_checkbox).performClick();
            dialog.findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
            dialog = ShadowDialog.getLatestDialog();
        }
        // The test never sets an amount, so the 10 in the expected text is the amount the screen
        // offers by itself.
        assertEquals("请认真核对信息是否准确：\n卡        号：" + cardNo + "\n 充值金额：10元            ",
                ((TextView) dialog.findViewById(R.id.lntsdk_connect_dialog_text)).getText().toString());
        dialog.findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
    }

    /** A dialog that asks: its two buttons show. */
    private static boolean asks(Dialog dialog) {
        // getLatestDialog is null before any dialog shows, and other dialogs may lack the positive
        // button, so each check guards the next one.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.lntsdk_connect_dialog_positive) != null
                && dialog.findViewById(R.id.lntsdk_connect_dialog_positive).isShown();
    }

    private static String dialogText() {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_text);
        // Returning empty text instead of null lets waitFor use equals while a dialog without a
        // text view is showing.
        return text == null ? "" : text.getText().toString();
    }

    /** The pay control's screen that the order opened; it comes back to the recharge screen unpaid. */
    private Intent pay() throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        // The pay request is identified only by the "lnt_pay" action and typeCode 2; resolving it
        // proves that the installed pay control maps that action to PayActivity.
        assertEquals("lnt_pay", pay.getAction());
        assertEquals(2, pay.getIntExtra("typeCode", 0));
        ResolveInfo payScreen = screen.getPackageManager().resolveActivity(pay, 0);
        assertEquals(PayActivity.class.getName(), payScreen.activityInfo.name);
        return pay;
    }

    private void payScreenReturns(Intent pay) {
        // The pay screen is built from a copy of the intent with an explicit class. Its result
        // code and data then go back to the recharge screen as the answer to the original intent,
        // which receiveResult matches against the one that was started.
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class,
                new Intent(pay).setClass(screen, PayActivity.class)).setup().get();
        shadowOf(screen).receiveResult(pay, shadowOf(payActivity).getResultCode(), shadowOf(payActivity).getResultIntent());
    }

    @Test
    public void unpaidOrderIsSaidAndAPaidOneIsCharged() throws Exception {
        StandInServer server = StandInServer.start();
        // The store issues the card and returns the number the screen must accept.
        String cardNo = server.store.issue(TransitCard.lnt("5100019900000007", 500));
        PayControlApp.install();
        charge(cardNo);
        payScreenReturns(pay());
        // This first order is never marked paid, so the server's check ends in the unpaid dialog,
        // and its return button closes that dialog before the second try.
        waitFor(() -> "订单未支付".equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_return).performClick();

        charge(cardNo);
        Intent pay = pay();
        server.store.markPaid(pay.getStringExtra("orderid")); // the billing stand-in: only a test pays
        payScreenReturns(pay);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlyChargeConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        final TextView balance = (TextView) Robolectric.buildActivity(FlyChargeConfirmActivity.class, confirm)
                .setup().get().findViewById(R.id.lntsdk_flyCharge_balance);
        // The confirm screen fills the balance only after its own request answers, so the test
        // waits for any text; 10.0 matches the single paid order of 10.
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("充值成功，充值金账户余额为：10.0", balance.getText().toString());
    }

    @Test
    public void refusedCardNumbersAreTold() throws Exception {
        PayControlApp.install();
        charge("12345");
        // "12345" fails the number check, while "9900000099" passes it but the store has no such
        // card. Each refusal comes after the confirmation, and neither one starts a pay screen.
        assertEquals("卡号格式不对", StandInSession.nextToast(ShadowToast.shownToastCount()));
        charge("9900000099"); // no such card
        assertEquals("非法卡", StandInSession.nextToast(ShadowToast.shownToastCount()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noPayControlNoOrder() throws Exception {
        ((EditText) screen.findViewById(R.id.lntsdk_fly_recharge_number_et)).setText("8800000101");
        screen.findViewById(R.id.lntsdk_btn_lnt_recharge).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Without PayControlApp.install the screen offers to download the pay control instead of
        // creating an order, so no activity is started.
        assertEquals("未安装岭南通安全支付控件是否下载安装?", dialogText());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
