/*
 * Exercises card appeals and the exception list against StandInServer for a signed-in user.
 * Appeals are made two ways: by typing a card number into AppealCardActivity, and by an NFC tap
 * through the CardReader shadow on NfcAppealCardActivity. submit fills the typed form's four
 * fields, clicks submit and returns the raised toast. Both appeals must appear in
 * QueryAppealCardActivity's in-progress list, which stays open throughout and has to reload by
 * itself. The second test seeds two complaints straight into the server's store and follows the
 * processed one into ExceptionHandleDetailActivity.
 */
package com.raldetix.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldetix.R;
import com.raldetix.bean.apiResultBean.HandleListResult;
import com.raldetix.bean.apiResultBean.QueryAppealCardResult;
import com.raldetix.start.CardReader;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.card.TransitCard;
import standin.StandInServer;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service: card appeals by number and by NFC tap listed at once, and the exception list
 * whose processed items open their detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AppealJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The API managers keep their first context: each test's screens get fresh ones. */
    @Before
    @After
    public void forgetScreens() throws Exception {
        StandInSession.freshManagers();
        // CardReader.card is static, so a card left by one test would otherwise be read by the
        // next.
        CardReader.card = null;
    }

    /** The rows of a screen's pull-to-refresh list of that type (past its header). */
    private static <T> List<T> rows(PullToRefreshListView list, Class<T> type) {
        // Only items of the requested type are kept, so the list's header row drops out and index
        // 0 is the first real row.
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                rows.add(type.cast(adapter.getItem(i)));
            }
        }
        return rows;
    }

    private static String submit(AppealCardActivity screen, String cardNum, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.appeal_card_num_et)).setText(cardNum);
        ((EditText) screen.findViewById(R.id.appeal_contact_et)).setText("张三");
        ((EditText) screen.findViewById(R.id.appeal_contact_tel_et)).setText(phone);
        ((EditText) screen.findViewById(R.id.appeal_describe_et)).setText("卡片损坏");
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.appeal_btn_submit).performClick();
        return nextToast(shown);
    }

    @Test
    @Config(shadows = CardReader.class)
    public void appealsByNumberAndByTapShowInTheList() throws Exception {
        signedInUser(app);
        StandInServer server = StandInServer.start();
        // issue returns the card number the app works with, and that value is then typed into the
        // appeal form.
        String typed = server.store.issue(TransitCard.lnt("5100017800000001", 300));
        CardReader.nfcOn();
        CardReader.card = TransitCard.lnt("5100017800000002", 900);
        // The tapped card is issued as well, so the server knows it when the tap's appeal arrives.
        server.store.issue(CardReader.card);

        int shown = ShadowToast.shownToastCount();
        // The list screen is opened before any appeal exists. It therefore toasts that nothing is
        // in progress, and later has to reload by itself.
        ActivityController<QueryAppealCardActivity> screen = Robolectric.buildActivity(QueryAppealCardActivity.class).setup();
        QueryAppealCardActivity list = screen.get();
        assertEquals("没有处理中信息", nextToast(shown));
        PullToRefreshListView inProgress = list.findViewById(R.id.query_appeal_1_lv);

        AppealCardActivity byNumber = Robolectric.buildActivity(AppealCardActivity.class).setup().get();
        // The checks run in order on one screen, which only finishes on success: a blank card
        // number, a ten-digit phone, a number the server does not know, then the valid appeal.
        assertEquals("请输入申诉卡号", submit(byNumber, " ", "13800138000"));
        assertEquals("请输入正确联系电话", submit(byNumber, typed, "1380013800"));
        assertEquals("卡号不存在，请核对后重新输入", submit(byNumber, "8800009999", "13800138000"));
        assertEquals("您的投诉已提交成功，谢谢！", submit(byNumber, typed, "13800138000"));
        assertTrue(byNumber.isFinishing());
        // A successful typed appeal also starts the appeal list screen.
        assertEquals(QueryAppealCardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityController<NfcAppealCardActivity> byTap = Robolectric.buildActivity(NfcAppealCardActivity.class).setup();
        shown = ShadowToast.shownToastCount();
        byTap.get().findViewById(R.id.appeal_card_btn).performClick();
        // Clicking before a card is present asks for one; CardReader.tap then presents
        // CardReader.card to the screen and reports whether it was taken.
        assertEquals("请贴卡片", nextToast(shown));
        assertTrue(CardReader.tap(byTap));
        waitFor(() -> byTap.get().isFinishing());
        // the list below hears of the appeal and reloads
        waitFor(() -> rows(inProgress, QueryAppealCardResult.class).size() == 2);
        List<QueryAppealCardResult> appeals = rows(inProgress, QueryAppealCardResult.class);
        // Newest first: the tapped card's appeal (type 2) comes before the typed one (type 1). The
        // tapped card appears as 7800000002, the last ten digits of 5100017800000002.
        assertEquals("7800000002 2 处理中, " + typed + " 1 处理中",
                appeals.get(0).getCardNumber() + " " + appeals.get(0).getHandleType() + " " + appeals.get(0).getHandleResultString()
                        + ", " + appeals.get(1).getCardNumber() + " " + appeals.get(1).getHandleType() + " " + appeals.get(1).getHandleResultString());
        // The list screen is destroyed only after its reload has been checked.
        screen.destroy();
    }

    @Test
    public void processedExceptionOpensItsDetail() throws Exception {
        JsonObject user = signedInUser(app);
        StandInServer server = StandInServer.start();
        String userId = user.get("userId").getAsString();
        // Status 0 lands in the in-progress list and status 1 in the processed list, one row each.
        server.store.list("complaints").add(complaint(userId, "0", "余额未到账", ""));
        server.store.list("complaints").add(complaint(userId, "1", "已扣款未充值", "已退款"));

        ActivityController<ExceptionHandleListActivity> controller = Robolectric.buildActivity(ExceptionHandleListActivity.class).setup();
        ExceptionHandleListActivity screen = controller.get();
        PullToRefreshListView inProgress = screen.findViewById(R.id.exception_handle_1_lv);
        waitFor(() -> rows(inProgress, HandleListResult.class).size() == 1);
        // The in-progress row's reason is the complaint's descripts after a recharge-failure
        // prefix.
        assertEquals("充值失败,余额未到账", rows(inProgress, HandleListResult.class).get(0).getReason());

        // Switches to the processed tab, whose list loads on its own.
        screen.findViewById(R.id.exception_handle_2_rel).performClick();
        PullToRefreshListView processed = screen.findViewById(R.id.exception_handle_2_lv);
        waitFor(() -> rows(processed, HandleListResult.class).size() == 1);
        ListView view = processed.getRefreshableView();
        // The adapter still holds the header here, so position 1 is the first complaint row.
        view.getAdapter().getView(1, null, view).performClick(); // row 0 is the pull-to-refresh header
        Intent detail = shadowOf(app).getNextStartedActivity();
        ExceptionHandleDetailActivity shown = Robolectric.buildActivity(ExceptionHandleDetailActivity.class, detail).setup().get();
        // The detail shows the descripts, chargeamt 2000 as 20.00元, the processed state and the
        // handlemsg.
        assertEquals("已扣款未充值 20.00元 已处理 已退款",
                ((TextView) shown.findViewById(R.id.handle_detail_reason)).getText() + " "
                        + ((TextView) shown.findViewById(R.id.handle_detail_money)).getText() + " "
                        + ((TextView) shown.findViewById(R.id.handle_detail_result)).getText() + " "
                        + ((TextView) shown.findViewById(R.id.handle_detail_handle_reason)).getText());
        controller.destroy();
    }

    /** A recharge complaint as the server keeps it. */
    private static JsonObject complaint(String userId, String status, String descripts, String handlemsg) {
        JsonObject c = new JsonObject();
        c.addProperty("userid", userId);
        c.addProperty("type", "01");
        c.addProperty("descripts", descripts);
        c.addProperty("cardnum", "8800000101");
        c.addProperty("chargetime", "2026-12-10 08:15:00");
        c.addProperty("chargeamt", "2000");
        c.addProperty("handletype", "01");
        c.addProperty("status", status);
        c.addProperty("handlemsg", handlemsg);
        // norderid joins the status and userId, so the two complaints of one user get different
        // order ids.
        c.addProperty("norderid", "C" + status + userId);
        return c;
    }
}
