/*
 * Changes a stored user's password through the change-password screen and checks both the toast
 * and the server's user store. change() opens a fresh screen for every attempt, so each assertion
 * sees only the screen and toast of the last call.
 */
package com.evvonix.rechargelibrary;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.raldetix.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The change-password screen's SOAP call (LntCallWebService) against the stand-in server's users.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePassActivityTest {

    private UpdatePassActivity screen;

    private void change(String oldPass, String newPass) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePassActivity.class).putExtra("userName", "soapuser");
        screen = Robolectric.buildActivity(UpdatePassActivity.class, intent).setup().get();
        // Clearing the toasts first makes the wait below stop on this attempt's toast rather than
        // the previous one.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.lntsdk_update_password_et_old_pass)).setText(oldPass);
        ((EditText) screen.findViewById(R.id.lntsdk_update_password_et_new_pass)).setText(newPass);
        ((EditText) screen.findViewById(R.id.lntsdk_update_password_et_sure_pass)).setText(newPass);
        screen.findViewById(R.id.lntsdk_update_password_btn_update).performClick();
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper so
        // the reply can post its toast. On a timeout the assertions simply find no matching toast.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void changesThePasswordOnTheServerOnlyWithTheRightOldOne() throws Exception {
        StandInServer server = StandInServer.start();
        // The password is stored as the MD5 of the plain text, the same form in which signIn is
        // called below.
        server.store.list("users").add(com.google.gson.JsonParser.parseString(
                "{\"userId\":\"2001\",\"username\":\"soapuser\",\"password\":\"" + MD5.GetMD5Code("old12345") + "\"}"));

        change("wrong123", "new12345");
        assertEquals("用户名或原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        change("old12345", "new12345");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // After the change the old hash no longer signs in and the new one does.
        assertEquals(null, server.store.signIn("soapuser", MD5.GetMD5Code("old12345")));
        assertTrue(server.store.signIn("soapuser", MD5.GetMD5Code("new12345")) != null);
    }
}
