/*
 * Lets the user pick a new amount, count and day limit from three radio groups and submit them
 * through the base verification flow. The groups start on default choices and, after the base
 * resume read and user-info query, move to the options matching the server's current limits. On
 * submit, step 0 starts the two authorisations, and the chosen labels go with the second one. When
 * the server returns no top-up amount, the flow ends on SetLimitFinishActivity.
 */
package com.raldetix.activity.creditpay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.view.NestRadioGroup;
import com.evvonix.rechargelibrary.util.LNTReData;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeLimitActivity extends BaseVerifyRechargeActivity implements View.OnClickListener {

    @ViewInject(R.id.change_limit_cardNumber_tv)
    private TextView change_limit_cardNumber_tv;
    @ViewInject(R.id.change_limit_submit_button)
    private Button change_limit_submit_button;

    @ViewInject(R.id.amount_rg)
    private NestRadioGroup amount_rg;
    @ViewInject(R.id.count_rg)
    private NestRadioGroup count_rg;
    @ViewInject(R.id.days_rg)
    private NestRadioGroup days_rg;


    private Activity mActivity;
    private ILNPApi lnpApi;

    public static void actionActivity(Activity ac) {
        Intent i = new Intent(ac, ChangeLimitActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ac.startActivity(i);
    }


    /**
     * The extras are read into the base fields in init; the user-info query after the resume read
     * later overwrites them.
     */
    public static void actionActivity(Activity ac, String expDate, String counts, String amount, String days) {
        Intent i = new Intent(ac, ChangeLimitActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("expDate", expDate);
        i.putExtra("counts", counts);
        i.putExtra("amount", amount);
        i.putExtra("days", days);
        ac.startActivity(i);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_creditpay_change_limit);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        lnpApi = new LNPApiImpl(mActivity);
        // Default choices, kept whenever the server's limits match none of the options in
        // onUserInfoFinish.
        amount_rg.check(R.id.amount_2_rb);
        count_rg.check(R.id.count_1_rb);
        days_rg.check(R.id.days_1_rb);
        expDate = getIntent().getStringExtra("expDate");
        counts = getIntent().getStringExtra("counts");
        limitAmount = getIntent().getStringExtra("amount");
        days = getIntent().getStringExtra("days");
        change_limit_cardNumber_tv.setText("卡号：" + LNTReData.oma_ljid);
    }

    @Override
    public void start() {

    }

    private String getRadioCheckStringById(NestRadioGroup group) {
        // Returns an empty string when no view is found for the checked id, for example when
        // nothing is checked.
        RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        return radioButton != null ? radioButton.getText().toString() : "";
    }

    @Override
    public void initListeners() {
        change_limit_submit_button.setOnClickListener(this);
    }

    @Override
    public void onUserInfoFinish() {
        // Server amounts are in hundredths of the button labels, so "2000" selects the 20 button;
        // a value matching no case leaves the current choice.
        if (userLimitAmout.equals("200")) {
            amount_rg.check(R.id.amount_2_rb);
        } else if (userLimitAmout.equals("2000")) {
            amount_rg.check(R.id.amount_20_rb);
        } else if (userLimitAmout.equals("5000")) {
            amount_rg.check(R.id.amount_50_rb);
        } else if (userLimitAmout.equals("10000")) {
            amount_rg.check(R.id.amount_100_rb);
        }

        if (userCounts.equals("1")) {
            count_rg.check(R.id.count_1_rb);
        } else if (userCounts.equals("2")) {
            count_rg.check(R.id.count_2_rb);
        } else if (userCounts.equals("5")) {
            count_rg.check(R.id.count_5_rb);
        } else if (userCounts.equals("20")) {
            count_rg.check(R.id.count_20_rb);
        }

        if (userDays.equals("1")) {
            days_rg.check(R.id.days_1_rb);
        } else if (userDays.equals("7")) {
            days_rg.check(R.id.days_7_rb);
        } else if (userDays.equals("30")) {
            days_rg.check(R.id.days_30_rb);
        } else if (userDays.equals("90")) {
            days_rg.check(R.id.days_90_rb);
        }

    }

    @Override
    public String getDays() {
        return getRadioCheckStringById(days_rg);
    }

    @Override
    public String getCounts() {
        return getRadioCheckStringById(count_rg);
    }

    @Override
    public String getAmount() {
        // Converts the label to hundredths: "20" becomes "2000". With nothing checked the result
        // is "00", which is not empty, so an amount is still sent.
        return getRadioCheckStringById(amount_rg) + "00";
    }

    @Override
    public void onVerifyFinish() {
        // Runs only when the second authorisation returns an amount of zero or less, after the
        // card session has closed.
        SetLimitFinishActivity.actionActivity(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_limit_submit_button:
                // Sets step 0 before the card read, so the read's 306 reply starts the first
                // authorisation.
                taskStep = 0;
                verifyRechargeAuthorityToOma();
                break;
        }
    }

    /**
     * The card number is already written in init, so nothing is needed here.
     */
    @Override
    public void onCardNumberFinish() {

    }

}
