/*
 * Account settings menu with four rows: change phone number, change login password, change email,
 * and log out. init looks the rows up by id, initListeners sets this activity as their click
 * handler, and onClick dispatches by id to the matching screen or to logout.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.common.StaticActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;

    private View my_acccount_setting_layout1;
    private View my_acccount_setting_layout2;
    private View my_acccount_setting_layout3;
    private View my_acccount_setting_layout4;
    public static void actionActivity(Activity activity){
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.my_acccount_setting_layout1:
                ChangePhoneNumberActivity.actionActivity(mActivity);
                break;
            case R.id.my_acccount_setting_layout2:
                ChangeLoginPasswordActivity.actionActivity(mActivity);
                break;
            case R.id.my_acccount_setting_layout3:
                ChangeEmailActivity.actionActivity(mActivity);
                break;
            case R.id.my_acccount_setting_layout4:
                // Logout goes through StaticActivity.LogoutLNP. Afterwards, a confirmation toast
                // is shown and finish closes this screen, returning the user to whatever activity
                // was below it.
                StaticActivity.LogoutLNP(mActivity);
                alertToast("退出登录成功");
                finish();
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void init() {
        mActivity = this;
        // Plain findViewById is used here instead of annotation injection. findViewById returns
        // null for an id missing from activity_setting, and initListeners would then throw a
        // NullPointerException when it sets the listener.
        my_acccount_setting_layout1 = findViewById(R.id.my_acccount_setting_layout1);
        my_acccount_setting_layout2 = findViewById(R.id.my_acccount_setting_layout2);
        my_acccount_setting_layout3 = findViewById(R.id.my_acccount_setting_layout3);
        my_acccount_setting_layout4 = findViewById(R.id.my_acccount_setting_layout4);
    }

    @Override
    public void initListeners() {
        my_acccount_setting_layout1.setOnClickListener(this);
        my_acccount_setting_layout2.setOnClickListener(this);
        my_acccount_setting_layout3.setOnClickListener(this);
        my_acccount_setting_layout4.setOnClickListener(this);

        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
