/*
 * Chooses which of two known wallet package names to bind to by asking the package manager which
 * one is installed, checking them in a fixed order.
 */
package com.oppo.nfc.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ServiceHelp {

    public static String getPackageName(Context context){
        // The order sets priority, so the first installed package wins; if neither is installed,
        // the first name is returned anyway, so the result is never null.
        String[] packages = new String[]{"com.finshell.wallet","com.coloros.wallet"};
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info =    getPackageInfo(context, packages[i]);
            if(info != null){
                return packages[i];
            }
        }
        return packages[0];
    }

    private static PackageInfo getPackageInfo(Context context,
                                       String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return null;
        }
        PackageInfo info = null;
        try {
            // Serves only as an installed-or-not test: a missing package throws
            // NameNotFoundException, which becomes null.
            info = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return info;
    }
}
