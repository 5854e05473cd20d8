/*
 * Fits the pull-to-refresh base to AbsListView. The list is wrapped in a FrameLayout so that an
 * empty view can sit on top of it. Pull readiness comes from the adapter and from comparing the
 * first or last child's edge with the list's own edge. A missing or empty adapter counts as ready
 * in both directions. Subclasses create the list and supply the context menu info.
 */
package com.raldetix.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.raldetix.view.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * 列表类控件的下拉刷新基类：第一行完全可见时可下拉，最后一行完全可见时可上拉。
 * 空数据视图放在列表外层的 FrameLayout 中。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private View emptyView;
	private FrameLayout refreshableViewHolder;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public abstract ContextMenu.ContextMenuInfo getContextMenuInfo();

	/**
	 * 设置空数据视图：放进列表外层，再交给列表自己的 setEmptyView。
	 */
	public final void setEmptyView(View newEmptyView) {
		// The old empty view leaves the holder first, so at most one is ever attached.
		if (null != emptyView) {
			refreshableViewHolder.removeView(emptyView);
		}

		if (null != newEmptyView) {
			// A view still attached elsewhere is detached first, since a view can have only one
			// parent.
			ViewParent newEmptyViewParent = newEmptyView.getParent();
			if (newEmptyViewParent instanceof ViewGroup) {
				((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
			}
			refreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		emptyView = newEmptyView;

		if (refreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			refreshableView.setEmptyView(newEmptyView);
		}
	}

	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		// This runs from the base constructor, before this class's field initializers, so
		// refreshableViewHolder must stay without an initializer or it would be reset to null
		// afterwards.
		refreshableViewHolder = new FrameLayout(context);
		refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 lets the holder fill the space between header and footer.
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isFirstItemVisible();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isLastItemVisible();
	}

	private boolean isEmpty() {
		ListAdapter adapter = refreshableView.getAdapter();
		return null == adapter || adapter.isEmpty();
	}

	private boolean isFirstItemVisible() {
		if (isEmpty()) {
			return true;
		} else if (refreshableView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = refreshableView.getChildAt(0);
			// With no child laid out yet the answer is false.
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= refreshableView.getTop();
			}
		}
		return false;
	}

	private boolean isLastItemVisible() {
		if (isEmpty()) {
			return true;
		}
		final int count = refreshableView.getCount();
		final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
		if (lastVisiblePosition == count - 1) {
			// The child index counts from the first visible position: with positions 10 to 14 on
			// screen, position 14 is child 4.
			final int childIndex = lastVisiblePosition - refreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = refreshableView.getChildAt(childIndex);
			if (lastVisibleChild != null) {
				// As at the top, the list's getBottom() is its height when it fills the holder, so
				// this checks the last row ends inside the list.
				return lastVisibleChild.getBottom() <= refreshableView.getBottom();
			}
		}
		return false;
	}
}
