/*
 * Holds the constants the open-wallet implementations use: numeric manufacturer codes, issuer and
 * SP identifiers, wallet package names, and backend mobile-vendor codes. The factories turn
 * manufacturer codes into strings for preference keys, as in OPEN_MANU_OPPO + "", which gives
 * "403".
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

public class OpenUtil {
    /**
     * Manufacturer codes: OPEN_TEST is 400, the first group runs from 401 to 408 and the second
     * from 501 to 507. Each value is distinct, so each one yields its own preference key.
     */
    public static final int OPEN_TEST = 400;
    /**
     * OPEN_MANU is the only non-final field, so it is shared mutable state for any code that
     * assigns it; it starts at 0.
     */
    public static int OPEN_MANU;
    /**
     * 华为
     */
    public static final int OPEN_MANU_HW = 401;
    public static final String OPEN_HW_ISSUEER_ID = "t_lnt_lnt_gzt";
    public static final String OPEN_HW_SP_ID = "APP-LNT";
    public static final String OPEN_HW_PACKAGE = "com.huawei.wallet";
    public static final String OPEN_HM_PACKAGE = "com.huami.watch.hmwatchmanager";
    /**
     * OPEN_HM_AID and OPEN_XM_AID hold the same string.
     */
    public static final String OPEN_HM_AID = "A0000006320101055800022058100101";
    public static final String OPEN_HW_HEALTH_PACKAGE = "com.huawei.health";

    /**
     * 小米
     */
    public static final int OPEN_MANU_XM = 402;
    public static final String OPEN_XM_CARDTYPE = "LNT_MOT_GUANGZHOU";
    public static final String OPEN_XM_SP_ID = "com.raldetix";
    public static final String OPEN_XM_AID = "A0000006320101055800022058100101";
    public static final String OPEN_XM_PACKAGE = "com.miui.tsmclient";
    public static final String OPEN_XM_CD_PACKAGE = "com.xiaomi.wearable";

    /**
     * Oppo
     */
    public static final int OPEN_MANU_OPPO = 403;
    /**
     * OPEN_OPPO_ISSUEER_ID equals the "4020" literal that OpenOppoFactoryImpl puts in its
     * condition and status maps, and OPEN_OPPO_SP_ID equals that class's spID literal. Changing a
     * constant without the matching literal makes them disagree.
     */
    public static final String OPEN_OPPO_ISSUEER_ID = "4020";
    public static final String OPEN_OPPO_SP_ID = "YOUR_OPPO_SP_ID";
    public static final String OPEN_OPPO_CD_PACKAGE = "com.heytap.health";

    /**
     * 华为穿戴
     */
    public static final int OPEN_MANU_HW_HEALTH = 404;

    /**
     * vivo
     */
    public static final int OPEN_MANU_VIVO = 405;
    public static final String OPEN_VIVO_PACKAGE = "com.vivo.wallet";
    public static final String OPEN_VIVO_CD_PACKAGE = "com.vivo.health";

    /**
     * 华为守护
     */
    public static final int OPEN_MANU_HW_GUARD = 406;
    public static final String OPEN_HW_GUARD_PACKAGE = "com.huawei.wear.guard";

    /**
     * Samsung
     */
    public static final int OPEN_MANU_SAMSUNG = 407;
    public static final String OPEN_SAMSUNG_PACKAGE = "com.samsung.android.spay";

    /**
     * 魅族
     */
    public static final int OPEN_MANU_MEI_ZU = 408;
    public static final String OPEN_MEIZU_PACKAGE = "com.meizu.mznfcpay";
    /**
     * Aliases OPEN_XM_AID, so the Meizu issuer ID follows any change to that AID.
     */
    public static final String OPEN_MEIZU_ISSUEER_ID = OPEN_XM_AID;

    /**
     * 华米广州通
     */
    public static final int OPEN_MANU_HM = 501;

    /**
     * 小米穿戴
     */
    public static final int OPEN_MANU_XM_CD = 503;

    /**
     * vivo穿戴
     */
    public static final int OPEN_MANU_VIVO_CD = 504;

    /**
     * OPPO穿戴
     */
    public static final int OPEN_MANU_OPPO_CD = 505;

    /**
     * 小天才
     */
    public static final int OPEN_MANU_XTC = 506;

    /**
     * 小米MT
     */
    public static final int OPEN_MANU_XM_MT = 507;

    /**
     * Backend vendor codes are strings, not ints. They cover "1" to "13" with each value used
     * once, and the Xiaomi MT and Meizu entries are listed out of numeric order.
     */
    public static final String OPEN_MOBILE_VENDOR_OPPO = "2";
    public static final String OPEN_MOBILE_VENDOR_HW = "1";
    public static final String OPEN_MOBILE_VENDOR_XM = "3";
    public static final String OPEN_MOBILE_VENDOR_VIVO = "4";
    public static final String OPEN_MOBILE_VENDOR_XMCD = "5";
    public static final String OPEN_MOBILE_VENDOR_HM = "6";
    public static final String OPEN_MOBILE_VENDOR_VIVO_CD = "7";
    public static final String OPEN_MOBILE_VENDOR_OPPO_CD = "8";
    public static final String OPEN_MOBILE_VENDOR_HW_CD = "9";
    public static final String OPEN_MOBILE_VENDOR_SAMSUNG = "10";
    public static final String OPEN_MOBILE_VENDOR_XTC = "11";
    public static final String OPEN_MOBILE_VENDOR_XM_MT = "13";
    public static final String OPEN_MOBILE_VENDOR_MEIZU = "12";

    public static void checkIssueConditions() {
    }

    public static int checkManufacturer() {
        // Returns 0, which matches none of the manufacturer codes defined above.
        return 0;
    }

    public static boolean checkPayControl(Context context) {
        return false;
    }

    private static void createOpenOrder() {
    }

    private String getCplc() {
        return "";
    }

    public static void issueCard(Context context, String issuerId, String spId) {
    }

    public static void openDeleteCard() {
    }

    public static void openRecharge() {
    }

    private String preIssueCard() {
        return "";
    }
}
