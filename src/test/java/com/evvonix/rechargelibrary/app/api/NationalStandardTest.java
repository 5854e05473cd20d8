/*
 * Runs a national-standard load through LNTApiImpl in the order the API needs. It logs in, runs
 * the login commands on the card, creates an order and queries it, then after payment loads,
 * submits and reads the balance. Each call answers through an Answer that await() polls. Each card
 * exchange through run() leaves its replies in the shared LNTReData.tc_log, which the next request
 * reads. At the end the simulated card's balance and the server's reported balance must agree.
 */
package com.evvonix.rechargelibrary.app.api;

import android.app.Activity;
import android.os.Looper;

import com.evvonix.rechargelibrary.bean.apiParam.guobiao.AppLoginParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CpuLoadSubmitParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.CreateAutoLoadOrderParam;
import com.evvonix.rechargelibrary.bean.apiParam.guobiao.NationGetBalanceParam;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.AppLoginResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CpuLoadSubmitResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.CreateAutoLoadOrderResult;
import com.evvonix.rechargelibrary.bean.apiResult.guobiao.NationGetBalanceResult;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import device.card.TransitCard;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The national-standard load through the app's own API (exeNationalStandard) against the stand-in server:
 * requests and replies encrypted both ways, the load's commands answered by the simulated card.
 */
@RunWith(RobolectricTestRunner.class)
public class NationalStandardTest {

    private StandInServer server;
    private ILNTApi api;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        api = new LNTApiImpl(screen);
    }

    /** The manager keeps its first context: let the next test's screen be that context. */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(BaseApiManagerLNT.class, "uniqueInstance", null);
    }

    /**
     * Keeps what the callback reported: the data on success, the message from either onError form,
     * and done once onFinal runs. On an error, data stays null.
     */
    static class Answer extends BaseCallBackLNT {
        Object data;
        String error;
        boolean done;

        @Override public void onMsgComplete(Object obj, String msg) { data = obj; }
        @Override public void onError(Exception e, String msg) { error = msg; }
        @Override public void onError(Exception e, String msg, String code) { error = msg; }
        @Override public void onFinal() { done = true; }
    }

    private static <T> T await(Answer answer) throws InterruptedException {
        // Tries up to 1000 times with 10 ms sleeps, about ten seconds, idling the main looper so
        // the callbacks can run there.
        for (int i = 0; i < 1000 && !answer.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // onFinal ends the wait, not data, so an error answer returns null and the caller checks
        // error instead.
        assertTrue("no answer from the server", answer.done);
        // The cast is unchecked, so a wrong result type fails in the caller where the value is
        // assigned.
        @SuppressWarnings("unchecked") T data = (T) answer.data;
        return data;
    }

    /** Sends the command items to the card; the replies as the app reports them. */
    private static String run(TransitCard card, String[] apdus) {
        // Each run replaces tc_log with one hex reply per command, so only the latest exchange is
        // kept.
        LNTReData.tc_log = new String[apdus.length];
        for (int i = 0; i < apdus.length; i++) {
            LNTReData.tc_log[i] = LNTReData.formatBytes(card.transmit(LNTReData.StrToBytes(apdus[i])));
        }
        return LntCzPacketAnalyze.nation_reqinfo(LNTReData.tc_log);
    }

    @Test
    public void nationalLoadRunsOnlyOnAPaidOrderAndCreditsTheCard() throws Exception {
        TransitCard card = TransitCard.nation("31040000000000012345", 200);

        AppLoginParam login = new AppLoginParam();
        login.platform = "2";
        login.type = "3";
        Answer a = new Answer();
        api.appLogin(login, AppLoginResult.class, a);
        AppLoginResult session = await(a);
        // The returned request info is dropped here: the create request rebuilds it from tc_log as
        // a list, so this run must come first.
        run(card, LntCzPacketAnalyze.nation_toreader(session.toreader));

        CreateAutoLoadOrderParam create = new CreateAutoLoadOrderParam();
        create.platform = "2";
        create.pki = session.pki;
        create.serial = session.serial;
        create.chargeamt = "1000";
        create.reqinfo = LntCzPacketAnalyze.nation_reqinfo_list(LNTReData.tc_log);
        a = new Answer();
        api.createAutoLoadOrder(create, CreateAutoLoadOrderResult.class, a);
        CreateAutoLoadOrderResult order = await(a);
        assertNotNull(order.order);
        // The logical card number for the later requests is read from the server's stored order.
        String lic = server.store.order(order.order).get("logiccardnum").getAsString();

        CpuLoadQueryParam query = new CpuLoadQueryParam();
        query.platform = "2";
        query.lic = lic;
        query.order = order.order;
        query.imoney = "1000";
        a = new Answer();
        api.cpuLoadQuery(query, CpuLoadQueryResult.class, a);
        await(a);
        // Before payment the query fails with the unpaid message and returns no data.
        assertEquals("订单未支付", a.error);

        assertTrue(server.store.markPaid(order.order));
        a = new Answer();
        api.cpuLoadQuery(query, CpuLoadQueryResult.class, a);
        CpuLoadQueryResult init = await(a);
        CpuLoadParam load = new CpuLoadParam();
        load.platform = "2";
        load.lic = lic;
        load.swater = init.swater;
        // The card answers the init commands, and its replies become the load request's card info.
        load.cinfo = run(card, LntCzPacketAnalyze.nation_toreader(init.info));
        a = new Answer();
        api.cpuLoad(load, CpuLoadResult.class, a);
        CpuLoadResult credit = await(a);
        String tac = run(card, LntCzPacketAnalyze.nation_toreader(credit.info));
        // The 200 on the card plus the 1000 ordered gives 1200 in the SSF1 application, already
        // before the submit.
        assertEquals(1200, card.application(TransitCard.SSF1).balance);

        CpuLoadSubmitParam submit = new CpuLoadSubmitParam();
        submit.platform = "2";
        submit.lic = lic;
        submit.swater = credit.swater;
        submit.cinfo = tac;
        // A reply ending in 9000, the ISO 7816 success status word, is reported as 00; anything
        // else is reported as FF.
        submit.tret = tac.endsWith("9000") ? "00" : "FF";
        a = new Answer();
        api.cpuLoadSubmit(submit, CpuLoadSubmitResult.class, a);
        assertNotNull(await(a));

        NationGetBalanceParam balance = new NationGetBalanceParam();
        balance.platform = "2";
        balance.lic = lic;
        a = new Answer();
        api.nationGetBalance(balance, NationGetBalanceResult.class, a);
        // The server reports the same 1200 after the submit.
        assertEquals("1200", ((NationGetBalanceResult) await(a)).BAL);
    }
}
