/*
 * Collects a special complaint request (repair number, payout account, name, phone, description)
 * and submits it through the recharge library API. init injects the annotated views and builds the
 * API client, and initListeners then wires the clicks and two account-type radio buttons that keep
 * hitchCardPayType, the account hint and the bank-name row in step. A submit click runs validate,
 * and only if it passes does specialComplain fill an OpenSpecialComplainParam and send it. The
 * callback shows loading, toasts the outcome and, on success, opens the card order list and closes
 * this screen.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.OpenSpecialComplainParam;
import com.evvonix.rechargelibrary.bean.apiResult.open.OpenSpecialComplainResult;
import com.raldetix.pref.GlobalVal;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 特殊客诉申请
 */
public class OpenSpecialComplainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this activity as the Context for the API client, the global user lookup and navigation
     * from inside anonymous callbacks.
     */
    Activity mActivity;
    @ViewInject(R.id.open_complain_special_repair_num_et)
    EditText open_complain_special_repair_num_et;
    @ViewInject(R.id.open_complain_special_account_rb1)
    RadioButton open_complain_special_account_rb1;
    @ViewInject(R.id.open_complain_special_account_rb2)
    RadioButton open_complain_special_account_rb2;
    @ViewInject(R.id.open_complain_special_account_tv)
    EditText open_complain_special_account_tv;
    @ViewInject(R.id.open_complain_special_name_tv)
    EditText open_complain_special_name_tv;
    @ViewInject(R.id.open_complain_special_phone_tv)
    EditText open_complain_special_phone_tv;
    @ViewInject(R.id.open_complain_special_remark_tv)
    EditText open_complain_special_remark_tv;
    @ViewInject(R.id.open_complain_special_bank_layout)
    View open_complain_special_bank_layout;
    @ViewInject(R.id.open_complain_special_bank_name_tv)
    EditText open_complain_special_bank_name_tv;
    @ViewInject(R.id.open_complain_special_account_layout1)
    View open_complain_special_account_layout1;
    @ViewInject(R.id.open_complain_special_account_layout2)
    View open_complain_special_account_layout2;
    @ViewInject(R.id.open_complain_special_bank_view)
    View open_complain_special_bank_view;
    @ViewInject(R.id.open_complain_special_submit_tv)
    Button open_complain_special_submit_tv;
    /**
     * Account type sent to the server: "0" for the first option and "1" for a bank card, which
     * also makes the bank name required. It starts at "0" and only the radio button listeners
     * change it.
     */
    String hitchCardPayType = "0";

    /**
     * Created in init. specialComplain dereferences it, so init must have run before a submit
     * click.
     */
    ILNTApi ilntApi;

    public static void actionActivity(Activity fromActivity) {
        // With CLEAR_TOP, if this screen already exists in the task, the activities above it are
        // cleared instead of a second copy being stacked on top.
        Intent intent = new Intent(fromActivity, OpenSpecialComplainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // A click on either layout row only checks its radio button. The checked-change listeners
        // set up in initListeners do the rest.
        switch (v.getId()) {
            case R.id.open_complain_special_submit_tv://提交
                // Nothing is sent unless every required field passes validate, which toasts the
                // first missing one.
                if (validate()) {
                    specialComplain();
                }
                break;
            case R.id.open_complain_special_account_layout1://选择支付方式支付宝
                open_complain_special_account_rb1.setChecked(true);
                break;
            case R.id.open_complain_special_account_layout2://选择支付方式银行
                open_complain_special_account_rb2.setChecked(true);
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_open_special_complain);
    }

    @Override
    public void init() {
        mActivity = this;
        // Binds the @ViewInject fields. initListeners dereferences them, so it must run after this
        // call.
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);
    }


    @Override
    public void initListeners() {
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        open_complain_special_submit_tv.setOnClickListener(this);
        open_complain_special_account_layout1.setOnClickListener(this);
        open_complain_special_account_layout2.setOnClickListener(this);

        // The two radio buttons are kept exclusive by hand: checking one unchecks the other. Each
        // listener acts only in its isChecked branch, so the uncheck callback fired on the other
        // button changes nothing.
        open_complain_special_account_rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hitchCardPayType = "0";
                    open_complain_special_account_tv.setHint("支付宝账号");
                    // The bank name row and its view are hidden because only the bank type ("1")
                    // needs a bank name.
                    open_complain_special_bank_layout.setVisibility(View.GONE);
                    open_complain_special_bank_view.setVisibility(View.GONE);
                    open_complain_special_account_rb2.setChecked(false);
                }
            }
        });
        open_complain_special_account_rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hitchCardPayType = "1";
                    open_complain_special_account_tv.setHint("银行卡账号");
                    open_complain_special_bank_layout.setVisibility(View.VISIBLE);
                    open_complain_special_bank_view.setVisibility(View.VISIBLE);
                    open_complain_special_account_rb1.setChecked(false);
                }
            }
        });
        // Checking the first button here runs its listener once, so the screen opens on type "0"
        // with the matching hint and the bank fields hidden.
        open_complain_special_account_rb1.setChecked(true);
    }

    @Override
    public void start() {

    }

    /**
     * Checks the fields in order: repair number, account, bank name (bank type only), name, phone
     * and description. It stops at the first value that is empty after trimming. Example: with
     * type "1", an account filled in and a blank bank name, it toasts 请输入银行名称 and returns false.
     */
    private boolean validate() {
        if (open_complain_special_repair_num_et.getText().toString().trim().length() == 0) {
            alertToast("请输入维修单号信息");
            return false;
        }

        String accountStr = open_complain_special_account_tv.getText().toString().trim();
        if (hitchCardPayType.equals("0") && accountStr.length() == 0) {
            alertToast("请输入支付宝账户");
            return false;
        }
        if (hitchCardPayType.equals("1") && accountStr.length() == 0) {
            alertToast("请输入银行卡账户");
            return false;
        }

        // The bank name is read for both types but only checked for "1", since its row is hidden
        // otherwise.
        String bankNameStr = open_complain_special_bank_name_tv.getText().toString().trim();
        if (hitchCardPayType.equals("1") && bankNameStr.length() == 0) {
            alertToast("请输入银行名称");
            return false;
        }
        if (open_complain_special_name_tv.getText().toString().trim().length() == 0) {
            alertToast("请输入您的真实姓名");
            return false;
        }
        if (open_complain_special_phone_tv.getText().toString().trim().length() == 0) {
            alertToast("请输入联系号码");
            return false;
        }
        if (open_complain_special_remark_tv.getText().toString().trim().length() == 0) {
            alertToast("请输入描述问题");
            return false;
        }
        return true;
    }

    private void specialComplain() {
        // Values are trimmed the same way validate trims them, so what is sent is what passed the
        // checks.
        String repairNumStr = open_complain_special_repair_num_et.getText().toString().trim();
        String accountStr = open_complain_special_account_tv.getText().toString().trim();
        String nameStr = open_complain_special_name_tv.getText().toString().trim();
        String phoneStr = open_complain_special_phone_tv.getText().toString().trim();
        String remarkStr = open_complain_special_remark_tv.getText().toString().trim();
        String bankNameStr = open_complain_special_bank_name_tv.getText().toString().trim();
        OpenSpecialComplainParam param = new OpenSpecialComplainParam();
        // The user id comes from the app-wide GlobalVal store rather than from this form.
        param.userId = GlobalVal.getGlobalVal(mActivity).getUserId();
        param.repairNum = repairNumStr;
        param.contact = nameStr;
        param.phoneNum = phoneStr;
        param.remark = remarkStr;
        param.transType = "55";
        param.hitchCardPayType = hitchCardPayType;
        // bankName is set only for the bank type. For "0" the param keeps its default, even if a
        // bank name was typed before the user switched types.
        if (param.hitchCardPayType.equals("1")) {
            param.bankName = bankNameStr;
        }
        param.accountNum = accountStr;
        // onStart and onFinal wrap the request with the loading indicator, and onError toasts the
        // library's message.
        ilntApi.openSpecialComplain(param, OpenSpecialComplainResult.class, new BaseCallBackLNT() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                closeLoading();
            }

            @Override
            public void onError(Exception error, String errorMsg) {
                alertToast(errorMsg);
            }

            @Override
            public void onMsgComplete(Object responseObject, String errorMsg) {
                // A null result gives no toast at all. Only isSuccess "0" counts as success: it
                // opens OpenCardOrderListActivity and finishes this screen, so Back does not
                // return to the submitted form.
                OpenSpecialComplainResult result = (OpenSpecialComplainResult) responseObject;
                if (result != null) {
                    if (result.isSuccess.equals("0")) {
                        alertToast("客诉成功");
                        OpenCardOrderListActivity.actionActivity(mActivity);
                        finish();
                    } else {
                        alertToast("客诉失败");
                    }
                }
            }
        });
    }
}
