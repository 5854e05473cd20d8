/*
 * Runs the account screens' own click handlers under Robolectric against StandInServer, checking
 * both the toast each click shows and the server's user record. signedInUser returns that record,
 * so a change can be read from it directly. click counts toasts before a click, reads the toast
 * that follows, then waits for submitRunning to clear so the next click is not dropped; login
 * calls LNTApiImpl directly to learn which password the server now accepts. setUp and tearDown
 * both reset the managers. Each wrong input is tried first to show the refusal and that the record
 * is untouched; then codeSent supplies the real code.
 */
package com.raldetix.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.LoginParamLNT;
import com.evvonix.rechargelibrary.bean.apiResult.LoginResultLNT;
import com.google.gson.JsonObject;
import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static com.raldetix.activity.StandInSession.PASSWORD;
import static com.raldetix.activity.StandInSession.codeSent;
import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs of the settings screens, each through the screen's own click handlers against
 * the stand-in server: change phone, e-mail and password, close the account, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        StandInSession.freshManagers();
    }

    @After
    public void tearDown() throws Exception {
        StandInSession.freshManagers(); // later tests don't get this test's screen as the managers' context
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String click(android.app.Activity screen, int id) throws Exception {
        // Counting first lets nextToast return the toast caused by this click, not one left from
        // an earlier click.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(id).performClick();
        String toast = nextToast(shown);
        // xUtils posts a reply's onSuccess (the toast) and its onFinished (isSubmitRunning = false) as two
        // messages; the next tap waits for the second, as a user's tap can't come between them
        StandInSession.waitFor(() -> !StandInSession.submitRunning(screen));
        return toast;
    }

    @Test
    public void changePhoneTakesOnlyTheCodeSentToTheNewNumber() throws Exception {
        JsonObject user = signedInUser(app);
        // user is the server's record, so reading it after each step shows whether a change was
        // applied.
        String oldPhone = user.get("phone").getAsString();
        ChangePhoneNumberActivity screen = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        // With nothing typed, the first refusal is for the missing password.
        assertEquals("请输入密码", click(screen, R.id.change_phone_number_btn));

        // Puts a new seven-digit prefix before the old number's last four digits; for an
        // eleven-digit number this gives another eleven-digit number that differs from the old
        // one.
        String newPhone = "1390000" + oldPhone.substring(7);
        type(screen, R.id.change_phone_login_password_et, PASSWORD);
        type(screen, R.id.change_phone_new_phone_et, newPhone);
        assertEquals("验证码已发送", click(screen, R.id.change_phone_vcode_btn));
        type(screen, R.id.change_phone_vcode_et, "wrong1");
        assertEquals("验证码错误或已过期", click(screen, R.id.change_phone_number_btn));
        // The wrong code left the stored phone as it was.
        assertEquals(oldPhone, user.get("phone").getAsString());

        type(screen, R.id.change_phone_vcode_et, codeSent(newPhone, 3));
        assertEquals("修改手机号码成功", click(screen, R.id.change_phone_number_btn));
        assertEquals(newPhone, user.get("phone").getAsString());
        // Success also updates the phone held in GlobalVal and finishes the screen.
        assertEquals(newPhone, GlobalVal.getGlobalVal(app).getPhone());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeEmailChecksFormatAndPassword() throws Exception {
        JsonObject user = signedInUser(app);
        ChangeEmailActivity screen = Robolectric.buildActivity(ChangeEmailActivity.class).setup().get();
        assertEquals("请输入登录密码", click(screen, R.id.change_email_btn));
        type(screen, R.id.change_email_login_password_et, "wrongpass");
        type(screen, R.id.change_email_new_email_et, "not-an-email");
        // The address format is checked before the password: with both wrong the format refusal
        // shows, and fixing the address then brings up the password refusal.
        assertEquals("请输入正确的邮箱", click(screen, R.id.change_email_btn));
        type(screen, R.id.change_email_new_email_et, "new@example.com");
        assertEquals("登录密码错误", click(screen, R.id.change_email_btn));

        type(screen, R.id.change_email_login_password_et, PASSWORD);
        assertEquals("修改邮箱成功", click(screen, R.id.change_email_btn));
        assertEquals("new@example.com", user.get("email").getAsString());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
        JsonObject user = signedInUser(app);
        ChangeLoginPasswordActivity screen = Robolectric.buildActivity(ChangeLoginPasswordActivity.class).setup().get();
        assertEquals("请输入旧密码", click(screen, R.id.change_login_password_btn));
        type(screen, R.id.change_old_login_password_et, "wrongpass");
        type(screen, R.id.change_new_password_et, "newpass88");
        type(screen, R.id.change_phone_new_password_confirm_et, "newpass89");
        // A mismatched confirmation is refused before the old password is checked; matching it
        // then brings up the wrong old password.
        assertEquals("两次密码不相同", click(screen, R.id.change_login_password_btn));
        type(screen, R.id.change_phone_new_password_confirm_et, "newpass88");
        assertEquals("原密码错误", click(screen, R.id.change_login_password_btn));

        type(screen, R.id.change_old_login_password_et, PASSWORD);
        assertEquals("修改密码成功", click(screen, R.id.change_login_password_btn));
        String name = user.get("username").getAsString();
        // After the change the old password is refused with the server's message and the new one
        // gives null, meaning accepted.
        assertEquals("用户名或密码错误", login(screen, name, PASSWORD));
        assertEquals(null, login(screen, name, "newpass88"));
    }

    /** Logs in through the library's API as its log-in screen does: null, else the refusal. */
    private static String login(android.app.Activity screen, String name, String password) throws Exception {
        LoginParamLNT param = new LoginParamLNT();
        param.setUsername(name);
        param.setPassword(MD5.GetMD5Code(password));
        // answer[0] holds the error message and answer[1] marks that a callback ran, so the wait
        // ends on either outcome, and a success leaves answer[0] null.
        final String[] answer = new String[2];
        new LNTApiImpl(screen).userLogin(param, LoginResultLNT.class, new BaseCallBackLNT() {
            @Override public void onMsgComplete(Object obj, String msg) { answer[1] = "ok"; }
            @Override public void onError(Exception e, String msg) { answer[0] = msg; answer[1] = "error"; }
        });
        StandInSession.waitFor(() -> answer[1] != null);
        return answer[0];
    }

    @Test
    public void closedAccountCanNoLongerLogIn() throws Exception {
        JsonObject user = signedInUser(app);
        CloseAccountSecActivity reasons = Robolectric.buildActivity(CloseAccountSecActivity.class).setup().get();
        // With no reason ticked and no text, the screen asks for a suggestion instead of moving
        // on.
        assertEquals("请写下你的建议", click(reasons, R.id.close_account_notice_btn));
        LinearLayout list = (LinearLayout) reasons.findViewById(R.id.acccount_cancel_reason_layout);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.item_radio1)).setChecked(true);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.item_radio1)).setChecked(true);
        type(reasons, R.id.acccount_cancel_et, "用得少");
        reasons.findViewById(R.id.close_account_notice_btn).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloseAccountFirstActivity.class.getName(), next.getComponent().getClassName());
        // Ticking the first and third rows gives "1,3,": positions counted from one, each followed
        // by a comma.
        assertEquals("1,3,", next.getStringExtra("CANCEL_REASON"));

        CloseAccountFirstActivity screen = Robolectric.buildActivity(CloseAccountFirstActivity.class, next).setup().get();
        // idleFor moves the looper's clock: two seconds in, the button is still disabled, and
        // twelve seconds in, past the ten-second notice, it is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the notice is read for 10 s first
        assertFalse(screen.findViewById(R.id.close_account_notice_btn).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(screen.findViewById(R.id.close_account_notice_btn).isEnabled());
        assertEquals("验证码已发送", click(screen, R.id.close_account_btn_get_check_code));
        assertEquals("请输入密码", click(screen, R.id.close_account_notice_btn));
        type(screen, R.id.person_et_login_pass, PASSWORD);
        type(screen, R.id.lntsdk_forget_password_et_check_code, "wrong1");
        assertEquals("验证码错误或已过期", click(screen, R.id.close_account_notice_btn));
        // The wrong code leaves the user's record in the store.
        assertTrue(server.store.list("users").contains(user));

        type(screen, R.id.lntsdk_forget_password_et_check_code, codeSent(user.get("phone").getAsString(), 7));
        assertEquals("销户成功", click(screen, R.id.close_account_notice_btn));
        // Closing clears the token and starts MainActivity, and the old credentials are refused
        // afterwards.
        assertTrue(GlobalVal.getGlobalVal(app).getToken() == null || GlobalVal.getGlobalVal(app).getToken().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("用户名或密码错误", login(screen, user.get("username").getAsString(), PASSWORD));
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogOut() throws Exception {
        signedInUser(app);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rows and opens run in parallel: clicking row i must start screen i.
        int[] rows = {R.id.my_acccount_setting_layout1, R.id.my_acccount_setting_layout2, R.id.my_acccount_setting_layout3};
        Class<?>[] opens = {ChangePhoneNumberActivity.class, ChangeLoginPasswordActivity.class, ChangeEmailActivity.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The fourth row logs out through click, which also waits for the request to finish; then
        // the token is empty and the screen is finishing.
        assertEquals("退出登录成功", click(screen, R.id.my_acccount_setting_layout4));
        assertTrue(GlobalVal.getGlobalVal(app).getToken() == null || GlobalVal.getGlobalVal(app).getToken().isEmpty());
        assertTrue(screen.isFinishing());
    }
}
