/*
 * Pairs a redirected setEmptyView with setEmptyViewInternal, which reaches the view's own
 * implementation.
 */
package com.raldetix.view.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);

}
