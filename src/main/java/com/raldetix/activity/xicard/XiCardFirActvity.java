/*
 * Asks the user to type the last four digits of the card read on the previous screen, and moves to
 * XiCardSecActivity only when they match. The expected digits arrive as the CARD_NUM extra and are
 * checked in validate when the next button is pressed.
 */
package com.raldetix.activity.xicard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XiCardFirActvity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.xicard_fir_next_btn)
    private Button xicard_fir_next_btn;

    @ViewInject(R.id.xicard_fir_cardNum_editText)
    private EditText xicard_fir_cardNum_editText;

    private String cardNum;
    private Activity mActivity;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, XiCardFirActvity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * cardNum is the value validate compares against; XiCardReadCardActivity passes the last four
     * characters of the logical card number.
     */
    public static void actionActivity(Activity activity,String cardNum) {
        Intent intent = new Intent(activity, XiCardFirActvity.class);
        intent.putExtra("CARD_NUM", cardNum);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xicard_fir_next_btn:
                if (validate()){
                    XiCardSecActivity.actionActivity(mActivity);
                }
                break;

        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_xi_card_step_fri);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        Intent intent = getIntent();
        // Null when the activity was started through the overload without a card number.
        cardNum = intent.getStringExtra("CARD_NUM");
        if (StringUtilLNT.isEmpty(cardNum)){

        }
    }


    @Override
    public void initListeners() {
        xicard_fir_next_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Trims the input and compares it exactly with cardNum, e.g. " 9012 " matches "9012"; when
     * cardNum is null, equals returns false, so every attempt shows the mismatch toast.
     */
    private boolean validate(){
        String pahoneNum =  xicard_fir_cardNum_editText.getText().toString().trim();
        if (!pahoneNum.equals(cardNum)){
            alertToast("输入的卡号后4位与读的卡号不一致");
            return false;
        }
        return true;
    }

    @Override
    public void start() {

    }

}
