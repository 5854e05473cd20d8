/*
 * Chooses an OpenFactoryImpl adapter for a numeric app type. getOpenFactory matches OpenUtil
 * constants and gives each adapter a fixed package name, except one case that calls
 * OpenOppoFactoryImpl.getInstance. getOpenThirdFactory matches literal codes and passes only the
 * context. In both methods, an unmatched type or a constructor that throws leaves the result null,
 * so callers must check for null before use.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

public class OpenFactory {

    // 创建失败或类型未知时返回 null
    public static OpenFactoryImpl getOpenFactory(int appType, Context context) {
        // Starting at null is what makes both an unmatched appType and a swallowed exception
        // return null.
        OpenFactoryImpl openFactory = null;
        switch (appType) {
            case OpenUtil.OPEN_MANU_XM:
                try {
                    openFactory = new OpenXmFactoryImpl(context, "com.miui.tsmclient");
                }
                catch (Exception e) {

                }
                break;
            case OpenUtil.OPEN_MANU_HW_HEALTH:
                try {
                    openFactory = new OpenHwFactoryImpl(context, "com.huawei.health");
                }
                catch (Exception e) {

                }
                break;
            case OpenUtil.OPEN_MANU_HW:
                try {
                    openFactory = new OpenHwFactoryImpl(context, "com.huawei.wallet");
                }
                catch (Exception e) {

                }

                break;
            case OpenUtil.OPEN_MANU_HW_GUARD:
                try {
                    openFactory = new OpenHwFactoryImpl(context, "com.huawei.wear.guard");
                }
                catch (Exception e) {

                }
                break;
            case OpenUtil.OPEN_MANU_SAMSUNG:
                try {
                    openFactory = new OpenSamsungFactoryImpl(context, "com.samsung.android.spay");
                }
                catch (Exception e) {

                }
                break;
            case OpenUtil.OPEN_MANU_VIVO:
                try {
                    openFactory = new OpenVivoFactoryImpl(context, "com.vivo.wallet");
                }
                catch (Exception e) {

                }
                break;
            case OpenUtil.OPEN_MANU_OPPO:
                try {
                    // Obtained through getInstance rather than a constructor, so repeated calls
                    // may return a shared instance instead of a new one.
                    openFactory = OpenOppoFactoryImpl.getInstance(context);
                }
                catch (Exception e) {

                }
                break;
            case OpenUtil.OPEN_MANU_MEI_ZU:
                try {
                    openFactory = new OpenMeizuFactoryImpl(context, "com.meizu.mznfcpay");
                }
                catch (Exception e) {

                }
                break;
        }
        return openFactory;
    }

    /**
     * Only the literal codes 501 and 503 to 506 are matched; any other value, including 502,
     * returns null. These adapters take the context and no package name.
     */
    public static OpenFactoryImpl getOpenThirdFactory(int appType, Context context) {
        OpenFactoryImpl openFactory = null;
        switch (appType) {
            case 501:
                try {
                    openFactory = new OpenHmFactoryImpl(context);
                }
                catch (Exception e) {

                }
                break;
            case 503:
                try {
                    openFactory = new OpenXmCDFactoryImpl(context);
                }
                catch (Exception e) {

                }
                break;
            case 504:
                try {
                    openFactory = new OpenVivoCDFactoryImpl(context);
                }
                catch (Exception e) {

                }
                break;
            case 505:
                try {
                    openFactory = new OpenOppoCDFactoryImpl(context);
                }
                catch (Exception e) {

                }
                break;
            case 506:
                try {
                    openFactory = new OpenXTCFactoryImpl(context);
                }
                catch (Exception e) {

                }
                break;
        }
        return openFactory;
    }
}
