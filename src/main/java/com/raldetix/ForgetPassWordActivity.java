/*
 * Lets a user reset a forgotten password in two steps. getCheckCode sends the user name to the
 * check-code service, disables its button and starts a 30-step countdown whose callbacks rewrite
 * the label and finally re-enable it. updatePassWord validates every field and submits the name,
 * the code and an MD5 of the new password. Each request has its own parser inner class, so the two
 * replies are handled separately. onDestroy stops any countdown still running.
 */
package com.raldetix;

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
 * 忘记密码
 *
 */
public class ForgetPassWordActivity extends BaseActivity implements
		OnTimeTaskListener {

	private EditText etUserName;
	private EditText etCheckCode;
	private EditText etNewPass;
	private EditText etSurePass;

	private Button btnCheckCode;
	private Button btnUpdate;
	
	/**
	 * A new instance is created for every accepted check-code request; it stays null until the
	 * first one, which is why onDestroy checks it.
	 */
	private TimerTaskUtil mTimerTaskUtil;

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_forget_pass_word);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		String title = getResources().getString(R.string.forget_password_title);
		titleBar.setTitleContent(title);
		titleBar.setRightButtonVisibility(false);
		// Views are bound here, so this hook must run after setContentView in setLayoutView, or
		// findViewById finds nothing.
		initView();
	}

	private void initView() {
		etUserName = (EditText)findViewById(R.id.forget_password_et_user_name);
		etCheckCode = (EditText)findViewById(R.id.forget_password_et_check_code);
		etNewPass = (EditText)findViewById(R.id.forget_password_et_password);
		etSurePass = (EditText)findViewById(R.id.forget_password_et_sure_password);
		
		btnCheckCode = (Button)findViewById(R.id.forget_password_btn_get_check_code);
		btnUpdate = (Button)findViewById(R.id.forget_password_btn_update);
		
		// Both buttons report to this activity's onClick, which dispatches by view id after the
		// base class handling.
		btnCheckCode.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forget_password_btn_get_check_code:
			getCheckCode();
			break;
		case R.id.forget_password_btn_update:
			updatePassWord();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCheckCode() {
		String userName = etUserName.getText().toString();
		// Checks run in order and stop at the first failure, so exactly one toast appears. A true
		// result from verificationData is treated as missing input.
		if (!NetWorkUtil.checkNetworkState(mContext)) {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
		} else if (Verification.verificationData(userName)) {
			ShowToast.showToast(mContext, R.string.user_name_null_error);
		} else if (!Verification.checkUserName(mContext, userName)) {
			ShowToast.showToast(mContext, R.string.user_name_wrongful_error);
		} else {
			// 开启定时器
			mTimerTaskUtil = new TimerTaskUtil();
			mTimerTaskUtil.setOnTimeTaskListener(this);
			// Counting starts at 30; onTimerListener rewrites the button each tick, and only
			// onCancelTimerListener restores it.
			mTimerTaskUtil.setTime(30);
			HashMap<String, Object> methodHashMap = JsonUtil.getMethodHashMap(
					mContext, R.string.method_get_check_code);
			HashMap<String, Object> paramsHashMap = new HashMap<String, Object>();
			paramsHashMap.put("name", userName);
			CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
			// No loading dialog is shown for this request; the button countdown is the only
			// feedback.
			task.setShowLoading(false);
			task.setOnParserJsonListener(new ParserCheckCode());
			task.execute(methodHashMap, paramsHashMap);
			// The button stays disabled until onCancelTimerListener, so repeated taps cannot start
			// a second request or timer while one runs.
			btnCheckCode.setEnabled(false);
			mTimerTaskUtil.setUpdateTimeTask();
		}
	}

	/**
	 * 修改密码
	 */
	private void updatePassWord(){
		String userName = etUserName.getText().toString();
		String checkCode = etCheckCode.getText().toString();
		String newPass = etNewPass.getText().toString();
		String surePass = etSurePass.getText().toString();
		// Validation order is name, new password, confirmation, their equality, then the code; the
		// first failure shows its toast and nothing is sent.
		if (Verification.verificationData(userName)) {
			ShowToast.showToast(mContext, R.string.user_name_null_error);
		}else if (!Verification.checkUserName(mContext, userName)) {
			ShowToast.showToast(mContext, R.string.user_name_wrongful_error);
		}else if (Verification.verificationData(newPass)) {
			ShowToast.showToast(mContext, R.string.password_null_error);
		}else if (!Verification.checkPassword(mContext, newPass)) {
			ShowToast.showToast(mContext, R.string.password_wrongful_error);
		}else if(Verification.verificationData(surePass)){
			ShowToast.showToast(mContext, R.string.sure_password_null_error);
		}else if (!Verification.checkPassword(mContext, surePass)) {
			ShowToast.showToast(mContext, R.string.sure_password_wrongful_error);
		}else if (!Verification.equals(newPass, surePass)) {
			ShowToast.showToast(mContext, R.string.both_password_not_equal_error);
		}else if(Verification.verificationData(checkCode)){
			ShowToast.showToast(mContext, R.string.code_null_error);
		}else{
			HashMap<String, Object> methodHashMap = JsonUtil.getMethodHashMap(
					mContext, R.string.method_forget_pass);
			// The password leaves this activity only as the MD5.getMD5 digest built below, not as
			// the typed text.
			HashMap<String,Object> paramsHashMap = getParamentsHashMap(userName,checkCode,newPass);
			CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
			task.setShowLoading(true);
			task.setOnParserJsonListener(new ParserUpdatePassword());
		    task.execute(methodHashMap,paramsHashMap);
		}
		
	}
	
	/**
	 * 返回传递参数集合
	 * @param userName
	 * @param checkCode
	 * @param password
	 * @return
	 */
	private HashMap<String,Object> getParamentsHashMap(String userName,String checkCode,String password){
		HashMap<String,Object> paramsHashMap = new HashMap<String,Object>();
		paramsHashMap.put("name", userName);
		// The check code goes under the key "code", whereas registration sends it as "checkCode".
		paramsHashMap.put("code", checkCode);
		paramsHashMap.put("password", MD5.getMD5(password.getBytes()));
		return paramsHashMap;
	}
	
	@Override
	public void onCancelTimerListener() {
		// Restores the label and enabled state that the countdown took over; invalidate forces a
		// redraw.
		btnCheckCode.setEnabled(true);  
		btnCheckCode.setText("获取验证码");
		btnCheckCode.invalidate();
	}

	@Override
	public void onTimerListener(int time) {
		// Replaces the label with the remaining count, for example "(12)".
		btnCheckCode.setText("(" + time + ")");
	}

	private class ParserCheckCode implements OnParserJsonListener {

		@Override
		public void getJsonString(JSONObject jsonObject) {
			LogUtil.d(jsonObject.toString());
			// Outer code 0 means the call itself succeeded, and the text shown then comes from the
			// body's message. Any other code shows the outer result message instead. A null body
			// or missing message shows nothing.
			int code = JsonUtil.getResultCode(jsonObject);
			if (code == 0) {
				JSONObject bodyJsonObject = JsonUtil
						.getResultBody(jsonObject);
				if (bodyJsonObject != null) {
					LogUtil.d(bodyJsonObject.toString());
					try {
						String message = bodyJsonObject.getString("message");
						ShowToast.showToast(mContext, message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				String message = JsonUtil.getResultMessage(jsonObject);
				ShowToast.showToast(mContext, message);
			}
		}
	}

	private class ParserUpdatePassword implements OnParserJsonListener {

		@Override
		public void getJsonString(JSONObject jsonObject) {
			LogUtil.d(jsonObject.toString());
			int code = JsonUtil.getResultCode(jsonObject);
			if (code == 0) {
				JSONObject bodyJsonObject = JsonUtil
						.getResultBody(jsonObject);
				if (bodyJsonObject != null) {
					LogUtil.d(bodyJsonObject.toString());
					try {
						int result = bodyJsonObject.getInt("code");
						// A body code of 0 closes the screen. finish() does not end this method,
						// so the message toast below still appears.
						if (result == 0) {
							finish();
						}
						String message = bodyJsonObject.getString("message");
						ShowToast.showToast(mContext, message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				String message = JsonUtil.getResultMessage(jsonObject);
				ShowToast.showToast(mContext, message);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mTimerTaskUtil!=null){
			// Stops a countdown, if one was ever started, before the base teardown runs.
			mTimerTaskUtil.cancelTimer();
		}
		super.onDestroy();
	}
	
	
}
