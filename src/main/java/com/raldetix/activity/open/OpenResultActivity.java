/*
 * Shows the result screen after a card is opened. It can be started with or without an error code
 * extra, which init stores in errorCode. The title back area and the result button both open
 * MainActivity instead of just closing this screen. This prevents the user from returning to
 * earlier steps of the open flow through this activity.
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

public class OpenResultActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;

    @ViewInject(R.id.open_card_result_btn)
    Button open_card_result_btn;

    String  errorCode;

    public static void actionActivity(Activity act) {

        Intent intent = new Intent(act, OpenResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    public static void actionActivity(Activity act, String errorCode) {

        Intent intent = new Intent(act, OpenResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "ERROR_CODE" key must match the one read in init. When the first overload is used,
        // errorCode stays null.
        intent.putExtra("ERROR_CODE", errorCode);
        act.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {

        setContentView(R.layout.activity_open_result);
    }

    @Override
    public void init() {

        mActivity = this;
        // Injection fills open_card_result_btn. initListeners relies on this field being set.
        x.view().inject(this);

        errorCode = getIntent().getStringExtra("ERROR_CODE");
    }

    @Override
    public void initListeners() {

        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the recharge success screen, the back action opens MainActivity rather
                // than calling finish().
                MainActivity.actionActivity(mActivity);
            }
        });

        open_card_result_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the result button is registered with this listener, so other view ids fall through
        // the switch with no effect.
        switch (v.getId()) {
            case R.id.open_card_result_btn:
                MainActivity.actionActivity(mActivity);
                break;
        }
    }
}
