/*
 * Changes the phone number bound to the account, using a verification code. Typing in the
 * new-number field enables the code button only at exactly 11 characters with no countdown
 * running. Tapping the button starts a 120-second countdown driven by a Handler and requests a
 * code for that number. Tapping the submit button or textView3 validates the three fields and
 * sends modifyUserInfo with the hashed password, the new number and the code. On success, the new
 * number is saved to GlobalVal, a GlobalValEvent is posted and the screen closes. isVerifyCode is
 * shared by the text watcher, the click handler and the countdown.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.ModifyUserInfoParam;
import com.raldetix.bean.apiParamBean.SendVCodeParam;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.MD5;
import com.raldetix.util.StringUtilLNP;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length in seconds; stopVerifyCode takes one step per second.
     */
    private static final int VERIFY_CODE_TIME=120;

    @ViewInject(R.id.change_phone_login_password_et)private EditText change_phone_login_password_et;
    @ViewInject(R.id.change_phone_new_phone_et)private EditText change_phone_new_phone_et;
    @ViewInject(R.id.change_phone_vcode_et)private EditText change_phone_vcode_et;
    @ViewInject(R.id.change_phone_vcode_btn)private TextView change_phone_vcode_btn;
    @ViewInject(R.id.textView3)private TextView textView3;
    @ViewInject(R.id.change_phone_number_btn)
    Button change_phone_number_btn;
    /**
     * Stays true for the whole countdown, so the text watcher cannot re-enable the code button
     * partway through.
     */
    private boolean isVerifyCode=false;


    private Activity mActivity;
    private ILNPApi lnpApi;
    boolean isSubmitRunning=false;

    private String phone;

    public static void actionActivity(Activity activity){
        Intent intent=new Intent(activity,ChangePhoneNumberActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void actionActivity(Activity activity,String phone){
        Intent intent=new Intent(activity,ChangePhoneNumberActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PHONE",phone);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_phone_number);
    }

    @Override
    public void init() {
        mActivity=this;
        x.view().inject(this);
        lnpApi=new LNPApiImpl(mActivity);

        // Uses the number passed as the PHONE extra, and falls back to the stored phone when the
        // extra is missing or empty.
        phone=getIntent().getStringExtra("PHONE");
        if (StringUtilLNP.isEmpty(phone)){
            phone = GlobalVal.getGlobalVal(mActivity).getPhone();
        }
        // The code button starts disabled, and only isVerifyCoded turns it on once a full-length
        // number is typed.
        change_phone_vcode_btn.setEnabled(false);
        change_phone_vcode_btn.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void initListeners() {
        change_phone_vcode_btn.setOnClickListener(this);
        change_phone_new_phone_et.addTextChangedListener(new inVerifyCodeWatcher());
        textView3.setOnClickListener(this);
        change_phone_number_btn.setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void start() {

    }

    /**
     * Only the after-change hook does work, re-evaluating the code button after every edit of the
     * new-number field.
     */
    class inVerifyCodeWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            isVerifyCoded();
        }
    }

    /**
     * Typing the 11th character enables the button, and typing a 12th or deleting one disables it
     * again. While a countdown runs, the button stays disabled at any length.
     */
    private void isVerifyCoded(){
        if (change_phone_new_phone_et.getText().toString().trim().length() == 11 && !isVerifyCode){
            change_phone_vcode_btn.setEnabled(true);
            change_phone_vcode_btn.setTextColor(Color.parseColor("#ffffff"));
        }else {
            change_phone_vcode_btn.setEnabled(false);
            change_phone_vcode_btn.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * The early return drops taps while a request is pending. The password is sent as an MD5
     * digest, while the number and code are sent as typed after trimming.
     */
    private void changePhone(){

        if (isSubmitRunning){
            return;
        }
        String password = change_phone_login_password_et.getText().toString().trim();
        final String mobile=change_phone_new_phone_et.getText().toString().trim();
        String vcode=change_phone_vcode_et.getText().toString().trim();

        ModifyUserInfoParam changephoneParam=new ModifyUserInfoParam();
        changephoneParam.setPassword(MD5.GetMD5Code(password));
        changephoneParam.setNewPhone(mobile);
        changephoneParam.setVcode(vcode);
        changephoneParam.setType("1");
        lnpApi.modifyUserInfo(changephoneParam, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                isSubmitRunning=true;
            }

            @Override
            public void onFinal() {
                super.onFinal();
                isSubmitRunning=false;
            }

            @Override
            public void onError(Exception e,String errorMsg) {
                alertToast(errorMsg);
            }

            @Override
            public void onMsgComplete(Object response,String successMsg) {
                BaseSuccess changePhoneSuccess = (BaseSuccess) response;
                // The number is stored before the event is posted, so subscribers receive the
                // updated GlobalVal. When isSuccess is false, nothing happens here.
                if (changePhoneSuccess.isSuccess()){
                    alertToast("修改手机号码成功");
                    GlobalVal globalVal = GlobalVal.getGlobalVal(mActivity);
                    globalVal.setPhone(mobile);
                    GlobalVal.setGlobalVal(globalVal, mActivity);
                    EventBus.getInstatnce().post(new Event.GlobalValEvent(globalVal));
                    finish();
                }
            }
        });
    }

    /**
     * This callback overrides neither onStart nor onFinal, so code requests do not touch
     * isSubmitRunning.
     */
    private void sendVerifyCode(String phoneNumber){
        SendVCodeParam sendVCodeParam = new SendVCodeParam();
        sendVCodeParam.setPhone(phoneNumber);
        sendVCodeParam.setType(3);//修改手机号传type=3
        lnpApi.sendVerifyCode(sendVCodeParam, BaseSuccess.class, new BaseCallBack() {
            @Override
            public void onError(Exception e, String errorMsg) {
                alertToast(errorMsg);
            }

            @Override
            public void onMsgComplete(Object response, String successMsg) {
                alertToast("验证码已发送");
            }
        });
    }
    /**
     * Fields are checked in screen order and stop at the first failure: the password must be at
     * least 6 characters, the new number exactly 11 characters (only its length is checked), and
     * the code non-empty.
     */
    private boolean validate(){
        String string=change_phone_login_password_et.getText().toString().trim();
        if (string.length()==0){
            alertToast("请输入密码");
            return false;
        }
        if (string.length() < 6) {
            alertToast("密码需大于6位");
            return false;
        }
        String newNumber=change_phone_new_phone_et.getText().toString().trim();
        if (newNumber.length()==0){
            alertToast("请输入新手机号码");
            return false;
        }
        if (newNumber.length() != 11) {
            alertToast("请输入正确的新手机号码");
            return false;
        }
        String vcode=change_phone_vcode_et.getText().toString().trim();
        if (vcode.length()==0){
            alertToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Created while the activity is constructed, so its runnables run on the main thread and can
     * update the button.
     */
    Handler handler = new Handler();
    /**
     * Each call shows the remaining seconds and schedules itself one second later with time - 1.
     * For example, 120 shows "验证码(120s)", then 119 and so on, and the call with 0 arrives after
     * 120 seconds. At 0 it restores the label, re-enables the button and clears isVerifyCode.
     */
    private void stopVerifyCode(int time){
        if (time == 0){
            change_phone_vcode_btn.setEnabled(true);
            change_phone_vcode_btn.setTextColor(Color.parseColor("#ffffff"));
            change_phone_vcode_btn.setText("获取验证码");
            isVerifyCode = false;
        }else {
            change_phone_vcode_btn.setEnabled(false);
            change_phone_vcode_btn.setTextColor(Color.parseColor("#ffffff"));
            change_phone_vcode_btn.setText("验证码(" + time + "s)");
            isVerifyCode = true;
            final int tempCount = time-1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopVerifyCode(tempCount);
                }
            }, 1000);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.change_phone_vcode_btn:
                String phoneNumber = change_phone_new_phone_et.getText().toString().trim();
                // This check is still needed even though the watcher gates the button, because the
                // countdown re-enables the button at 0 whatever the field holds.
                if (phoneNumber.length() != 11) {
                    alertToast("请输入正确的手机号");
                    return;
                }else {
                    // Raising the flag before the posted countdown runs keeps any watcher event in
                    // between from enabling the button. The countdown starts regardless of how the
                    // code request turns out.
                    isVerifyCode = true;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            stopVerifyCode(VERIFY_CODE_TIME);
                        }
                    });
                    sendVerifyCode(phoneNumber);
                }
                break;
            case R.id.change_phone_number_btn:
                if (validate()){
                    changePhone();
                }
                break;
            // textView3 submits the same way as the main button.
            case R.id.textView3:
                if (validate()){
                    changePhone();
                }
                break;
        }
    }
}
