/*
 * Shows short toasts from text or a string resource, doing nothing when the context is null.
 */
package com.raldetix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ShowToast {

	/**
	 * 显示文字提示；文字为空时不显示
	 *
	 * @param mContext
	 * @param str
	 */
	public static void showToast(Context mContext, String str) {
		// Text that StringUtilLNP.isEmpty reports empty is skipped.
		if (mContext == null || StringUtilLNP.isEmpty(str)) {
			return;
		}
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示字符串资源提示
	 *
	 * @param mContext
	 * @param resId
	 */
	public static void showToast(Context mContext, int resId) {
		if (mContext == null) {
			return;
		}
		// This overload has no emptiness check; an unknown id throws Resources.NotFoundException.
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}
}
