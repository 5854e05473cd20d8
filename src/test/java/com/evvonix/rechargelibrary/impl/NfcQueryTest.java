/*
 * Checks how the NFC query entries handle a tapped card that is not a transit card. BalanceUtil
 * and RecordUtil each start NfcQueryActivity from host. tap() then builds that screen from the
 * started intent, puts a card in the shadowed CardReader and taps it. The callbacks each add one
 * line to answers, so the list shows which caller heard what, and in what order.
 */
package com.evvonix.rechargelibrary.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvonix.nfclibrary.enums.ErrorEnums;
import com.evvonix.rechargelibrary.NfcQueryActivity;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.start.CardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance and records by an NFC tap: the library's entries -> NfcQueryActivity -> NFC library -> the card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReader.class)
public class NfcQueryTest {

    /**
     * Field initializers run for each test instance, so every test gets a new host and an empty
     * answers list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();

    private final BalanceCallbackInterface balance = new BalanceCallbackInterface() {
        @Override
        public void onSuccess(String cardSN, String balance, String tradenum, String noBalanceTime) {
            // Kept as balance:tradenum; the card number and the last field are not checked.
            answers.add(balance + ":" + tradenum);
        }

        @Override
        public void onFail(String msg) {
            answers.add("fail:" + msg);
        }
    };

    private final RecordCallbackInterface records = new RecordCallbackInterface() {
        @Override
        public void onSuccess(String info, List<Map<String, Object>> list) {
            // Each record becomes its date, type and cost joined by spaces and ended by a
            // semicolon.
            StringBuilder rows = new StringBuilder();
            for (Map<String, Object> row : list) {
                rows.append(row.get("sh_date")).append(' ').append(row.get("sh_type")).append(' ')
                        .append(row.get("sh_cost")).append(';');
            }
            answers.add(rows.toString());
        }

        @Override
        public void onFail(String msg) {
            answers.add("fail:" + msg);
        }
    };

    @Before
    public void phone() throws Exception {
        CardReader.nfcOn();
        // Starts each test with no kept NFC connection.
        LNTReData.nfc = null;
        // the app registers with the library's server before any query, as its recharge entry does
        StandInServer.start();
        final boolean[] registered = new boolean[1];
        StaticActivity.RegisterApp(host, new AppRegisterCallbackInterface() {
            @Override public void onSuccess() { registered[0] = true; }
            @Override public void onFail(String msg) { }
        });
        // Waits on wall-clock time, up to 30 seconds, idling the main looper. onFail leaves the
        // flag false, so a refusal fails the assertion only after the full wait.
        for (long end = System.currentTimeMillis() + 30000; !registered[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(registered[0]);
    }

    /** The card is tapped on the query screen the entry opened; true when that screen closed. */
    private boolean tap(String card) {
        // getNextStartedActivity removes the intent from the queue, so each tap needs a fresh
        // query entry before it.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NfcQueryActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NfcQueryActivity> screen = Robolectric.buildActivity(NfcQueryActivity.class, started).setup();
        CardReader.card = CardReader.card(card);
        assertTrue(CardReader.tap(screen));
        // Lets the screen react to the tap before its finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get().isFinishing();
    }

    @Test
    public void notATransitCard() {
        // balance: the screen tells and waits for another card; records: the caller hears of it
        BalanceUtil.queryBalance(host, host, BalanceUtil.NFC, null, null, false, balance);
        // tap returns false because the balance screen is not finishing, and its toast carries the
        // description of ErrorEnums._3041.
        assertFalse(tap("other"));
        assertEquals(ErrorEnums._3041.getDesc(), ShadowToast.getTextOfLatestToast());
        LNTReData.nfc = null; // the user leaves that screen (its back key drops the kept connection)
        RecordUtil.recordQuery(host, host, RecordUtil.NFC, null, true, records);
        assertTrue(tap("other"));
        // Only the records failure is in the list, which shows that the balance callback was never
        // called.
        assertEquals(Arrays.asList("fail:" + ErrorEnums._3041.getDesc()), answers);
    }
}
