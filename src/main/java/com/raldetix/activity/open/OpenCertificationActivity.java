/*
 * Shows the certification layout and nothing else: init, initListeners, onClick and start have
 * empty bodies, so this class reacts to no taps.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;

public class OpenCertificationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_certification);
    }

    @Override
    public void init() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void start() {

    }

    /**
     * CLEAR_TOP removes any activities stacked above an existing instance before it is shown.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenCertificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }
}
