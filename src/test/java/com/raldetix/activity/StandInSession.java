/*
 * Sets up sessions and screen-driving helpers for the settings tests against StandInServer.
 * signedInUser adds a fresh user to the server's "users" list, then signIn gets a token for it and
 * saves it in GlobalVal. signedInAtTheRechargeEntry builds on both: it resets the managers and the
 * NFC state, signs in, and waits until the recharge library reports that registration succeeded.
 * The other helpers, including waitFor, drive Robolectric's main looper until a server reply has
 * been handled, read a screen's state by reflection, or build NV21 camera frames that show a QR
 * code.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.evvonix.rechargelibrary.app.api.BaseApiManagerLNT;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raldetix.RechargeTypeActivity;
import com.raldetix.app.api.BaseApiManager;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.Data;
import com.raldetix.util.MD5;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the settings tests: a user of its own on the stand-in server (the server lives as long as
 * the test JVM), signed in as the app keeps a session, and waiting for the server's replies.
 */
public class StandInSession {

    public static final String PASSWORD = "pass1234";
    /**
     * Counts users made in this JVM, so each user gets a distinct id, name and phone in the
     * server's shared store. For example, the third call makes userId "5003", username "settings3"
     * and phone "13700000003".
     */
    private static int users;

    /** A new user with its own phone number, signed in (token in GlobalVal). */
    public static JsonObject signedInUser(Context context) throws Exception {
        StandInServer server = StandInServer.start();
        JsonObject user = new JsonObject();
        int n = ++users;
        user.addProperty("userId", String.valueOf(5000 + n));
        user.addProperty("username", "settings" + n);
        // The store holds the MD5 of PASSWORD, so the signIn below, which sends the same digest,
        // matches this record.
        user.addProperty("password", MD5.GetMD5Code(PASSWORD)); // as the app sends it
        user.addProperty("phone", String.format("1370000%04d", n));
        user.addProperty("email", "settings" + n + "@example.com");
        server.store.list("users").add(user);
        signIn(context, user);
        return user;
    }

    /** Signs a user of the stand-in server in, as the app keeps a session (its password is PASSWORD). */
    public static void signIn(Context context, JsonObject user) throws Exception {
        StandInServer server = StandInServer.start();
        GlobalVal val = new GlobalVal();
        val.setUserId(user.get("userId").getAsString());
        val.setLoginName(user.get("username").getAsString());
        val.setPhone(user.get("phone").getAsString());
        // The token comes from the server store's own sign-in, so later API calls carry a session
        // the server knows. Any user passed in must have PASSWORD as its password, or this sign-in
        // is made with the wrong digest.
        val.setToken(server.store.signIn(user.get("username").getAsString(), MD5.GetMD5Code(PASSWORD)));
        GlobalVal.setGlobalVal(val, context);
    }

    /**
     * A new signed-in user at the recharge entry: what the app's sign-in records beside the session
     * (StaticActivity.LoginLNP), and the app registered with the recharge library, as the entry does.
     */
    public static JsonObject signedInAtTheRechargeEntry() throws Exception {
        // LNTReData.nfc is static and outlives a test, so it is cleared before the entry is set up
        // again.
        LNTReData.nfc = null;
        // Runs before the host activity is built, so the managers are created again for the
        // context used below.
        freshManagers();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject user = signedInUser(host);
        Data.PutString("Login_success", "true");
        Data.PutString("UserName", user.get("username").getAsString());
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read. onFail leaves the flag unset, so a failed registration ends in waitFor's
        // assertion.
        final boolean[] registered = new boolean[1];
        RechargeTypeActivity.loginBeforeCharge(host, new AppRegisterCallbackInterface() {
            @Override public void onSuccess() { registered[0] = true; }
            @Override public void onFail(String msg) { }
        });
        waitFor(() -> registered[0]);
        return user;
    }

    /** The API managers keep the first context they get: the screen under test is made that one. */
    public static void freshManagers() throws Exception {
        for (Class<?> manager : new Class<?>[]{BaseApiManager.class, BaseApiManagerLNT.class}) {
            Field field = manager.getDeclaredField("uniqueInstance");
            field.setAccessible(true);
            // Null receiver because uniqueInstance is static. Clearing it makes the next
            // getInstance call build a manager for whatever context it is given.
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (the server's reply has been handled). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long start = System.nanoTime();
        // The loop stops when the condition holds or 30 s (30_000_000_000 ns) have passed. Each
        // pass runs the main looper's queued work and then sleeps 10 ms, so that background
        // threads can post their replies.
        while (!condition.call() && System.nanoTime() - start < 30_000_000_000L) { // a busy machine is slow
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails the test with this message
        // instead of returning quietly.
        assertTrue("no answer from the server", condition.call());
    }

    /** The screen's busy flag (isSubmitRunning: a submit while it is set is dropped); false if it has none. */
    public static boolean submitRunning(Activity screen) throws Exception {
        try {
            // getDeclaredField looks only at the screen's own class. A flag declared in a
            // superclass is therefore not found here and gives false.
            Field running = screen.getClass().getDeclaredField("isSubmitRunning");
            running.setAccessible(true);
            return running.getBoolean(screen);
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /** Runs the main looper until a toast more than `shown` has appeared; its text. */
    public static String nextToast(final int shown) throws Exception {
        // shown is the toast count taken before the action, so an older toast does not satisfy the
        // wait.
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code the server sent last to a phone, as its SMS shows it. */
    public static String codeSent(String phone, int type) throws Exception {
        // The code is read from the server's store by phone number only.
        return StandInServer.start().store.lastCode(phone);
    }

    /** A camera frame (NV21) showing the QR code of this text: its luminance plane, then a grey chroma plane. */
    public static byte[] frame(String text, int width, int height) throws Exception {
        return frame(text, width, height, 0);
    }

    /** The same, the code turned by this many degrees about the frame's centre (a phone held askew), kept whole. */
    public static byte[] frame(String text, int width, int height, double degrees) throws Exception {
        double cos = Math.cos(Math.toRadians(degrees)), sin = Math.sin(Math.toRadians(degrees));
        // A square of side s, turned by the angle, needs s·(|cos|+|sin|) pixels across, so this is
        // the largest code that still fits whole. At 45° in a 640×480 frame, 480/1.414 gives 339.
        int side = (int) (Math.min(width, height) / (Math.abs(cos) + Math.abs(sin)));
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-resolution luminance plane followed by a half-size interleaved chroma
        // plane. 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double dx = x + 0.5 - width / 2.0, dy = y + 0.5 - height / 2.0;
                // Takes the offset of the pixel's centre from the frame's centre and turns it back
                // by the angle into the code's own grid. Adding side/2 then moves the origin to
                // the code's corner.
                int mx = (int) Math.floor(cos * dx + sin * dy + side / 2.0), my = (int) Math.floor(cos * dy - sin * dx + side / 2.0);
                // Pixels that fall outside the code's square are white. The bounds checks keep
                // matrix.get within its side×side range.
                boolean black = mx >= 0 && my >= 0 && mx < side && my < side && matrix.get(mx, my);
                frame[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        // 128 is the neutral chroma value, so the whole frame is grey-scale.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }
}
