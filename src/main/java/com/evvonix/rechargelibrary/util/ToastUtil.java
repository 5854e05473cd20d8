/*
 * Shows toasts, either from a string resource looked up by name through CPResourceUtil or from
 * literal text. Literal text is skipped when it is empty or the context is null.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.widget.Toast;

import com.raldetix.util.StringUtilLNP;

/**
 * Toast 提示
 */
public class ToastUtil {

	/**
	 * ToastLong
	 *
	 * @param mContext
	 * @param stringName
	 */
    public static void showToastLong(Context mContext, String stringName) {
        // Unlike showToast, this has no null check on mContext, so callers must pass a live
        // context.
        Toast.makeText(mContext, mContext.getResources().getString(CPResourceUtil.getStringId(mContext, stringName)), Toast.LENGTH_LONG).show();
    }
    
	/**
	 * ToastShort
	 *
	 * @param mContext
	 * @param stringName
	 */
    public static void showToastShort(Context mContext, String stringName) {
        Toast.makeText(mContext, mContext.getResources().getString(CPResourceUtil.getStringId(mContext, stringName)), Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * ToastLong
	 * @param mContext
	 * @param str
	 */
    public static void showToast(Context mContext, String str) {
        // Empty or missing text is dropped before the context is even checked.
        if(StringUtilLNP.isEmpty(str)) {
        	return;
        }
        if(mContext != null) {
        	Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
        }
    }

}
