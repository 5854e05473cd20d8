/*
 * Checks whether a companion package is installed and at least a required version, and if not,
 * asks the user through a dialog whether to get it. For the payment package the APK is downloaded
 * on a worker thread, progress is posted to a Handler, and the system installer is launched once
 * the download ends; for any other package a browser link is opened instead. The install check
 * writes the static fields packetName and versionIsNew, and the dialog, download and install steps
 * later read them, so checkUpdateInfo or isPayControlInstalled must run before the dialog flow.
 * nStatus records whether the flow was started, cancelled, failed or finished.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.evvonix.rechargelibrary.ConnectionActivity;
import com.evvonix.rechargelibrary.impl.FinishCallbackInterface;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PayControl{

    private Context mContext;
    /**
     * Compared with equals against the checked name to choose the version rule, the dialog text
     * and download-versus-browser handling.
     */
    public static final String PayPackageName = "com.raldetix.pay";
    public static final String WatchPackagename = "com.garbebex.sharkeyII";
    /**
     * Static, so the last install check from any instance decides which package the dialog and
     * download thread work on.
     */
    private static String packetName = "";
    private String mVersion="1.0";
    private String PayapkUrl = "http://www.payapp.example/download/pay.apk";
    private String WatchApkUrl = "http://www.watchapp.example/download/app.html";
    private static String saveFileName;
    private String savePath = "";
    private String PaySaveFileName = "";
    /**
     * Stays true when the package is not found, which selects the "not installed" dialog text;
     * only an installed but too-old package sets it false.
     */
    private static boolean versionIsNew = true;
    private String WatchSaveFileName = "";
    private static final int STATUS_START = 0;
    private static final int STATUS_USER_CANCEL = 1;
    private static final int STAUTS_DOWNLOAD_ERROR = 2;
    private static final int STATUS_DOWNLOAD_SUCESS = 3;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * Holds one of the STATUS_ constants; written by the dialog listener and by the download
     * thread.
     */
    public int nStatus = STATUS_START;
    private boolean interceptFlag = false;
    /**
     * Percentage written by the download thread and read by mHandler when DOWN_UPDATE arrives.
     */
    private int progress;
    private Thread downLoadThread; // 下载线程
    private DialogCollections mDialogShConnect;
    private DialogCollections mDialogShConnect_;
    /**
     * Copied from ConnectionActivity in the constructor; static, so each new PayControl overwrites
     * it for all instances.
     */
    private static FinishCallbackInterface finishCallback;
    // 通知处理刷新界面
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The no-argument Handler constructor binds to the looper of the thread that built
            // this PayControl, so the dialog updates and installApk run there rather than on the
            // download thread.
            switch (msg.what)
            {
                // 更新进度条
                case DOWN_UPDATE:
                    // mDialogShConnect_ is created in showDownloadDialog before the thread starts,
                    // so it exists when these messages arrive.
                    mDialogShConnect_.setprogressBar(progress);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Returns true only when the package is installed and new enough; otherwise the notice dialog
     * is shown and the user's choice is handled later by its listener.
     */
    public boolean checkUpdateInfo(String packetname) {
        if (!isPayControlInstalled(mContext, packetname)) {
            showNoticeDialog();
            return false;
        }
        return true;
    }

    /**
     * Same as above, but the caller's minAppVersion replaces the server version, and only the
     * payment package can pass.
     */
    public boolean checkUpdateInfo(String packetname, int minAppVersion) {
        if (!isPayControlInstalled(mContext, packetname, minAppVersion)) {
            showNoticeDialog();
            return false;
        }
        return true;
    }

    /**
     * With a null context the save paths stay empty strings and mContext stays null.
     */
    public PayControl(Context context) {
        mContext = context;
        finishCallback = ConnectionActivity.finishCallback;
        if (mContext != null) {
            savePath = mContext.getExternalCacheDir() + "/updatedemo/";
            PaySaveFileName = savePath + "lntpay.apk";
            WatchSaveFileName = savePath + "WatchApp.apk";
        }
    }

    /**
     * Scans every installed package for a case-insensitive name match, then compares versionName
     * with its dots removed as an integer, e.g. "2.3.0" becomes 230. A versionName with characters
     * other than digits and dots makes Integer.parseInt throw NumberFormatException.
     */
    public  boolean isPayControlInstalled(Context mContext, String packetname) {
        // Recorded before the scan so showNoticeDialog knows which package was checked even when
        // it was not found.
        packetName = packetname;
        PackageManager mPackageManager = mContext.getPackageManager();
        List<PackageInfo> packageList = mPackageManager.getInstalledPackages(0);
        List<String> mPName = new ArrayList<>();
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);
                String packageName = packageInfo.packageName;
                if (packageName.equalsIgnoreCase(packetname)) {
                    mVersion =packageInfo.versionName;
                    LNTReData.LntLog("LNT", "PayControl verion: " + mVersion);
                    if (packetname.equals(WatchPackagename)) {
                        mVersion = mVersion.replace(".", "");
                        // E.g. "2.2.9" gives 229, below 230, so the check fails with versionIsNew
                        // false.
                        if (Integer.parseInt(mVersion) < 230) {
                            versionIsNew = false;
                            return false;
                        }
                        versionIsNew = true;
                    } else if (packetname.equals(PayPackageName)) {
                        mVersion = mVersion.replace(".", "");
                        int version = Integer.parseInt(mVersion);
                        // Default when the server sent no version; e.g. installed "1.9" gives 19 <
                        // 20 and fails. A server value "2.1" becomes 21.
                        int webVersion = 20;
                        if (!TextUtils.isEmpty(LNTReData.paycontrol_version)) {
                            webVersion = Integer.parseInt(LNTReData.paycontrol_version.replace(".",""));
                        }
                        LNTReData.LntLog("LNT", "服务器返回 PayControl version = " + webVersion);
                        if (version < webVersion) {
                            versionIsNew = false;
                            return false;
                        }
                        versionIsNew = true;
                    } else
                        return false;
                    return true;
                } else {
                    mPName.add(packageName);
                }
            }
        }
        // Reached when nothing matched or the list is null; versionIsNew keeps whatever an earlier
        // check left.
        return false;
    }
    /**
     * Same scan as above; e.g. installed "2.1" gives 21, which fails against minAppVersion 25.
     */
    public  boolean isPayControlInstalled(Context mContext, String packetname, int minAppVersion) {
        packetName = packetname;
        PackageManager mPackageManager = mContext.getPackageManager();
        List<PackageInfo> packageList = mPackageManager.getInstalledPackages(0);
        List<String> mPName = new ArrayList<>();
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);
                String packageName = packageInfo.packageName;
                if (packageName.equalsIgnoreCase(packetname)) {
                    mVersion =packageInfo.versionName;
                    LNTReData.LntLog("LNT", "PayControl verion: " + mVersion);
                    if (packetname.equals(PayPackageName)) {
                        mVersion = mVersion.replace(".", "");
                        int version = Integer.parseInt(mVersion);
                        int webVersion = minAppVersion;
                        if (version < webVersion) {
                            versionIsNew = false;
                            return false;
                        }
                        versionIsNew = true;
                    } else
                        return false;
                    return true;
                } else {
                    mPName.add(packageName);
                }
            }
        }
        return false;
    }
    /**
     * Text depends on the package and on versionIsNew: true gives the "not installed" prompt,
     * false gives the "version too low" prompt.
     */
    private void showNoticeDialog() {
        nStatus = STATUS_START;
        mDialogShConnect = new DialogCollections(mContext);
        if (packetName.equals(PayPackageName)) {
            if (versionIsNew)
                mDialogShConnect.setDialogText("未安装岭南通安全支付控件是否下载安装?");
            else
                mDialogShConnect.setDialogText("岭南通安全支付控件版本过低不支持该功能,是否进入下载链接下载最新版本?");
        } else {
            if (versionIsNew)
                mDialogShConnect.setDialogText("未安装握奇手环APP是否进入下载链接进行下载安装?");
            else
                mDialogShConnect.setDialogText("握奇穿戴APP版本过低不支持该功能,是否进入下载链接下载最新版本?");
        }
        mDialogShConnect.setDialogListener(new DialogListener() {
            @Override
            public void positive(Object... msg) {
                // The payment package is downloaded in-app; any other package notifies
                // finishCallback.onShow and opens WatchApkUrl in an ACTION_VIEW activity.
                if (packetName.equals(PayPackageName)) {
                    showDownloadDialog();
                } else {
                    if (finishCallback != null) {
                        finishCallback.onShow();
                    }
                    // 设置要下载的 URL
                    Uri uri = Uri.parse(WatchApkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            }
            @Override
            public void negative() {
                // Declining for the payment package only records the cancel status; for others
                // finishCallback.onFinish is called.
                if (packetName.equals(PayPackageName))
                    nStatus = STATUS_USER_CANCEL;
                else {
                    if (finishCallback != null)
                        finishCallback.onFinish();
                }
            }
        });
        mDialogShConnect.show();
    }

    /**
     * The progress dialog must exist before downloadApk starts the thread, because mHandler
     * updates it.
     */
    private void showDownloadDialog() {
        LNTReData.LntLog("LNT","showDownloadDialog");
        mDialogShConnect_ = new DialogCollections(mContext);
        if (packetName.equals(PayPackageName))
            mDialogShConnect_.setDialogText("正在下载岭南通安全支付控件");
        else
            mDialogShConnect_.setDialogText("正在下载握奇手环APP");
        mDialogShConnect_.showProgressBar();
        downloadApk();
    }
    /**
     * 下载apk
     */
    private void downloadApk()
    {
        // Each call starts a new thread running the same shared Runnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }
    private Runnable mdownApkRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                URL url = new URL(PayapkUrl);
                String tmpSavePath = PaySaveFileName;
                if (!packetName.equals(PayPackageName)) {
                    url = new URL(WatchApkUrl);
                    tmpSavePath = WatchSaveFileName;
                }
                // Static, so installApk reads the path chosen here when DOWN_OVER arrives.
                saveFileName = tmpSavePath;

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Total size from the response header, used as the progress denominator.
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists())
                {
                    // mkdir creates only the last directory, which sits inside the external cache
                    // dir.
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do
                {
                    // Reads at most 1024 bytes; a return of -1 or 0 ends the loop below.
                    int numread = ins.read(buf);
                    count += numread;

                    // E.g. 512000 of 1024000 bytes read gives 50.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // DOWN_OVER is posted before the dialog is dismissed and the status set, so
                    // installApk runs on the Handler's thread.
                    if (numread <= 0)
                    {
                        // 下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);

                        if (mDialogShConnect_.isShowing())
                        {
                            mDialogShConnect_.dismiss();
                        }
                        nStatus = STATUS_DOWNLOAD_SUCESS;
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                fos.close();
                ins.close();
            }
            catch (MalformedURLException e)
            {
                // Both failures only record the error status; nothing is posted to mHandler.
                nStatus = STAUTS_DOWNLOAD_ERROR;
            }
            catch (IOException e)
            {
                nStatus = STAUTS_DOWNLOAD_ERROR;
            }

        }
    };

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Returns silently when the download produced no file.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }

        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            // 7.0及以上系统需授予URI读取权限
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        i.setDataAndType(getPathUri(mContext,saveFileName), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
    /**
     * On API 24+ the authority is this app's package name plus ".fileProvider"; it must match a
     * FileProvider declared in the manifest, or getUriForFile throws IllegalArgumentException.
     */
    public Uri getPathUri(Context context,String path){
        Uri mUri;
        if (Build.VERSION.SDK_INT >= 24) {
            mUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileProvider",
                    new File(path));
        }else {
            mUri = Uri.fromFile(new File(path));
        }
        return mUri;

    }
    private void installAPK(Context context) {
        File file = new File(saveFileName);
        if (file.exists()) {
            openFile(file,context);
        }
    }

    /**
     * Type comes from the file extension; when no activity can handle the intent, the exception is
     * caught and a toast is shown instead.
     */
    public void openFile(File file,Context context){
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型


        String type = getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file),type);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,"没有找到打开此类文件的程序",Toast.LENGTH_SHORT).show();
        }
    }

    //设置intent的type
    public String getMIMEType(File file) {
        // Takes the text after the last dot, lowercased, e.g. "pay.APK" gives "apk"; a name
        // without a dot uses the whole name. MimeTypeMap returns null for an unknown extension.
        String type = "";
        String name = file.getName();
        //取出文件的后缀名
        String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        //根据不同的后缀名类型获取intent的type
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type;
    }
}
