/*
 * Shows the More tab: four rows open invite-friends, feedback, update-check and about-us through
 * one onClick switch. A label shows the installed app's version name, read once in initView from
 * the PackageManager.
 */
package com.raldetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.AboutUsActivity;
import com.raldetix.FeedbackActivity;
import com.raldetix.InviteFriendsActivity;
import com.raldetix.R;
import com.raldetix.upgrade.AppUpgradeManager;

public class MoreFragment extends Fragment implements View.OnClickListener {

    private View moreFriend, moreAdvise, moreCheckUpdate, moreAboutUs;
    private String mVersion;
    private Context mContext;
    private TextView moreTvCurrentVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_more, null);
        // Here mContext is the hosting activity, and the Intents below are built from it.
        mContext = getActivity();
        initView(layout);
        return layout;
    }

    //初始化
    private void initView(View view) {
        moreFriend = view.findViewById(R.id.more_friend);
        moreAdvise = view.findViewById(R.id.more_suggestion);
        moreCheckUpdate = view.findViewById(R.id.more_update);
        moreAboutUs = view.findViewById(R.id.more_about_us);

        moreTvCurrentVersion = (TextView) view.findViewById(R.id.more_current_version);

        moreFriend.setOnClickListener(this);
        moreAdvise.setOnClickListener(this);
        moreCheckUpdate.setOnClickListener(this);
        moreAboutUs.setOnClickListener(this);

        // Read only once, so the label is not refreshed while this view exists.
        mVersion = getVersionName();

        moreTvCurrentVersion.setText("当前版本：" + mVersion);

    }

    //获取版本号
    private String getVersionName() {
        // Stays empty if the package lookup throws, so the label then shows only its prefix.
        String version = "";
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onClick(View v) {
        // Each known row id maps to one private opener; any other id is ignored.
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
            default:
                break;
        }

    }


    //跳转推荐好友
    private void openInviteFriendsUI() {
        Intent intent = new Intent(mContext, InviteFriendsActivity.class);
        startActivity(intent);
    }

    //跳转意见反馈界面
    private void openAdviseUI() {
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        startActivity(intent);
    }

    //检查版本更新
    private void checkVersion() {
        // Skips the check when the fragment has no activity, because AppUpgradeManager is built
        // from getActivity().
        if (getActivity() != null)
            new AppUpgradeManager(getActivity(), false).startService();
    }

    //跳转关于我们界面
    private void openAboutUsUI() {
        Intent intent = new Intent(mContext, AboutUsActivity.class);
        startActivity(intent);
    }
}
