/*
 * action starts the service with the download url in its intent. onHandleIntent, run on
 * IntentService's worker thread, downloads to a fixed file in LntApplication.mDownloadDataDir and
 * then opens the package installer on it through getPathUri.
 */
package com.raldetix.upgrade;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.raldetix.LntApplication;
import com.raldetix.util.DownloadUtil;
import com.raldetix.util.LogUtil;

import java.io.File;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 */
public class AppUpgradeService extends IntentService {

    private static final String EXTRA_URL = "url";
    private static final String APK_NAME = "raldetix.apk";

    public AppUpgradeService() {
        super("AppUpgradeService");
    }

    public static void action(Activity activity, String url) {
        Intent intent = new Intent(activity, AppUpgradeService.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startService(intent);
    }

    /**
     * 文件的 Uri；7.0 及以上经 FileProvider 授权
     */
    public static Uri getPathUri(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
        }
        return Uri.fromFile(new File(path));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a download directory nothing is downloaded or installed.
        if (LntApplication.mDownloadDataDir == null) {
            return;
        }
        File apk = new File(LntApplication.mDownloadDataDir, APK_NAME);
        try {
            DownloadUtil.download(intent.getStringExtra(EXTRA_URL), apk, false, null);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a service; the read grant lets the
        // installer open the provider Uri.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(getPathUri(this, apk.getAbsolutePath()), "application/vnd.android.package-archive");
        startActivity(install);
    }
}
