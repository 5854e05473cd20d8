/*
 * Card message detail screen that only shows its layout; init runs xUtils view injection and every
 * other lifecycle hook is empty.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;

import org.xutils.x;

public class CardMessageInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private Activity mActivity;
    
    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and finishes the activities
     * above it.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, CardMessageInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_card_message_info);
    }
    
    @Override
    public void init() {
        this.mActivity = this;
        x.view().inject(this);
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
    
}
