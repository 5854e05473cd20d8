/*
 * Exercises MainActivity and GuideViewActivity under Robolectric. The tests cover the guide shown
 * only on first start, tab selection through EventBus, the guide's last page returning home, and
 * one visible tab after recreation. The combined before/after hook starts StandInServer and resets
 * the API managers, so start-up calls have a server and no test inherits another's screen as a
 * manager context. The event test covers three delivery cases: a main-thread post, a
 * background-thread post and a post after destroy.
 */
package com.raldetix;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.raldetix.event.Event;
import com.raldetix.event.EventBus;

import com.raldetix.activity.StandInSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start-up duties ask the stand-in server; the API managers keep these tests' screens: forget them. */
    @Before
    @After
    public void serverAndFreshManagers() throws Exception {
        // Runs both before and after each test, so the server is up for start-up requests on
        // either side.
        StandInServer.start();
        StandInSession.freshManagers();
    }

    @Test
    public void startShowsGuideOncePerVersion() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LntApplication);
        // the phone's permissions given, so the home tab asks for none
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the first start, MainActivity is expected to launch the guide.
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideViewActivity.class.getName(), guide.getComponent().getClassName());

        // A second start in the same test launches nothing, because the first start has already
        // recorded that the guide was shown.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void mainCheckEventSelectsTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RadioGroup tabs = (RadioGroup) controller.get().findViewById(R.id.main_tab_group);
        assertEquals(R.id.main_tab_index, tabs.getCheckedRadioButtonId());

        // Posted on the main thread, the event selects index 1, the card tab, before post returns.
        EventBus.getInstatnce().post(new Event.MainCheckEvent(1));
        assertEquals(R.id.main_tab_card, tabs.getCheckedRadioButtonId());

        // a post from another thread reaches the screen on the main thread
        Thread poster = new Thread(() -> EventBus.getInstatnce().post(new Event.MainCheckEvent(0)));
        poster.start();
        try {
            poster.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Still the card tab after the thread ends: the event's delivery is queued on the main
        // looper, not run on the poster's thread.
        assertEquals(R.id.main_tab_card, tabs.getCheckedRadioButtonId());
        // Running the queued work applies index 0, the home tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.main_tab_index, tabs.getCheckedRadioButtonId());

        // After destroy, a post must leave the old view unchanged, showing the screen has stopped
        // taking events.
        controller.pause().stop().destroy();
        EventBus.getInstatnce().post(new Event.MainCheckEvent(1));
        assertEquals(R.id.main_tab_index, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void guideButtonReturnsToMain() {
        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_view_pager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.view_pager_4_btn).performClick();

        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP is required, so going home reuses any MainActivity already on the stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void recreatedMainShowsOneTabInItsContent() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreation the fragments come back from saved state; counting the visible children
        // of the content view checks that only one tab shows, not a restored one over a new one.
        controller.recreate(); // e.g. the phone turned: the screen comes back from its saved state
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup content = controller.get().findViewById(R.id.main_content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
                shown++;
            }
        }
        assertEquals(1, shown);
        controller.pause().stop().destroy();
    }
}
