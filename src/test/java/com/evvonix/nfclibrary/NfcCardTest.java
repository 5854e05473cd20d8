/*
 * Runs the NFC library's balance, logical-number and record jobs on cards supplied by the
 * CardReader shadow, without a server. Each job gets a tap intent and posts its answer to a
 * main-looper handler that records "what:obj". last drains the looper and reads the newest answer.
 * The tests cover LNT, national and YCT card layouts, a missing application, and a card lifted
 * mid-read.
 */
package com.evvonix.nfclibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvonix.nfclibrary.enums.ErrorEnums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.raldetix.start.CardReader;

import device.card.TransitCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class NfcCardTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final List<String> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(msg.what + ":" + msg.obj);
        }
    };

    private String last() {
        shadowOf(Looper.getMainLooper()).idle();
        // Throws IndexOutOfBoundsException when no reply has arrived, which fails the test.
        return replies.get(replies.size() - 1);
    }

    @Test
    public void lntBalanceGivesAmountAndNumber() {
        CardReader.card = TransitCard.lnt("5100010012345678", 1234);
        new NfcBalance(activity, handler).onNewIntent(CardReader.tapIntent());
        // 1234 cents reads as 12.34, followed by the logical number after a colon.
        assertEquals("0:responseCode=9000&responseMsg=12.34:5100010012345678", last());
    }

    @Test
    public void nationalFilesGiveTheCardKind() {
        CardReader.card = TransitCard.nation("02300000000012345678", 500);
        new NfcBalance(activity, handler).onNewIntent(CardReader.tapIntent(), "");
        // A balance of 500 gives "5.0". The number that follows is the card's 20-digit number
        // without its first character, and the kind code comes last.
        assertEquals("0:responseCode=9000&responseMsg=5.0:2300000000012345678:06", last());

        CardReader.card = TransitCard.yct("5100010012345678", "00310487000012345678", 700);
        new NfcLogicalNo(activity, handler).onNewIntent(CardReader.tapIntent(), "");
        // For this card, the logical-number job returns the second number given to yct, again
        // without its first character.
        assertEquals("0:responseCode=9000&responseMsg=0310487000012345678:04", last());
    }

    @Test
    public void cardErrorsAreAnswered() {
        CardReader.card = TransitCard.lnt("5100010012345678", 1234);
        CardReader.card.remove(TransitCard.ADF3);
        new NfcBalance(activity, handler).onNewIntent(CardReader.tapIntent());
        assertEquals("1:" + ErrorEnums._3045.getDesc(), last());
        new NfcRecord(activity, handler).onNewIntent(CardReader.tapIntent());
        assertEquals("1:" + ErrorEnums._3045.getDesc(), last());
        // Each tap gives exactly one reply, so an error is not followed by a second message.
        assertEquals(2, replies.size());
    }

    @Test
    public void aCardLiftedWhileItsKindIsCheckedIsAnswered() {
        final TransitCard real = TransitCard.lnt("5100010012345678", 1234);
        // The wrapper answers every command from a real LNT card. Once the DDF1 selection has
        // passed, it sets CardReader.card to null, so the reader finds the tag gone on the next
        // command.
        CardReader.card = new TransitCard("00") { // taken off the reader right after its directory (DDF1) answers
            @Override
            public synchronized byte[] transmit(byte[] apdu) {
                if (TransitCard.hexOf(apdu).endsWith(TransitCard.DDF1)) {
                    CardReader.card = null; // the next command finds the tag lost
                }
                return real.transmit(apdu);
            }
        };
        new NfcBalance(activity, handler).onNewIntent(CardReader.tapIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reply, the 3045 error, shows that the lost tag is answered once, without a
        // crash or a second message.
        assertEquals(Collections.singletonList("1:" + ErrorEnums._3045.getDesc()), replies);
    }
}
