/*
 * Calls both API layers, LNPApiImpl and the library's LNTApiImpl, against StandInServer and waits
 * on the main looper for their callbacks. Each call records into an Answer: success fills data,
 * failure fills error and, where a code is passed, code, and onFinal sets finished so await can
 * stop. signIn writes the session into GlobalVal before a call, and the token it writes decides
 * whether the server accepts the call.
 */
package com.raldetix.app.api;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvonix.rechargelibrary.LoginByCheckCodeActivity;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiResult.UserCardRelateResult;
import com.raldetix.MainActivity;
import com.raldetix.bean.apiResultBean.ConfigVersion;
import com.raldetix.pref.GlobalVal;

import com.raldetix.activity.StandInSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both API layers against the stand-in server: a reply parsed into the caller's bean, and the
 * session-expiry reply (-3). Each manager keeps the first context it gets, so each test uses one.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        StandInSession.freshManagers();
    }

    /** What a call answered: the parsed data, or the error's message and code. */
    static class Answer {
        Object data;
        String error;
        String code;
        /**
         * Set only by onFinal; await polls it.
         */
        boolean finished;
    }

    /**
     * Up to 1000 rounds of 10 ms, about ten seconds of real time, idling the main looper each
     * round since the callbacks are delivered on it.
     */
    private static void await(Answer answer) throws InterruptedException {
        for (int i = 0; i < 1000 && !answer.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from the server", answer.finished);
    }

    /**
     * Stores user 1001 with the given token; the token is what the calls present as the session.
     */
    private void signIn(String token) {
        GlobalVal val = new GlobalVal();
        val.setUserId("1001");
        val.setLoginName("demo");
        val.setToken(token);
        GlobalVal.setGlobalVal(val, app);
    }

    @Test
    public void appCallIsParsedAndExpiredSessionSignsOut() throws Exception {
        // as in the app, the manager's first context is a screen: the expiry path starts the log-in screen from it
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's calls handed the managers the application's context first: the screen is made theirs
        com.raldetix.activity.StandInSession.freshManagers();
        // Starts already recorded on the application are dropped, so the later
        // getNextStartedActivity sees only the log-in screen.
        shadowOf(app).clearNextStartedActivities();
        final Answer config = new Answer();
        new LNPApiImpl(screen).configVersion("", ConfigVersion.class, new BaseCallBack() {
            @Override public void onMsgComplete(Object obj, String msg) { config.data = obj; }
            @Override public void onError(Exception e, String msg) { config.error = msg; }
            @Override public void onFinal() { config.finished = true; }
        });
        await(config);
        assertEquals("1.0.0", ((ConfigVersion) config.data).getConfigureVer());

        // A token the store never issued, so the server answers with the session-expiry code.
        signIn("no-such-session");
        final Answer cards = new Answer();
        new LNPApiImpl(screen).queryUserCard("", UserCardRelateResult.class, new BaseCallBack() {
            @Override public void onMsgComplete(Object obj, String msg) { cards.data = obj; }
            @Override public void onError(Exception e, String msg) { cards.error = msg; }
            // Only this three-argument onError carries the code; the two-argument one still
            // records the message, used as the assert's text below.
            @Override public void onError(Exception e, String msg, String code) { cards.code = code; }
            @Override public void onFinal() { cards.finished = true; }
        });
        await(cards);
        assertEquals(cards.error, "-3", cards.code);
        assertNull(cards.data);
        // Expiry clears the stored token, to null or empty.
        assertTrue(GlobalVal.getGlobalVal(app).getToken() == null || GlobalVal.getGlobalVal(app).getToken().isEmpty());
        // The log-in screen is started on the application, from the screen the manager was given.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginByCheckCodeActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void libraryListCallIsParsed() throws Exception {
        // The store signs demo in with the MD5 of its password and returns a token the server
        // accepts, unlike the unknown one in the other test.
        signIn(server.store.signIn("demo", com.raldetix.util.MD5.GetMD5Code("demo1234")));
        final Answer cards = new Answer();
        new LNTApiImpl(app).queryUserCard("", UserCardRelateResult.class, new BaseCallBackLNT() {
            @Override public void onMsgComplete(Object obj, String msg) { cards.data = obj; }
            @Override public void onError(Exception e, String msg) { cards.error = msg; }
            @Override public void onFinal() { cards.finished = true; }
        });
        await(cards);
        List<?> list = (List<?>) cards.data;
        assertTrue(cards.error, list != null);
        // This user has two cards in the store, the first with card number 8800000101.
        assertEquals(2, list.size());
        assertEquals("8800000101", ((UserCardRelateResult) list.get(0)).getLcn());
    }
}
