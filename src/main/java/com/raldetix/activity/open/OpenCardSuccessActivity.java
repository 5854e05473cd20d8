/*
 * Shows the outcome of opening a card: order number, card number, service fee and balance, all
 * read from string extras in init. Fee and balance are formatted by StringUtilLNP and suffixed
 * with "元". Both the finish button and the title back area go to MainActivity instead of finishing
 * this screen.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.util.StringUtilLNP;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCardSuccessActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.open_card_su_orderNo_tv)
    TextView open_card_su_orderNo_tv;
    @ViewInject(R.id.open_card_su_cardNo_tv)
    TextView open_card_su_cardNo_tv;
    @ViewInject(R.id.open_card_su_serviceFee_tv)
    TextView open_card_su_serviceFee_tv;
    @ViewInject(R.id.open_card_su_balance_tv)
    TextView open_card_su_balance_tv;
    @ViewInject(R.id.open_card_su_finish_btn)
    Button open_card_su_finish_btn;

    Activity mActivity;

    /**
     * These fields mirror the four intent extras and are filled only in init.
     */
    String orderNum;
    String cardNo;
    String serviceFee;
    String balance;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.open_card_su_finish_btn:
                // Goes to MainActivity instead of calling finish, so the user does not return to
                // earlier screens of the flow.
                MainActivity.actionActivity(this);
                break;
        }
    }

    /**
     * Starts without extras, so all four fields are null when init reads them.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, OpenCardSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    /**
     * The extra keys must match the ones read in init. A mismatched key shows up as a null field.
     */
    public static void actionActivity(Activity mActivity, String orderNum, String cardNo, String serviceFee, String balance) {
        Intent intent = new Intent(mActivity, OpenCardSuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ORDER_NUM", orderNum);
        intent.putExtra("CARD_NO", cardNo);
        intent.putExtra("SERVICE_FEE", serviceFee);
        intent.putExtra("BALANCE", balance);
        mActivity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_card_success);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        orderNum = getIntent().getStringExtra("ORDER_NUM");
        cardNo = getIntent().getStringExtra("CARD_NO");
        serviceFee = getIntent().getStringExtra("SERVICE_FEE");
        balance = getIntent().getStringExtra("BALANCE");
        open_card_su_orderNo_tv.setText(orderNum);
        open_card_su_cardNo_tv.setText(cardNo);
        // Fee and balance are formatted by StringUtilLNP before the currency suffix is added.
        // Order and card numbers are shown exactly as received.
        open_card_su_serviceFee_tv.setText(StringUtilLNP.formatStringToDoubleDigit(serviceFee) + "元");
        open_card_su_balance_tv.setText(StringUtilLNP.formatStringToDoubleDigit(balance) + "元");
    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back also routes to MainActivity, matching the finish button rather than
                // finishing.
                MainActivity.actionActivity(mActivity);
            }
        });
        open_card_su_finish_btn.setOnClickListener(this);
    }

    @Override
    public void start() {

    }
}
