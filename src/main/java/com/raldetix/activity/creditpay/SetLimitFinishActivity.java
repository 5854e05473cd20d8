/*
 * Confirmation screen shown after a limit is set. init shows the card number from
 * LNTReData.oma_ljid. The inherited expiry, days, count and limit amount are rendered when
 * onUserInfoFinish is called. The finish button moves on to the card detail screen.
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

public class SetLimitFinishActivity  extends BaseVerifyRechargeActivity implements View.OnClickListener{



    private Activity mActivity;

    private ILNPApi lnpApi;

    @ViewInject(R.id.set_limit_finish_card_number_tv)
    private TextView set_limit_finish_card_number_tv;

    @ViewInject(R.id.card_number_tv)
    private TextView card_number_tv;

    @ViewInject(R.id.exp_date_tv)
    private TextView exp_date_tv;

    @ViewInject(R.id.count_tv)
    private TextView count_tv;

    @ViewInject(R.id.days_tv)
    private TextView days_tv;

    @ViewInject(R.id.amount_tv)
    private TextView amount_tv;






    @ViewInject(R.id.setLimit_finish_button)
    private Button setLimit_finish_button;




    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and closes the activities above
     * it, instead of stacking another copy.
     */
    public static void actionActivity(Activity activity){
        Intent intent = new Intent(activity,SetLimitFinishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Also adds the four limit values as string extras keyed expDate, counts, amount and days.
     */
    public static void actionActivity(Activity activity, String expDate,String counts,String amount,String days){
        Intent intent = new Intent(activity,SetLimitFinishActivity.class);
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
        setContentView(R.layout.activity_creditpay_set_limit_finish);
    }

    @Override
    public void init() {
        mActivity = this;

        // Must run before the setText calls in this method, because it is what assigns the
        // annotated view fields.
        x.view().inject(this);

        lnpApi = new LNPApiImpl(mActivity);

        set_limit_finish_card_number_tv.setText(LNTReData.oma_ljid);
        card_number_tv.setText(LNTReData.oma_ljid);

    }

    @Override
    public void initListeners() {
        setLimit_finish_button.setOnClickListener(this);
    }

    @Override
    public void onCardNumberFinish() {

    }


    @Override
    public void onVerifyFinish() {

    }

    @Override
    public void onUserInfoFinish(){
        // Converts the expiry from a 12-digit yyyyMMddHHmm string to yyyy-MM-dd HH:mm.
        exp_date_tv.setText(TimeUtilLNP.stringToString(expDate,"yyyyMMddHHmm","yyyy-MM-dd HH:mm"));
        days_tv.setText(days+"天");
        count_tv.setText(counts+"次");
        // The amount is divided by 100 before formatting; for example "25000" gives the value 250.
        amount_tv.setText(StringUtilLNP.formatDoubleMinDigit(StringUtilLNP.getDoubleValueOf(limitAmount) / 100.0));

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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setLimit_finish_button:
                CardDetailActivtiy.actionActivity(mActivity);//进入卡详情界面
                break;
        }
    }
}
