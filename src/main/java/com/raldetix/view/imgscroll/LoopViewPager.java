/*
 * A ViewPager subclass with the two standard constructors and no added behaviour, so layouts can
 * name it for the carousel.
 */
package com.raldetix.view.imgscroll;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图用的 ViewPager。循环由适配器（页数取很大、位置取余）完成。
 */
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
