/*
 * Screen for choosing a payment method that only sets the activity_open_pay layout and offers a
 * static launcher; its init, listener, start and click hooks have empty bodies.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;

/**
 * 支付方式选择
 */
public class OpenPayActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Opens this screen from the given activity with FLAG_ACTIVITY_CLEAR_TOP, so an instance
     * already on the stack is reused.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenPayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_open_pay);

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
