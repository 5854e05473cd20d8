/*
 * Drives a PullToRefreshListView built with mode both through synthetic touch sequences and counts
 * onRefresh calls. A pull must go far enough past the header to fire. getRefreshType then reports
 * 1 for a pull from the top and 2 for one from the bottom, and onRefreshComplete must clear the
 * refreshing state before the next pull.
 */
package com.raldetix.view.pulltorefresh;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.raldetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * A field, not a local, so the anonymous listener can increment it.
     */
    private int refreshes;

    @Test
    public void pullFiresRefreshInItsDirectionAndCompleteResets() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.mode, "both").build());
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });

        // a short pull springs back without a refresh
        drag(list, 5 + list.getHeaderHeight());
        assertEquals(0, refreshes);
        assertFalse(list.isRefreshing());

        // pull down past the header: refresh from the top
        drag(list, 4 * list.getHeaderHeight() + 200);
        assertEquals(1, refreshes);
        assertTrue(list.isRefreshing());
        assertEquals(1, list.getRefreshType());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());

        // pull up past the footer: load more from the bottom
        drag(list, -(4 * list.getHeaderHeight() + 200));
        assertEquals(2, refreshes);
        assertEquals(2, list.getRefreshType());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
    }

    private static void drag(PullToRefreshListView list, int dy) {
        // The intercept move goes 100 px in the drag's direction, well past the usual touch slop,
        // so the view takes the gesture. onTouchEvent then carries it to the full dy and releases
        // it there.
        int slop = 100;
        list.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 500));
        list.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 500 + (dy > 0 ? slop : -slop)));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 500 + dy));
        list.onTouchEvent(event(MotionEvent.ACTION_UP, 500 + dy));
    }

    private static MotionEvent event(int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is fixed at 100 and the meta state is 0.
        return MotionEvent.obtain(t, t, action, 100, y, 0);
    }
}
