/*
 * Card message screen that only shows its layout: init stores the activity and runs xUtils view
 * injection, while the listener, click and start hooks do nothing, so no data is loaded.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;

import org.xutils.x;

public class CardMessageActivity extends BaseActivity implements
        View.OnClickListener {
    private ILNPApi lnpApi;
    private Activity mActivity;
    
    private BaseQuickAdapter adapter;
    private PullToRefreshListView mListView;
    
    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing instance in the task come forward, finishing the
     * activities above it.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, CardMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_card_message);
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
