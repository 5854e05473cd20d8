/*
 * A vertical LinearLayout holding an optional header LoadingLayout, the view made by the subclass
 * and an optional footer; negative padding hides the bars, and pulling scrolls this layout.
 * onInterceptTouchEvent starts a drag from slop, direction, mode and subclass readiness;
 * onTouchEvent then feeds pullEvent, which scrolls and switches state. Releasing past the
 * threshold calls setRefreshingInternal and onRefresh; onRefreshComplete resets the bars and
 * SmoothScrollRunnable animates back. All these paths share state on the UI thread.
 */
package com.raldetix.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.raldetix.R;
import com.raldetix.view.pulltorefresh.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的基类（Android-PullToRefresh 1.x 的改写）：竖直的 LinearLayout，
 * 头部提示条、可刷新的控件、底部提示条依次排列，提示条用负 padding 藏起来，拖动时滚出。
 * 模式为整数：1 下拉，2 上拉，3 两者（布局属性 mode）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Animates the scroll from one Y to another over ANIMATION_DURATION_MS by reposting itself;
	 * the first run only records the start time.
	 */
	final class SmoothScrollRunnable implements Runnable {

		static final int ANIMATION_DURATION_MS = 190;
		/**
		 * Used as the delay between frames in ms: 1000 / 60 is 16 with integer division.
		 */
		static final int ANIMATION_FPS = 1000 / 60;

		private final Interpolator interpolator;
		private final int scrollToY;
		private final int scrollFromY;
		private final Handler handler;

		private boolean continueRunning = true;
		private long startTime = -1;
		private int currentY = -1;

		public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
			this.handler = handler;
			this.scrollFromY = fromY;
			this.scrollToY = toY;
			this.interpolator = new AccelerateDecelerateInterpolator();
		}

		@Override
		public void run() {
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			} else {
				// Example: 95 ms into an animation from -120 to 0, normalizedTime = 1000*95/190 =
				// 500, the interpolation of 0.5 is 0.5, deltaY = -60, so currentY = -60.
				long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				final int deltaY = Math.round((scrollFromY - scrollToY)
						* interpolator.getInterpolation(normalizedTime / 1000f));
				this.currentY = scrollFromY - deltaY;
				setHeaderScroll(currentY);
			}
			// The loop ends when the target is reached, which the clamp to 1000 guarantees at the
			// end of the duration; stop() ends it early.
			if (continueRunning && scrollToY != currentY) {
				handler.postDelayed(this, ANIMATION_FPS);
			}
		}

		public void stop() {
			this.continueRunning = false;
			// removeCallbacks drops a repost already queued, and the flag keeps a run in progress
			// from queueing another.
			this.handler.removeCallbacks(this);
		}
	}

	/**
	 * Finger travel is divided by this: a 200 px drag scrolls 100 px.
	 */
	static final float FRICTION = 2.0f;

	/**
	 * PULL_TO_REFRESH doubles as idle; REFRESHING follows a release or setRefreshingInternal,
	 * MANUAL_REFRESHING follows setRefreshing.
	 */
	static final int PULL_TO_REFRESH = 0x0;
	static final int RELEASE_TO_REFRESH = 0x1;
	static final int REFRESHING = 0x2;
	static final int MANUAL_REFRESHING = 0x3;

	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	/**
	 * MODE_BOTH equals the other two combined.
	 */
	public static final int MODE_BOTH = 0x3;

	/**
	 * Vertical travel in pixels a move must exceed before a drag can start.
	 */
	private int touchSlop;

	/**
	 * Y at the down event; pullEvent measures the pull distance from it.
	 */
	private float initialMotionY;
	/**
	 * Set only on down, so the sideways distance is always measured from the down point.
	 */
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged = false;

	private int state = PULL_TO_REFRESH;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	/**
	 * Direction of the current pull: fixed to mode in init, or set when a drag starts in
	 * MODE_BOTH.
	 */
	private int currentMode;

	/**
	 * While refreshing, both touch methods consume every event, so the list cannot be scrolled.
	 */
	private boolean disableScrollingWhileRefreshing = true;

	protected T refreshableView;
	private boolean isPullToRefreshEnabled = true;

	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	/**
	 * The release threshold and the distance hidden by padding, used for header and footer alike.
	 */
	private int headerHeight;

	/**
	 * Bound to the creating thread's looper; the scroll animation runs there.
	 */
	private final Handler handler = new Handler();

	private OnRefreshListener onRefreshListener;

	private SmoothScrollRunnable currentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final boolean isRefreshing() {
		return state == REFRESHING || state == MANUAL_REFRESHING;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public final void setPullToRefreshEnabled(boolean enable) {
		this.isPullToRefreshEnabled = enable;
	}

	/**
	 * 刷新完成：提示条复位并滚回原处。
	 */
	public final void onRefreshComplete() {
		// Nothing to do when already idle.
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** 头部、底部的“松开刷新”文字 */
	public void setReleaseLabel(String releaseLabel, String releaseLabel2) {
		if (null != headerLayout) {
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (null != footerLayout) {
			footerLayout.setReleaseLabel(releaseLabel2);
		}
	}

	/** 头部、底部的“下拉/上拉”文字 */
	public void setPullLabel(String pullLabel, String pullLabel2) {
		if (null != headerLayout) {
			headerLayout.setPullLabel(pullLabel);
		}
		if (null != footerLayout) {
			footerLayout.setPullLabel(pullLabel2);
		}
	}

	public void setHeaderPullLabel(String pullLabel) {
		if (null != headerLayout) {
			headerLayout.setPullLabel(pullLabel);
		}
	}

	/** 头部、底部的“正在刷新”文字 */
	public void setRefreshingLabel(String refreshingLabel, String refreshingLabel2) {
		if (null != headerLayout) {
			headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (null != footerLayout) {
			footerLayout.setRefreshingLabel(refreshingLabel2);
		}
	}

	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setRefreshingInternal(doScroll);
			// Set after setRefreshingInternal, which sets REFRESHING; onRefreshListener is not
			// called on this path.
			state = MANUAL_REFRESHING;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled) {
			return false;
		}
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		// A down touching a screen edge is not handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// isBeingDragged is only set in onInterceptTouchEvent, so moves here follow a drag
				// that started there.
				if (isBeingDragged) {
					lastMotionY = event.getY();
					this.pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					// Returning true claims the gesture, so its later events come to this view.
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isBeingDragged) {
					isBeingDragged = false;
					// Releasing past the threshold refreshes only if a listener is set; otherwise
					// the pull springs back to 0.
					if (state == RELEASE_TO_REFRESH && null != onRefreshListener) {
						setRefreshingInternal(true);
						onRefreshListener.onRefresh();
					} else {
						smoothScrollTo(0);
					}
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled) {
			return false;
		}
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}

		final int action = event.getAction();
		// Up and cancel end any drag without intercepting.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once dragging, every later event is taken from the child.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull()) {
					final float y = event.getY();
					// Until a drag starts, lastMotionY is still the down point, so dy is the
					// distance from it.
					final float dy = y - lastMotionY;
					final float yDiff = Math.abs(dy);
					final float xDiff = Math.abs(event.getX() - lastMotionX);

					// Example: with slop 16, a move of 20 px down and 5 px sideways starts a
					// pull-down; 20 down and 30 sideways does not.
					if (yDiff > touchSlop && yDiff > xDiff) {
						// yDiff above the slop already rules out dy near 0, so the tiny bound only
						// tells the two signs apart.
						if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f
								&& isReadyForPullDown()) {
							// lastMotionY moves to the drag start but initialMotionY stays at the
							// down point, so the distance pullEvent uses includes the slop already
							// travelled.
							lastMotionY = y;
							isBeingDragged = true;
							if (mode == MODE_BOTH) {
								currentMode = MODE_PULL_DOWN_TO_REFRESH;
							}
						} else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= 0.0001f
								&& isReadyForPullUp()) {
							lastMotionY = y;
							isBeingDragged = true;
							if (mode == MODE_BOTH) {
								currentMode = MODE_PULL_UP_TO_REFRESH;
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					lastMotionX = event.getX();
					isBeingDragged = false;
				}
				break;
		}
		return isBeingDragged;
	}

	protected void addRefreshableView(Context context, T refreshableView) {
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/**
	 * Called from the base constructor, before subclass field initializers run, so it must not
	 * depend on subclass fields.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 当前这次刷新的方向：1 下拉，2 上拉 */
	protected final int getCurrentMode() {
		return currentMode;
	}

	protected final LoadingLayout getFooterLayout() {
		return footerLayout;
	}

	protected final LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	protected final int getHeaderHeight() {
		return headerHeight;
	}

	protected final int getMode() {
		return mode;
	}

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	protected void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;

		if (null != headerLayout) {
			headerLayout.reset();
		}
		if (null != footerLayout) {
			footerLayout.reset();
		}

		// Animates back to 0, which hides header and footer again.
		smoothScrollTo(0);
	}

	protected void setRefreshingInternal(boolean doScroll) {
		state = REFRESHING;

		if (null != headerLayout) {
			headerLayout.refreshing();
		}
		if (null != footerLayout) {
			footerLayout.refreshing();
		}

		if (doScroll) {
			// Scrolls so the whole header (negative) or footer (positive) shows: with headerHeight
			// 80, to -80 or 80.
			smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
		}
	}

	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	protected final void smoothScrollTo(int y) {
		if (null != currentSmoothScrollRunnable) {
			// Any running animation is stopped first so two never compete for the scroll; none
			// starts if already there.
			currentSmoothScrollRunnable.stop();
		}

		if (this.getScrollY() != y) {
			this.currentSmoothScrollRunnable = new SmoothScrollRunnable(handler, getScrollY(), y);
			handler.post(currentSmoothScrollRunnable);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_mode)) {
			// Without the attribute the mode stays pull-down.
			mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
		}
		a.recycle();

		// The view is added first; the header is then inserted at index 0 above it and the footer
		// appended after it.
		refreshableView = this.createRefreshableView(context, attrs);
		this.addRefreshableView(context, refreshableView);

		String pullDownLabel = context.getString(R.string.pull_to_refresh_pull_down_label);
		String pullUpLabel = context.getString(R.string.pull_to_refresh_pull_up_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		String pullUpReleaseLabel = context.getString(R.string.pull_to_refresh_pull_up_release_label);

		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, pullDownLabel,
					refreshingLabel);
			addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Measured by hand because nothing is laid out yet in the constructor; the height sets
			// padding and threshold.
			measureView(headerLayout);
			headerHeight = headerLayout.getMeasuredHeight();
		}
		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, pullUpReleaseLabel, pullUpLabel,
					refreshingLabel);
			addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			measureView(footerLayout);
			// When a footer exists headerHeight ends as its height, and in MODE_BOTH that one
			// value serves both bars.
			headerHeight = footerLayout.getMeasuredHeight();
		}

		// 用负 padding 把提示条藏在可见区域之外
		switch (mode) {
			case MODE_BOTH:
				// Example: headerHeight 80 gives top padding -80, placing the header just above
				// the visible area; scrolling to -80 reveals it.
				setPadding(0, -headerHeight, 0, -headerHeight);
				break;
			case MODE_PULL_UP_TO_REFRESH:
				setPadding(0, 0, 0, -headerHeight);
				break;
			case MODE_PULL_DOWN_TO_REFRESH:
			default:
				setPadding(0, -headerHeight, 0, 0);
				break;
		}

		if (mode != MODE_BOTH) {
			// In MODE_BOTH currentMode stays 0 until a drag picks a direction.
			currentMode = mode;
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured against an unspecified parent spec; height is exact when fixed,
		// otherwise unconstrained, giving a WRAP_CONTENT bar its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec = p.height > 0
				? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 按手指移动量滚动提示条；越过提示条高度时切换为“松开刷新”，退回时切换回来。
	 */
	private boolean pullEvent() {
		final int newHeight;
		final int oldHeight = this.getScrollY();

		switch (currentMode) {
			case MODE_PULL_UP_TO_REFRESH:
				// Only upward finger travel counts here: a finger 200 px above the down point
				// gives a scroll of 100.
				newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
				break;
			case MODE_PULL_DOWN_TO_REFRESH:
			default:
				// Only downward travel counts: a finger 200 px below the down point gives a scroll
				// of -100.
				newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
				break;
		}

		setHeaderScroll(newHeight);

		if (newHeight != 0) {
			// Strictly more than headerHeight switches to release, and back to headerHeight or
			// less switches again; with headerHeight 80, a scroll of 100 means release.
			if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
				state = RELEASE_TO_REFRESH;
				if (currentMode == MODE_PULL_UP_TO_REFRESH) {
					footerLayout.releaseToRefresh();
				} else {
					headerLayout.releaseToRefresh();
				}
				return true;
			} else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
				state = PULL_TO_REFRESH;
				if (currentMode == MODE_PULL_UP_TO_REFRESH) {
					footerLayout.pullToRefresh();
				} else {
					headerLayout.pullToRefresh();
				}
				return true;
			}
		}

		// True when scroll or state changed; onTouchEvent ignores the result.
		return oldHeight != newHeight;
	}

	private boolean isReadyForPull() {
		switch (mode) {
			case MODE_PULL_DOWN_TO_REFRESH:
				return isReadyForPullDown();
			case MODE_PULL_UP_TO_REFRESH:
				return isReadyForPullUp();
			case MODE_BOTH:
				// Ready if either end can be pulled; the direction is chosen later from dy.
				return isReadyForPullUp() || isReadyForPullDown();
		}
		// An unknown mode value never starts a pull.
		return false;
	}

	/**
	 * 拖动超过提示条高度后松开时回调。
	 */
	public static interface OnRefreshListener {

		public void onRefresh();
	}
}
