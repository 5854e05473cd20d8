/*
 * Screen showing the service agreement that only sets the activity_open_protocol layout and offers
 * a static launcher; its init, listener, start and click hooks have empty bodies.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;

/**
 * 服务协议
 */
public class OpenProtocolActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Opens this screen from the given activity with FLAG_ACTIVITY_CLEAR_TOP, which clears
     * activities above an existing instance.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenProtocolActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_open_protocol);
    }

    @Override
    public void init() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void start() {

    }
}
