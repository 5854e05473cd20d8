/*
 * Shows the result of a card recharge and reports it back when the screen closes. onCreate loads
 * the layout by name, and init fills the order number, card number, amount and balance from static
 * fields in LNTReData, picking the card number field by connection type. Whether the recharge
 * worked comes from the rechargeSuccess intent extra, which defaults to true. The confirm button
 * and the title return area both call finish. finish passes the outcome to
 * ConnectionActivity.rechargeCallback and resets the shared LNTReData state so the next recharge
 * starts fresh.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

/**
 * 功能描述：充值界面
 */
public class ConfirmActivity extends Activity {

    private TextView cz_ok_order, cz_ok_cost, lntsdk_cz_ok_cardid, lntsdk_cz_ok_date;
    private Button cz_ok_button;
    private View lntsdk_title_return_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and view ids are looked up by name at run time with getIdentifier, so the
        // host app's package must hold resources under exactly these names; getIdentifier returns
        // 0 for a name it cannot find.
        setContentView(getResources().getIdentifier("lntsdk_activity_recharge_confirm", "layout", getPackageName()));
        init();
    }

    private void init() {
        cz_ok_order = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_order", "id", getPackageName()));
        cz_ok_cost = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_cost", "id", getPackageName()));
        lntsdk_cz_ok_cardid = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_cardid", "id", getPackageName()));
        lntsdk_cz_ok_date = (TextView) findViewById(getResources().getIdentifier("lntsdk_cz_ok_date", "id", getPackageName()));
        cz_ok_button = (Button) findViewById(getResources().getIdentifier("lntsdk_cz_ok_button", "id", getPackageName()));
        lntsdk_title_return_layout = findViewById(getResources().getIdentifier("lntsdk_title_return_layout", "id", getPackageName()));

        // When no order number is stored, the order row is hidden instead of showing the text
        // null.
        if (LNTReData.createAutoLoadOrder_order == null) {
            cz_ok_order.setVisibility(View.GONE);
        } else {
            cz_ok_order.setVisibility(View.VISIBLE);
            cz_ok_order.setText("订单号：" + LNTReData.createAutoLoadOrder_order);

        }

        // Each connection type keeps its card number in its own LNTReData field. Any type numbered
        // above LINKLOVE is treated as Bluetooth and uses ble_ljid. A type that matches none of
        // these branches leaves the card row with its layout text.
        if (LNTReData.connect_type == RechargeUtil.NFC) {
            lntsdk_cz_ok_cardid.setText("卡    号：" + LNTReData.nfc_ljid);
        } else if (LNTReData.connect_type == RechargeUtil.BLUETOOTH) {
            lntsdk_cz_ok_cardid.setText("卡    号：" + LNTReData.sh_ljid);
        } else if (LNTReData.connect_type == RechargeUtil.WATCH) {
            lntsdk_cz_ok_cardid.setText("卡    号：" + LNTReData.wq_ljid);
        } else if (LNTReData.connect_type == RechargeUtil.OMA || LNTReData.connect_type == RechargeUtil.CREDIT_OMA) {
            lntsdk_cz_ok_cardid.setText("卡    号：" + LNTReData.oma_ljid);
        } else if (LNTReData.connect_type == RechargeUtil.LINKLOVE) {
            lntsdk_cz_ok_cardid.setText("卡    号：" + LNTReData.linklove_ljid);
        } else if (LNTReData.connect_type > RechargeUtil.LINKLOVE) {//蓝牙
            lntsdk_cz_ok_cardid.setText("卡    号：" + LNTReData.ble_ljid);
        }

        // cz_cost is held in cents, so a cost of 1050 becomes 10.5 before m2 formats it for
        // display in yuan. Appending an empty string turns cz_cost into text first, whatever its
        // type, so it can be parsed.
        Double cost = Double.parseDouble(LNTReData.cz_cost + "") / 100;
        boolean rechargeSuccess = getIntent().getBooleanExtra("rechargeSuccess", true);
        cz_ok_cost.setText("金    额" + "：" + LNTReData.m2(cost) + " 元");
        // This visibility is only provisional: the balance check below always sets the final
        // visibility of the same row.
        if (rechargeSuccess) {
            lntsdk_cz_ok_date.setVisibility(View.GONE);
        } else {
            lntsdk_cz_ok_date.setVisibility(View.VISIBLE);
        }

        // The row appears with the balance whenever sh_balance is non-empty and is hidden
        // otherwise, whatever the recharge result.
        if (!StringUtilLNT.isEmpty(LNTReData.sh_balance)) {
            lntsdk_cz_ok_date.setVisibility(View.VISIBLE);
            lntsdk_cz_ok_date.setText("余    额：" + LNTReData.sh_balance + " 元");

        } else {
            lntsdk_cz_ok_date.setVisibility(View.GONE);
        }

        cz_ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmActivity.this.finish();

            }

        });
        lntsdk_title_return_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmActivity.this.finish();
            }
        });
    }


    @Override
    public void finish() {

        if (ConnectionActivity.rechargeCallback != null) {
            if (getIntent().getBooleanExtra("rechargeSuccess", true)) {
                ConnectionActivity.rechargeCallback.onSuccess("SUCCESS");
            } else {
                ConnectionActivity.rechargeCallback.onFail("FAIL");
            }
        }
        LNTReData.nfc = null;
        if (LNTReData.business != null) {
            LNTReData.business = null;
        }
        if (LNTReData.mSEService != null) {
            OMAUtil.closeConnect();
        }
        // isFirst goes back to true and sh_balance is emptied, so the next confirm screen hides
        // the balance row unless a new balance is stored first.
        LNTReData.isFirst = true;
        //金额余额置空
        LNTReData.sh_balance = "";
        super.finish();
    }
}
