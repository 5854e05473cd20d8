/*
 * Hides the soft keyboard by asking the InputMethodManager to close input for the focused view's
 * window.
 */
package com.raldetix.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏软键盘
 */
public class HiddenKeyBoard {

	/**
	 * 隐藏当前界面焦点控件弹出的软键盘
	 */
	public static void hiddenKeyBoard(Context context) {
		// Only an Activity has a current focus view; other contexts, or no focused view, leave the
		// keyboard as it is.
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
