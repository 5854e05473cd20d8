/*
 * Signs a user in. login checks the network and validates name and password, then posts the name
 * and an MD5 of the password to the login service, with this activity as the reply listener. On
 * success, getJsonString stores the user id, the submitted name and the logged-in flag through
 * Constant and opens MainActivity. The title bar's right button leads to RegisterActivity, and the
 * forgot-password text leads to ForgetPassWordActivity.
 */
package com.raldetix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.constant.Constant;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.MD5;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.Verification;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 * 
 */
public class LoginActivity extends BaseActivity implements OnParserJsonListener {

	private Button btnLogin;
	private EditText etLoginUserName;
	private EditText etLoginPass;
	private TextView tvForgetPassword;

	/**
	 * Obtained in setLayoutView and used only when a login reply arrives, to persist the session.
	 */
	private Constant mConstant;

	/**
	 * Captured at submit time, so the name saved on success is the one sent, even if the field is
	 * edited while the request runs.
	 */
	private String mLoginUserName;

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_login);
		// App 常量或其他变量
		mConstant = Constant.newIntance(mContext);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		String title = getResources().getString(R.string.person_login_title);
		String btnRegisterTitle = getResources().getString(
				R.string.person_login_btn_register);
		titleBar.setRightButtonText(btnRegisterTitle);
		titleBar.setTitleContent(title);
		// Right-button clicks reach onClick, where the btn_right case opens RegisterActivity.
		titleBar.setRightButtonOnClickListener(this);
		initView();
	}

	private void initView() {
		etLoginUserName = (EditText) findViewById(R.id.person_et_login_user_name);
		etLoginPass = (EditText) findViewById(R.id.person_et_login_pass);
		btnLogin = (Button) findViewById(R.id.person_btn_login);
		tvForgetPassword = (TextView) findViewById(R.id.person_login_forget_pass);

		btnLogin.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.person_btn_login:
			login();
			break;
		case R.id.person_login_forget_pass:
			// 点击忘记密码
			forgetPasswordUI();
			break;
		case R.id.btn_right:
			// 点击注册，进入注册页面
			Intent intent = new Intent(mContext, RegisterActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void forgetPasswordUI() {
		Intent intent = new Intent(mContext, ForgetPassWordActivity.class);
		startActivity(intent);
	}
	
	

	@SuppressLint("ValidFragment")
	private void login() {
		// The network is checked first, then each field in turn. The first failure shows a single
		// toast and sends nothing; a true verificationData result counts as an empty field.
		if (NetWorkUtil.checkNetworkState(mContext)) {
			String loginUserName = etLoginUserName.getText().toString();
			String loginPass = etLoginPass.getText().toString();
			if (Verification.verificationData(loginUserName)) {
				ShowToast.showToast(mContext, R.string.user_name_null_error);
			} else if (!Verification.checkUserName(mContext, loginUserName)) {
				ShowToast.showToast(mContext, R.string.user_name_wrongful_error);
			} else if (Verification.verificationData(loginPass)) {
				ShowToast.showToast(mContext, R.string.password_null_error);
			} else if (!Verification.checkPassword(mContext, loginPass)) {
				ShowToast.showToast(mContext, R.string.password_wrongful_error);
			}else{
				// Stored only after validation passes, just before the request, so getJsonString
				// saves exactly the name it answers.
				mLoginUserName = loginUserName;
				HashMap<String, Object> methodMap = JsonUtil
						.getMethodHashMap(mContext, R.string.method_login);
				HashMap<String, Object> paraments = getParaments(loginUserName,
						loginPass);
				CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
				task.setShowLoading(true);
				task.setOnParserJsonListener(this);
				task.execute(methodMap, paraments);
			}
		} else {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
		}
	}

	/**
	 * 获取传递的参数集合
	 * 
	 * @param loginUserName
	 * @param passWord
	 * @return
	 */
	private HashMap<String, Object> getParaments(String loginUserName,
			String passWord) {
		HashMap<String, Object> paraments = new HashMap<String, Object>();
		paraments.put("name", loginUserName);
		// Only the MD5.getMD5 digest of the password bytes is sent.
		paraments.put("password", MD5.getMD5(passWord.getBytes()));
		return paraments;
	}
	/**
	 * 获取返回值
	 */
	@Override
	public void getJsonString(JSONObject jsonObject) {
		LogUtil.d(jsonObject.toString());
		try {
			// There are two levels of result: the outer code reports the call and the body code
			// reports the login. For example, outer 0 with body 0 saves the session and opens
			// MainActivity. Outer 0 with any other body code shows the body message, and a nonzero
			// outer code shows the outer message.
			int code = JsonUtil.getResultCode(jsonObject);
			if (code == 0) {
				JSONObject bodyJsonObject = JsonUtil
						.getResultBody(jsonObject);
				if (bodyJsonObject != null) {
					int result = bodyJsonObject.getInt("code");
					if (result == 0) {
						// If userId is absent, getString throws before anything is saved. The
						// stored session then stays unchanged and only the stack trace is printed.
						String userId = bodyJsonObject.getString("userId");
						mConstant.saveUserId(userId);
						mConstant.saveUserName(mLoginUserName);
						mConstant.setLogin(true);
						Intent intent = new Intent(mContext,MainActivity.class);
						// No finish call follows, so this screen remains beneath MainActivity.
						startActivity(intent);
					}else{
						String message = bodyJsonObject.getString("message");
						ShowToast.showToast(mContext, message);
					}
				}
			} else {
				String message = JsonUtil.getResultMessage(jsonObject);
				ShowToast.showToast(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
