/*
 * Drives the recharge library's account screens as a user would, against a StandInServer started
 * for each test. Tests call the library's entry points and take the activity it starts from the
 * shadow application. They type into fields and click buttons looked up by resource name, and wait
 * with await, which idles the main looper until a condition holds. Verification codes are read
 * back from the server's store. The outcome is checked in the log-in callback, the saved GlobalVal
 * token and the server's users.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evvonix.rechargelibrary.app.api.BaseApiManagerLNT;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterfaceLNT;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.google.gson.JsonObject;
import com.raldetix.activity.common.StaticActivity;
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

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs of the recharge library's screens against the stand-in server: register then
 * log in, SMS log-in (the app's StaticActivity.LoginLNP), password reset, a wrong password or code
 * refused, an empty field answered by the screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private StandInServer server;
    private Application app;

    /** What a log-in callback was told. */
    static class Login {
        /**
         * Boxed, so null means the callback never ran, as distinct from a false result.
         */
        Boolean ok;
        String userId, token;
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server per test gives each test its own users and codes.
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The API manager is a singleton keeping its first context: let the next test's app give it anew. */
    @After
    public void tearDown() throws Exception {
        Field instance = BaseApiManagerLNT.class.getDeclaredField("uniqueInstance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next use build a new manager with the new
        // application.
        instance.set(null, null);
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        // Runs up to 1000 rounds of idling plus a 10 ms sleep, about 10 seconds. The condition is
        // called once more after the loop, so the assertion reflects the final state.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.call());
    }

    /** Waits until the latest toast shows text. */
    private static void awaitToast(String text) throws Exception {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the app just started (the launcher's intent), created and shown. */
    private <T extends Activity> T started(Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each started call must match the next
        // screen the app launched, in order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's views exist before anything is
        // typed into them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, String id, String text) {
        ((EditText) screen.findViewById(CPResourceUtil.getId(screen, id))).setText(text);
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(CPResourceUtil.getId(screen, id)).performClick();
    }

    /** Presses the screen's get-code button and waits for the server's code for that phone. */
    private String sendCode(Activity screen, String button, String phone) throws Exception {
        // The code from before the click is remembered, so only a new code for this phone ends the
        // wait. A resent code equal to the old one would time out.
        String before = server.store.lastCode(phone);
        click(screen, button);
        await("code for " + phone, () -> server.store.lastCode(phone) != null && !server.store.lastCode(phone).equals(before));
        // The toast is awaited too, so the screen has handled the server's answer before the code
        // is typed.
        awaitToast("验证码已发送");
        return server.store.lastCode(phone);
    }

    private void addUser(String userId, String username, String password, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("username", username);
        // The store keeps MD5 digests, matching what the tests later pass to signIn.
        user.addProperty("password", MD5.GetMD5Code(password));
        user.addProperty("phone", phone);
        // The server answers on its own threads, so the users list is changed under the store's
        // lock.
        synchronized (server.store) {
            server.store.list("users").add(user);
        }
    }

    private static LoginCallbackInterfaceLNT into(final Login login) {
        // Adapts the library callback and ignores the name and phone.
        return (ok, userId, name, token, phone) -> {
            login.ok = ok;
            login.userId = userId;
            login.token = token;
        };
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Login login = new Login();
        LoginUtil.login(app, false, "", into(login));
        final LoginActivity screen = started(LoginActivity.class);
        // The register link opens RegisterActivity on top of the log-in screen, which stays open
        // for the log-in that follows.
        click(screen, "person_login_register_tv");
        final RegisterActivity register = started(RegisterActivity.class);
        type(register, "lntsdk_person_register_et_user_name", "rider01");
        type(register, "lntsdk_person_register_et_password", "abc12345");
        type(register, "lntsdk_person_register_et_sure_password", "abc12345");
        type(register, "lntsdk_person_register_et_phone", "13911110001");
        type(register, "lntsdk_person_register_et_check_code", sendCode(register, "lntsdk_person_register_btn_check_code", "13911110001"));
        ((CheckBox) register.findViewById(CPResourceUtil.getId(register, "open_card_checkbox"))).setChecked(true);
        // Registration is clicked with the agreement box ticked, and the screen finishes once the
        // server accepts it.
        click(register, "lntsdk_person_register_btn_register");
        await("registered", register::isFinishing);

        type(screen, "person_et_login_user_name", "rider01");
        type(screen, "person_et_login_pass", "abc12345");
        click(screen, "person_btn_login");
        await("logged in", screen::isFinishing);
        assertEquals(Boolean.TRUE, login.ok);
        // The token the server issued to the user must equal both the one passed to the callback
        // and the one saved in GlobalVal.
        String token = server.store.user("rider01").get("token").getAsString();
        assertEquals(token, login.token);
        assertEquals(token, GlobalVal.getGlobalVal(app).getToken());
        assertEquals(login.userId, GlobalVal.getGlobalVal(app).getUserId());
    }

    @Test
    public void smsLogInRefusesAWrongCode() throws Exception {
        addUser("3001", "smsuser", "abc12345", "13911110002");
        Login login = new Login();
        // as in the app, a screen asks for the log-in (BaseApiManager passes its own)
        StaticActivity.LoginLNP(Robolectric.buildActivity(Activity.class).setup().get(), into(login));
        final LoginByCheckCodeActivity screen = started(LoginByCheckCodeActivity.class);
        type(screen, "lntsdk_forget_password_et_user_name", "13911110002");
        String code = sendCode(screen, "lntsdk_forget_password_btn_get_check_code", "13911110002");
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // else "000000".
        type(screen, "lntsdk_forget_password_et_check_code", code.equals("000000") ? "111111" : "000000");
        click(screen, "lntsdk_forget_password_btn_update");
        awaitToast("验证码错误或已过期");
        assertFalse(screen.isFinishing());
        // A refused code leaves the screen open and the callback unused.
        assertNull(login.ok);

        type(screen, "lntsdk_forget_password_et_check_code", code);
        click(screen, "lntsdk_forget_password_btn_update");
        await("logged in", screen::isFinishing);
        assertEquals(Boolean.TRUE, login.ok);
        assertEquals("3001", login.userId);
        assertEquals(server.store.user("smsuser").get("token").getAsString(), GlobalVal.getGlobalVal(app).getToken());
    }

    @Test
    public void resetPasswordRefusesAnExpiredCode() throws Exception {
        addUser("3002", "resetuser", "abc12345", "13911110003");
        final ForgetPassWordActivity screen = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        type(screen, "lntsdk_forget_password_et_user_name", "13911110003");
        type(screen, "lntsdk_forget_password_et_password", "newpass77");
        type(screen, "lntsdk_forget_password_et_sure_password", "newpass77");
        String code = sendCode(screen, "lntsdk_forget_password_btn_get_check_code", "13911110003");
        // expireCodes invalidates the code just sent, so the first attempt must be refused even
        // though the code is right.
        server.store.expireCodes();
        type(screen, "lntsdk_forget_password_et_check_code", code);
        click(screen, "lntsdk_forget_password_btn_update");
        awaitToast("验证码错误或已过期");
        assertFalse(screen.isFinishing());

        // A new code is requested and typed, while the passwords typed earlier stay in their
        // fields.
        type(screen, "lntsdk_forget_password_et_check_code", sendCode(screen, "lntsdk_forget_password_btn_get_check_code", "13911110003"));
        click(screen, "lntsdk_forget_password_btn_update");
        await("reset", screen::isFinishing);
        // Signing in with the old password now returns null, and signing in with the new one
        // succeeds.
        assertNull(server.store.signIn("resetuser", MD5.GetMD5Code("abc12345")));
        assertNotNull(server.store.signIn("resetuser", MD5.GetMD5Code("newpass77")));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        addUser("3003", "wronguser", "abc12345", "13911110004");
        Login login = new Login();
        LoginUtil.login(app, false, "", into(login));
        final LoginActivity screen = started(LoginActivity.class);
        type(screen, "person_et_login_user_name", "wronguser");
        type(screen, "person_et_login_pass", "abc99999");
        click(screen, "person_btn_login");
        awaitToast("用户名或密码错误");
        assertFalse(screen.isFinishing());
        assertNull(login.ok);
        // No token was saved: it is either unset or empty.
        assertTrue(GlobalVal.getGlobalVal(app).getToken() == null || GlobalVal.getGlobalVal(app).getToken().isEmpty());
    }

    @Test
    public void emptyFieldShowsTheScreensMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "person_et_login_user_name", "demo");
        click(login, "person_btn_login");
        // These empty-field checks show their toast straight after the click, so no await is
        // needed.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, "lntsdk_person_register_et_password", "abc12345");
        type(register, "lntsdk_person_register_et_sure_password", "abc12345");
        type(register, "lntsdk_person_register_et_phone", "13911110005");
        ((CheckBox) register.findViewById(CPResourceUtil.getId(register, "open_card_checkbox"))).setChecked(true);
        click(register, "lntsdk_person_register_btn_register");
        // The code field is left empty, and the toast is read at once after the click.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        click(forget, "lntsdk_forget_password_btn_get_check_code");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // No code request reached the server for an empty phone.
        assertNull(server.store.lastCode(""));
    }

    @Test
    public void userSyncSignsInForARegisteredAppElseOpensTheMessageLogIn() throws Exception {
        addUser("3004", "syncuser", "abc12345", "13911110006");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Login unsynced = new Login();
        // packagename is static, so it is cleared here and again in the finally block to leave
        // other tests unaffected.
        LNTReData.packagename = null; // no app registered (tests before this one may have registered it)
        LoginUtil.userSync(host, "13911110006", into(unsynced));
        // With no app registered, userSync opens a page instead of signing in. The wait ends when
        // an activity start is queued.
        await("message log-in page", () -> shadowOf(app).peekNextStartedActivity() != null);
        WebViewActivity page = started(WebViewActivity.class);
        // The page gets the message log-in URL and carries the phone number in its parameters,
        // while the callback is not called.
        assertTrue(page.getIntent().getStringExtra("URL").endsWith("/APPMall/datasync/messagelogin.jsp"));
        assertTrue(page.getIntent().getStringExtra("PARAM").contains("13911110006"));
        assertNull(unsynced.ok);

        // With a package name set, userSync signs in the phone's user directly and calls back with
        // that user's id.
        LNTReData.packagename = "com.raldetix";
        try {
            Login synced = new Login();
            LoginUtil.userSync(host, "13911110006", into(synced));
            await("synced", () -> synced.ok != null);
            assertEquals("3004", synced.userId);
            assertEquals(server.store.user("syncuser").get("token").getAsString(), GlobalVal.getGlobalVal(host).getToken());
        } finally {
            LNTReData.packagename = null;
        }
    }
}
