/*
 * Both fields point at NfcConstant's own arrays, not copies, so writing into one changes the card
 * library's value too.
 */
package com.ellato.lnt.pay;

import com.evvonix.nfclibrary.NfcConstant;

/**
 * 卡片应用名：岭南通目录（DDF1）与电子钱包应用（ADF3），与 NFC 卡库的相同
 */
public final class Constant {

	public static final byte[] DDF1 = NfcConstant.DDF1;

	public static final byte[] ADF3 = NfcConstant.ADF3;
}
