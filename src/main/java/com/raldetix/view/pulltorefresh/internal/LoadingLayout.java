/*
 * Switches a pull-to-refresh indicator between three looks, built from an inflated layout. reset
 * and pullToRefresh show the arrow with the pull text, releaseToRefresh turns the arrow over and
 * shows the release text, and refreshing swaps the arrow for the spinner. The owner calls these as
 * the gesture moves. Each call first clears the arrow's animation, so the states can follow one
 * another in any order. The label setters only store text, which appears at the next state call.
 */
package com.raldetix.view.pulltorefresh.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldetix.R;

/**
 * 下拉/上拉刷新的提示条：箭头、进度圈和一行提示文字。mode 1 为下拉（头部），2 为上拉（底部）。
 */
public class LoadingLayout extends FrameLayout {

	/**
	 * Both rotations take this many milliseconds, so flipping the arrow and flipping it back run
	 * at the same speed.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	private final ImageView headerImage;
	private final ProgressBar headerProgress;
	private final TextView headerText;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;

	private final Animation rotateAnimation, resetRotateAnimation;

	public LoadingLayout(Context context, final int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		// Inflating with this as the root attaches the layout's views to this frame, so the
		// lookups below find them.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);

		// Turns the arrow half a turn about its centre; fill-after keeps it pointing the other way
		// after the animation ends, until it is cleared.
		rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);

		// Starts at -180 so it undoes rotateAnimation and leaves the arrow as drawn.
		resetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(new LinearInterpolator());
		resetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		// Any mode other than 2, not only 1, gets the down arrow.
		headerImage.setImageResource(mode == 2 ? R.drawable.pulltorefresh_up_arrow
				: R.drawable.pulltorefresh_down_arrow);
		reset();
	}

	public void reset() {
		headerText.setText(pullLabel);
		headerImage.clearAnimation();
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	public void releaseToRefresh() {
		headerText.setText(releaseLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(rotateAnimation);
	}

	public void pullToRefresh() {
		headerText.setText(pullLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(resetRotateAnimation);
	}

	public void refreshing() {
		headerText.setText(refreshingLabel);
		headerImage.clearAnimation();
		// INVISIBLE rather than GONE keeps the arrow's space, so the text does not shift when the
		// spinner appears.
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setTextColor(int color) {
		headerText.setTextColor(color);
	}
}
