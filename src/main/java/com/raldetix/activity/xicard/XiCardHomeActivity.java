/*
 * Start screen of the card import flow: its one button opens XiCardReadCardActivity, and the
 * title's back area closes the screen. init must inject the views before initListeners uses the
 * button.
 */
package com.raldetix.activity.xicard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 吸卡首页：说明把实体卡吸入华为钱包，按钮进入读卡（流程的第一步）。
 */
public class XiCardHomeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.xicard_home_next_btn)
    private Button xicard_home_next_btn;

    private Activity mActivity;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, XiCardHomeActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the next button is registered with this listener; the back area has its own.
            case R.id.xicard_home_next_btn:
                XiCardReadCardActivity.actionActivity(mActivity);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xi_card_home);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
    }

    @Override
    public void initListeners() {
        xicard_home_next_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void start() {
    }
}
