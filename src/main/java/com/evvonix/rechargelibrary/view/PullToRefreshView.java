/*
 * Drives pull-to-refresh with one number, the header's top margin: it rests at minus the header
 * height, hiding the header; dragging down raises it toward 0 to reveal the header, dragging up
 * lowers it so every child shifts up until the footer shows. onInterceptTouchEvent decides from
 * the content's scroll position whether to take a drag, onTouchEvent moves the margin and picks
 * the action on release, and the listener must then call onHeaderRefreshComplete or
 * onFooterRefreshComplete, because the REFRESHING state blocks further drags.
 */
package com.evvonix.rechargelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：布局里放一个列表或 ScrollView，本控件在其上下加提示条。
 * 内容到顶时下拉、到底时上拉，拉过提示条高度松开即回调；完成后调用 on*RefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Per-bar states held in headerState and footerState; pullState instead holds PULL_UP or
	 * PULL_DOWN for the drag under way.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;

	private int lastMotionY;
	private View headerView;
	private View footerView;
	private TextView headerText;
	private TextView footerText;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	private View content;
	private int headerHeight;
	private int footerHeight;
	private int headerState = PULL_TO_REFRESH;
	private int footerState = PULL_TO_REFRESH;
	private int pullState;
	private boolean headerRemoved = false;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		headerView = makeBar(true);
		// Measuring with UNSPECIFIED gives the bar's natural height before any layout pass, so the
		// negative margin can hide it from the start.
		measureBar(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(headerView, params);
	}

	private View makeBar(boolean header) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		// 12dp of padding converted to pixels.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(GONE);
		TextView text = new TextView(getContext());
		text.setText(header ? "下拉刷新" : "上拉加载更多");
		bar.addView(progress);
		bar.addView(text);
		if (header) {
			headerText = text;
			headerProgress = progress;
		} else {
			footerText = text;
			footerProgress = progress;
		}
		return bar;
	}

	private void measureBar(View bar) {
		bar.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The footer is added after the inflated children so it sits last, below the content.
		footerView = makeBar(false);
		measureBar(footerView);
		footerHeight = footerView.getMeasuredHeight();
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// Child 1 is the first inflated child; it becomes the content only when something besides
		// header and footer exists, otherwise content stays null and no drag is ever taken.
		if (getChildCount() > 2) {
			content = getChildAt(1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen Y is used because this view moves during the drag, which would shift
		// view-relative coordinates.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true hands the rest of the gesture to onTouchEvent; lastMotionY stays
				// at the down point, so the first move there counts the whole distance so far.
				return isRefreshViewScroll(y - lastMotionY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - lastMotionY;
				if (pullState == PULL_DOWN) {
					headerPrepareToRefresh(deltaY);
				} else if (pullState == PULL_UP) {
					footerPrepareToRefresh(deltaY);
				}
				lastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// With a 60px header it is fully out at margin 0; pull-up loads once the margin
				// reaches -(60 + footerHeight). Shorter pulls snap back to -headerHeight.
				int topMargin = getHeaderTopMargin();
				if (pullState == PULL_DOWN) {
					if (topMargin >= 0) {
						headerRefreshing();
					} else {
						setHeaderTopMargin(-headerHeight);
					}
				} else if (pullState == PULL_UP) {
					if (Math.abs(topMargin) >= headerHeight + footerHeight) {
						footerRefreshing();
					} else {
						setHeaderTopMargin(-headerHeight);
					}
				}
				break;
		}
		// Always consumes the event so the gesture stays here once intercepted.
		return true;
	}

	/** 是否由本控件处理这次拖动：内容到顶下拉，或到底上拉 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Moves under 5px count as jitter, and no new pull starts while either bar is refreshing
		// or when there is no content.
		if (headerState == REFRESHING || footerState == REFRESHING || content == null || Math.abs(deltaY) < 5) {
			return false;
		}
		if (deltaY > 0 && !headerRemoved && atTop()) {
			pullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && atBottom()) {
			pullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean atTop() {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View first = list.getChildAt(0);
			// An empty list counts as at top; otherwise the first row must be position 0 and not
			// scrolled under the top padding.
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		return content.getScrollY() == 0;
	}

	private boolean atBottom() {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View last = list.getChildAt(list.getChildCount() - 1);
			return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight());
		}
		if (content instanceof ScrollView) {
			View child = ((ScrollView) content).getChildAt(0);
			return child == null || child.getMeasuredHeight() <= content.getHeight() + content.getScrollY();
		}
		// Content that is neither a list nor a ScrollView never reports bottom, so only those two
		// allow pull-up.
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerText.setText("松开刷新");
			headerState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && headerState != PULL_TO_REFRESH) {
			headerText.setText("下拉刷新");
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerText.setText("松开加载");
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < headerHeight + footerHeight && footerState != PULL_TO_REFRESH) {
			footerText.setText("上拉加载更多");
			footerState = PULL_TO_REFRESH;
		}
	}

	/** 按拖动量的 0.3 倍移动头部的上边距 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// The margin moves by 0.3 of the drag: with a 60px header the finger travels 200px down to
		// bring it to 0.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// Reversing direction stops at the rest position: during pull-up a downward drag cannot
		// reveal the header, and during pull-down an upward drag cannot expose the footer; both
		// checks use the margin before this move.
		if (deltaY > 0 && pullState == PULL_UP && Math.abs(params.topMargin) <= headerHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && pullState == PULL_DOWN && Math.abs(params.topMargin) >= headerHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		headerView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		// REFRESHING blocks new drags in isRefreshViewScroll until onHeaderRefreshComplete resets
		// it.
		headerState = REFRESHING;
		setHeaderTopMargin(0);
		headerProgress.setVisibility(VISIBLE);
		headerText.setText("正在刷新…");
		if (onHeaderRefreshListener != null) {
			// The listener runs synchronously inside touch handling.
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		// Keeps the view shifted up by both bar heights so the footer stays fully visible while
		// loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerProgress.setVisibility(VISIBLE);
		footerText.setText("正在加载…");
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	public void onHeaderRefreshComplete() {
		// Both completions return the margin to the rest position -headerHeight.
		setHeaderTopMargin(-headerHeight);
		headerProgress.setVisibility(GONE);
		headerText.setText("下拉刷新");
		headerState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		footerProgress.setVisibility(GONE);
		footerText.setText("上拉加载更多");
		footerState = PULL_TO_REFRESH;
	}

	/** 去掉下拉刷新：之后只能上拉加载 */
	public void removeHeaderView() {
		headerRemoved = true;
		// INVISIBLE rather than GONE keeps the header's height in the layout, so the footer
		// arithmetic using headerHeight still holds; headerRemoved blocks pull-down in
		// isRefreshViewScroll.
		headerView.setVisibility(View.INVISIBLE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		onHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		onFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
