/*
 * Submits a bank-account real-name verification. Four text fields (real name, ID number, bank card
 * number, phone) must each be non-empty after trimming. Their trimmed values then go to the
 * backend through ilntApi.cdpAuthCheck. A successful reply opens MainActivity and finishes this
 * screen; an error shows the server's message and leaves the form as typed.
 */
package com.raldetix.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.open.CdpAuthCheckParam;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 银行账户认证
 */

public class AuthCheckActivity extends BaseActivity implements View.OnClickListener {

    Activity mActivity;

    /**
     * These are injected in init(). Form fields 1 to 4 map to realName, idCard, bankAccCode and
     * phone in cdpAuthCheck.
     */
    @ViewInject(R.id.auth_check_btn) Button auth_check_btn;

    @ViewInject(R.id.auth_check_1_et) EditText auth_check_1_et;
    @ViewInject(R.id.auth_check_2_et) EditText auth_check_2_et;
    @ViewInject(R.id.auth_check_3_et) EditText auth_check_3_et;
    @ViewInject(R.id.auth_check_4_et) EditText auth_check_4_et;
    ILNTApi ilntApi;


    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen in
     * the task, instead of stacking a second copy. The two overloads differ only in whether a
     * request code is passed.
     */
    public static void actionActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AuthCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, AuthCheckActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.auth_check_btn:
                if(validate())
                    cdpAuthCheck();
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_auth_check);
    }

    @Override
    public void init() {
        mActivity = this;
        x.view().inject(this);
        ilntApi = new LNTApiImpl(mActivity);

    }

    @Override
    public void initListeners() {
        // The title bar's return area just finishes the activity, so nothing is submitted.
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthCheckActivity.this.finish();
            }
        });

        auth_check_btn.setOnClickListener(this);
    }

    @Override
    public void start() {

    }


    /**
     * Checks the fields in display order and stops at the first empty one, so only one toast
     * appears. Input made only of whitespace counts as empty.
     */
    private boolean validate() {
        if (auth_check_1_et.getText().toString().trim().length() == 0) {
            alertToast("请输入真实姓名");
            return false;
        }
        if (auth_check_2_et.getText().toString().trim().length() == 0) {
            alertToast("请输入身份证信息");
            return false;
        }
        if (auth_check_3_et.getText().toString().trim().length() == 0) {
            alertToast("请输入银行卡号");
            return false;
        }
        if (auth_check_4_et.getText().toString().trim().length() == 0) {
            alertToast("请输入手机号");
            return false;
        }
        return true;
    }

    /**
     * The values are trimmed again here, so the submitted data matches what validate() checked.
     */
    private void cdpAuthCheck() {
        String name = auth_check_1_et.getText().toString().trim();
        String idcard = auth_check_2_et.getText().toString().trim();
        String cardNo = auth_check_3_et.getText().toString().trim();
        String phone = auth_check_4_et.getText().toString().trim();


        CdpAuthCheckParam param = new CdpAuthCheckParam();
        param.realName = name;
        param.idCard = idcard;
        param.bankAccCode = cardNo;
        param.phone = phone;
        // The reply is requested as a String and not inspected, so reaching onMsgComplete is
        // itself the success signal. onStart and onFinal show and hide the loading view around the
        // request.
        ilntApi.cdpAuthCheck(param, String.class, new BaseCallBackLNT(){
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
            public void onError(Exception e, String errorMessage) {
                alertToast(errorMessage);
            }

            @Override
            public void onMsgComplete(Object t, String msg) {
                alertToast("实名认证成功!");
                MainActivity.actionActivity(mActivity);
                finish();
            }
        });

    }


}
