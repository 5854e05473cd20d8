/*
 * Shows a notice that invoices are issued only for a limited set of bus lines, with link-styled
 * text and a finish button. init must run before initListeners, because the listeners attach to
 * the views that init looks up. Tapping the text opens an external line list page, while the
 * button and the title back area both close the screen.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.common.StaticActivity;

public class InvoiceEmptyActivity extends BaseActivity implements View.OnClickListener {

    private Button invoice_finish_btn;

    private TextView invoice_empty_tv;

    private Activity mActivity;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and clears the
     * activities above it, rather than stacking a second copy.
     */
    public static void actionActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity,InvoiceEmptyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.invoice_empty_tv:
                    StaticActivity.openUrl(this.mActivity,"http://www.bus-operator.example/xlylb");
                    break;
                case R.id.invoice_finish_btn:
                    this.finish();
                    break;
            }
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_invoice_step_empty);
    }

    @Override
    public void init() {
        mActivity = this;
        invoice_finish_btn = (Button) findViewById(R.id.invoice_finish_btn);
        invoice_empty_tv= (TextView) findViewById(R.id.invoice_empty_tv);
        String des = "目前仅支持乘坐示例客运集团旗下公交线路的费用开具发票，<a href=\"\">查看线路</a>";

        // Html.fromHtml only styles the anchor as link text; the tap is handled by the TextView's
        // own listener in onClick, not by the link.
        invoice_empty_tv.setText(Html.fromHtml(des));

    }

    @Override
    public void start() {
    }

    @Override
    public void initListeners() {
        invoice_empty_tv.setOnClickListener(this);
        invoice_finish_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
