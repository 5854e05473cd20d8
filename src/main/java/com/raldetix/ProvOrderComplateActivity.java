/*
 * Displays the trip details that OrderPaymentActivity passes as string extras after a successful
 * non-GZ order, with the card info on top. The left title button and the back key both open
 * MainActivity instead of returning to the payment screen.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

public class ProvOrderComplateActivity extends com.raldetix.BaseActivity {

    private TextView tvInfo;

    private TextView tvSchCode;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvStart;
    private TextView tvStop;
    private TextView tvSeatNo;

    @Override
    protected void setLayoutView() {
        super.setLayoutView();
        setContentView(R.layout.activity_prov_order_complate);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitleContent("支付完成");
        titleBar.setRightButtonVisibility(false);
        titleBar.setLeftButtonBackground(R.mipmap.index_home_selected);

        tvInfo = (TextView) findViewById(R.id.payment_complate_info);
        tvSchCode = (TextView) findViewById(R.id.payment_complate_schCode);
        tvDate = (TextView) findViewById(R.id.payment_complate_date);
        tvTime = (TextView) findViewById(R.id.payment_complate_time);
        tvStart = (TextView) findViewById(R.id.payment_complate_start);
        tvStop = (TextView) findViewById(R.id.payment_complate_stop);
        tvSeatNo = (TextView) findViewById(R.id.payment_complate_seatno);


        // These keys must match OrderPaymentActivity's putExtra calls; time already arrives
        // formatted as "HH:mm".
        Intent intent = getIntent();
        String schCode = intent.getStringExtra("schCode");
        String date = intent.getStringExtra("date");
        String time = intent.getStringExtra("time");
        String start = intent.getStringExtra("start");
        String stop = intent.getStringExtra("stop");
        String cardInfo = intent.getStringExtra("cardInfo");
        String seatNo = intent.getStringExtra("seatNo");

        tvInfo.setText(cardInfo);

        tvSchCode.setText(schCode);
        tvDate.setText(date);
        tvTime.setText(time);
        tvStart.setText(start);
        tvStop.setText(stop);
        tvSeatNo.setText(seatNo);
    }

    /**
     * Only the left title button is handled; clicks on any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            startActivity(new Intent(mContext, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this screen; it starts MainActivity with no
        // intent flags on top of it instead.
        startActivity(new Intent(mContext, MainActivity.class));
    }

}
