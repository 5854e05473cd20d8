/*
 * Shared strings: two request path suffixes and the package/action pairs SDKSeService uses for the
 * wallet and shift services.
 */
package com.elterix.accessforsp.config;

public class Constant {
    public static final String POSTURL_SHIFTCARDCHECK  = "/shiftCardCheck";
    public static final String POSTURL_SHIFTCARDCONFIRM  = "/shiftCardConfirm";

    public static final String WS_PACKAGE = "com.elterix.walletservice";
    public static final String WS_ACTION = "com.elterix.walletservice.IWalletServiceProvider";

    public static final String MIUI_PACKAGE = "com.miui.tsmclient";
    public static final String MIUI_ACTION = "com.miui.tsmclient.ACTION_SHIFT_SERVICE";
}
