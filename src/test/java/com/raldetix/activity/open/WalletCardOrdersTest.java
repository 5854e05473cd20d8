package com.raldetix.activity.open;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenFactory;
import com.evvonix.rechargelibrary.impl.OpenFactoryImpl;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldetix.R;
import com.raldetix.activity.StandInSession;
import com.raldetix.activity.common.AuthCheckActivity;
import com.raldetix.util.scanbar.CaptureActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.wallet.WalletApps;
import standin.StandInServer;

import static com.raldetix.activity.StandInSession.frame;
import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet-card orders and complaints (a paid top-up that never reached the card found, its refund refused by the pay
 * app, a complaint filed on it and listed), the card refund behind the bank path's real-name check (the card leaves
 * the wallet, the refund order shows), and the wearables' screen (a watch's code scanned from a camera frame).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCardOrdersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in user's record; its userId is used to make orders and to pick this user's
     * complaints, real names and refund orders out of the server's lists.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        StandInSession.freshManagers();
        user = signedInUser(app);
    }

    @After
    public void tearDown() throws Exception {
        // The card package is a per-app instance, so a wallet card saved by one test would
        // otherwise still be there in the next.
        StandInSession.freshManagers();
        CardPackageLNT.getInstance(app).clear();
    }

    /** Runs the clock on until the screen has started the next one (the app's handlers post with delays). */
    private static Intent nextStarted(Activity screen) throws Exception {
        // Each poll idles the main looper 100 ms first, so messages the screens post with a delay
        // get to run before the check.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        return shadowOf(screen).getNextStartedActivity();
    }

    private static ListView laidOut(ListView list) {
        // Without a measure and layout pass the list creates no child views and getChildAt returns
        // null; it is called on every poll because rows arrive after the server answers.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void paidOrderIsFoundItsRefundFailsAndItsComplaintLists() throws Exception {
        // A 2000 order on card 0088880001 is made and marked paid without being loaded, so the
        // search shows it as paid.
        StandInServer server = StandInServer.start();
        JsonObject order = server.store.newOrder(user.get("userId").getAsString(), "0088880001", "", 2000);
        order.addProperty("openType", "51");
        String orderNum = order.get("order").getAsString();
        assertTrue(server.store.markPaid(orderNum)); // paid, never loaded onto the card

        OpenSearchOrderActivity search = Robolectric.buildActivity(OpenSearchOrderActivity.class).setup().get();
        // Tapping the field opens the library's input dialog; the order number typed there starts
        // the search.
        search.findViewById(R.id.open_order_pay_sequence_et).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_input_mac)).setText(orderNum);
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        waitFor(() -> orderNum.equals(text(search, R.id.open_order_search_no_tv)));
        assertEquals("已付款", text(search, R.id.open_order_search_status_tv));

        OpenCardOrderListActivity orders = Robolectric.buildActivity(OpenCardOrderListActivity.class).setup().get();
        ListView list = ((com.raldetix.view.pulltorefresh.PullToRefreshListView) orders.findViewById(R.id.open_order_list_1_lv)).getRefreshableView();
        // the pull-to-refresh header, then the order; the list's load finished (its busy flag drops a refund tap)
        waitFor(() -> laidOut(list).getChildCount() > 1 && !StandInSession.submitRunning(orders));
        // The toast count is taken before the tap so nextToast returns only a toast shown after
        // it.
        int shown = ShadowToast.shownToastCount();
        list.getChildAt(1).findViewById(R.id.open_order_refund_btn_tv).performClick();
        assertEquals("退款失败，请进行客诉。", nextToast(shown)); // the pay app refunds nothing
        // The row's status updates after the refund answer, so it is polled on a freshly laid-out
        // list.
        waitFor(() -> "退款失败".equals(((TextView) laidOut(list).getChildAt(1).findViewById(R.id.open_order_status_tv)).getText().toString()));
        list.getChildAt(1).findViewById(R.id.open_order_complain_btn_tv).performClick();

        OpenComplaintActivity complaint = Robolectric.buildActivity(OpenComplaintActivity.class, nextStarted(orders)).setup().get();
        ((EditText) complaint.findViewById(R.id.open_complain_name_tv)).setText("张三");
        ((EditText) complaint.findViewById(R.id.open_complain_phone_tv)).setText("13800138000");
        // A complaint without a description is refused; the second submit's toast is the one after
        // that refusal, hence shown + 1.
        shown = ShadowToast.shownToastCount();
        complaint.findViewById(R.id.open_complain_submit_tv).performClick();
        assertEquals("请输入描述问题", nextToast(shown));
        ((EditText) complaint.findViewById(R.id.open_complain_remark_tv)).setText("已扣款未到账，退款失败");
        complaint.findViewById(R.id.open_complain_submit_tv).performClick();
        assertEquals("提交客诉成功", nextToast(shown + 1));

        // A new list screen is built so the complaint tab loads after the complaint was filed.
        OpenCardOrderListActivity again = Robolectric.buildActivity(OpenCardOrderListActivity.class).setup().get();
        again.findViewById(R.id.open_order_list_2_layout).performClick();
        ListView complaints = ((com.raldetix.view.pulltorefresh.PullToRefreshListView) again.findViewById(R.id.open_order_list_2_lv)).getRefreshableView();
        waitFor(() -> laidOut(complaints).getChildCount() > 1);
        assertEquals("充值投诉", ((TextView) complaints.getChildAt(1).findViewById(R.id.open_complain_type_tv)).getText().toString());
        assertEquals("待处理", ((TextView) complaints.getChildAt(1).findViewById(R.id.open_complain_status_tv)).getText().toString());
        complaints.getChildAt(1).findViewById(R.id.open_complain_info_tv).performClick();
        OpenComplainInfoActivity info = Robolectric.buildActivity(OpenComplainInfoActivity.class, nextStarted(again)).setup().get();
        assertEquals("0088880001", text(info, R.id.open_complain_info_card_no_tv));
    }

    /** Paid top-ups that never reached the wallet's card: a retry (from the order list, or its own screen) loads each now. */
    @Test
    public void retryLoadsAPaidTopUpOntoTheWalletCard() throws Exception {
        // With the Huawei wallet installed and the card in the package, the retry can write the
        // paid amount onto the card.
        WalletApps.install("huawei");
        WalletCardJobsTest.walletCardInThePackage();
        StandInServer server = StandInServer.start();
        JsonObject paid = server.store.newOrder(user.get("userId").getAsString(), "0088880001", "", 1000);
        paid.addProperty("openType", "51");
        assertTrue(server.store.markPaid(paid.get("order").getAsString()));
        OpenCardOrderListActivity orders = Robolectric.buildActivity(OpenCardOrderListActivity.class).setup().get();
        ListView list = ((com.raldetix.view.pulltorefresh.PullToRefreshListView) orders.findViewById(R.id.open_order_list_1_lv)).getRefreshableView();
        waitFor(() -> laidOut(list).getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.open_order_retry_btn_tv).performClick();
        Intent loaded = nextStarted(orders);
        assertEquals(OpenRechargeSuccessActivity.class.getName(), loaded.getComponent().getClassName());
        // The wallet card's 23.45 plus this order's 1000 (10.00) gives 33.45.
        assertEquals("33.45", loaded.getStringExtra("BALANCE"));

        // the home tab's notice of an unfinished order opens the retry screen for it
        JsonObject another = server.store.newOrder(user.get("userId").getAsString(), "0088880001", "", 500);
        another.addProperty("openType", "51");
        assertTrue(server.store.markPaid(another.get("order").getAsString()));
        // The order is built by hand with the stored order's number, card and type, and passed the
        // way the home notice hands it to the retry screen.
        com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderList order = new com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderList();
        order.lntOrderId = another.get("order").getAsString();
        order.logicNo = "0088880001";
        order.orderType = "51";
        order.status = "2";
        OpenRetryActivity retry = Robolectric.buildActivity(OpenRetryActivity.class,
                new Intent(app, OpenRetryActivity.class).putExtra("OPEN_CARD_ORDER", order)).setup().get();
        retry.findViewById(R.id.retry_btn).performClick();
        // The second paid order, 500 (5.00), on top of the 33.45 from the first retry makes 38.45.
        assertEquals("38.45", nextStarted(retry).getStringExtra("BALANCE"));
    }

    @Test
    public void consumptionComplaintTakesItsDateFromThePickerAndItsReason() throws Exception {
        WalletApps.install("huawei");
        WalletCardJobsTest.walletCardInThePackage();
        OpenComsumeComplainActivity form = Robolectric.buildActivity(OpenComsumeComplainActivity.class).setup().get();
        assertEquals("0088880001", text(form, R.id.open_consume_complain_cardNum_tv));
        form.findViewById(R.id.open_consume_complain_date_tv).performClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker unchanged keeps its default date and time.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        // The field then holds the picked moment as year-month-day hour:minute.
        assertTrue(text(form, R.id.open_consume_complain_date_tv).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        ((EditText) form.findViewById(R.id.open_consume_complain_account_number_tv)).setText("13800138000");
        ((EditText) form.findViewById(R.id.open_consume_complain_name_tv)).setText("张三");
        ((EditText) form.findViewById(R.id.open_consume_complain_phone_tv)).setText("13800138000");
        ((EditText) form.findViewById(R.id.open_consume_complain_remark_tv)).setText("乘车扣费两次");
        int shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.open_consume_complain_submit_tv).performClick();
        assertEquals("客诉成功", nextToast(shown));
        // Every complaint of this user is scanned and the last one kept, as the store may hold
        // complaints from other runs.
        JsonObject kept = null;
        for (JsonElement c : StandInServer.start().store.list("openComplaints")) {
            if (user.get("userId").getAsString().equals(c.getAsJsonObject().get("userId").getAsString())) {
                kept = c.getAsJsonObject();
            }
        }
        assertEquals("3", kept.get("type").getAsString());
        assertEquals("6", kept.get("ComplainReason").getAsString()); // the reason chosen, under the bean's own name
    }

    @Test
    public void alipayRealNamePathAuthorisesNobody() throws Exception {
        WalletApps.install("alipay");
        com.raldetix.activity.common.AliAuthCheckActivity form = Robolectric.buildActivity(com.raldetix.activity.common.AliAuthCheckActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.auth_check_1_et)).setText("张三");
        ((EditText) form.findViewById(R.id.auth_check_2_et)).setText("440101199001011234");
        ((EditText) form.findViewById(R.id.auth_check_3_et)).setText("13800138000");
        form.findViewById(R.id.auth_check_btn).performClick();
        // The looper is run before and after the sleep, so the sign-in thread's result, once
        // posted back, is handled before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500); // the Alipay sign-in runs on its own thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!form.isFinishing()); // not authorised: nothing is submitted, the form stays
        // The store may have no realNames list at all, which also counts as nobody authorised.
        assertTrue(StandInServer.start().store.list("realNames") == null
                || !StandInServer.start().store.list("realNames").toString().contains(user.get("userId").getAsString()));
    }

    @Test
    public void cardRefundAsksForTheRealNameThenTakesTheCardOutOfTheWallet() throws Exception {
        WalletApps.install("huawei");
        Intent intent = new Intent(app, RefundCardNoticeActivity.class).putExtra("MOT_CARD_LNT", WalletCardJobsTest.walletCardInThePackage());

        RefundCardNoticeActivity notice = Robolectric.buildActivity(RefundCardNoticeActivity.class, intent).setup().get();
        // The notice screen holds its button back for a time, so the clock is run on before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); // the notice is read first
        notice.findViewById(R.id.refund_card_notice_btn).performClick();
        // Waits for the confirm dialog with a positive button, past the wait dialog that shows
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive) != null); // not the wait dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        assertEquals(com.raldetix.activity.open.OpenCertificationListActivity.class.getName(),
                shadowOf(notice).getNextStartedActivity().getComponent().getClassName());

        AuthCheckActivity bank = Robolectric.buildActivity(AuthCheckActivity.class).setup().get();
        ((EditText) bank.findViewById(R.id.auth_check_1_et)).setText("张三");
        ((EditText) bank.findViewById(R.id.auth_check_2_et)).setText("44010119900101123");
        ((EditText) bank.findViewById(R.id.auth_check_3_et)).setText("6222020200112233445");
        ((EditText) bank.findViewById(R.id.auth_check_4_et)).setText("13800138000");
        int shown = ShadowToast.shownToastCount();
        bank.findViewById(R.id.auth_check_btn).performClick();
        assertEquals("身份证号码格式不正确", nextToast(shown));
        ((EditText) bank.findViewById(R.id.auth_check_2_et)).setText("440101199001011234");
        bank.findViewById(R.id.auth_check_btn).performClick();
        assertEquals("实名认证成功!", nextToast(shown + 1));
        assertEquals(com.raldetix.MainActivity.class.getName(), nextStarted(bank).getComponent().getClassName());

        // the notice opened without a card (its other starter) has no card to refund: it asks for one
        RefundCardNoticeActivity noCard = Robolectric.buildActivity(RefundCardNoticeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        shown = ShadowToast.shownToastCount();
        noCard.findViewById(R.id.refund_card_notice_btn).performClick();
        assertEquals("读取卡信息失败，正在为你重新连接", nextToast(shown));

        // The same card intent again; this time the confirm dialog is not answered and the card
        // read goes on, so the tap opens the refund screen.
        RefundCardNoticeActivity read = Robolectric.buildActivity(RefundCardNoticeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); // the card is read meanwhile
        read.findViewById(R.id.refund_card_notice_btn).performClick();
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, nextStarted(read)).setup().get();
        // The refund total is the card's whole balance, 23.45, paid back through the bank channel
        // chosen by the real-name path.
        assertEquals("¥23.45元", text(refund, R.id.refund_card_total_money_tv));
        assertEquals("银行", text(refund, R.id.refund_card_channel_tv));
        refund.findViewById(R.id.refund_confirm_btn).performClick();
        assertEquals(OpenResultActivity.class.getName(), nextStarted(refund).getComponent().getClassName());

        assertNull(CardPackageLNT.getInstance(app).getMotCard("0088880001"));
        assertTrue(walletAnswer(refund).contains("10201")); // the wallet holds no card now
        JsonObject refundOrder = null;
        for (JsonElement o : StandInServer.start().store.list("orders")) {
            // Orders without an openType are skipped by the has check, so only refund orders of
            // type 54 from this user are kept.
            if ("54".equals(o.getAsJsonObject().has("openType") ? o.getAsJsonObject().get("openType").getAsString() : null)
                    && user.get("userId").getAsString().equals(o.getAsJsonObject().get("userid").getAsString())) {
                refundOrder = o.getAsJsonObject();
            }
        }
        // 2345 is the 23.45 balance in hundredths, and the refund goes to the bank card entered on
        // the real-name form.
        assertEquals(2345, refundOrder.get("chargeamt").getAsInt());
        assertEquals("6222020200112233445", refundOrder.get("refundAccount").getAsString());
    }

    /** What the Huawei wallet answers when asked for its card, through the app's connector. */
    private static String walletAnswer(Activity host) throws Exception {
        // The wallet has to be bound before it can be asked; the card query is only sent from the
        // bind callback.
        OpenFactoryImpl wallet = OpenFactory.getOpenFactory(401, host);
        final String[] answer = new String[1];
        wallet.bindWalletService(host, new OpenCallBack() {
            @Override
            public void result(String bound) {
                wallet.queryTrafficCardInfo("01", new OpenCallBack() {
                    @Override
                    public void result(String s) {
                        answer[0] = s;
                    }
                });
            }
        });
        // Both callbacks may answer later, so the answer written by the inner one is polled for.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void wearablesScreenReadsTheWatchCodeFromTheCamera() throws Exception {
        OpenBleActivity screen = Robolectric.buildActivity(OpenBleActivity.class).setup().get();
        ListView apps = screen.findViewById(R.id.open_ble_listView);
        // The list fills from the app's own table of six watch apps, so all six are waited for
        // before any row is tapped.
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 6);
        laidOut(apps);
        int shown = ShadowToast.shownToastCount();
        apps.getChildAt(5).findViewById(R.id.open_card_city_layout).performClick(); // 华为运动健康, not on the phone
        assertTrue(nextToast(shown).endsWith("华为运动健康App"));

        // Camera permission and one back camera are set up so the capture screen can open a camera
        // when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        apps.getChildAt(0).findViewById(R.id.open_card_city_layout).performClick(); // 小天才: its code is scanned
        // The confirm dialog must be accepted before the capture screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.lntsdk_connect_dialog_positive).performClick();
        org.robolectric.android.controller.ActivityController<CaptureActivity> scanning =
                Robolectric.buildActivity(CaptureActivity.class, nextStarted(screen)).setup();
        CaptureActivity scanner = scanning.get();
        // The capture screen's camera is private, so it is reached by reflection to feed it a
        // preview frame.
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        // The frame is built at the camera's own preview size so the scanner decodes it at that
        // size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code = "XTC:0123456789abcdef0123456789abcdef:watch";
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        // The middle part of the scanned code, between the colons, is what gets saved as the
        // watch's open id.
        assertEquals("0123456789abcdef0123456789abcdef", new AppPreferencesLNT(app).getXTCOpenId());
        assertTrue(scanner.isFinishing());
        scanning.pause().stop().destroy(); // gone, as Android ends a finished screen: the next scan starts a new one
    }

    @Test
    public void wearablesScreenSavesTheWatchCardInThePackage() throws Exception {
        // With this watch app installed the Zepp row saves its card straight into the package and
        // goes back to the main screen.
        WalletApps.install("huami");
        OpenBleActivity screen = Robolectric.buildActivity(OpenBleActivity.class).setup().get();
        ListView apps = screen.findViewById(R.id.open_ble_listView);
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 6);
        laidOut(apps).getChildAt(3).findViewById(R.id.open_card_city_layout).performClick(); // Zepp
        assertEquals(com.raldetix.MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        MotCardLNT watchCard = CardPackageLNT.getInstance(app).getMotCard("0088880001");
        assertEquals("23.45", watchCard.getBalance());
        assertEquals("501", watchCard.getThirdModel());
    }
}
