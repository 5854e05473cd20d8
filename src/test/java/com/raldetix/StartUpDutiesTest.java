/*
 * Checks MainActivity's start-up work under Robolectric against StandInServer: the configuration
 * it fetches and keeps in AppPreferences, the update check and its dialog, and the balance-change
 * service whose receiver turns transaction broadcasts into a notification. Each test builds
 * MainActivity and then waits for results that arrive after server replies, using waitFor and
 * main-looper idling. transaction packs a hex string into the byte extra the receiver reads, and
 * notice reads back the single posted notification.
 */
package com.raldetix;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldetix.activity.StandInSession;
import com.raldetix.pref.AppPreferences;
import com.raldetix.receiver.BalanceChangeReceiver;
import com.raldetix.service.BalanceChangeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What MainActivity does at each start: the config version and, when it changed, the app's
 * config fetched and kept; the silent update check; the balance-change service, whose receiver
 * posts a notice for the card-emulation controller's transaction broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpDutiesTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInSession.freshManagers();
        app = RuntimeEnvironment.getApplication();
    }

    /** The API managers keep this test's screens as their context: forget them. */
    @After
    public void forgetScreens() throws Exception {
        StandInSession.freshManagers();
    }

    @Test
    public void startFetchesTheConfigAndChecksForUpdatesSilently() throws Exception {
        final AppPreferences pref = new AppPreferences(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the stored config version matches, because the fetch completes after setup
        // returns; reading getConfigure before that would not yet see the server's config.
        waitFor(() -> "1.0.0".equals(pref.getConfigureVer()));
        JsonObject config = JsonParser.parseString(pref.getConfigure()).getAsJsonObject();
        assertEquals("0.04", config.get("chargeRatio").getAsString());
        assertEquals("0.045", config.get("payRatio").getAsString());
        // the published version is the app's own: no dialog, no toast
        Thread.sleep(500);
        // The sleep gives the update check's reply time to arrive and idling runs its callback, so
        // no dialog and no toast mean none was shown, not that none had arrived yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        // a newer one is offered at the next start
        JsonObject latest = server.store.latestVersion();
        // Changing versionCode here changes what the next start is offered; the finally block sets
        // it back to 1 so later tests see the app's own version again.
        latest.addProperty("versionCode", 2);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("发现新版本，是否更新？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        } finally {
            latest.addProperty("versionCode", 1);
        }
    }

    @Test
    public void transactionBroadcastPostsTheBalanceNotice() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records the start, so the popped Intent is used to create and start the
        // service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BalanceChangeService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1.
        Robolectric.buildService(BalanceChangeService.class, started).create().startCommand(0, 1);

        // version 01, amount, type, terminal, date, time, then the balance 0x000004D2 = 1234 (cents)
        app.sendBroadcast(transaction("01" + "00000064" + "06" + "112233445566" + "20261214" + "093000" + "000004D2"));
        assertEquals("余额:1234", notice());
        // another source than the card's is not read
        Intent other = transaction("01" + "00000064" + "06" + "112233445566" + "20261214" + "093000" + "00000001");
        other.putExtra("com.nxp.extra.SOURCE", "com.nxp.uicc.ID");
        app.sendBroadcast(other);
        // Still one notice with the earlier text, so the broadcast from the other source changed
        // nothing.
        assertEquals("余额:1234", notice());
        // a failed one, version 02: reason 02, the expiry, the counts and amounts used and their limits
        app.sendBroadcast(transaction("02" + "02" + "20261231" + "2359" + "0003" + "00002710" + "0005" + "00004E20"));
        // The failure text replaces the balance text while notice() still finds exactly one
        // notification.
        assertEquals("交易失败：原因是交易金额超过限制", notice());
    }

    /** The text of the one notice on the phone's notification bar. */
    private String notice() {
        // Runs anything queued on the main looper first, so a notification posted from there is
        // present.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Requiring exactly one notification means each broadcast must update the same notice
        // rather than add another.
        assertEquals(1, posted.size());
        assertEquals("示例卡推送", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Turns the hex string into the DATA bytes two characters at a time, with the source extra
     * set; for example "000004D2" becomes 0x00, 0x00, 0x04, 0xD2, the last stored as -46 after the
     * cast to byte. An odd-length string loses its last character, since length / 2 rounds down.
     */
    private static Intent transaction(String hex) {
        Intent intent = new Intent(BalanceChangeReceiver.TRANSACTION_DETECTED);
        intent.putExtra("com.nxp.extra.SOURCE", "com.nxp.smart_mx.ID");
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        intent.putExtra("com.nxp.extra.DATA", data);
        return intent;
    }
}
