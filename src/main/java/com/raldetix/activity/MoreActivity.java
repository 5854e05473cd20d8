/*
 * Builds a menu of four rows that open invite-friends, feedback, an update check and an about
 * page, and labels the installed version name. init both finds the views and attaches every click
 * listener, so initListeners and start are left empty. onClick dispatches on the view id to one
 * private helper per row, and the title back area has its own listener that finishes the screen.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.raldetix.FeedbackActivity;
import com.raldetix.InviteFriendsActivity;
import com.raldetix.R;
import com.evvonix.rechargelibrary.app.DomainLNT;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.upgrade.AppUpgradeManager;
import com.raldetix.util.UpdateManager;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private UpdateManager updateManager;

    private View moreFriend;

    private View moreAdvise;

    private View moreCheckUpdate;

    private View moreAboutUs;

    private TextView moreTvCurrentVersion;


    /**
     * Holds the activity itself once init sets it; getVersionName reads through it, so it must be
     * assigned before that call.
     */
    private Context mContext ;

    private String mVersion;


    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, MoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.fragment_more);
    }

    @Override
    public void init() {
        mContext = this;
        moreFriend = findViewById(R.id.more_friend);
        moreAdvise = findViewById(R.id.more_suggestion);
        moreCheckUpdate = findViewById(R.id.more_update);
        moreAboutUs = findViewById(R.id.more_about_us);
        moreTvCurrentVersion = (TextView) findViewById(R.id.more_current_version);

        moreFriend.setOnClickListener(this);
        moreAdvise.setOnClickListener(this);
        moreCheckUpdate.setOnClickListener(this);
        moreAboutUs.setOnClickListener(this);

        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the package lookup throws, getVersionName returns its initial value unchanged and the
        // label shows only the prefix.
        mVersion = getVersionName();
        moreTvCurrentVersion.setText("当前版本："+mVersion);
    }


    /**
     * Reads versionName from the PackageInfo of this app's own package; a NameNotFoundException is
     * only printed, so the caller gets the initial value back.
     */
    private String getVersionName() {
        String version = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = mContext.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 推荐好友
     */
    private void openInviteFriendsUI() {
        startActivity(new Intent(mContext, InviteFriendsActivity.class));
    }

    /**
     * 意见反馈
     */
    private void openAdviseUI() {
        startActivity(new Intent(mContext, FeedbackActivity.class));
    }

    /**
     * 检测更新
     */
    private void checkVersion() {
        // Creates a new AppUpgradeManager on every tap and calls startService on it, with the
        // boolean passed straight to its constructor.
        AppUpgradeManager appUpgradeManager = new AppUpgradeManager(this,false);
        appUpgradeManager.startService();
    }


    /**
     * 关于我们
     */
    private void openAboutUsUI() {
        // Passes a base address through DomainLNT.base, appends the path from the about_us_url
        // string resource and opens the result in the in-app H5 web view.
        H5WebViewActivity.actionActivity(this, DomainLNT.base("https://app-server.example:7058") + rString(R.string.about_us_url));
    }



    @Override
    public void onClick(View v) {
        // Any id without a case is ignored.
        switch (v.getId()) {
            case R.id.more_friend:
                openInviteFriendsUI();
                break;
            case R.id.more_suggestion:
                openAdviseUI();
                break;
            case R.id.more_update:
                checkVersion();
                break;

            case R.id.more_about_us:
                openAboutUsUI();
                break;
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void initListeners() {

    }
}
