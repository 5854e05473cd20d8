/*
 * Shows the refund details of a special complaint order passed in the launch intent. init reads
 * the ComplainOrder from the "COMPLAIN_ORDER" extra and fills the repair number, account, contact,
 * phone and remark. It uses the refund pay type to choose the refund-method label and whether the
 * bank rows show.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.bean.apiResult.open.ComplainOrder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenComplainSpecialInfoActivity extends BaseActivity implements View.OnClickListener {
    Activity mActivity;
    @ViewInject(R.id.open_complain_special_info_repair_num_et)
    TextView open_complain_special_info_repair_num_et;
    @ViewInject(R.id.open_complain_special_info_refund_et)
    TextView open_complain_special_info_refund_et;
    @ViewInject(R.id.open_complain_special_info_account_tv)
    TextView open_complain_special_info_account_tv;
    @ViewInject(R.id.open_complain_special_info_name_tv)
    TextView open_complain_special_info_name_tv;
    @ViewInject(R.id.open_complain_special_info_phone_tv)
    TextView open_complain_special_info_phone_tv;
    @ViewInject(R.id.open_complain_special_info_remark_tv)
    TextView open_complain_special_info_remark_tv;

    @ViewInject(R.id.open_complain_special_info_bank_view)
    View open_complain_special_info_bank_view;
    @ViewInject(R.id.open_complain_special_info_bank_layout)
    View open_complain_special_info_bank_layout;
    @ViewInject(R.id.open_complain_special_info_bank_name_tv)
    TextView open_complain_special_info_bank_name_tv;

    /**
     * Null when the activity was started without the extra; init then writes nothing and the views
     * keep their layout content.
     */
    ComplainOrder complainInfo;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, OpenComplainSpecialInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void actionActivity(Activity activity, ComplainOrder complainOrder) {
        Intent intent = new Intent(activity, OpenComplainSpecialInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses the same key init reads back with getSerializableExtra.
        intent.putExtra("COMPLAIN_ORDER", complainOrder);
        activity.startActivity(intent);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_special_complain_info);
    }


    @Override
    public void init() {
        mActivity = this;
        // Injection must come before the view fields are written below, since they are null until
        // then.
        x.view().inject(this);
        complainInfo = (ComplainOrder) getIntent().getSerializableExtra("COMPLAIN_ORDER");
        if (complainInfo != null) {
            open_complain_special_info_repair_num_et.setText(complainInfo.repairNum);
            // Stays empty unless the pay type matches one of the two cases below.
            String refund = "";
            // "1" shows the bank divider and row with the bank name and labels the refund as a
            // bank card; "0" hides both and uses the other refund label. Any other value leaves
            // the bank views at their layout visibility and the refund label empty.
            switch (complainInfo.hitchCardPayType) {
                case "1":
                    open_complain_special_info_bank_view.setVisibility(View.VISIBLE);
                    open_complain_special_info_bank_layout.setVisibility(View.VISIBLE);
                    open_complain_special_info_bank_name_tv.setText(complainInfo.bankName);
                    refund = "银行卡";
                    break;
                case "0":
                    open_complain_special_info_bank_view.setVisibility(View.GONE);
                    open_complain_special_info_bank_layout.setVisibility(View.GONE);
                    refund = "支付宝";
                    break;
            }
            open_complain_special_info_refund_et.setText(refund);
            // The account, contact, phone and remark are shown as stored, whatever the pay type.
            open_complain_special_info_account_tv.setText(complainInfo.accountNum);
            open_complain_special_info_name_tv.setText(complainInfo.contact);
            open_complain_special_info_phone_tv.setText(complainInfo.phone);
            open_complain_special_info_remark_tv.setText(complainInfo.remark);
        }
    }


    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void start() {

    }

}
