/*
 * Phone-number and one-time-code login screen. getCheckCode validates the number, asks the server
 * for a code, disables the send button and starts a countdown whose ticks come back through the
 * OnTimeTaskListener methods below. loginByCheckCode validates the number and code, calls
 * loginByPhone, stores the returned session in GlobalVal, reports it to the static
 * loginInterfacelnt callback and closes. The remaining links open registration, password login or
 * web pages. The static callback is shared by every instance and is cleared after success and in
 * finish.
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

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.BaseSuccess;
import com.evvonix.rechargelibrary.bean.apiParam.ResetPasswordParamLNT;
import com.evvonix.rechargelibrary.bean.apiParam.SendVCodeParamLNT;
import com.evvonix.rechargelibrary.bean.apiResult.LoginResultLNT;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterfaceLNT;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.impl.OnTimeTaskListener;
import com.evvonix.rechargelibrary.impl.RegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.RegisterUtil;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.TimerTaskUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;

public class LoginByCheckCodeActivity extends Activity implements OnTimeTaskListener {

    /**
     * Counts send clicks for the current phone number; it picks the countdown length and blocks
     * sending once it reaches 4. It restarts at 1 when the number changes and drops to 0 after a
     * validation failure.
     */
    private int clicks = 0;
    private String firstPhone;// 记录第一次发验证码反的手机号

    private EditText etUserName;
    private EditText etCheckCode;
    private Button btnCheckCode;
    private Button btnUpdate;
    private View imgBreak;
    private View register;
    private View person_login_password_login_tv;

    /**
     * A fresh timer is made for each send, so this holds only the latest one, which onDestroy
     * cancels.
     */
    private TimerTaskUtil mTimerTaskUtil;
    private Context mContext;
    private Activity mActivity;
    private ILNTApi lntApi;
    private View lntsdk_login_check_code_pravcay_tv;
    private View lntsdk_login_check_code_service_tv;
    /**
     * Static so the screen that opens this one can set it before start; it is nulled after one
     * login report and in finish, so it is used at most once per assignment.
     */
    public static LoginCallbackInterfaceLNT loginInterfacelnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and every view below are looked up by resource name strings, so renaming a
        // resource breaks the lookup here rather than at compile time.
        setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_login_check_code"));
        initView();
        setListener();
    }

    private void initView() {
        mContext = LoginByCheckCodeActivity.this;
        mActivity = LoginByCheckCodeActivity.this;

        etUserName = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_et_user_name"));
        etCheckCode = (EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_et_check_code"));
        btnCheckCode = (Button) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_btn_get_check_code"));
        btnUpdate = (Button) findViewById(CPResourceUtil.getId(mContext, "lntsdk_forget_password_btn_update"));
        imgBreak = findViewById(CPResourceUtil.getId(mContext, "lntsdk_title_return_layout"));
        register = findViewById(CPResourceUtil.getId(mContext, "person_login_register_tv"));
        lntsdk_login_check_code_pravcay_tv = findViewById(CPResourceUtil.getId(mContext, "lntsdk_login_check_code_pravcay_tv"));
        lntsdk_login_check_code_service_tv = findViewById(CPResourceUtil.getId(mContext, "lntsdk_login_check_code_service_tv"));
        person_login_password_login_tv = findViewById(CPResourceUtil.getId(mContext, "person_login_password_login_tv"));

        // The same API object serves both the code request and the login request.
        lntApi = new LNTApiImpl(mContext);
    }

    private void setListener() {
        btnCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCheckCode();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loginByCheckCode();
            }
        });

        imgBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRegister();
            }
        });

        person_login_password_login_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToPasswordLogin();
            }
        });

        lntsdk_login_check_code_pravcay_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                H5WebViewActivity.actionActivity(mActivity, "隐私政策", "https://portal.example:7058/APPMall/androidPrivacy.html");
            }
        });

        lntsdk_login_check_code_service_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                H5WebViewActivity.actionActivity(mActivity, "服务协议", "https://portal.example:7058/APPMall/androidUserProtocol.html");
            }
        });

    }


    /**
     * 注册跳转
     */
    private void goToRegister() {
        RegisterUtil.register(mContext, new RegisterCallbackInterface() {
            @Override
            public void onRegisterState() {
            }
        });
    }

    /**
     * 密码登录跳转
     */
    private void goToPasswordLogin() {
        // The static callback is handed on before finish runs, because finish nulls it.
        LoginUtil.login(mActivity, false, null,loginInterfacelnt);
        finish();
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // The count grows before any check. Example: three sends for number A set countdowns of
        // 30, 60 and 120; a fourth click makes clicks 4 and nothing is sent. Typing number B then
        // resets clicks to 1 and gives a 30 countdown again.
        clicks++;
        String phone = etUserName.getText().toString();
        // firstPhone is empty until the first valid send, so the number-change reset cannot fire
        // before that.
        if (!TextUtils.isEmpty(firstPhone)) {
            if (!firstPhone.equals(phone)) {
                clicks = 1;
                // firstPhone is replaced even if the new number later fails validation; that path
                // then sets clicks to 0.
                firstPhone = etUserName.getText().toString();
            }
        }
        if (clicks < 4) {
            if (Verification.checkNetworkState(mContext)) {
                if (!Verification.verificationData(phone)) {
                    if (Verification.isMobile(mContext, phone)) {// 验证手机号合格后才能点中间的状态
                        if (clicks == 1) {
                            // Only the first send of a run records the number that later sends are
                            // compared against.
                            firstPhone = etUserName.getText().toString();
                        }
                        mTimerTaskUtil = new TimerTaskUtil();
                        mTimerTaskUtil.setOnTimeTaskListener(this);
                        if (clicks == 1) {
                            // Only counts 1 to 3 reach this point, because the guard above
                            // requires clicks < 4, so one of these three branches always sets the
                            // length.
                            mTimerTaskUtil.setTime(30);
                        } else if (clicks == 2) {
                            mTimerTaskUtil.setTime(60);
                        } else if (clicks == 3) {
                            mTimerTaskUtil.setTime(120);
                        }

                        SendVCodeParamLNT lnt = new SendVCodeParamLNT();
                        lnt.setType(5);
                        lnt.setPhone(phone);
                        // The response is parsed as BaseSuccess, but the success handler only
                        // shows a toast and ignores the payload.
                        lntApi.sendVerifyCode(lnt, BaseSuccess.class, new BaseCallBackLNT() {

                            @Override
                            public void onMsgComplete(Object obj, String message) {
                                ToastUtil.showToast(mContext, "验证码已发送");
                            }

                            @Override
                            public void onError(Exception exception, String message) {
                                ToastUtil.showToast(mContext, message);
                            }
                        });

                        // The button is disabled right after the request is issued, without
                        // waiting for the reply, and stays off until onCancelTimerListener turns
                        // it back on. An error reply only shows its message.
                        btnCheckCode.setEnabled(false);
                        mTimerTaskUtil.setUpdateTimeTask();
                    } else {
                        ToastUtil.showToastLong(mContext, "lntsdk_phone_wrongful_error");
                        clicks = 0;
                    }
                } else {
                    ToastUtil.showToastLong(mContext, "lntsdk_phone_null_error");
                    clicks = 0;
                }
            } else {
                // A network failure shows a message but does not undo the increment at the top.
                ToastUtil.showToastLong(mContext, "lntsdk_net_work_not_use");
            }
        }
    }

    /**
     * 登录事件
     */
    private void loginByCheckCode() {
        String phone = etUserName.getText().toString();
        String mCheckCode = etCheckCode.getText().toString();
        // The checks run in order: empty number, bad number format, empty code. Only the first
        // failure is shown.
        if (Verification.verificationData(phone)) {
            ToastUtil.showToastLong(mContext, "lntsdk_phone_null_error");
        } else if (!Verification.isMobile(mContext, phone)) {
            ToastUtil.showToastLong(mContext, "lntsdk_phone_wrongful_error");
        } else if (Verification.verificationData(mCheckCode)) {
            ToastUtil.showToastLong(mContext, "lntsdk_code_null_error");
        } else {
            // The request goes out only when all three checks pass. It carries just the phone
            // number and the code.
            ResetPasswordParamLNT lnt = new ResetPasswordParamLNT();
            lnt.setPhone(phone);
            lnt.setVerifycode(mCheckCode);

            lntApi.loginByPhone(lnt, LoginResultLNT.class, new BaseCallBackLNT() {

                @Override
                public void onMsgComplete(Object obj, String message) {
                    // The cast relies on LoginResultLNT.class being passed as the result type on
                    // the call above.
                    LoginResultLNT loginResult = (LoginResultLNT) obj;
                    GlobalVal globalValLNT = new GlobalVal();
                    globalValLNT.setLoginName(loginResult.getUsername());
                    globalValLNT.setUserId(loginResult.getUserId());
                    globalValLNT.setToken(loginResult.getToken());
                    globalValLNT.setPhone(loginResult.getPhone());
                    // The session is saved before the callback runs, so the caller can already
                    // read it from GlobalVal.
                    GlobalVal.setGlobalVal(globalValLNT, mActivity);
                    if (loginInterfacelnt != null) {
                        loginInterfacelnt.onLoginState(true, loginResult.getUserId(), loginResult.getUsername(),
                                loginResult.getToken(), loginResult.getPhone());
                        // Nulling the callback here stops the finish override from being its only
                        // reset and stops a second report.
                        loginInterfacelnt = null;
                    }

                    ToastUtil.showToast(mContext, "登录成功");
                    // mActivity is set in initView, so this check only matters if initView has not
                    // run.
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }

                @Override
                public void onError(Exception exception, String message) {
                    ToastUtil.showToast(mContext, message);

                }
            });
        }
    }

    @Override
    public void onTimerListener(int count) {
        // count is the value the timer reports on each tick; the button shows it as a countdown.
        btnCheckCode.setText("(" + count + ")后获取验证码");
    }

    @Override
    public void onCancelTimerListener() {
        // Called when the countdown ends, this is the only place that turns the send button back
        // on.
        btnCheckCode.setEnabled(true);
        btnCheckCode.setText("获取验证码");
        btnCheckCode.invalidate();
    }

    @Override
    protected void onDestroy() {
        if (mTimerTaskUtil != null) {
            // Stopping the timer here keeps its ticks from updating the button after the screen is
            // gone.
            mTimerTaskUtil.cancelTimer();
        }
        super.onDestroy();
    }

    @Override
	public void finish() {
    	super.finish();
    	// Clearing the static callback on every exit (back, success or switch to password login)
    	// keeps a closed screen from holding it.
    	if (loginInterfacelnt != null) {
    		loginInterfacelnt = null;
    	}
    }
}
