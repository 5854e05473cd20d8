/*
 * Registers a new account. getCheckCode validates the phone number, requests a code for it and
 * turns the button into a 30-step countdown. register validates every field and submits name,
 * phone, hashed password and code. Both requests reply to the same getJsonString, so the
 * isRegister flag, left by whichever action ran last, decides whether a successful reply opens
 * MainActivity. onDestroy stops any running countdown.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.interfacz.OnTimeTaskListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.MD5;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.evvonix.rechargelibrary.util.TimerTaskUtil;
import com.raldetix.util.Verification;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements
		OnParserJsonListener, OnTimeTaskListener {

	private EditText etUserName;
	private EditText etPassword;
	private EditText etSurePsss;
	private EditText etPhone;
	private EditText etCheckCode;

	private Button btnCheckCode;
	private Button btnRegister;
	
	/**
	 * A new instance is created per accepted code request; it stays null until then, which
	 * onDestroy checks.
	 */
	private TimerTaskUtil mTimerTaskUtil;
	/**
	 * 判断是注册还是获取验证码
	 */
	private boolean isRegister;

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_register);

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		String title = getResources()
				.getString(R.string.person_register_title);
		titleBar.setTitleContent(title);
		titleBar.setRightButtonVisibility(false);
		// Views are bound here, so this must run after setContentView in setLayoutView for
		// findViewById to find them.
		initView();
	}

	private void initView() {
		etUserName = (EditText) findViewById(R.id.person_register_et_user_name);
		etPassword = (EditText) findViewById(R.id.person_register_et_password);
		etSurePsss = (EditText) findViewById(R.id.person_register_et_sure_password);
		etPhone = (EditText) findViewById(R.id.person_register_et_phone);
		etCheckCode = (EditText) findViewById(R.id.person_register_et_check_code);

		btnCheckCode = (Button) findViewById(R.id.person_register_btn_check_code);
		btnRegister = (Button) findViewById(R.id.person_register_btn_register);

		btnCheckCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_register_btn_check_code:
			getCheckCode();
			break;
		case R.id.person_register_btn_register:
			// 点击注册
			register();
			break;

		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		// Once the network check passes, isRegister is set to true before any field is validated,
		// so it stays true even when validation then fails. Fields are checked in order: name,
		// password, confirmation, their equality, phone, then code. The first failure shows one
		// toast and sends nothing.
		if (!NetWorkUtil.checkNetworkState(mContext)) {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
		}else {
			// 注册
			isRegister = true;
			String userName = etUserName.getText().toString();
			String password = etPassword.getText().toString();
			String surePass = etSurePsss.getText().toString();
			String phone = etPhone.getText().toString();
			String checkCode = etCheckCode.getText().toString();
			if (Verification.verificationData(userName)) {
				ShowToast.showToast(mContext, R.string.user_name_null_error);
			} else if (!Verification.checkUserName(mContext, userName)) {
				ShowToast.showToast(mContext, R.string.user_name_wrongful_error);
			} else if (Verification.verificationData(password)) {
				ShowToast.showToast(mContext, R.string.password_null_error);
			} else if (!Verification.checkPassword(mContext, password)) {
				ShowToast.showToast(mContext, R.string.password_wrongful_error);
			} else if(Verification.verificationData(surePass)){
				ShowToast.showToast(mContext, R.string.sure_password_null_error);
			}else if (!Verification.checkPassword(mContext, surePass)) {
				ShowToast.showToast(mContext,
						R.string.sure_password_wrongful_error);
			} else if (!Verification.equals(password,surePass)) {
				ShowToast.showToast(mContext,
						R.string.both_password_not_equal_error);
			} else if (Verification.verificationData(phone)) {
				ShowToast.showToast(mContext, R.string.phone_null_error);
			} else if (!Verification.isMobile(mContext, phone)) {
				ShowToast.showToast(mContext, R.string.phone_wrongful_error);
			} else if (Verification.verificationData(checkCode)) {
				ShowToast.showToast(mContext, R.string.code_null_error);
			} else {
				HashMap<String, Object> methodHashMap = JsonUtil
						.getMethodHashMap(mContext, R.string.method_register);
				HashMap<String, Object> paramsHashMap = getParamentsHashMap(
						userName, password, phone, checkCode);
				CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(
						mContext);
				task.setShowLoading(true);
				task.setOnParserJsonListener(this);
				task.execute(methodHashMap, paramsHashMap);
			}
		}

	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode() {
		// Cleared before any check, so a reply that arrives after this tap is handled as a code
		// reply and never navigates.
		isRegister = false;
		if (NetWorkUtil.checkNetworkState(mContext)) {
			// 获取验证码
			String phone = etPhone.getText().toString();
			if (Verification.verificationData(phone)) {
				ShowToast.showToast(mContext, R.string.phone_null_error);
			} else if (!Verification.isMobile(mContext, phone)) {
				ShowToast.showToast(mContext, R.string.phone_wrongful_error);
			} else if (Verification.verificationData(phone)) {
				ShowToast.showToast(mContext, R.string.phone_null_error);
			} else if (!Verification.isMobile(mContext, phone)) {
				ShowToast.showToast(mContext, R.string.phone_wrongful_error);
			} else {
				// 开启定时器
				mTimerTaskUtil = new TimerTaskUtil();
				mTimerTaskUtil.setOnTimeTaskListener(this);
				// Counting starts at 30; onTimerListener rewrites the button every tick until
				// onCancelTimerListener restores it.
				mTimerTaskUtil.setTime(30);
				HashMap<String, Object> methodHashMap = JsonUtil
						.getMethodHashMap(mContext,
								R.string.method_get_check_code);
				HashMap<String, Object> paramsHashMap = new HashMap<String, Object>();
				// The code is requested by phone number here, whereas the forgot-password screen
				// sends the user name.
				paramsHashMap.put("phone", phone);
				CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(
						mContext);
				// No loading dialog is shown; the button countdown is the visible feedback for
				// this request.
				task.setShowLoading(false);
				task.setOnParserJsonListener(this);
				task.execute(methodHashMap, paramsHashMap);
				// The button stays disabled until onCancelTimerListener, so repeated taps cannot
				// overlap requests or timers.
				btnCheckCode.setEnabled(false);
				mTimerTaskUtil.setUpdateTimeTask();
			}

		} else {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
		}

	}

	/**
	 * 获取传递参数集合
	 * 
	 * @param userName
	 * @param password
	 * @param phone
	 * @param code
	 * @return
	 */
	private HashMap<String, Object> getParamentsHashMap(String userName,
			String password, String phone, String code) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("name", userName);
		hashMap.put("phone", phone);
		// Only the MD5.getMD5 digest of the password bytes is stored, under "password".
		hashMap.put("password", MD5.getMD5(password.getBytes()));
		// The code goes under "checkCode", unlike the "code" key of the password reset request.
		hashMap.put("checkCode", code);
		return hashMap;
	}

	/**
	 * 返回值
	 */
	@Override
	public void getJsonString(JSONObject jsonObject) {
		LogUtil.d(jsonObject.toString());
		// A nonzero outer code shows the outer message only. With outer 0, the body message is
		// shown first, then navigation follows when the body code is not -11 and isRegister is
		// true. For example, body 0 after a register tap opens MainActivity, while body -11 only
		// shows the toast.
		int code = JsonUtil.getResultCode(jsonObject);
		if (code == 0) {
			JSONObject bodyJsonObject = JsonUtil.getResultBody(jsonObject);
			if (bodyJsonObject != null) {
				LogUtil.d(bodyJsonObject.toString());
				try {
					// A missing code or message field throws here, which skips both the toast and
					// navigation; only the stack trace is printed.
					int result = bodyJsonObject.getInt("code");
					String message = bodyJsonObject.getString("message");
					ShowToast.showToast(mContext, message);
					if (result != -11 && isRegister) {
						Intent intent = new Intent(mContext, MainActivity.class);
						// Nothing finishes this activity, so it stays in the back stack under
						// MainActivity.
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			String message = JsonUtil.getResultMessage(jsonObject);
			ShowToast.showToast(mContext, message);
		}
	}

	@Override
	public void onCancelTimerListener() {
		// Restores the label and enabled state that the countdown replaced; invalidate forces the
		// redraw.
		btnCheckCode.setText("获取验证码");
		btnCheckCode.setEnabled(true);
		btnCheckCode.invalidate();
	}

	@Override
	public void onTimerListener(int timer) {
		// Shows the seconds left, for example timer 12 gives "(12秒)后获取验证码".
		btnCheckCode.setText("("+timer+"秒)后获取验证码");
	}
	
	@Override
	protected void onDestroy() {
		if(mTimerTaskUtil!=null){
			// Stops the countdown, if one was ever started, before the base teardown runs.
			mTimerTaskUtil.cancelTimer();
		}
		super.onDestroy();
	}

}
