/*
 * Drives a sign-up screen. It reads the user name, password, confirmation, phone and SMS code
 * fields, validates them locally, and sends an MD5-hashed password through ILNTApi.userReg. On
 * success it closes the screen and notifies the static registerInterface. The code button calls
 * sendVerifyCode and starts a TimerTaskUtil countdown, whose callbacks onTimerListener and
 * onCancelTimerListener relabel the button and re-enable it. The isRegister flag records which of
 * the two actions ran last, so the OnParserJsonListener callbacks close the screen only after a
 * registration. init also stores the app's shared preferences in the static LNTReData.mShared.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.BaseSuccess;
import com.evvonix.rechargelibrary.bean.apiParam.RegisterParamLNT;
import com.evvonix.rechargelibrary.bean.apiParam.SendVCodeParamLNT;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.evvonix.rechargelibrary.http.OnParserJsonListener;
import com.evvonix.rechargelibrary.impl.OnTimeTaskListener;
import com.evvonix.rechargelibrary.impl.RegisterCallbackInterface;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.MD5LNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.util.TimerTaskUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.CustomCodeView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends Activity implements OnParserJsonListener, OnTimeTaskListener {
    /**
     * 用户名输入框
     */
    private EditText etUserName;
    /**
     * 密码输入框
     */
    private EditText etPassword;
    /**
     * Phone number input. It is the target of the SMS code request and, when the user name is left
     * blank, the tail of a generated user name.
     */
    private EditText etPhone;

    /**
     * 确认密码输入框
     */
    private EditText etSurePsss;

    /**
     * 验证码输入框
     */
    private EditText etCheckCode;

    /**
     * 获取验证码按钮
     */
    private Button btnCheckCode;

    /**
     * 注册按钮
     */
    private Button btnRegister;
    /**
     * 返回按钮
     */
    private View imgBreak;
    private CustomCodeView codeView;
    private EditText checkCode;
    private DialogWait mDialogWait;

    /**
     * Rebuilt on each accepted code request and kept in a field so that onDestroy can cancel the
     * running countdown.
     */
    private TimerTaskUtil mTimerTaskUtil;
    /**
     * 获取验证码的点击次数
     */
    private int clicks = 0;
    /**
     * Phone number from the first accepted code request; getCheckCode restarts the click count at
     * 1 when the field no longer matches it.
     */
    private String firstPhone;


    private Activity mActivity;
    private Context mContext;
    private View open_card_service_notice_tv;
    /**
     * Agreement checkbox; register() stops with a toast while it is unchecked.
     */
    private CheckBox open_card_checkbox;
    /**
     * Network facade used for both the code request and the registration request.
     */
    private ILNTApi lntApi;

    /**
     * 用户注册的返回接口
     */
    public static RegisterCallbackInterface registerInterface;
    /**
     * Set to true by register() once its network and agreement checks pass, and to false by
     * getCheckCode(); the JSON callbacks use it to tell a registration reply from a code reply.
     */
    private  boolean isRegister;
    /**
     * Set by getJsonStringFail after a failed registration request; getJsonString reads it
     * together with the already-exists message.
     */
    private  boolean register = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws; the flags then
        // hide the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and every view id are resolved by name through CPResourceUtil, so these names
        // must exist in the packaged resources.
        setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_regesiter"));
        // init must run before setListener, which dereferences the views that init looks up.
        init();
        setListener();
    }

    /**
     * 控件的初始化
     */
    private void init() {
        mContext = RegisterActivity.this;
        mActivity = RegisterActivity.this;
        mDialogWait = new DialogWait(RegisterActivity.this);
        mDialogWait.setTips(getString(CPResourceUtil.getStringId(mContext, "lntsdk_person_register_now")));

        etUserName = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_person_register_et_user_name"));
        etPassword = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_person_register_et_password"));
        etSurePsss = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_person_register_et_sure_password"));
        etPhone = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_person_register_et_phone"));
        etCheckCode = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_person_register_et_check_code"));
        btnCheckCode = (Button) findViewById(CPResourceUtil.getId(mContext, "lntsdk_person_register_btn_check_code"));
        btnRegister = (Button) findViewById(CPResourceUtil.getId(mContext, "lntsdk_person_register_btn_register"));
        imgBreak = findViewById(CPResourceUtil.getId(mContext, "lntsdk_title_return_layout"));
        checkCode = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_register_check_code"));
        codeView = (CustomCodeView) findViewById(CPResourceUtil.getId(mContext, "lntsdk_register_btn_get_check_code"));
        open_card_service_notice_tv = findViewById(CPResourceUtil.getId(mContext, "open_card_service_notice_tv"));
        open_card_checkbox = (CheckBox) findViewById(CPResourceUtil.getId(mContext, "open_card_checkbox"));
        // 获取共享参数对象
        LNTReData.mShared = getSharedPreferences("recharge_mac",
                Context.MODE_PRIVATE);
        // Created once per activity; both register and getCheckCode go through this instance.
        lntApi = new LNTApiImpl(mContext);
    }

    /**
     * 对各个控件的点击事件
     */
    private void setListener() {
        btnCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        imgBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        open_card_service_notice_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service agreement page in an in-app web view, titled with the
                // agreement caption.
                H5WebViewActivity.actionActivity(mActivity, "服务协议", "https://service.example:7058/APPMall/androidUserProtocol.html");
            }
        });
    }

    /**
     * 进行注册
     */
    private void register() {
        // The checks run in order and stop at the first failure, each showing a toast keyed by
        // resource name; nothing is sent until all of them pass.
        if (!Verification.checkNetworkState(RegisterActivity.this)) {
            ToastUtil.showToastLong(mContext, "lntsdk_net_work_not_use");
            return;
        }
        if (!open_card_checkbox.isChecked()) {
            ToastUtil.showToastLong(mContext, "lntsdk_user_protocol");
            return;
        }
        // Marked before the field checks, so a later JSON callback treats the reply as a
        // registration even if a check below returns early.
        isRegister = true;
        String userName = etUserName.getText().toString();
        String password = etPassword.getText().toString();
        String surePsss = etSurePsss.getText().toString();
        String phone = etPhone.getText().toString();
        String checkCode1 = etCheckCode.getText().toString();
        if (StringUtilLNT.isEmpty(userName)){
            // A blank user name becomes three random letters plus the phone, e.g. "xQz" followed
            // by the phone digits. The phone is validated only afterwards, so an empty phone
            // leaves just the three letters, which the user-name checks judge before the phone
            // check is reached.
            userName = getRandomString(3) + phone;
        }
        if (Verification.verificationData(userName)) {
            ToastUtil.showToastLong(mContext, "lntsdk_user_name_null_error");
            return;
        }
        if (!Verification.checkUserName(mContext, userName)) {
            ToastUtil.showToastLong(mContext, "lntsdk_user_name_wrongful_error");
            return;
        }
        if (Verification.verificationData(password)) {
            ToastUtil.showToastLong(mContext, "lntsdk_password_null_error");
            return;
        }
        if (!Verification.checkPassword(mContext, password)) {
            ToastUtil.showToastLong(mContext, "lntsdk_password_wrongful_error");
            return;
        }
        if (Verification.verificationData(surePsss)) {
            ToastUtil.showToastLong(mContext, "lntsdk_sure_password_null_error");
            return;
        }
        if (!Verification.equals(password, surePsss)) {
            ToastUtil.showToastLong(mContext, "lntsdk_both_password_not_equal_error");
            return;
        }
        if (Verification.verificationData(phone)) {
            ToastUtil.showToastLong(mContext, "lntsdk_phone_null_error");
            return;
        }
        if (!Verification.isMobile(mContext, phone)) {
            ToastUtil.showToastLong(mContext, "lntsdk_phone_wrongful_error");
            return;
        }
        if (Verification.verificationData(checkCode1)) {
            ToastUtil.showToastLong(mContext, "lntsdk_code_null_error");
            return;
        }
        // The dialog appears only after every check passes; both callbacks below dismiss it.
        mDialogWait.show();
        RegisterParamLNT param = new RegisterParamLNT();
        param.setUsername(userName);
        // Only the MD5 digest of the password is sent; the confirmation field is compared locally
        // and never sent.
        param.setPassword(MD5LNT.GetMD5Code(password));
        param.setPhone(phone);
        param.setVcode(checkCode1);
        lntApi.userReg(param, BaseSuccess.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object result, String RespCode) {
                // Code outside this class can set the static registerInterface beforehand to learn
                // of the success; when it is null, nobody is notified.
                if(registerInterface!=null){
                    registerInterface.onRegisterState();
                }
                if (mDialogWait.isShowing()) {
                    mDialogWait.dismiss();
                }
                ToastUtil.showToast(mContext,"注册成功");
                finish();
            }

            @Override
            public void onError(Exception e, String RespMsg) {
                // On failure the dialog closes and the server message is shown, while the form
                // stays filled so the user can retry.
                if (mDialogWait.isShowing()){
                    mDialogWait.dismiss();
                }
                ToastUtil.showToast(mContext, RespMsg);
            }
        });
    }

    /**
     * Appends length characters from getRandomCharacter; a length of 3 gives a three-letter,
     * mixed-case string.
     */
    private String getRandomString(int length){ //length表示生成字符串的长度
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < length; i++) {
            sb.append(getRandomCharacter());
        }
        return sb.toString();
    }

    /**
     * Picks upper or lower case with equal chance: the first Math.random is cast to 0 or 1, and
     * then an offset from 0 to 25 is added to 65 ('A') or 97 ('a'). Because Math.random stays
     * below 1, both casts stay in range and the final return 0 is not reached.
     */
    private static char getRandomCharacter() {
        switch ((int) (Math.random() * 2)) {
            case 0:
                return (char) ((Math.random() * 26) + 65);
            case 1:
                return (char) ((Math.random() * 26) + 97);
        }
        return 0;
    }
    /**
     * 点击获取验证码的点击事件
     */
    private void getCheckCode() {
        // Each press increments clicks. Accepted presses 1, 2 and 3 set countdowns of 30, 60 and
        // 120 seconds; from the fourth press on, only the lntsdk_code_clicks_more toast is shown.
        clicks++;
        // Marks the last action as a code request so that the JSON callbacks will not close the
        // screen.
        isRegister = false;
        String phone = etPhone.getText().toString();
        // Entering a different phone after an earlier request resets the count to 1. For example,
        // three presses for one number followed by a press for a new number give a 30-second wait
        // rather than a refusal.
        if (!TextUtils.isEmpty(firstPhone) && !firstPhone.equals(phone)) {
            clicks = 1;
            firstPhone = etPhone.getText().toString();
        }
        if (clicks < 4) {
            if (Verification.checkNetworkState(mContext)) {
                if (Verification.verificationData(phone)) {
                    ToastUtil.showToastLong(mContext, "lntsdk_phone_null_error");
                    // Invalid input does not count: clicks returns to 0, and no request is sent
                    // and no timer starts.
                    clicks = 0;
                    return;
                }
                if (!Verification.isMobile(mContext, phone)) {
                    ToastUtil.showToastLong(mContext, "lntsdk_phone_wrongful_error");
                    clicks = 0;
                    return;
                }
                // The phone is remembered only on the first accepted press, which anchors the
                // comparison above.
                if (clicks == 1) {
                    firstPhone = etPhone.getText().toString();
                }
                mTimerTaskUtil = new TimerTaskUtil();
                mTimerTaskUtil.setOnTimeTaskListener(RegisterActivity.this);
                if (clicks == 1) {
                    mTimerTaskUtil.setTime(30);
                } else if (clicks == 2) {
                    mTimerTaskUtil.setTime(60);
                } else if (clicks == 3) {
                    mTimerTaskUtil.setTime(120);
                }
                SendVCodeParamLNT param = new SendVCodeParamLNT();
                param.setType(1);
                param.setPhone(phone);
                lntApi.sendVerifyCode(param, BaseSuccess.class, new BaseCallBackLNT() {
                    @Override
                    public void onMsgComplete(Object result, String RespCode) {
                        ToastUtil.showToast(mContext,"验证码已发送");
                    }

                    @Override
                    public void onError(Exception e, String RespMsg) {
                        ToastUtil.showToast(mContext, RespMsg);
                    }
                });
                // The button is disabled at once, before the server replies, and only
                // onCancelTimerListener re-enables it, so a failed send still waits out the
                // countdown.
                btnCheckCode.setEnabled(false);
                mTimerTaskUtil.setUpdateTimeTask();
            } else {
                ToastUtil.showToastLong(mContext, "lntsdk_net_work_not_use");
            }
        } else {
            ToastUtil.showToastLong(mContext, "lntsdk_code_clicks_more");
        }
    }

    /**
     * Builds a name, phone, password and checkCode map, where the password is the MD5 digest of
     * its bytes in the platform default charset.
     */
    private HashMap<String, Object> getParamentsHashMap(String userName,
                                                        String password, String phone, String checkCode) {
        HashMap<String, Object> hm = new HashMap<String, Object>();
        hm.put("name", userName);
        hm.put("phone", phone);
        hm.put("password", MD5LNT.getMD5(password
                .getBytes()));
        hm.put("checkCode", checkCode);
        return hm;
    }

    @Override
    public void getJsonString(JSONObject jsonObject) {
        Log.i("NFC","jsonObject = "+jsonObject.toString());
        if (JsonUtil.getResultCode(jsonObject) == 0) {
            JSONObject bodyJsonObject = JsonUtil.getResultBody(jsonObject);
            Log.i("NFC", "bodyJsonObject = " + bodyJsonObject);
            if (bodyJsonObject != null) {
                try {
                    int code = bodyJsonObject.getInt("code");
                    String message = bodyJsonObject.getString("message");
                    Log.i("NFC", "========" + message + "=======" + code);
                    if (message.equals(getString(CPResourceUtil.getStringId(mContext,"lntsdk_person_register_msg_already_exists"))) && register){
                        message = getString(CPResourceUtil.getStringId(mContext,"lntsdk_person_register_msg_already_exists"));
                    }
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    if (code != -11) {
                        if(isRegister) {
                            if(registerInterface!=null){
                                registerInterface.onRegisterState();
                            }
                            if (mDialogWait.isShowing()) {
                                mDialogWait.dismiss();
                            }
                            finish();
                        }
                    }
                } catch (JSONException e) {
                }
            }
        } else {
            // On an envelope error the dialog closes and the screen stays open regardless of which
            // action ran.
            if (mDialogWait.isShowing()) {
                mDialogWait.dismiss();
            }
            String errorMessage = JsonUtil.getResultMessage(jsonObject);
            Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelTimerListener() {
        // Called when the countdown ends; it restores the original label and re-enables the button
        // that getCheckCode disabled.
        btnCheckCode.setText(getString(CPResourceUtil.getStringId(mContext, "lntsdk_person_register_btn_get_check_code")));
        btnCheckCode.setEnabled(true);
        btnCheckCode.invalidate();
    }

    @Override
    public void onTimerListener(int second) {
        // Called on each tick with the seconds left and shown as "(" plus the number plus the
        // localized suffix, e.g. "(25" followed by that suffix.
        btnCheckCode.setText("(" + second + getString(CPResourceUtil.getStringId(mContext, "lntsdk_person_register_btn_after_second_get_check_code")));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops timer callbacks from updating the button after the activity is gone;
        // the field is null if no code was ever requested.
        if (mTimerTaskUtil != null) {
            mTimerTaskUtil.cancelTimer();
        }
        super.onDestroy();
    }

    @Override
    public void getJsonStringFail() {
        if (mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
        if(isRegister){
            register = true;
        }
    }
}
