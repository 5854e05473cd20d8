/*
 * Offers a choice between two card appeal flows: one row opens AppealCardActivity and the other
 * opens NfcAppealCardActivity. The xUtils injection in init fills the two annotated layout fields,
 * so init must run before initListeners attaches the click handler to them.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.raldetix.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewAppealActivity extends BaseActivity implements View.OnClickListener {


    private Activity mActivity;

    @ViewInject(R.id.kfbkss_layout)
    private LinearLayout kfbkss_layout;
    @ViewInject(R.id.nfcbk_layout)
    private LinearLayout nfcbk_layout;



    /**
     * CLEAR_TOP brings an existing instance forward instead of stacking a new one.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity,NewAppealActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }



    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kfbkss_layout:
                    AppealCardActivity.actionActivity(mActivity);
                    break;
                case R.id.nfcbk_layout:
                    NfcAppealCardActivity.actionActivity(mActivity);
                    break;
            }
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_appeal_select);
    }

    @Override
    public void init() {
        mActivity = this;
        // Fills the @ViewInject fields from the layout set in setContentView, so that layout must
        // already be set.
        x.view().inject(mActivity);
    }


    @Override
    public void start() {

    }

    @Override
    public void initListeners() {
        nfcbk_layout.setOnClickListener(this);
        kfbkss_layout.setOnClickListener(this);
    }
}
