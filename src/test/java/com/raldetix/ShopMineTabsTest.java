/*
 * Drives MainActivity under Robolectric against StandInServer and checks the shop tab and each
 * entry of the mine tab by clicking views, then reading the activity Intent recorded on the
 * application's shadow. setUp starts the server and resets the managers before each test, and
 * forgetScreens resets them again afterwards so screens built here don't become later tests'
 * context. mainOnTab builds a fresh MainActivity on one tab with the started-activity queue
 * emptied. tap performs one click and pops whatever it started, so each assertion sees only its
 * own click's screen. The mine test runs signed out first, then signs in and rebuilds the
 * activity.
 */
package com.raldetix;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.evvonix.rechargelibrary.LoginByCheckCodeActivity;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.activity.AddressListActivity;
import com.raldetix.activity.MoreActivity;
import com.raldetix.activity.SettingActivity;
import com.raldetix.activity.StandInSession;
import com.raldetix.activity.bonuspoint.BonusPointMyTicketActivity;
import com.raldetix.activity.bonuspoint.BonusPointOrderListActivity;
import com.raldetix.activity.bonuspoint.BonusPointRecordActivity;
import com.raldetix.activity.bonuspoint.BonusPointShopActivity;
import com.raldetix.activity.common.AuthCheckActivity;
import com.raldetix.activity.common.AuthShowActivity;
import com.raldetix.activity.open.OpenCertificationListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's shop tab (ShopFragment: a notice, then the shop outside the app) and mine tab
 * (MineFragment: each entry as a user taps it).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopMineTabsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The mine test calls start() again later only to read baseUrl for the expected help page
        // address.
        StandInServer.start();
        StandInSession.freshManagers();
        app = RuntimeEnvironment.getApplication();
    }

    /** The API managers keep this test's screens as their context: forget them. */
    @After
    public void forgetScreens() throws Exception {
        StandInSession.freshManagers();
    }

    private MainActivity mainOnTab(int tabId) {
        // setup() runs create, start and resume, so any launch made at start-up is queued;
        // clearing the queue right after keeps such a launch from being taken as a tap's result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        ((RadioGroup) main.findViewById(R.id.main_tab_group)).check(tabId);
        // Runs whatever the tab change queued on the main looper, so the caller finds the tab's
        // views and any dialog already in place.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a view of the mine tab; the screen it starts (null for none). */
    private String tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the Intent from the queue, so consecutive taps each see
        // only their own launch; a click that started nothing gives null, as for a signed-out
        // account entry that only shows a toast.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void shopTabConfirmsThenOpensTheShopAndReturnsHome() {
        MainActivity main = mainOnTab(R.id.main_tab_shop);
        // Nothing is launched while the notice is up; only its positive button leads on to the
        // shop.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(com.evvonix.rechargelibrary.R.id.lntsdk_connect_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shop opens as an ACTION_VIEW Intent with an https data string, so it goes outside
        // the app, and the tab group is back on the index tab afterwards.
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString(), shop.getDataString().startsWith("https://shop.example/"));
        assertEquals(R.id.main_tab_index, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
    }

    @Test
    public void mineTabEntriesReachTheirScreens() throws Exception {
        // signed out: the header signs in, the account entries ask for it, the others open
        MainActivity main = mainOnTab(R.id.main_tab_mine);
        assertEquals(LoginByCheckCodeActivity.class.getName(), tap(main, R.id.mine_user_head_img));
        // Taking the count before the tap lets nextToast look only at toasts shown after this
        // point.
        int toasts = ShadowToast.shownToastCount();
        assertEquals(null, tap(main, R.id.frament_mine_net_2));
        assertEquals("请先登录", nextToast(toasts));
        assertEquals(MoreActivity.class.getName(), tap(main, R.id.frament_mine_net_4));
        // Clicked directly rather than through tap because the help Intent's extras are checked as
        // well as its class.
        main.findViewById(R.id.frament_mine_net_6).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help page is expected under the same server's baseUrl that the app is running
        // against.
        assertEquals(StandInServer.start().baseUrl() + "/APPMall/h5/userHelp.html", help.getStringExtra("URL"));
        toasts = ShadowToast.shownToastCount();
        tap(main, R.id.frament_mine_net_5);
        assertEquals("当前已是最新版本", nextToast(toasts));

        // signed in
        StandInSession.signedInUser(app);
        // Rebuilt after signing in so the mine tab is drawn for the signed-in user.
        main = mainOnTab(R.id.main_tab_mine);
        assertEquals(SettingActivity.class.getName(), tap(main, R.id.frament_mine_net_2));
        assertEquals(BonusPointOrderListActivity.class.getName(), tap(main, R.id.find_net_jifen_order_layout));
        assertEquals(BonusPointRecordActivity.class.getName(), tap(main, R.id.mine_bp_record_layout));
        assertEquals(AddressListActivity.class.getName(), tap(main, R.id.find_net_address_layout));
        assertEquals(BonusPointMyTicketActivity.class.getName(), tap(main, R.id.find_net_my_ticket_layout));
        assertEquals(BonusPointShopActivity.class.getName(), tap(main, R.id.mine_shop_tv));
        toasts = ShadowToast.shownToastCount();
        tap(main, R.id.frament_mine_net_3);
        assertEquals("已清理缓存", nextToast(toasts));
        // real-name check: the new user has no record on the server, so the certification list opens
        main.findViewById(R.id.frament_mine_net_1).performClick();
        // The real-name entry waits on a server reply, so its launch comes later; peek leaves the
        // Intent queued for the next line to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenCertificationListActivity.class.getName(), auth.getComponent().getClassName());
        // The default of 0 makes a missing OPEN_CHECK extra fail the check instead of passing it.
        assertEquals(1, auth.getIntExtra("OPEN_CHECK", 0));
        // once the bank path has kept a record, the entry shows it
        AuthCheckActivity bank = Robolectric.buildActivity(AuthCheckActivity.class).setup().get();
        ((EditText) bank.findViewById(R.id.auth_check_1_et)).setText("张三");
        ((EditText) bank.findViewById(R.id.auth_check_2_et)).setText("440101199001011234");
        ((EditText) bank.findViewById(R.id.auth_check_3_et)).setText("6222020200112233445");
        ((EditText) bank.findViewById(R.id.auth_check_4_et)).setText("13800138000");
        toasts = ShadowToast.shownToastCount();
        bank.findViewById(R.id.auth_check_btn).performClick();
        assertEquals("实名认证成功!", nextToast(toasts));
        // Drops anything the bank screen started, so the following wait sees only the mine entry's
        // launch.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.frament_mine_net_1).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AuthShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
