/*
 * Adds openUrl, which fires an ACTION_VIEW intent for the parsed URL from the given activity; if
 * no installed app handles it, startActivity throws ActivityNotFoundException.
 */
package com.evvonix.rechargelibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.raldetix.util.AppUtilLNP;

/**
 * 与 com.raldetix.util.AppUtilLNP 是同一个工具类，继承它；另有库才用的 openUrl
 */
public class AppUtilLNT extends AppUtilLNP {

    /**
     * 用系统浏览器打开网址
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
