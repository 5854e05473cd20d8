/*
 * Shows a complaint form for one card-recharge order and submits the complaint to the recharge
 * service. The order arrives as a serialized intent extra. init copies its number, card, amount
 * and time into read-only views, and orderComplain copies the same fields into the request. The
 * user fills in a contact name, phone and description, which validate checks before orderComplain
 * builds an OpenOrderComplainParam and sends it. The isSubmitRunning flag is raised in the
 * callback's onStart and cleared in onFinal, so a tap while a request is in flight is ignored.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.util.TimeUtilLNP;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenOrderComplainParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenCardOrderList;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenOrderComplainResult;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.ToastUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenComplaintActivity extends BaseActivity implements View.OnClickListener{

    Activity mActivity;
    ILNTApi ilntApi;
    @ViewInject(value = R.id.open_complain_order_no_et)
    TextView open_complain_order_no_et;
    @ViewInject(value = R.id.open_complain_card_no_tv)
    TextView open_complain_card_no_tv;
    @ViewInject(value = R.id.open_complain_account_tv)
    TextView open_complain_account_tv;
    @ViewInject(value = R.id.open_complain_date_tv)
    TextView open_complain_date_tv;

    @ViewInject(value = R.id.open_complain_name_tv)
    EditText open_complain_name_tv;
    @ViewInject(value = R.id.open_complain_phone_tv)
    EditText open_complain_phone_tv;
    @ViewInject(value = R.id.open_complain_remark_tv)
    EditText open_complain_remark_tv;
    @ViewInject(value = R.id.open_complain_submit_tv)
    Button open_complain_submit_tv;

    /**
     * Order handed over by the second actionActivity overload. It stays null when the screen is
     * opened through the first overload: the order views then stay blank and the request carries
     * only the user id and the typed fields.
     */
    OpenCardOrderList openCardOrder;
    /**
     * True from the request's onStart until its onFinal. orderComplain checks it to drop repeat
     * taps while the request is active.
     */
    boolean isSubmitRunning = false;

    /**
     * Opens the form with no order attached, so openCardOrder ends up null in init.
     */
    public static void actionActivity(Activity mActivity){
        Intent intent = new Intent(mActivity,OpenComplaintActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }
    public static void actionActivity(Activity mActivity,OpenCardOrderList openCardOrder){
        Intent intent = new Intent(mActivity,OpenComplaintActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OPEN_CARD_ORDER",openCardOrder);
        mActivity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.open_complain_submit_tv:

                if (validate()){
                    orderComplain();
                }

                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_complain);

    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);
        // getSerializableExtra returns null when the extra is absent, which is the case for the
        // no-argument overload.
        openCardOrder = (OpenCardOrderList) getIntent().getSerializableExtra("OPEN_CARD_ORDER");
        if (openCardOrder != null){
            open_complain_order_no_et.setText(openCardOrder.lntOrderId);
            open_complain_card_no_tv.setText(openCardOrder.logicNo);
            // orderAmount is a string in cents. It is converted to yuan before display: "1250"
            // parses to 1250.0, is divided by 100.0 to give 12.5, and is shown between the ¥ and 元
            // markers.
            double aDouble = StringUtilLNT.getDoubleValueOf(openCardOrder.orderAmount);
            aDouble = aDouble/100.0;
            open_complain_account_tv.setText("¥" + StringUtilLNT.formatDoubleToDoubleMinDigit(aDouble) + "元");
            open_complain_date_tv.setText(openCardOrder.orderTime);
        }

    }

    @Override
    public void start() {

    }

    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        open_complain_submit_tv.setOnClickListener(this);
    }

    /**
     * 验证输入框
     */
    private boolean validate() {
        // Each field is trimmed, so input made only of spaces counts as empty. The checks run in
        // the order name, phone, description, and only the first empty field is reported.
        if (open_complain_name_tv.getText().toString().trim().length() == 0) {
            alertToast("请输入联系人信息");
            return false;
        }
        if (open_complain_phone_tv.getText().toString().trim().length() == 0) {
            alertToast("请输入联系号码");
            return false;
        }
        if (open_complain_remark_tv.getText().toString().trim().length() == 0) {
            alertToast("请输入描述问题");
            return false;
        }

        return true;
    }

    private void orderComplain(){
        // A repeat tap is discarded only after the callback's onStart has set the flag.
        if (isSubmitRunning){
            return;
        }
        String contect = open_complain_name_tv.getText().toString().trim();
        String phone = open_complain_phone_tv.getText().toString().trim();
        String remark = open_complain_remark_tv.getText().toString().trim();
        OpenOrderComplainParam openOrderComplainParam = new OpenOrderComplainParam();
        openOrderComplainParam.userId = GlobalVal.getGlobalVal(mActivity).getUserId();
        if (openCardOrder != null){
            openOrderComplainParam.lntOrderId = openCardOrder.lntOrderId;
            openOrderComplainParam.cardNum = openCardOrder.logicNo;
            openOrderComplainParam.orderAmount = openCardOrder.orderAmount;
            // The order time is held in display form "yyyy-MM-dd HH:mm:ss". Here the separators
            // are stripped into the compact "yyyyMMddHHmmss" form used by the request.
            openOrderComplainParam.orderTime = TimeUtilLNP.stringToString(openCardOrder.orderTime,"yyyy-MM-dd HH:mm:ss","yyyyMMddHHmmss");
            openOrderComplainParam.transType = openCardOrder.orderType;
        }
        openOrderComplainParam.contact = contect;
        openOrderComplainParam.phoneNum = phone;
        openOrderComplainParam.remark = remark;
        ilntApi.openOrderComplain(openOrderComplainParam, OpenOrderComplainResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                // Shows the loading indicator and raises the guard flag for the length of the
                // call.
                super.onStart();
                showLoading();
                isSubmitRunning = true;
            }

            @Override
            public void onFinal() {
                // Runs after both success and error, so the loading indicator is always closed and
                // the guard flag always lowered, which lets a failed complaint be submitted again.
                super.onFinal();
                closeLoading();
                isSubmitRunning = false;
            }

            @Override
            public void onError(Exception e, String errMsg) {
                ToastUtil.showToast(mActivity,errMsg);
            }

            @Override
            public void onMsgComplete(Object msg, String message) {
                OpenOrderComplainResult openOrderComplainResult = (OpenOrderComplainResult) msg;
                // Only a string isSuccess equal to "0" counts as success, which closes the screen.
                // Any other value shows the failure toast. A null result or a null isSuccess shows
                // nothing and leaves the form open.
                if (openOrderComplainResult != null && openOrderComplainResult.isSuccess != null){
                    if (openOrderComplainResult.isSuccess.equals("0")){
                        ToastUtil.showToast(mActivity,"提交客诉成功");
                        finish();
                    }else{
                        ToastUtil.showToast(mActivity,"提交客诉失败");
                    }
                }
            }
        });
    }

}
