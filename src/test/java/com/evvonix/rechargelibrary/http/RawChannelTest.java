/*
 * Exercises the raw request channel one request at a time. post() puts the packet in
 * LNTReData.post_input[0], sends it under a request name and waits for the first message the
 * handler gets. Replies also land in static LNTReData fields, which later steps read back, such as
 * the login's pki and serial or the created order number. Card exchanges go through run(), whose
 * replies become the next reqinfo, so each request must follow the card step it depends on.
 * Message.what tells the outcome, and 13 carries an error text as obj.
 */
package com.evvonix.rechargelibrary.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvonix.rechargelibrary.entity.CreateOrder;
import com.evvonix.rechargelibrary.entity.OrderQuery;
import com.evvonix.rechargelibrary.entity.Recharge;
import com.evvonix.rechargelibrary.entity.RechargeInit;
import com.evvonix.rechargelibrary.impl.AppRegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.RegisterAppUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;
import com.raldetix.activity.common.StaticActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.card.TransitCard;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The encrypted raw channel against the stand-in server: requests built by LntCzPacketAnalyze, sent by
 * LNTReHttpClient, decoded and answered by the server, the answer decoded back into the handler's message.
 */
@RunWith(RobolectricTestRunner.class)
public class RawChannelTest {

    private StandInServer server;
    private Activity screen;
    /**
     * Filled only by the handler on the main looper and cleared by each post, so answers.get(0) is
     * that post's reply.
     */
    private final List<Message> answers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper may recycle a dispatched message once handleMessage returns, so a copy is
            // kept, and obj is set on it as well.
            Message copy = new Message();
            copy.copyFrom(msg);
            copy.obj = msg.obj;
            answers.add(copy);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Posts LNTReData.post_input[0] as the named request and waits for the handler's message. */
    private Message post(String body, String request) throws InterruptedException {
        LNTReData.post_input[0] = body;
        answers.clear();
        new LNTReHttpClient().post_connect(screen, handler, request);
        // Tries up to 1000 times with 10 ms sleeps, about ten seconds, idling the main looper so
        // the reply can be delivered.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no answer from the server", answers.isEmpty());
        return answers.get(0);
    }

    /** Sends the toreader APDUs to the card and keeps its replies as the next reqinfo. */
    private static String run(TransitCard card, String[] toreader) {
        // tore2byte turns the hex commands into byte arrays, and each reply is stored as hex in
        // tc_log, which get_reqinfo reads.
        byte[][] apdus = LntCzPacketAnalyze.tore2byte(toreader);
        LNTReData.tc_log = new String[apdus.length];
        for (int i = 0; i < apdus.length; i++) {
            LNTReData.tc_log[i] = LNTReData.formatBytes(card.transmit(apdus[i]));
        }
        return LNTReData.get_reqinfo();
    }

    private static class Registration implements AppRegisterCallbackInterface {
        /**
         * Stays null until a callback runs, then holds true or false; await() stops on the first
         * answer and leaves the checks to the caller.
         */
        Boolean ok;
        String fail;

        @Override
        public void onSuccess() {
            ok = true;
        }

        @Override
        public void onFail(String msg) {
            ok = false;
            fail = msg;
        }
    }

    private static void await(Registration r) throws InterruptedException {
        for (int i = 0; i < 1000 && r.ok == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void registrationOpensTheGateAndARefusalLeavesItAsItWas() throws Exception {
        // The gate is closed first so the test can see which registration opens it.
        LNTReData.app_register = false;
        Registration refused = new Registration();
        RegisterAppUtil.registerApp(screen, "com.raldetix", "YOUR_APP_KEY", "00000000", refused);
        await(refused);
        assertEquals(Boolean.FALSE, refused.ok);
        assertEquals("01", refused.fail);
        assertFalse(LNTReData.app_register);

        Registration app = new Registration();
        StaticActivity.RegisterApp(screen, app);
        await(app);
        assertEquals(Boolean.TRUE, app.ok);
        assertTrue(LNTReData.app_register);

        // a later refused registration (ConnectionActivity registers with empty values) keeps the gate and the registered identity
        Registration empty = new Registration();
        RegisterAppUtil.registerApp(screen, "", "", "", empty);
        await(empty);
        assertEquals(Boolean.FALSE, empty.ok);
        assertTrue(LNTReData.app_register);
        assertEquals("com.raldetix", LNTReData.packagename);
    }

    @Test
    public void loadGoesOnlyAfterPaymentAndCreditsTheCard() throws Exception {
        Registration app = new Registration();
        StaticActivity.RegisterApp(screen, app);
        await(app);
        TransitCard card = TransitCard.lnt("5100010012345678", 1000);
        String user = "{\"userid\":\"demo\"}";

        Message login = post(LntCzPacketAnalyze.APPLogin(new String[]{LNTReData.platform, user, "3"}), "recharge_request");
        // A login answers with what 3 and its commands as obj, and leaves pki and serial in
        // LNTReData for the later requests.
        assertEquals(3, login.what);
        String pki = LNTReData.app_login_pki;
        assertNotNull(pki);
        // The login's commands run on the card, and their replies become the order's reqinfo.
        String reqinfo = run(card, (String[]) login.obj);

        Message created = post(LntCzPacketAnalyze.CreateAutoLoadOrder(new String[]{LNTReData.platform, user, pki, "500",
                "01", "20", LNTReData.app_login_serial, "0", reqinfo, "1"}), "orders_requesrt");
        assertEquals(2, created.what);
        assertTrue(created.obj instanceof CreateOrder);
        // The new order number is taken from LNTReData, not from the CreateOrder message.
        String order = LNTReData.createAutoLoadOrder_order;
        assertNotNull(server.store.order(order));

        // an order the server doesn't know comes back without a step: not loadable (6), no crash
        assertEquals(6, post(LntCzPacketAnalyze.OrderInforQuery(new String[]{LNTReData.platform, user, "[\"X1\"]"}),
                "order_query").what);
        String query = LntCzPacketAnalyze.OrderInforQuery(new String[]{LNTReData.platform, user, "[\"" + order + "\"]"});
        // A known but unpaid order is not loadable either, and CPULoadInit refuses it with 13 and
        // the unpaid message.
        assertEquals(6, post(query, "order_query").what);
        String[] init = {LNTReData.platform, user, pki, order, "500", "01", "20", LNTReData.app_login_serial, "0", reqinfo};
        Message unpaid = post(LntCzPacketAnalyze.CPULoadInit(init), "recharge_init");
        assertEquals(13, unpaid.what);
        assertEquals("订单未支付", unpaid.obj);

        assertTrue(server.store.markPaid(order));
        Message paid = post(query, "order_query");
        // Once the order is paid, the query answers 5 with the amount and the card's logical
        // number.
        assertEquals(5, paid.what);
        assertEquals("500", ((OrderQuery) paid.obj).getOrderQuery_chargeamt());
        assertEquals("00000000000012345678", ((OrderQuery) paid.obj).getOrderQuery_logiccardnum());

        Message loadInit = post(LntCzPacketAnalyze.CPULoadInit(init), "recharge_init");
        assertEquals(8, loadInit.what);
        // Init answers 8 with commands for the card, and their replies form the load request's
        // reqinfo. The load's own commands then write the card.
        reqinfo = run(card, LntCzPacketAnalyze.jx_toreader(((RechargeInit) loadInit.obj).getCpu_loadInit_toreader()));
        Message load = post(LntCzPacketAnalyze.CPULoad(new String[]{LNTReData.platform, user, pki, LNTReData.app_login_serial,
                "0", reqinfo}), "recharge_business");
        assertEquals(9, load.what);
        reqinfo = run(card, LntCzPacketAnalyze.jx_toreader(((Recharge) load.obj).getCpu_load_toreader()));
        // The 1000 on the card plus the 500 ordered gives 1500 in the ADF3 application.
        assertEquals(1500, card.application(TransitCard.ADF3).balance);

        Message submit = post(LntCzPacketAnalyze.CPULoadSubmit(new String[]{LNTReData.platform, user, pki,
                LNTReData.app_login_serial, "0", reqinfo}), "recharge_submit");
        assertEquals(4, submit.what);
        // The submit answers 4, and LNTReData.sh_balance holds the 1500 written with two decimals
        // as 15.00.
        assertEquals("15.00", LNTReData.sh_balance);
        // loaded once: the order is no longer to be loaded
        assertEquals(6, post(query, "order_query").what);
        assertEquals(13, post(LntCzPacketAnalyze.CPULoadInit(init), "recharge_init").what);

        Message records = post(LntCzPacketAnalyze.AcctQueryLNT(new String[]{LNTReData.platform, user, pki,
                LNTReData.app_login_serial, "0", "[]", "1", "", "", "", "", ""}), "order_recharge_query");
        // Account records answer 11, and the loaded order's number is among LNTReData.orderseq.
        assertEquals(11, records.what);
        assertTrue(java.util.Arrays.asList(LNTReData.orderseq).contains(order));
    }

    @Test
    public void complaintIsStoredAndQueriedBack() throws Exception {
        String user = "{\"userid\":\"c1\"}";
        assertEquals(15, post(LntCzPacketAnalyze.Complaint_Submit(new String[]{LNTReData.platform, user, "1", "未到账",
                "5100010012345678", "20261201", "500", "1", "", "张三", "13800138000"}), "complaint_submit").what);
        Message empty = post(LntCzPacketAnalyze.Complaint_Submit(new String[]{LNTReData.platform, user, "1", "未到账",
                "", "20261201", "500", "1", "", "张三", "13800138000"}), "complaint_submit");
        // A complaint without a card number is refused with 13 and a request for one, so only the
        // first complaint was stored and the query below finds one row.
        assertEquals(13, empty.what);
        assertEquals("请填写卡号", empty.obj);

        // the first page is page "0", as the complaint history (ComplaintSelectActivity) asks for it
        assertEquals(14, post(LntCzPacketAnalyze.Complaint_Query(new String[]{LNTReData.platform, user, "0", "10", "", "",
                ""}), "complaint_query").what);
        assertArrayEquals(new String[]{"5100010012345678"}, LNTReData.cardnum);
        assertArrayEquals(new String[]{"未到账"}, LNTReData.descripts);
    }

    @Test
    public void payControlVersionComesFromTheServer() throws Exception {
        // Cleared first so that only this reply can set the version checked below.
        LNTReData.paycontrol_version = "";
        assertEquals(17, post(LntCzPacketAnalyze.PayControl_Query(new String[]{LNTReData.platform}), "paycontrol_query").what);
        assertEquals("2.1", LNTReData.paycontrol_version);
    }
}
