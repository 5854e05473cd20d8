package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XBanner library's banner view (not served): a plain banner that makes one page of the given
 * layout per model, hands each page to the adapter to fill, shows one page at a time and moves to the next every
 * auto-play interval while it is on screen.
 */
public class XBanner extends FrameLayout {

    /** Fills one page of the banner. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final List<View> pages = new ArrayList<>();
    private List<?> models;
    private int layoutResId;
    private int autoPlayTime = 5000;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                show((current + 1) % pages.size());
            }
            postDelayed(this, autoPlayTime);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page layout and its models (none: an empty banner). */
    public void setBannerData(int layoutResId, List<?> models) {
        this.layoutResId = layoutResId;
        this.models = models;
    }

    public void setAutoPalyTime(int millis) {
        autoPlayTime = millis;
        restart();
    }

    /** Makes the pages for the models set last and has the adapter fill each. */
    public void loadImage(XBannerAdapter adapter) {
        pages.clear();
        removeAllViews();
        current = 0;
        for (int i = 0; models != null && i < models.size(); i++) {
            View page = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
            adapter.loadBanner(this, models.get(i), page, i);
            pages.add(page);
        }
        if (!pages.isEmpty()) {
            show(0);
        }
        restart();
    }

    private void show(int position) {
        current = position;
        removeAllViews();
        addView(pages.get(position));
    }

    private void restart() {
        removeCallbacks(next);
        if (isAttachedToWindow()) {
            postDelayed(next, autoPlayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
