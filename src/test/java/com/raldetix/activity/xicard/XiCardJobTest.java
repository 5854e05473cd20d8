/*
 * Runs the physical-card transfer screens with CardReader as a Robolectric shadow, so each tap
 * hands the app the TransitCard kept in CardReader's static card field. Setup switches NFC on,
 * signs in at the recharge entry, installs the wallet app and registers the card with the server's
 * store before any screen reads it. A test goes through read, confirm of the last four digits,
 * then a second read with a chosen way; read, next and lastFour chain those screens by passing
 * each started intent along.
 */
package com.raldetix.activity.xicard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvonix.trans.protocol.utils.StringUtil;
import com.raldetix.R;
import com.raldetix.activity.StandInSession;
import com.raldetix.start.CardReader;
import com.raldetix.start.WalletHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import device.card.TransitCard;
import device.wallet.WalletApps;
import standin.StandInServer;

import static com.raldetix.RechargeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Absorbing a physical card into the Huawei wallet: the card read, its last four digits confirmed, a way chosen
 * and the card read again moves its whole balance into a new card of the wallet; other digits are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class XiCardJobTest {

    /**
     * The card the reader hands out, kept so its contents can be queried after the transfer.
     */
    private TransitCard card;

    @Before
    public void cardOnAHuaweiPhone() throws Exception {
        StandInSession.freshManagers();
        CardReader.nfcOn();
        StandInSession.signedInAtTheRechargeEntry();
        WalletApps.install("huawei=none");
        card = CardReader.card("lnt:5100010012345678:1234:+5000,-200");
        CardReader.card = card;
        StandInServer.start().store.issue(card); // known to the card system
    }

    @After
    public void noCard() {
        // The reader's card is static, so it is cleared to keep it out of later tests.
        CardReader.card = null;
    }

    /** The read-card screen (with the way chosen, or null for the first read) after the card's tap. */
    private ActivityController<XiCardReadCardActivity> read(String checkType) throws Exception {
        Intent intent = new Intent();
        if (checkType != null) {
            intent.putExtra("CHECK_TYPE", checkType);
        }
        ActivityController<XiCardReadCardActivity> read = Robolectric.buildActivity(XiCardReadCardActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle(); // the wallet's service bound
        // Fails the test at once if the tap did not reach the screen.
        assertTrue(CardReader.tap(read));
        return read;
    }

    private static Intent next(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent it took, since
        // getNextStartedActivity removes it.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The confirm screen after the first read: the digits typed, its button; the screen it opens, or null. */
    private Intent lastFour(String digits) throws Exception {
        XiCardReadCardActivity read = read(null).get();
        TextView number = read.findViewById(R.id.lntsdk_cardid_nfc);
        // The next button is pressed only once the read number is on screen.
        waitFor(() -> number.getText().length() > 0);
        read.findViewById(R.id.xicard_readcard_next_btn).performClick();
        XiCardFirActvity fir = Robolectric.buildActivity(XiCardFirActvity.class, next(read)).setup().get();
        ((EditText) fir.findViewById(R.id.xicard_fir_cardNum_editText)).setText(digits);
        fir.findViewById(R.id.xicard_fir_next_btn).performClick();
        // Taken without waiting: a refused entry starts nothing and gives null, which
        // otherLastDigitsAreRefused asserts.
        return shadowOf(fir).getNextStartedActivity();
    }

    @Test
    public void theCardsBalanceMovesIntoTheWallet() throws Exception {
        // 5678 are the last four digits of the card number 5100010012345678.
        assertEquals(XiCardSecActivity.class.getName(), lastFour("5678").getComponent().getClassName());
        XiCardReadCardActivity again = read("01").get();
        assertEquals(XiCardFinishActivity.class.getName(), next(again).getComponent().getClassName());

        assertEquals("000000009000", StringUtil.byteArrayToHexString(card.transmit(StringUtil.hexStringToByteArray("805C000204")))); // the physical card is empty
        // WalletHost's first content child is a TextView of the wallet's card info; the wait holds
        // until that text includes CPLC before its balance is checked.
        ViewGroup content = Robolectric.buildActivity(WalletHost.class).setup().get().findViewById(android.R.id.content);
        final TextView wallet = (TextView) content.getChildAt(0);
        waitFor(() -> wallet.getText().toString().contains("CPLC"));
        assertTrue(wallet.getText().toString(), wallet.getText().toString().contains("余额：12.34 元"));
    }

    @Test
    public void otherLastDigitsAreRefused() throws Exception {
        // 1234 differs from 5678, so the confirm screen starts nothing and shows its mismatch
        // toast.
        assertNull(lastFour("1234"));
        assertEquals("输入的卡号后4位与读的卡号不一致", ShadowToast.getTextOfLatestToast());
    }
}
