/*
 * registerApp writes the registration packet into the shared LNTReData.post_input slot, then has
 * LNTReHttpClient post it with the tag "app_register" and a Handler for the reply. On success, the
 * app's details and the register flag go into LNTReData's static fields. sort, encryptMD5 and
 * toHex are standalone helpers.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntCzPacketAnalyze;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * App注册（认证）：通过后 LNTReData.app_register 置为 true，充值、查询等入口才可使用
 *
 */
public class RegisterAppUtil {

	/**
	 * 注册成功的返回码
	 */
	public static final String REGISTER_SUCCESS = "00";

	/**
	 * 向服务器注册本应用
	 * @param packagename 包名
	 * @param appmd5 应用key
	 * @param sign 校验码
	 * @param mAppRegisterCallbackInterface 回调
	 */
	public static void registerApp(final Context context, final String packagename, final String appmd5, final String sign,
			final AppRegisterCallbackInterface mAppRegisterCallbackInterface) {
		// new Handler() binds to the calling thread's Looper, so registerApp must run on a thread
		// that has one, such as the main thread; otherwise it throws.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The constant comes first, so a null obj fails the check without a
				// NullPointerException.
				if (msg.what == 19 && REGISTER_SUCCESS.equals(msg.obj)) {
					// 注册通过的应用信息随后续报文上送（APPLogin、CreateAutoLoadOrder）
					LNTReData.packagename = packagename;
					LNTReData.appmd5 = appmd5;
					LNTReData.sign = sign;
					LNTReData.app_register = true;
					if (mAppRegisterCallbackInterface != null) {
						mAppRegisterCallbackInterface.onSuccess();
					}
				} else {
					// 调用方的 onFail 多为空实现，认证失败由此告知用户（已通过认证时，后来的失败不影响使用，不再提示）
					if (!LNTReData.app_register) {
						// With what 19 and any code other than "00", the fixed text is shown; any
						// other what shows obj as text.
						Toast.makeText(context, msg.what == 19 ? "app未认证或认证失败" : String.valueOf(msg.obj),
								Toast.LENGTH_LONG).show();
					}
					if (mAppRegisterCallbackInterface != null) {
						mAppRegisterCallbackInterface.onFail(msg.obj == null ? "" : msg.obj.toString());
					}
				}
			}
		};
		LNTReData.post_input[0] = LntCzPacketAnalyze.AppRegister(new String[] { LNTReData.platform,
				packagename, appmd5, sign, LNTReData.appversioncode });
		new LNTReHttpClient().post_connect(context, handler, "app_register");
	}

	/**
	 * 按字符升序排列
	 */
	public static String sort(String str) {
		// Sorts by char value, so "cab" gives "abc"; a null str throws NullPointerException.
		char[] chars = str.toCharArray();
		Arrays.sort(chars);
		return new String(chars);
	}

	/**
	 * MD5摘要
	 */
	public static byte[] encryptMD5(byte[] data) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		return md5.digest();
	}

	/**
	 * 字节数组转十六进制字符串（小写）
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff drops the sign: byte -1 gives 255, printed "ff", and 0x0a prints
			// "0a". A 16-byte MD5 digest yields 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

}
