/*
 * Shows a two-option screen and opens the card-reading step with the selected option. init fills
 * the @ViewInject fields and keeps this activity in mActivity. initListeners then attaches click
 * handlers to both row layouts, the Next button and the return bar, plus a checked-change listener
 * on radioGroup. That listener turns the checked radio id into checkType ("01" or "02") and
 * enables Next. A Next tap hands the current checkType to XiCardReadCardActivity.actionActivity.
 */
package com.raldetix.activity.xicard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.view.NestRadioGroup;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XiCardSecActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.xicard_sec_radioGroup)
    private NestRadioGroup radioGroup;

    @ViewInject(R.id.xi_card_radio_button1_layout)
    private View xi_card_radio_button1_layout;

    @ViewInject(R.id.xi_card_radio_button2_layout)
    private View xi_card_radio_button2_layout;

    @ViewInject(R.id.xicard_sec_next_btn)
    private Button xicard_sec_next_btn;

    /**
     * Stays "00" until a radio button is checked, and Next reads whatever value is current at the
     * time of the tap.
     */
    private String checkType = "00";


    private Activity mActivity;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this screen is already in the task, the activities
     * above it are closed instead of a second copy being stacked.
     */
    public static void actionActivity(Activity mActivity){
        Intent intent = new Intent(mActivity, XiCardSecActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping either row layout checks its radio button, which fires the checked-change
            // listener, so checkType changes through that one path.
            case R.id.xi_card_radio_button1_layout:
                radioGroup.check(R.id.lntsdk_item_radio_button1);
                break;
            case R.id.xi_card_radio_button2_layout:
                radioGroup.check(R.id.lntsdk_item_radio_button2);
                break;

            case R.id.xicard_sec_next_btn:
                // mActivity is assigned in init, so this click works only after init has run.
                XiCardReadCardActivity.actionActivity(mActivity,checkType);
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xi_card_step_sec);
    }

    @Override
    public void init() {
        mActivity= this;
        // Fills every @ViewInject field, and initListeners and onClick dereference those fields,
        // so this must run before either of them.
        x.view().inject(this);
        radioGroup.setOrientation(LinearLayout.VERTICAL);

    }

    @Override
    public void initListeners() {
        xicard_sec_next_btn.setOnClickListener(this);
        xi_card_radio_button1_layout.setOnClickListener(this);
        xi_card_radio_button2_layout.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                // Any other checked id leaves checkType unchanged but still enables Next.
                if (checkedId == R.id.lntsdk_item_radio_button1) {
                    checkType = "01";
                } else if (checkedId == R.id.lntsdk_item_radio_button2) {
                    checkType = "02";
                }
                xicard_sec_next_btn.setEnabled(true);
            }
        });
        //返回
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void start() {

    }
}
