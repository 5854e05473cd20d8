/*
 * Invoice detail screen: actionActivity starts it with the invoice number and code as intent
 * extras, and init only records the activity reference.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;

/**
 * @describe 发票详情
 */
public class InvoiceDetailActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;

    /**
     * The extras use the keys "INVOICE_NO" and "invoiceCode", so any code reading them must use
     * these exact strings.
     */
    public static void actionActivity(Activity activity,String invoiceNo,String invoiceCode) {
        Intent intent = new Intent(activity, InvoiceDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INVOICE_NO",invoiceNo);
        intent.putExtra("invoiceCode",invoiceCode);
        activity.startActivity(intent);
    }
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_invoice_detail);
    }

    @Override
    public void init() {
        mActivity = this;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            default:
                break;

        }
    }

    @Override
    public void start() {

    }
}
