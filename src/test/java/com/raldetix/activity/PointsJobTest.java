/*
 * Drives the points transfer and invite-record screens under Robolectric, using the shared session
 * state in StandInSession and the store held by StandInServer. Each test signs users in, fills and
 * clicks real views, and then reads three things back: the toast text, the users' JsonObjects that
 * carry their balances, and the first data row of the record lists. StandInSession.freshManagers
 * runs before and after every test, so no signed-in user or manager state leaks between tests.
 */
package com.raldetix.activity;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldetix.R;
import com.raldetix.activity.bonuspoint.BonusPointRecordActivity;
import com.raldetix.activity.bonuspoint.BonusPointTransferActivity;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static org.junit.Assert.assertEquals;

/**
 * Points: a transfer to another user's phone (the screen's checks, the server's refusals, both
 * balances and both users' points records) and the invite-registration records.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsJobTest {

    /**
     * The Robolectric application, which signedInUser and signIn need in order to hold the
     * session.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reset before each test, so a user signed in by an earlier test cannot become this test's
        // sender.
        StandInSession.freshManagers();
    }

    @After
    public void tearDown() throws Exception {
        // Reset again afterwards, so the users signed in here do not reach the next test class.
        StandInSession.freshManagers();
    }

    /**
     * Types a phone and a points amount, taps submit and returns the first toast shown after the
     * tap. Counting the toasts before the click lets nextToast skip any toast left by an earlier
     * call, so each call sees only its own message.
     */
    private static String send(BonusPointTransferActivity screen, String phone, String bp) throws Exception {
        ((EditText) screen.findViewById(R.id.bp_transfer_phone_editText)).setText(phone);
        ((EditText) screen.findViewById(R.id.bp_transfer_bp_editText)).setText(bp);
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.submit_bp_transfer_layout).performClick();
        return nextToast(shown);
    }

    @Test
    public void transferMovesPointsToTheUserOfThePhone() throws Exception {
        // The receiver is signed in first and the sender last, so the transfer screen acts for the
        // sender.
        JsonObject receiver = signedInUser(app);
        receiver.addProperty("totalBp", "100");
        JsonObject sender = signedInUser(app);
        sender.addProperty("totalBp", "300");
        String phone = receiver.get("phone").getAsString();
        BonusPointTransferActivity screen = Robolectric.buildActivity(BonusPointTransferActivity.class).setup().get();
        // Each refusal is checked in turn: a seven-digit phone fails the format check, an empty
        // amount is asked for, an unregistered number is refused, and 301 exceeds the sender's
        // 300. None of these changes a balance, so the 120 transfer starts from 300 and 100.
        assertEquals("请输入正确的手机号", send(screen, "1390000", "10"));
        assertEquals("请输入转赠积分", send(screen, phone, ""));
        assertEquals("该手机号未注册", send(screen, "13600000000", "10"));
        assertEquals("积分不足，您目前的积分是300", send(screen, phone, "301"));
        assertEquals("转赠积分成功,您本次转赠的积分是 120,您目前的积分是180", send(screen, phone, "120"));
        // 300 − 120 = 180 for the sender and 100 + 120 = 220 for the receiver, read straight from
        // the JsonObjects the transfer updated.
        assertEquals("180 220", sender.get("totalBp").getAsString() + " " + receiver.get("totalBp").getAsString());

        // Records hide a phone's middle digits: for an eleven-digit phone, characters 0–2 stay,
        // 3–6 become ****, and 7–10 stay.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        assertEquals("-120 转赠积分给" + masked, latestRecord());
        // Switches the session to the receiver, so the record screen lists the receiver's records,
        // where the same transfer shows as a gain from the sender's masked phone.
        StandInSession.signIn(app, receiver);
        assertEquals("+120 获赠积分自" + sender.get("phone").getAsString().substring(0, 3) + "****"
                + sender.get("phone").getAsString().substring(7), latestRecord());
    }

    /** The signed-in user's points record screen: its newest row's count and text. */
    private static String latestRecord() throws Exception {
        // Builds a new screen on each call, so it reads whichever user is signed in at that
        // moment.
        BonusPointRecordActivity record = Robolectric.buildActivity(BonusPointRecordActivity.class).setup().get();
        ListAdapter adapter = ((PullToRefreshListView) record.findViewById(R.id.bp_record_listView)).getRefreshableView().getAdapter();
        // The list fills asynchronously, so the test waits until more than the header row exists
        // before reading any row.
        StandInSession.waitFor(() -> adapter.getCount() > 1);
        android.view.View row = adapter.getView(1, null, null); // row 0 is the pull-to-refresh header
        return ((TextView) row.findViewById(R.id.item_bp_record_count_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.item_bp_record_tv)).getText();
    }

    @Test
    public void invitationRecordsListOnlyInvitations() throws Exception {
        JsonObject user = signedInUser(app);
        // Two records for this user go straight into the server's points list, one of kind invite
        // and one of kind profile, so the screen's filtering can be seen.
        StandInServer server = StandInServer.start();
        for (String[] record : new String[][]{{"邀请好友注册：rider02", "50", "invite"}, {"完善个人资料", "10", "profile"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("userId", user.get("userId").getAsString());
            item.addProperty("record", record[0]);
            item.addProperty("date", "2026-12-01 10:00:00");
            item.addProperty("count", record[1]);
            item.addProperty("kind", record[2]);
            server.store.list("points").add(item);
        }
        AcceptRegRecordActivity screen = Robolectric.buildActivity(AcceptRegRecordActivity.class).setup().get();
        ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(R.id.bp_accept_reg_record_listView)).getRefreshableView().getAdapter();
        StandInSession.waitFor(() -> adapter.getCount() > 1);
        assertEquals(2, adapter.getCount()); // the header and one record
        android.view.View row = adapter.getView(1, null, null);
        // The text is read before the count here, the reverse of latestRecord's order.
        assertEquals("邀请好友注册：rider02 +50", ((TextView) row.findViewById(R.id.item_bp_record_tv)).getText() + " "
                + ((TextView) row.findViewById(R.id.item_bp_record_count_tv)).getText());
    }
}
