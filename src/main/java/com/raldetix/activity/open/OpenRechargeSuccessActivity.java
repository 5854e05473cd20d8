/*
 * Shows the success screen after a card recharge and optionally displays the new balance. The two
 * actionActivity overloads start the screen, and the second passes the order number, card number
 * and balance as extras. init reads those extras back and either fills the balance text or hides
 * the whole balance row. Leaving the screen works in two ways: the title back area only closes
 * this activity, while the finish button opens MainActivity.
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

public class OpenRechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

  Activity mActivity;

  @ViewInject(R.id.open_card_recharge_su_finish_btn)
  Button     open_card_recharge_su_finish_btn;
  @ViewInject(R.id.open_card_recharge_su_balance_tv)
  TextView   open_card_recharge_su_balance_tv;
  @ViewInject(R.id.open_card_recharge_balance_layout)
  View       open_card_recharge_balance_layout;

  String orderNo;
  String cardNo;
  String balance;

  /**
   * 不带订单编号/卡号/余额打开该页面
   * @param act
   */
  public static void actionActivity(Activity act){
    Intent intent = new Intent(act,OpenRechargeSuccessActivity.class);
    // CLEAR_TOP closes any activities above an existing instance of this screen in the task, so
    // repeated launches do not stack copies.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    act.startActivity(intent);
  }

  public static void actionActivity(Activity act,String orderNo,String cardNo,String balance){

    Intent intent = new Intent(act,OpenRechargeSuccessActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // These keys must match the ones read in init. orderNo and cardNo are only stored there and
    // are never displayed.
    intent.putExtra("ORDER_NO",orderNo);
    intent.putExtra("CARD_NO",cardNo);
    intent.putExtra("BALANCE",balance);
    act.startActivity(intent);
  }

  @Override public void start() {

  }

  @Override public void setContentView() {

    setContentView(R.layout.activity_open_recharge_success);
  }

  @Override public void init() {

    mActivity = this;
    x.view()
        .inject(this);
    orderNo = getIntent().getStringExtra("ORDER_NO");
    cardNo = getIntent().getStringExtra("CARD_NO");
    balance = getIntent().getStringExtra("BALANCE");

    // If the first overload was used, getStringExtra returns null here. The balance row is then
    // hidden rather than shown with blank text.
    if (!StringUtilLNP.isEmpty(balance)) {
      open_card_recharge_su_balance_tv.setText(balance);
    }else{
      open_card_recharge_balance_layout.setVisibility(View.GONE);
    }
  }

  @Override public void initListeners() {

    findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Only this screen closes, returning to whatever activity is beneath it. The finish button
        // instead goes to MainActivity.
        finish();
      }
    });

    // The button field is filled by the injection in init, so that call must already have run or
    // this throws a NullPointerException.
    open_card_recharge_su_finish_btn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.open_card_recharge_su_finish_btn:
        MainActivity.actionActivity(this);
        break;
    }
  }
}
