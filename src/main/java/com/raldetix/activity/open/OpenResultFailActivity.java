/*
 * Shows the failure screen after a card open attempt, with no extras passed in. It uses its own
 * layout but the same button id as the success result screen. Both the title back area and that
 * button send the user to MainActivity.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenResultFailActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;

    @ViewInject(R.id.open_card_result_btn)
    Button open_card_result_btn;


    public static void actionActivity(Activity act) {

        Intent intent = new Intent(act, OpenResultFailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {

        setContentView(R.layout.activity_open_result_fail);
    }

    @Override
    public void init() {

        mActivity = this;
        // This fills open_card_result_btn, which initListeners dereferences. If injection has not
        // run first, registering the click listener throws a NullPointerException.
        x.view().inject(this);
    }

    @Override
    public void initListeners() {

        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.actionActivity(mActivity);
            }
        });

        open_card_result_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_card_result_btn:
                // The button does the same thing as the title back area: it opens MainActivity,
                // and this screen is not explicitly finished here.
                MainActivity.actionActivity(mActivity);
                break;
        }
    }
}
