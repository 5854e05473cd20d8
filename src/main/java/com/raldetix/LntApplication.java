/*
 * Sets up process-wide state when the app starts: the map SDK, crash reporting, the shared
 * preferences and BLE device factory stored in Data, screen size, xUtils, the database
 * configuration, and folders on external storage. onCreate runs these in sequence and ends with
 * initEnv, which fills the static path and version fields other code reads. attachBaseContext
 * installs MultiDex before onCreate runs.
 */
package com.raldetix;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import cn.symenia.quinticble.QuinticDeviceFactory;

import com.baidu.mapapi.SDKInitializer;
import com.raldetix.util.AppUtilLNP;
import com.raldetix.util.Data;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.x;

public class LntApplication extends Application {

    /**
     * 人性化感受依赖，获取屏幕宽度等信息
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * These static paths are assigned by initEnv; the data-dir fields stay null when external
     * storage is not mounted or the folder cannot be created.
     */
    public static  String mDownloadPath;
    public static  String mDownloadDataDir;
    public static  String mScanPath;
    public static  String mScanDataDir;
    public static  String mAppName;

    public static final String PROJECT_NAME = "lingnantong";
    public static  int mVersionCode;

    /**
     * Null until onCreate builds it, so getDaoConfig returns null if called earlier.
     */
    private DbManager.DaoConfig daoConfig;

    /**
     * 获取数据库配置
     * @return 数据库配置
     */
    public  DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        SDKInitializer.initialize(this);

        //bugly 初始化
        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",true);

        //存储sharedpreferences的实例化
        Data.mShared = getSharedPreferences("cunchu",0);
        // Stored statically in Data so other code reaches the same factory and preferences without
        // a context.
        Data. quinticDeviceFactory = QuinticDeviceFactory.getInstance(LntApplication.this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics dMetrics = resources.getDisplayMetrics();
        mScreenWidth = dMetrics.widthPixels;
        mScreenHeight = dMetrics.heightPixels;

        x.Ext.init(this);


        //数据库配置
        daoConfig = new DbManager.DaoConfig()
                .setDbName("lnt_raldetix_db")
                // 不设置dbDir时, 默认存储在app的私有目录.
                .setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // Called by xUtils when the stored database version differs from the
                    // configured version 1; with this body the existing tables are left as they
                    // are.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });

        // Runs last, after the SDKs and the database config are set up.
        initEnv(this);
    }


    /**
     * Static so it can run from any context; the download and scan folders are created only when
     * external storage is mounted, and their absolute paths are recorded only when the folder
     * exists or mkdirs succeeds.
     */
    public static void initEnv(Context context) {
        mAppName = "raldetix";
        mDownloadPath = "/" + mAppName + "/download/";
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File dir = new File(android.os.Environment.getExternalStorageDirectory().getPath() + mDownloadPath);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    mDownloadDataDir = dir.getAbsolutePath();
                }
            } else {
                mDownloadDataDir = dir.getAbsolutePath();
            }
        }

        mScanPath = "/" + mAppName + "/scan/";
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File dir = new File(android.os.Environment.getExternalStorageDirectory().getPath() + mScanPath);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    mScanDataDir = dir.getAbsolutePath();
                }
            } else {
                mScanDataDir = dir.getAbsolutePath();
            }
        }
        // Called only to create the album folder; the returned File is discarded.
        getAlbumDir();

        // Cached statically so other code can read the version without a context.
        mVersionCode = AppUtilLNP.getAppVersionCode(context);
    }

    /**
     * Creates a folder named after PROJECT_NAME at the root of external storage and returns it
     * even when mkdirs fails.
     */
    public static File getAlbumDir() {

        File dir = new File(android.os.Environment.getExternalStorageDirectory(), getAlbumName());
        if (!dir.exists())
            dir.mkdirs();
        return dir;

    }

    public static String getAlbumName() {
        return PROJECT_NAME;
    }

    /**
     * The cast succeeds only when the manifest declares this class as the application.
     */
    public static LntApplication getInstance(Context context) {

        return (LntApplication) context.getApplicationContext();
    }

    public int getScreenWidth() {
        return mScreenWidth;

    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded by the SDK setup
        // that follows.
        MultiDex.install(this);
    }
}
