/*
 * A LinearLayout that keeps single selection among RadioButtons at any depth. When a child is
 * added to this group, its subtree is searched and every RadioButton found gets one shared
 * listener. When a button becomes checked, that listener unchecks the previously checked id, found
 * with findViewById, then records the new id and notifies the group listener.
 * mProtectFromCheckedChange is raised around setChecked calls made by the group, so the shared
 * listener ignores them instead of recursing.
 */
package com.raldetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的单选组：与 RadioGroup 相同，但 RadioButton 可以放在子布局里（任意层级），
 * 组内同一时间只有一个被选中。
 */
public class NestRadioGroup extends LinearLayout {

	/**
	 * -1 means no button is checked.
	 */
	private int mCheckedId = -1;
	private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
	/**
	 * True while the group changes a button itself; CheckedStateTracker skips changes made then.
	 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public NestRadioGroup(Context context) {
		super(context);
		init();
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mChildOnCheckedChangeListener = new CheckedStateTracker();
		// Only children added directly to this group trigger it; trackRadioButtons then walks down
		// through each one.
		super.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				trackRadioButtons(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	/**
	 * 给新加入的控件（及其所有子控件）中的 RadioButton 挂上监听，已选中的记为当前选中。
	 */
	private void trackRadioButtons(View child) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			// Every button needs an id, because selection is stored and looked up by id.
			if (button.getId() == View.NO_ID) {
				button.setId(View.generateViewId());
			}
			button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			if (button.isChecked()) {
				// A button added already checked wins: the previous one is unchecked under
				// protection, then the new id is recorded and the listener told.
				mProtectFromCheckedChange = true;
				if (mCheckedId != -1) {
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				setCheckedId(button.getId());
			}
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				trackRadioButtons(group.getChildAt(i));
			}
		}
	}

	/**
	 * 选中 id 对应的按钮（-1 清除选择），并取消之前选中的按钮。
	 */
	public void check(int id) {
		// Checking the current id again does nothing; -1 always goes through, so clearCheck still
		// notifies the listener.
		if (id != -1 && (id == mCheckedId)) {
			return;
		}
		if (mCheckedId != -1) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != -1) {
			setCheckedStateForView(id, true);
		}
		setCheckedId(id);
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void clearCheck() {
		check(-1);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// findViewById searches the whole subtree, so nested buttons are found; an id that is
		// missing or not a RadioButton is ignored.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) checkedView).setChecked(checked);
			mProtectFromCheckedChange = false;
		}
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			// Example: with A checked, tapping B calls this for B; A is unchecked under
			// protection, so A's own callback returns early, and B's id becomes mCheckedId.
			mProtectFromCheckedChange = true;
			if (mCheckedId != -1) {
				setCheckedStateForView(mCheckedId, false);
			}
			mProtectFromCheckedChange = false;
			setCheckedId(buttonView.getId());
		}
	}
}
