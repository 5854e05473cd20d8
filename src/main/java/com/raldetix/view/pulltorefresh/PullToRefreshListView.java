/*
 * Adapts the generic pull-to-refresh container to a ListView that holds its own copies of the
 * loading indicator inside the list, as a header, a footer or both, depending on the mode read
 * when the list is built. Each label setter passes its text to the base class and to whichever
 * in-list indicator exists. When a refresh starts, setRefreshingInternal hides the base class's
 * indicator, shows the in-list one and scrolls the list to it. resetHeader reverses that swap
 * before the base reset runs, and the inner list class routes empty-view and context-menu calls
 * between the list and this container.
 */
package com.raldetix.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.raldetix.R;
import com.raldetix.view.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.raldetix.view.pulltorefresh.internal.LoadingLayout;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * In-list indicators. createRefreshableView creates each one only when the mode calls for it;
	 * otherwise it stays null, which is why every setter checks it first.
	 */
	private LoadingLayout headerLoadingView;
	private LoadingLayout footerLoadingView;

	/**
	 * Returns the base class's current mode unchanged; in the code below, 2 selects the footer
	 * path and any other value selects the header path.
	 */
	public int getRefreshType( )
	{
		return getCurrentMode();
	}

	/**
	 * Both constructors turn off the base option that blocks scrolling during a refresh, so the
	 * list stays scrollable while its indicator is showing.
	 */
	public PullToRefreshListView(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}

	/**
	 * Delegates to the inner list, whose override makes ListView's protected getContextMenuInfo
	 * callable from here.
	 */
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	/**
	 * After the base class stores both labels, the first goes to the header indicator and the
	 * second to the footer indicator; the pull and refreshing pairs below follow the same order.
	 */
	@Override
	public void setReleaseLabel(String releaseLabel , String releaseLabel2 ) {
		super.setReleaseLabel(releaseLabel , releaseLabel2);

		if ( null != headerLoadingView )
		{
			headerLoadingView.setReleaseLabel(releaseLabel);
		}
		if ( null != footerLoadingView )
		{
			footerLoadingView.setReleaseLabel(releaseLabel2);
		}
	}

	public void setHeaderReleaseLabel(String releaseLabel) {
		if ( null != headerLoadingView )
		{
			headerLoadingView.setReleaseLabel(releaseLabel);
		}
	}

	public void setFooterReleaseLabel(String releaseLabel) {
		if ( null != footerLoadingView )
		{
			footerLoadingView.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public void setPullLabel(String pullLabel  , String pullLabel2 ) {
		super.setPullLabel(pullLabel  , pullLabel2);

		if ( null != headerLoadingView )
		{
			headerLoadingView.setPullLabel(pullLabel);
		}
		if ( null != footerLoadingView )
		{
			footerLoadingView.setPullLabel(pullLabel2);
		}
	}

	/**
	 * Unlike the footer-only setter below it, this one also passes the label to the base class.
	 */
	@Override
	public void setHeaderPullLabel(String pullLabel) {
		super.setHeaderPullLabel(pullLabel);

		if ( null != headerLoadingView )
		{
			headerLoadingView.setPullLabel(pullLabel);
		}
	}

	public void setFooterPullLabel(String pullLabel) {
		if ( null != footerLoadingView ) {
			footerLoadingView.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel , String refreshingLabel2) {
		super.setRefreshingLabel(refreshingLabel , refreshingLabel2);

		if ( null != headerLoadingView )
		{
			headerLoadingView.setRefreshingLabel(refreshingLabel);
		}
		if ( null != footerLoadingView )
		{
			footerLoadingView.setRefreshingLabel(refreshingLabel2);
		}
	}

	public void setHeaderRefreshingLabel(String refreshingLabel) {

		if ( null != headerLoadingView )
		{
			headerLoadingView.setRefreshingLabel(refreshingLabel);
		}
	}

	public void setFooterRefreshingLabel(String refreshingLabel) {

		if ( null != footerLoadingView ) {
			footerLoadingView.setRefreshingLabel(refreshingLabel);
		}
	}

	/**
	 * Builds the list that the base container wraps. Mode 1 or 3 adds a header indicator and mode
	 * 2 or 3 adds a footer indicator, so mode 3 gets both. Each indicator starts hidden.
	 */
	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);

		int mode = getMode();

		String pullDownLabel = context.getString(R.string.pull_to_refresh_pull_down_label);
		String reset = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		String pullUpLabel = context.getString(R.string.pull_to_refresh_pull_up_label);
		String releaseLabeles = context.getString(R.string.pull_to_refresh_pull_up_release_label);

		if (mode == 1 || mode == 3 ) {
			// The indicator sits inside a FrameLayout so it can be set to GONE while the frame
			// stays registered as the list's header.
			FrameLayout frameLayout = new FrameLayout(context);

			headerLoadingView = new LoadingLayout(context, 1, releaseLabel, pullDownLabel , reset);
			frameLayout.addView(headerLoadingView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			headerLoadingView.setVisibility(GONE);
			lv.addHeaderView(frameLayout);
		}
		if (mode == 2 || mode == 3 ) {
			FrameLayout frameLayout = new FrameLayout(context);

			// The footer indicator uses the pull-up texts but shares the refreshing text with the
			// header.
			footerLoadingView = new LoadingLayout(context, 2, releaseLabeles, pullUpLabel , reset);
			frameLayout.addView(footerLoadingView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			footerLoadingView.setVisibility(GONE);
			lv.addFooterView(frameLayout);
		}

		// Giving the list the platform list id lets lookups of android.R.id.list find it.
		lv.setId(android.R.id.list);
		return lv;
	}

	/**
	 * The base call is always told not to scroll, because this method scrolls itself after
	 * swapping the indicators. Example: with scrollY 0 and a header height of 80, scrollToY is 80
	 * on the header path and -80 on the footer path. With doScroll set, the container jumps there,
	 * the list selects row 0 or its last row, and smoothScrollTo(0) animates back.
	 */
	@Override
	protected void setRefreshingInternal(boolean doScroll) {
		super.setRefreshingInternal(false);

		LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		int selection, scrollToY;
		if ( getCurrentMode() != 2 )
		{
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLoadingView;
			selection = 0;
			scrollToY = getScrollY() + getHeaderHeight();
		}
		else
		{
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLoadingView;
			// getCount includes the rows added by addHeaderView and addFooterView, so count - 1 is
			// the footer row that holds the indicator.
			selection = refreshableView.getCount() - 1;
			scrollToY = getScrollY() - getHeaderHeight();
		}

		if ( doScroll )
		{
			setHeaderScroll(scrollToY);
		}

		// INVISIBLE rather than GONE keeps the base indicator's layout space while the list's copy
		// is shown.
		originalLoadingLayout.setVisibility(View.INVISIBLE);
		listViewLoadingLayout.setVisibility(View.VISIBLE);
		listViewLoadingLayout.refreshing();

		// Selects the row holding the in-list indicator so it comes on screen, then animates the
		// container from the offset set above back to 0.
		if ( doScroll )
		{

			refreshableView.setSelection(selection);

			smoothScrollTo(0);
		}
	}

	/**
	 * Undoes the swap made in setRefreshingInternal by showing the base indicator again and hiding
	 * the in-list one before the base reset. Example: a header height of 80 gives fromY -80 on the
	 * header path and 80 on the footer path.
	 */
	@Override
	protected void resetHeader() {
		int fromY = getHeaderHeight();
		LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		boolean doScroll;
		if ( getCurrentMode() != 2 )
		{
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLoadingView;
			fromY = -fromY;
			// The container jumps to fromY only when the base check reports the list at the
			// matching edge, the top for the header and the bottom for the footer.
			doScroll = isReadyForPullDown();
		}
		else
		{
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLoadingView;
			doScroll = isReadyForPullUp();
		}

		originalLoadingLayout.setVisibility(View.VISIBLE);

		if ( doScroll )
		{
			setHeaderScroll(fromY);
		}

		listViewLoadingLayout.setVisibility(View.GONE);

		// The base reset runs last, after the visibility and offset set here.
		super.resetHeader();
	}

	/**
	 * Inner list. Outside calls to setEmptyView are sent to the container, while
	 * setEmptyViewInternal reaches ListView's own method; the two names let a caller set the
	 * list's empty view without looping back through the container.
	 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		/**
		 * Overridden only to make the protected method public for the outer class.
		 */
		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}
	}
}
