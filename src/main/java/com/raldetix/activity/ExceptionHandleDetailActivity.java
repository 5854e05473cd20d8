/*
 * Shows the details of one exception-handling record passed in the launching intent. init binds
 * the annotated views with xUtils, reads the serialized HandleListResult and copies its fields
 * into them. The displayed reason is the text after the first comma, and the handle-reason block
 * appears only when that text is non-empty.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.apiResultBean.HandleListResult;
import com.raldetix.util.StringUtilLNP;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExceptionHandleDetailActivity extends BaseActivity implements View.OnClickListener{


    @ViewInject(R.id.handle_detail_ordernumber)
    private TextView handle_detail_ordernumber;
    @ViewInject(R.id.handle_detail_paytime_tv)
    private TextView handle_detail_paytime_tv;
    @ViewInject(R.id.handle_detail_card_num)
    private TextView handle_detail_card_num;
    @ViewInject(R.id.handle_detail_money)
    private TextView handle_detail_money;
    @ViewInject(R.id.handle_detail_reason)
    private TextView handle_detail_reason;
    @ViewInject(R.id.handle_detail_type)
    private TextView handle_detail_type;
    @ViewInject(R.id.handle_detail_result)
    private TextView handle_detail_result;
    @ViewInject(R.id.handle_detail_handle_reason_layout)
    private LinearLayout handle_detail_handle_reason_layout;
    @ViewInject(R.id.handle_detail_handle_reason)
    private TextView handle_detail_handle_reason;

    private HandleListResult result;

    /**
     * Opens the screen without a record; init then finds no extra and leaves every view as laid
     * out.
     */
    public static void actionActivity(Activity activity){
        Intent intent = new Intent(activity,ExceptionHandleDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Entry point used by the processed list. The record travels as a Serializable extra under
     * HANDLE_LIST_RESULT, the key init reads.
     */
    public static void actionActivity(Activity activity, HandleListResult result){
        Intent intent = new Intent(activity,ExceptionHandleDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("HANDLE_LIST_RESULT",result);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_exception_handle_detail);
    }

    @Override
    public void init() {
        // Must run before any annotated field is touched, since it fills them from the layout set
        // in setContentView.
        x.view().inject(this);
        result = (HandleListResult) getIntent().getSerializableExtra("HANDLE_LIST_RESULT");
        if (result!=null){

            handle_detail_ordernumber.setText(result.getOrderNumber());
            handle_detail_paytime_tv.setText(result.getPayTime());
            handle_detail_card_num.setText(result.getCardNumber());
            // Only the part after the first comma is shown, so "A,B,C" becomes "B,C". With no
            // comma the reason stays empty, and any exception while reading it, such as a null
            // reason, is swallowed and leaves it empty.
            String reason = "";
            try {
                if(result.getReason().contains(",")){
                    int index = result.getReason().indexOf(",");
                    index += 1;
                    reason = result.getReason().substring(index, result.getReason().length());
                }
            } catch (Exception e) { }
            // Money is formatted by formatDoubleMinDigit and given the 元 suffix.
            handle_detail_money.setText(StringUtilLNP.formatDoubleMinDigit(result.getMoney()) + "元");
            handle_detail_reason.setText(reason);
            handle_detail_type.setText(result.getHandleType());
            handle_detail_result.setText(result.getHandleResultString());
            // The handle-reason block is set to GONE when there is no reason, so it takes no space
            // in the layout.
            if (!StringUtilLNP.isEmpty(result.getHandleReason())){
                handle_detail_handle_reason_layout.setVisibility(View.VISIBLE);
                handle_detail_handle_reason.setText(result.getHandleReason());
            }else {
                handle_detail_handle_reason_layout.setVisibility(View.GONE);
            }
        }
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
