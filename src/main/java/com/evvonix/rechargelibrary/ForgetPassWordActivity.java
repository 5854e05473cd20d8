/*
 * Lets a user reset the login password using an SMS verification code. onCreate loads the layout,
 * initView binds the fields and builds the API client, and setListener wires the buttons: one
 * requests a code, one submits the reset, and the title area closes the screen. getCheckCode and
 * the OnTimeTaskListener callbacks share clicks, firstPhone and mTimerTaskUtil; together they
 * limit code requests per phone number and run a countdown that keeps the request button disabled.
 * updatePassWord checks every field, then sends the phone, the code and an MD5 hash of the new
 * password, and closes the screen on success.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.BaseSuccess;
import com.evvonix.rechargelibrary.bean.apiParam.ResetPasswordParamLNT;
import com.evvonix.rechargelibrary.bean.apiParam.SendVCodeParamLNT;
import com.evvonix.rechargelibrary.http.OnParserJsonListener;
import com.evvonix.rechargelibrary.impl.OnTimeTaskListener;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.MD5LNT;
import com.evvonix.rechargelibrary.util.TimerTaskUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.CustomCodeView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：忘记密码页面
 */
public class ForgetPassWordActivity extends Activity implements OnTimeTaskListener {

    private EditText etUserName;//用户名称
    private EditText etCheckCode;//验证码
    private EditText etNewPass;//新密码
    private EditText etSurePass;//确认密码
    private Button btnCheckCode;//获取验证码
    private Button btnUpdate;//提交修改密码
    private View imgBreak;//返回键
    // 倒计时功能类
    private TimerTaskUtil mTimerTaskUtil;
    // 记录获取验证码的次数
    private int clicks = 0;
    /**
     * On each request this is compared with the number typed now; a different number restarts the
     * request count at 1.
     */
    private String firstPhone;//第一次获取验证码的手机号码
    // 上下文对象
    private Context mContext;
    //等待加载框
    private DialogWait mDialogWait;

    private EditText checkCsode;
    private CustomCodeView Code;
    private ILNTApi lntApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // THIS CODE FOR THE ACTIVITY REMOVE THE TITLE
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // THIS CODE TO REMOVE THE NOTIFICATION BAR FROM THE ACTIVITY ITSELF ,
        // NOT GLOBAL
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // CPResourceUtil takes the layout and view ids by name, so the host app must provide
        // resources under these names.
        setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_forget_pass_word"));

        initView();
        // setListener must run after initView, because it attaches handlers to the views that
        // initView binds; in the other order those fields would still be null.
        setListener();
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        mContext = ForgetPassWordActivity.this;
        mDialogWait = new DialogWait(mContext);

        etUserName = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_et_user_name"));
        etCheckCode = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_et_check_code"));
        etNewPass = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_et_password"));
        etSurePass = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_et_sure_password"));
        btnCheckCode = (Button) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_btn_get_check_code"));
        btnUpdate = (Button) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_btn_update"));
        imgBreak = findViewById(CPResourceUtil.getId(mContext, "lntsdk_title_return_layout"));
        checkCsode = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_check_code"));
        Code = (CustomCodeView) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_btn_get_check_code"));

        //初始化API
        lntApi = new LNTApiImpl(mContext);
    }

    private void setListener() {
        btnCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送短信,开始倒计时
                getCheckCode();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassWord();
            }
        });
        imgBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 功	能：获取验证码
     */
    private void getCheckCode() {
        // The attempt is counted before any check. If a code was already requested for a number
        // other than the one typed now, the count restarts at 1 for the new number. For example,
        // two requests for one number followed by a request for another number give clicks 1 and
        // the shortest countdown.
        this.clicks++;
        final String phone = etUserName.getText().toString();
        if (!TextUtils.isEmpty(firstPhone) && !firstPhone.equals(phone)) {
            this.clicks = 1;
            firstPhone = etUserName.getText().toString();
        }
        // 获取次数大于3次，直接返回
        if (this.clicks < 4) {
            if (Verification.checkNetworkState(mContext)) {
                if (Verification.verificationData(phone)) {
                    ToastUtil.showToastLong(mContext, "lntsdk_phone_null_error");
                    this.clicks = 0;
                    return;
                }
                if (!Verification.isMobile(mContext, phone)) {
                    ToastUtil.showToastLong(mContext, "lntsdk_phone_wrongful_error");
                    this.clicks = 0;
                    return;
                }

                // firstPhone is recorded only on the first request of a sequence, and only after
                // the phone has passed both checks.
                if (this.clicks == 1) {
                    firstPhone = etUserName.getText().toString();
                }
                // 倒计时
                mTimerTaskUtil = new TimerTaskUtil();
                mTimerTaskUtil.setOnTimeTaskListener(this);
                if (this.clicks == 1) {
                    mTimerTaskUtil.setTime(30);
                } else if (this.clicks == 2) {
                    mTimerTaskUtil.setTime(60);
                } else if (this.clicks == 3) {
                    mTimerTaskUtil.setTime(120);
                }

                SendVCodeParamLNT param = new SendVCodeParamLNT();
                param.setType(2);
                param.setPhone(phone);

                lntApi.sendVerifyCode(param, BaseSuccess.class, new BaseCallBackLNT() {
                    @Override
                    public void onMsgComplete(Object obj, String msgId) {
                        ToastUtil.showToast(mContext, "验证码已发送");
                    }

                    @Override
                    public void onError(Exception exception, String msg) {
                        ToastUtil.showToast(mContext, msg);
                    }
                });

                // The button is disabled here whatever the send result, and only
                // onCancelTimerListener enables it again.
                btnCheckCode.setEnabled(false);
                // 开始执行倒计时
                mTimerTaskUtil.setUpdateTimeTask();

            } else {
                ToastUtil.showToastLong(mContext, "lntsdk_net_work_not_use");
            }
        } else {
            ToastUtil.showToastLong(mContext, "lntsdk_code_clicks_more");
        }
    }

    /**
     * 功	能：重置登录密码
     */
    private void updatePassWord() {
        // The checks run in a fixed order and stop at the first failure, each with its own
        // message: phone empty, phone format, new password empty and format, confirmation empty
        // and format, the two passwords equal, and finally the verification code.
        final String phone = etUserName.getText().toString();
        String code = etCheckCode.getText().toString();
        String newPass = etNewPass.getText().toString();
        String surePass = etSurePass.getText().toString();
        if (Verification.verificationData(phone)) {
            ToastUtil.showToastLong(mContext, "lntsdk_user_name_null_error");
            return;
        }
        if (!Verification.isMobile(mContext, phone)) {
            ToastUtil.showToastLong(mContext, "lntsdk_user_name_wrongful_error");
            return;
        }
        if (Verification.verificationData(newPass)) {
            ToastUtil.showToastLong(mContext, "lntsdk_password_null_error");
            return;
        }
        if (!Verification.checkPassword(mContext, newPass)) {
            ToastUtil.showToastLong(mContext, "lntsdk_password_wrongful_error");
            return;
        }
        if (Verification.verificationData(surePass)) {
            ToastUtil.showToastLong(mContext, "lntsdk_sure_password_null_error");
            return;
        }
        if (!Verification.checkPassword(mContext, surePass)) {
            ToastUtil.showToastLong(mContext, "lntsdk_sure_password_wrongful_error");
            return;
        }
        if (!Verification.equals(newPass, surePass)) {
            ToastUtil.showToastLong(mContext, "lntsdk_both_password_not_equal_error");
            return;
        }
        if (Verification.verificationData(code)) {
            ToastUtil.showToastLong(mContext, "lntsdk_code_null_error");
            return;
        }

        ResetPasswordParamLNT param = new ResetPasswordParamLNT();
        param.setPhone(phone);
        param.setVcode(code);
        // Only the hash of the new password made by GetMD5Code is sent; the confirmation field is
        // used just for the equality check.
        param.setNewPassword(MD5LNT.GetMD5Code(newPass));

        lntApi.resetPassword(param, BaseSuccess.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object obj, String msgId) {
                ToastUtil.showToast(mContext, "密码修改成功");
                // On success the screen closes after the toast; on error it stays open so the user
                // can correct the input.
                finish();
            }

            @Override
            public void onError(Exception exception, String msg) {
                ToastUtil.showToast(mContext, msg);
            }
        });
    }

    /**
     * 功	能：封装更改密码的参数
     * 参数: name:用户名称(绑定或注册的手机号码)
     * code:验证码
     * password:用户密码
     */
    private HashMap<String, Object> getParamentsHashMap(String phone, String code, String password) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("name", phone);
        paramsMap.put("code", code);
        paramsMap.put("password", MD5LNT.getMD5(password.getBytes()));
        return paramsMap;
    }

    /**
     * 功	能：获取验证码解析类
     */
    private class ParserCheckCode implements OnParserJsonListener {

        @Override
        public void getJsonString(JSONObject result) {
            if (JsonUtil.getResultCode(result) == 0) {
                JSONObject jsonData = JsonUtil.getResultBody(result);
                if (jsonData != null) {
                    try {
                        if (mDialogWait.isShowing()) {
                            mDialogWait.dismiss();
                        }

                        String code = jsonData.getString("message");
                        // The duration 1 equals Toast.LENGTH_LONG.
                        Toast.makeText(mContext, code, 1).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (mDialogWait.isShowing()) {
                    mDialogWait.dismiss();
                }
                String failMesage = JsonUtil.getResultMessage(result);
                Toast.makeText(mContext, failMesage, 1).show();
            }
        }

        @Override
        public void getJsonStringFail() {
            if (mDialogWait.isShowing()) {
                mDialogWait.dismiss();
            }
        }

    }

    /**
     * 功	能：更改登录密码解析类
     */
    private class ParserUpdatePassword implements OnParserJsonListener {

        @Override
        public void getJsonString(JSONObject result) {
            if (JsonUtil.getResultCode(result) == 0) {
                JSONObject jsonData = JsonUtil.getResultBody(result);
                if (jsonData != null) {
                    try {
                        int code = jsonData.getInt("code");
                        if (code == 0) {
                            finish();
                        }
                        String message = jsonData.getString("message");
                        Toast.makeText(mContext, message, 1).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String failMesage = JsonUtil.getResultMessage(result);
                Toast.makeText(mContext, failMesage, 1).show();
            }
        }

        @Override
        public void getJsonStringFail() {

        }

    }

    @Override
    public void onCancelTimerListener() {
        btnCheckCode.setEnabled(true);
        btnCheckCode.setText("获取验证码");
        btnCheckCode.invalidate();
    }

    @Override
    public void onTimerListener(int time) {
        btnCheckCode.setText("(" + time + ")后获取验证码");
    }

    @Override
    protected void onDestroy() {
        // mTimerTaskUtil exists only after a code has been requested; cancelling it stops the
        // countdown from updating the button once the screen is destroyed.
        if (mTimerTaskUtil != null) {
            mTimerTaskUtil.cancelTimer();
        }
        super.onDestroy();
    }

}
