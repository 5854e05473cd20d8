/*
 * Wallet-app package name, the fully qualified activity class to launch in it, and an HTTP
 * address.
 */
package com.cmcc.wallet.nfc.api.core.utils;

public final class OpenSdkCfg {

	public static final String MOCAM_SDK_ENTRY = "com.cmcc.wallet.mocam.activity.NfcOpenSDKActivity";
	public static final String MOCAM_PACKAGE_NAME = "com.cmcc.hebao";
	public static final String SUPPORT_NFC_MACURL = "http://tsm.example/html/commons/?m=getmocam&os=Android";

}
