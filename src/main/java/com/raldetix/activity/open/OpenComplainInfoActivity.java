/*
 * Shows the details of one complaint order passed in the launch intent. init reads the serialized
 * ComplainOrder from the "COMPLAIN_ORDER" extra and fills each field. It turns the code fields
 * into labels and the amount into yuan. Without the extra, the views keep their layout text.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.bean.apiResult.open.ComplainOrder;
import com.evvonix.rechargelibrary.util.StringUtilLNT;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenComplainInfoActivity extends BaseActivity implements View.OnClickListener {
    Activity mActivity;
    @ViewInject(R.id.open_complain_info_tran_type_et)
    TextView open_complain_info_tran_type_et;
    @ViewInject(R.id.open_complain_info_source_tv)
    TextView open_complain_info_source_tv;
    @ViewInject(R.id.open_complain_info_date_tv)
    TextView open_complain_info_date_tv;
    @ViewInject(R.id.open_complain_info_card_no_tv)
    TextView open_complain_info_card_no_tv;
    @ViewInject(R.id.open_complain_info_amount_tv)
    TextView open_complain_info_amount_tv;
    @ViewInject(R.id.open_complain_info_name_tv)
    TextView open_complain_info_name_tv;
    @ViewInject(R.id.open_complain_info_phone_tv)
    TextView open_complain_info_phone_tv;
    @ViewInject(R.id.open_complain_info_remark_tv)
    TextView open_complain_info_remark_tv;

    /**
     * Read from the intent in init; null when the activity was started through the no-argument
     * actionActivity.
     */
    ComplainOrder complainInfo;

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, OpenComplainInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The order travels as a Serializable extra under "COMPLAIN_ORDER", the same key init reads.
     */
    public static void actionActivity(Activity activity, ComplainOrder complainInfo) {
        Intent intent = new Intent(activity, OpenComplainInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("COMPLAIN_ORDER", complainInfo);
        activity.startActivity(intent);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_complain_info);
    }

    @Override
    public void init() {
        mActivity = this;
        // Injection must run first, because the view fields stay null until it does.
        x.view().inject(mActivity);
        complainInfo = (ComplainOrder) getIntent().getSerializableExtra("COMPLAIN_ORDER");
        if (complainInfo != null) {
            open_complain_info_tran_type_et.setText(parseComplainTransType(complainInfo.transType));
            open_complain_info_source_tv.setText(parseComplainSource(complainInfo.complainSource));
            open_complain_info_date_tv.setText(complainInfo.orderTime);
            open_complain_info_card_no_tv.setText(complainInfo.cardNum);
            // orderAmount is taken as hundredths of a yuan, so "1250" becomes 12.5 before
            // formatting and the "元" suffix; a value the helper cannot parse is converted as that
            // helper decides.
            double amount = StringUtilLNT.getDoubleValueOf(complainInfo.orderAmount) / 100;
            open_complain_info_amount_tv.setText(StringUtilLNT.formatDoubleToDoubleMinDigit(amount) + "元");
            open_complain_info_name_tv.setText(complainInfo.contact);
            open_complain_info_phone_tv.setText(complainInfo.phone);
            open_complain_info_remark_tv.setText(complainInfo.remark);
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

    /**
     * Maps the transaction type code to a label: 51 recharge, 52 card opening, 54 card return, 56
     * consumption. Any other code gives an empty label.
     */
    private String parseComplainTransType(String transType) {
        String typeStr = "";
        switch (transType) {
            case "51":
                typeStr = "充值";
                break;
            case "52":
                typeStr = "开卡";
                break;
            case "54":
                typeStr = "退卡";
                break;
            case "56":
                typeStr = "消费";
                break;
        }
        return typeStr;
    }

    /**
     * Maps the complaint source code to a channel label, a web page for "0" and an app label for
     * "1" and "2". Any other code gives an empty string.
     */
    private String parseComplainSource(String complainSource) {
        String typeStr = "";
        switch (complainSource) {
            case "0":
                typeStr = "网页";
                break;
            case "1":
                typeStr = "iPhone钱包App";
                break;
            case "2":
                typeStr = "岭南通APP";
                break;
        }
        return typeStr;
    }

}
