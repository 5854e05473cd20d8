package com.raldetix.start;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's pay control app (岭南通安全支付控件, package com.raldetix.pay) under Robolectric, for the start
 * command and the tests: the recharge library's fly-charge checks that it is installed at version 2.4 or later
 * (PayControl.checkUpdateInfo) before it pays through it. Its pay screen, the implicit intent "lnt_pay", is this
 * tree's com.raldetix.pay.PayActivity, which the app's manifest declares; no payment is made there (the UPay
 * stand-in answers unpaid).
 */
public class PayControlApp {

    public static final String PACKAGE = "com.raldetix.pay";

    /** Installs the pay control app on the phone. */
    public static void install() {
        PackageInfo app = new PackageInfo();
        app.packageName = PACKAGE;
        app.versionName = "2.4";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }
}
