/*
 * Final screen of the card flow: its button opens MainActivity and closes this screen, while the
 * title bar's return area only closes it.
 */
package com.raldetix.activity.xicard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XiCardFinishActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.xicard_finish_btn)
    private Button xicard_finish_btn;

    private Activity mActivity;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance in the task instead
     * of stacking a new one on top.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, XiCardFinishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xicard_finish_btn:
                // Starts MainActivity before finishing, so the task is left on the main screen
                // rather than on whatever sat below this one.
                MainActivity.actionActivity(mActivity);
                finish();
                break;

        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xi_card_finish);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(mActivity);

    }


    @Override
    public void initListeners() {
        xicard_finish_btn.setOnClickListener(this);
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
