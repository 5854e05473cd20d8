/*
 * Displays a card number together with a limit amount, a count, a number of days and an expiry
 * time. The card number is set in init from LNTReData.oma_ljid. The other four values come from
 * inherited fields and are rendered only when onUserInfoFinish is called. The single button opens
 * ChangeLimitActivity.
 */
package com.raldetix.activity.creditpay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.evvonix.rechargelibrary.util.LNTReData;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreditManagerActivity extends BaseVerifyRechargeActivity implements View.OnClickListener {



    private Activity mActivity;

    private ILNPApi lnpApi;

    @ViewInject(R.id.credit_manager_card_number_tv)
    private TextView credit_manager_card_number_tv;

    @ViewInject(R.id.credit_card_number_tv)
    private TextView credit_card_number_tv;

    @ViewInject(R.id.credit_pay_amount_tv)
    private TextView credit_pay_amount_tv;

    @ViewInject(R.id.credit_pay_count_tv)
    private TextView credit_pay_count_tv;

    @ViewInject(R.id.credit_pay_day_tv)
    private TextView credit_pay_day_tv;

    @ViewInject(R.id.credit_pay_exp_date_tv)
    private TextView credit_pay_exp_date_tv;








    @ViewInject(R.id.changeLimit_button)
    private Button changeLimit_button;




    /**
     * Starts the screen with no extras. FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the
     * task forward and closes the activities above it, instead of stacking a second copy.
     */
    public static void actionActivity(Activity activity){
        Intent intent = new Intent(activity,CreditManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Same launch, but it also carries the four limit values as string extras under the keys
     * expDate, counts, amount and days.
     */
    public static void actionActivity(Activity activity, String expDate,String counts,String amount,String days){
        Intent intent = new Intent(activity,CreditManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("expDate",expDate);
        intent.putExtra("counts",counts);
        intent.putExtra("amount",amount);
        intent.putExtra("days",days);

        activity.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_creditpay_credit_manager);
    }

    @Override
    public void init() {
        mActivity = this;

        // Fills every @ViewInject field from the inflated layout, so it must run before the
        // setText calls below; without it those views are still null.
        x.view().inject(this);

        lnpApi = new LNPApiImpl(mActivity);

        // Both card-number views show the same value.
        credit_card_number_tv.setText(LNTReData.oma_ljid);
        credit_manager_card_number_tv.setText(LNTReData.oma_ljid);

    }

    @Override
    public void initListeners() {
        changeLimit_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changeLimit_button:
                ChangeLimitActivity.actionActivity(mActivity);
                break;
        }
    }


    @Override
    public void onCardNumberFinish() {

    }


    @Override
    public void onVerifyFinish() {

    }

    @Override
    public void onUserInfoFinish(){


        // limitAmount is parsed as a number and divided by 100 before formatting, so "5000" is
        // shown as the value 50.
        credit_pay_amount_tv.setText(StringUtilLNP.formatDoubleMinDigit(StringUtilLNP.getDoubleValueOf(limitAmount) / 100.0));
        credit_pay_count_tv.setText(counts+"次");
        credit_pay_day_tv.setText(days+"天");
        // Reformats the expiry from a 12-digit yyyyMMddHHmm string to yyyy-MM-dd HH:mm: date, a
        // space, then hours:minutes.
        credit_pay_exp_date_tv.setText(TimeUtilLNP.stringToString(expDate,"yyyyMMddHHmm","yyyy-MM-dd HH:mm"));

    }

    @Override
    public String getCounts() {
        return null;
    }

    @Override
    public String getAmount() {
        return null;
    } @Override
    public String getDays() {
        return null;
    }

}
