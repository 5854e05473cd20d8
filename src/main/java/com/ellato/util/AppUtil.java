/*
 * Gives the app's signing certificate as text, and an MD5 helper that delegates to Util.MD5.
 */
package com.ellato.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evvonix.rechargelibrary.util.Util;

/**
 * 应用身份：签名证书与摘要
 */
public class AppUtil {

	/** 本应用的签名证书（十六进制文本），取不到时为空串 */
	@SuppressWarnings("deprecation")
	public static String getAppSignature(Context ctx) {
		try {
			// GET_SIGNATURES is deprecated, which the annotation silences; only the first
			// certificate is used.
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			return info.signatures == null || info.signatures.length == 0 ? "" : info.signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String MD5(String str) {
		return Util.MD5(str);
	}
}
