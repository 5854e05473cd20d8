/*
 * Static helpers that read app and device facts from a Context: the app's own version code, a
 * dp-to-pixel conversion, whether three fixed packages are installed, the device and SIM
 * identifiers, and the build brand and model. Lookups that can fail return 0, false or an empty
 * string instead of throwing.
 */
package com.raldetix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 应用信息工具类
 */
public class AppUtilLNP {

    /** 支付宝包名 */
    private static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
    /** 微信包名 */
    private static final String PACKAGE_WEIXIN = "com.tencent.mm";
    /** 淘宝包名 */
    private static final String PACKAGE_TAOBAO = "com.taobao.taobao";

    /**
     * 当前应用的版本号；读不到包信息时为 0
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * dp 转为像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 px; 10dp at density 2.0 gives 20.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否安装了支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, PACKAGE_ALIPAY);
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, PACKAGE_WEIXIN);
    }

    /**
     * 是否安装了淘宝
     */
    public static boolean isTaobaoInstalled(Context context) {
        return isInstalled(context, PACKAGE_TAOBAO);
    }

    /**
     * 设备IMEI；无权限或读不到时为 ""
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            // A missing phone permission surfaces as a SecurityException and a null manager as a
            // NullPointerException; both are RuntimeExceptions and become "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * SIM卡序列号；无权限或读不到时为 ""
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getSimNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = tm.getSimSerialNumber();
            return sim == null ? "" : sim;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 手机品牌
     */
    public static String getBrand(Context context) {
        // The context is ignored; the value comes from the build constants.
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getModel(Context context) {
        return Build.MODEL;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Only existence matters: getPackageInfo throws NameNotFoundException for a package
            // the PackageManager can't see, which reads as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
