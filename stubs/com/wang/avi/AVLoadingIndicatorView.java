package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (the AVLoadingIndicatorView library, not served):
 * an indeterminate ProgressBar that show() makes visible and spinning and hide() takes away.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * This shows the view at once. The library's show() waits a short minimum delay first, and its
     * hide() keeps the view up a minimum time.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
