/*
 * Adapts the inherited checked-change callback so listeners receive this class as the group.
 */
package com.evvonix.rechargelibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import com.raldetix.view.NestRadioGroup;

/**
 * 库内使用的可嵌套单选组，行为同 com.raldetix.view.NestRadioGroup，回调参数为本类。
 */
public class LntNestRadioGroup extends NestRadioGroup {

	public LntNestRadioGroup(Context context) {
		super(context);
	}

	public LntNestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overloads rather than overrides the parent method, since the nested interface differs; null
	 * clears the parent's listener, otherwise the wrapper forwards checkedId with this group as
	 * sender.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(listener == null ? null : new NestRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				listener.onCheckedChanged(LntNestRadioGroup.this, checkedId);
			}
		});
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(LntNestRadioGroup group, int checkedId);
	}
}
