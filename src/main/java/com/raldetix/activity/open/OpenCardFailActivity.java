/*
 * Shows the open-card failure screen: the back area in the title finishes it, and the result
 * button opens MainActivity.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCardFailActivity extends BaseOpenActivity implements View.OnClickListener {

    Activity mActivity;

    @ViewInject(R.id.open_card_result_btn)
    Button open_card_result_btn;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and closes the activities above
     * it.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, OpenCardFailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_card_fail);
    }

    @Override
    public void init() {
        mActivity = this;
        // open_card_result_btn stays null until this runs, and initListeners sets its click
        // listener.
        x.view().inject(this);

    }

    @Override
    public void initListeners() {


        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity itself handles this click, switching on the view id.
        open_card_result_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_card_result_btn:
                MainActivity.actionActivity(mActivity);//进入首页
                break;
        }
    }
}
