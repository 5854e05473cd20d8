/*
 * Lets the user lift a card's lost report in two steps through one request method. The code button
 * calls it with optype "1" to have a verification code sent. The submit view calls it with optype
 * "2" to send the release. Each call builds a HangingSolutionParam from the current inputs and the
 * stored phone number, and shows a loading indicator while the request runs. A successful reply
 * raises a toast, and a successful submit also closes the screen.
 */
package com.raldetix.activity.creditpay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.HangingSolutionParam;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.MD5;
import com.evvonix.rechargelibrary.util.LNTReData;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HangingSolutionActivity extends BaseActivity implements View.OnClickListener{



    private Activity mActivity;

    private ILNPApi lnpApi;

    private boolean isVerifyCode = false;//true:获取到验证码；false：没有获取到验证码
    private static final int VERIFY_CODE_TIME = 120;

    boolean isSubmitRunning = false;



    @ViewInject(R.id.hang_solution_cardlcn_tv)
    private TextView hang_solution_cardlcn_tv;

    @ViewInject(R.id.hang_solution_phone_et)
    private TextView hang_solution_phone_et;

    @ViewInject(R.id.hang_solution_vcode_et)
    private EditText hang_solution_vcode_et;

    @ViewInject(R.id.hang_solution_vcode_btn)
    private TextView hang_solution_vcode_btn;

    @ViewInject(R.id.hang_solution_cardno_et)
    private EditText hang_solution_cardno_et;

    @ViewInject(R.id.hang_solution_pay_password_et)
    private EditText hang_solution_pay_password_et;

    @ViewInject(R.id.textView3)
    private TextView textView3;






    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task by closing the activities
     * above it.
     */
    public static void actionActivity(Activity activity){
        Intent intent = new Intent(activity,HangingSolutionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_creditpay_hang_solution);
    }

    @Override
    public void init() {
        mActivity = this;
        // Injection assigns the annotated views, so it has to come before the setText below.
        x.view().inject(this);

        lnpApi = new LNPApiImpl(mActivity);

        // Shows the identifier from LNTReData.oma_ljid, the same value that is sent as param.lcn.
        hang_solution_cardlcn_tv.setText(LNTReData.oma_ljid);

    }

    @Override
    public void initListeners() {
        hang_solution_vcode_btn.setOnClickListener(this);
        textView3.setOnClickListener(this);
    }



    //挂失和解除挂失
    //	optype（操作类型）	1？获取验证码，2？提交
    private void hangingSolution(final String optype){
        // Both steps send the full parameter set as read at call time, so a code request also
        // carries whatever card number and code text are currently typed, possibly empty.
        HangingSolutionParam param = new HangingSolutionParam();
        param.cardno = hang_solution_cardno_et.getText().toString();
        param.lcn = LNTReData.oma_ljid;
        param.payPassword = MD5.GetMD5Code("1234567890");
        // The phone number is read from GlobalVal storage rather than from the on-screen phone
        // field.
        param.phoneNum = GlobalVal.getGlobalVal(mActivity).getPhone();
        param.verifyCode = hang_solution_vcode_et.getText().toString();
        param.optype = optype;

        lnpApi.hangingSolution(param, BaseSuccess.class, new BaseCallBack() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator shown here is dismissed in onFinal.
                showLoading();
            }

            @Override
            public void onFinal() {
                super.onFinal();
                dismissLoading();
            }

            @Override
            public void onMsgComplete(Object responseData, String msg) {

                // If isSuccess() is false, or optype is neither "1" nor "2", no message is shown
                // and the screen is left as it is.
                BaseSuccess bean = (BaseSuccess) responseData;
                if(bean.isSuccess()){
                    if(optype.equals("1")){
                        alertToast("验证码已发送");
                    }else if(optype.equals("2")){
                        alertToast("解除挂失成功");
                        // Only a successful submit closes the screen; a code request keeps it open
                        // so the code can be typed.
                        finish();
                    }
                }
            }

            @Override
            public void onError(Exception e, String msg) {

                // Errors appear only as a toast of the supplied message, and the inputs stay as
                // typed for a retry.
                alertToast(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hang_solution_vcode_btn:
                hangingSolution("1");
                break;
            case R.id.textView3:
                hangingSolution("2");
                break;
        }
    }








}
