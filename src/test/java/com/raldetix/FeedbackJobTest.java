/*
 * Checks the feedback screen's input checks, then that feedback sent by one signed-in user appears
 * in that user's list and not in a later user's. `send` fills both fields, takes a toast-count
 * snapshot, taps send and returns the toast raised after it. `listed` reads the feedback texts out
 * of the pull-to-refresh list. Managers are reset before signing in and again after the test,
 * since they keep a screen as their context.
 */
package com.raldetix;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.raldetix.activity.QueryFeedBackActivity;
import com.raldetix.activity.StandInSession;
import com.raldetix.bean.apiResultBean.QueryFeedbackListResult;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Feedback: the screen's checks, then what a user sends shows in that user's feedback list.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @After
    public void tearDown() throws Exception {
        StandInSession.freshManagers(); // later tests don't get this test's screen as the managers' context
    }

    private static String send(FeedbackActivity screen, String options, String contact) throws Exception {
        ((EditText) screen.findViewById(R.id.feedbak_et_option)).setText(options);
        ((EditText) screen.findViewById(R.id.feedback_contact)).setText(contact);
        // Taken before the click so nextToast reports this send's toast, not one from an earlier
        // send.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(R.id.feedback_btn_send).performClick();
        return StandInSession.nextToast(shown);
    }

    private static List<String> listed(QueryFeedBackActivity list) {
        ListAdapter adapter = ((PullToRefreshListView) list.findViewById(R.id.feed_back_listView)).getRefreshableView().getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only result items are read; other adapter items, such as a header, are skipped.
            if (adapter.getItem(i) instanceof QueryFeedbackListResult) {
                texts.add(((QueryFeedbackListResult) adapter.getItem(i)).getFeedback());
            }
        }
        return texts;
    }

    @Test
    public void sentFeedbackIsListedForItsSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSession.freshManagers();
        StandInSession.signedInUser(app);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The contact field opens prefilled, and that value is reused as the valid number for the
        // later sends.
        String phone = ((EditText) screen.findViewById(R.id.feedback_contact)).getText().toString();
        // An empty opinion is checked before the phone, since a valid phone still gets this toast.
        assertEquals("意见不能为空", send(screen, "", phone));
        // A four-digit number is refused even with an opinion filled in.
        assertEquals("请输入正确的手机号码", send(screen, "余额没有更新", "1380"));
        assertEquals("意见反馈成功", send(screen, "余额没有更新", phone));
        assertTrue(screen.isFinishing());

        int shown = ShadowToast.shownToastCount();
        QueryFeedBackActivity list = Robolectric.buildActivity(QueryFeedBackActivity.class).setup().get();
        // Ends on rows or on any new toast, so an error toast stops the wait and the next
        // assertion shows what came back.
        StandInSession.waitFor(() -> listed(list).size() > 0 || ShadowToast.shownToastCount() > shown);
        assertEquals("[余额没有更新]", listed(list).toString());

        // Signs in again before opening a second list, which this test expects to be empty and
        // announced by a toast.
        StandInSession.signedInUser(app);
        int before = ShadowToast.shownToastCount();
        QueryFeedBackActivity other = Robolectric.buildActivity(QueryFeedBackActivity.class).setup().get();
        assertEquals("没有反馈信息", StandInSession.nextToast(before));
        assertEquals(0, listed(other).size());
    }
}
