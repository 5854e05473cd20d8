/*
 * Each test runs a real AppUpgradeManager against the server from StandInServer.start, whose
 * latest-version record setUp raises to code 2, name 1.1, and republish puts back afterwards.
 * checkForUpdate waits for the answer by idling the main looper until a dialog or toast shows. The
 * first test checks both outcomes: a dialog for the newer code, then a toast once the published
 * code equals the app's. The second follows the positive button to an AppUpgradeService start,
 * runs that service, and waits for the installer intent on the downloaded file.
 */
package com.raldetix.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.raldetix.LntApplication;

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

import com.google.gson.JsonObject;

import java.io.File;
import java.util.zip.ZipFile;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check against the stand-in server's version file, and the download of the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeManagerTest {

    private StandInServer server;
    private Activity screen;
    private JsonObject published;

    /** The seed publishes the app's own version; these tests publish a newer one (1.1) first. */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // deepCopy makes the snapshot independent, so the edits setUp and the tests make to the
        // live record do not reach it.
        published = server.store.latestVersion().deepCopy();
        server.store.latestVersion().addProperty("versionCode", 2);
        server.store.latestVersion().addProperty("versionName", "1.1");
        server.store.latestVersion().addProperty("apk", "raldetix-1.1.apk");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops any activity starts queued so far, so the later getNextStartedActivity returns
        // only what the download opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void republish() {
        // add overwrites each saved key with its old value, undoing the changes setUp and the
        // tests made to those keys.
        for (String key : published.keySet()) {
            server.store.latestVersion().add(key, published.get(key));
        }
    }

    private AlertDialog checkForUpdate() throws InterruptedException {
        new AppUpgradeManager(screen, false).startService();
        // Up to 500 rounds of 10 ms, about five seconds, ending at the first dialog or toast; each
        // round runs whatever the check has posted to the main looper.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null when only a toast appeared or nothing came within the limit; callers assert on
        // that.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionAsksToUpdateSameVersionSaysNewest() throws Exception {
        // Precondition: the app's code 1 is below the published 2, so a dialog is expected.
        assertEquals(1, LntApplication.mVersionCode);
        AlertDialog dialog = checkForUpdate();
        assertNotNull("no update dialog", dialog);
        assertEquals("发现新版本，是否更新？", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 新增在线检查更新\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());

        // Without the reset getLatestDialog would still return the first dialog, and the second
        // check would end at once and return it.
        ShadowDialog.reset();
        // Equal codes: no dialog, and the toast says the app is already current.
        server.store.latestVersion().addProperty("versionCode", LntApplication.mVersionCode);
        assertNull(checkForUpdate());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDownloadsThePackageAndOpensTheInstaller() throws Exception {
        // the phone's external storage is there: the app's download folder exists
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LntApplication.initEnv(screen);
        File apk = new File(LntApplication.mDownloadDataDir, "raldetix.apk");
        // Deleted first, so the zip check at the end proves that this run wrote the file.
        apk.delete();

        checkForUpdate().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the click posted, so the service start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
        // The URL ends with the server's path plus the apk name published in setUp.
        assertTrue(service.getStringExtra("url").endsWith("/Templates/RJT/other/raldetix-1.1.apk"));

        // Robolectric only records startService, so the service is built and started here by hand
        // with the recorded intent.
        Robolectric.buildService(AppUpgradeService.class, service).create().startCommand(0, 1);
        Intent install = null;
        // The same five-second polling as checkForUpdate, waiting this time for the install
        // activity.
        for (int i = 0; i < 500 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("the installer was not opened", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI through the app's file provider that maps onto the download folder and the
        // fixed name raldetix.apk.
        assertEquals("content://com.raldetix.fileProvider/external/raldetix/download/raldetix.apk", install.getData().toString());
        // ZipFile throws if the bytes are not an archive; version.txt is an entry the served
        // package holds.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
    }
}
