/*
 * Shows the credit-pay card details. The base class reads the card on resume and fills the card
 * number through onCardNumberFinish, then the expiry, remaining uses and remaining limit through
 * onUserInfoFinish. The test button sets step 0 and starts the base verification; getDays,
 * getCounts and getAmount return null, so the second authorisation carries none of those fields.
 * Other rows open the limit manager screen or query card records through RecordUtil. Records are
 * shown in Shuashua_jl, or a toast appears when there are none.
 */
package com.raldetix.activity.creditpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.R;
import com.raldetix.Shuashua_jl;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.RecordQuery;
import com.raldetix.bean.apiParamBean.ReportLossRegistrationParam;
import com.raldetix.util.MD5;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.TimeUtilLNP;
import com.evvonix.rechargelibrary.impl.RecordCallbackInterface;
import com.evvonix.rechargelibrary.impl.RecordUtil;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.LNTReData;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CardDetailActivtiy extends BaseVerifyRechargeActivity implements View.OnClickListener {

    @ViewInject(R.id.credit_card_num_tv)
    private TextView credit_card_num_tv;
    @ViewInject(R.id.exp_date_tv)
    private TextView exp_date_tv;
    @ViewInject(R.id.remaining_use_times_tv)
    private TextView remaining_use_times_tv;
    @ViewInject(R.id.residual_credit_line_tv)
    private TextView residual_credit_line_tv;
    @ViewInject(R.id.credit_manager_layout)
    private LinearLayout credit_manager_layout;
    @ViewInject(R.id.creditpay_record_layout)
    private LinearLayout creditpay_record_layout;
    @ViewInject(R.id.credit_user_range_layout)
    private LinearLayout credit_user_range_layout;
    @ViewInject(R.id.credit_user_guide_layout)
    private LinearLayout credit_user_guide_layout;
    @ViewInject(R.id.creditpay_pay_test_btn)
    private Button creditpay_pay_test_btn;
    @ViewInject(R.id.creditpay_pay_manager_btn)
    private Button creditpay_pay_manager_btn;
    @ViewInject(R.id.textView3)
    private TextView textView3;


    /**
     * These private fields hide the base class's mActivity and lnpApi, so base-class calls keep
     * using the API object built in the base onCreate and this one serves only calls made from
     * this class.
     */
    private Activity mActivity;
    private ILNPApi lnpApi;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and clears the
     * activities above it, instead of stacking a second copy.
     */
    public static void actionActivity(Activity ac) {
        Intent i = new Intent(ac, CardDetailActivtiy.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ac.startActivity(i);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_creditpay_card_detail);
    }

    @Override
    public void init() {
        mActivity = this;
        // Fills the @ViewInject fields; the views below are null until this runs.
        x.view().inject(this);
        lnpApi = new LNPApiImpl(mActivity);
        LNTReData.connecttype = "2";
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        try {
            LNTReData.terminalno = tm.getDeviceId();
        } catch (Exception e) {
            LNTReData.terminalno = "unknown";
        }

        LNTReData.terminalmodel = android.os.Build.MODEL;
        LNTReData.manufacturer = android.os.Build.MANUFACTURER;
        LNTReData.terminalver = android.os.Build.VERSION.RELEASE;//android版本
        LNTReData.appversioncode = AppUtilLNT.getAppVersionCode(mActivity) + "";

        // The loss-report toggle view stays hidden, so its click case never fires.
        textView3.setVisibility(View.GONE);

    }

    @Override
    public void initListeners() {
        credit_manager_layout.setOnClickListener(this);
        creditpay_pay_test_btn.setOnClickListener(this);
        credit_user_guide_layout.setOnClickListener(this);
        credit_user_range_layout.setOnClickListener(this);
        creditpay_pay_manager_btn.setOnClickListener(this);
        creditpay_record_layout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void start() {

    }

    /**
     * 挂失
     */
    private void reportLossRegistration() {
        ReportLossRegistrationParam param = new ReportLossRegistrationParam();
        param.setPayPassword(MD5.GetMD5Code("1234567890"));
        // onStart shows loading and onFinal hides it, so the indicator covers the whole request;
        // the success toast appears only when the response reports success.
        lnpApi.reportLossRegistration(param, BaseSuccess.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                dismissLoading();
            }

            @Override
            public void onMsgComplete(Object data, String msg) {

                BaseSuccess baseSuccess = (BaseSuccess) data;
                if (baseSuccess.isSuccess()) {
                    alertToast("挂失成功");
                }
            }

            @Override
            public void onError(Exception e, String msg) {
                alertToast(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView3:
                break;
            case R.id.credit_manager_layout: //信用额度管理
                break;
            case R.id.creditpay_pay_test_btn:
                // Step 0 is the entry point the base flow expects; the base onResume later resets
                // it to -1.
                taskStep = 0;
                verifyRechargeAuthorityToOma();
                break;
            case R.id.creditpay_record_layout:
                // Passes query type 203 and an empty time; a non-empty list opens Shuashua_jl, and
                // an empty or null one shows a toast.
                queryRecord(203, "");
                break;
            case R.id.creditpay_pay_manager_btn:
                CreditManagerActivity.actionActivity(mActivity);
                break;
            case R.id.credit_user_range_layout: //适用范围
                break;
            case R.id.credit_user_guide_layout: //使用说明
                break;
        }
    }

    private boolean flag = false;

    private void registration() {
        flag = !flag;
        if (flag) {
            textView3.setText("解挂");
        } else {
            textView3.setText("挂失");
        }

        if (flag) {
            HangingSolutionActivity.actionActivity(mActivity);
        } else {
            reportLossRegistration();
        }

    }

    /**
     * Null counts as empty in the base request, so the verification leaves days out; counts and
     * amount below behave the same.
     */
    @Override
    public String getDays() {
        return null;
    }

    @Override
    public String getCounts() {
        return null;
    }

    @Override
    public String getAmount() {
        return null;
    }

    /**
     * Nothing follows a verification with no top-up amount on this screen.
     */
    @Override
    public void onVerifyFinish() {
    }

    @Override
    public void onCardNumberFinish() {
        credit_card_num_tv.setText("卡号:" + LNTReData.oma_ljid);
    }

    @Override
    public void onUserInfoFinish() {
        // expDate is the card's expiry date and time joined into one yyyyMMddHHmm string,
        // reformatted with separators for display.
        exp_date_tv.setText("有效日期：" + TimeUtilLNP.stringToString(expDate, "yyyyMMddHHmm", "yyyy-MM-dd HH:mm"));
        remaining_use_times_tv.setText("剩余使用次数:" + counts);
        // limitAmount is in hundredths: "1900" shows as 19.
        residual_credit_line_tv.setText("剩余信用额度:" + StringUtilLNP.formatDoubleMinDigit(StringUtilLNP.getDoubleValueOf(limitAmount) / 100.0));
    }


    private void queryRecord(int queryType, String time) {
        RecordUtil.recordQuery(mActivity, mActivity, queryType, time, true, new RecordCallbackInterface() {

            @Override
            public void onSuccess(String url, final List<Map<String, Object>> list) {
                // Only a non-empty list is wrapped in a serializable RecordQuery and handed to the
                // record screen in a Bundle.
                if (list != null && list.size() > 0) {
                    RecordQuery recordQuery = new RecordQuery();
                    recordQuery.setList_record(list);
                    Intent intent = new Intent(mActivity, Shuashua_jl.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("recordQuery", recordQuery);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(mActivity, "暂无记录", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFail(String message) {
                Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
