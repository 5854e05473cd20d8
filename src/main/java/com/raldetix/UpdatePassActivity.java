/*
 * Lets a user change their password: the screen reads the old, new and confirm fields, checks them
 * in order, and only then sends a request through CallWebServiceAsyncTask, which hands the
 * server's reply back to getJsonString. The user name comes from the launching Intent's "userName"
 * extra, read in initTitleBar, and both passwords are sent after passing through MD5.getMD5. A
 * reply whose body code is 0 closes the activity.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class UpdatePassActivity extends BaseActivity implements OnParserJsonListener {

	private EditText etOldPass;
	private EditText etNewPass;
	private EditText etSurePass;
	private Button btnUpdate;

	/**
	 * Read from the "userName" extra in initTitleBar and checked first in updatePassword before
	 * any password field.
	 */
	private String mUserName;

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_update_pass);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightButtonVisibility(false);
		String title = getResources().getString(R.string.update_password_title);
		titleBar.setTitleContent(title);
		// Views and the click listener are wired here, so they exist only once the base class has
		// called initTitleBar.
		initView();
		Intent intent = getIntent();
		mUserName = intent.getStringExtra("userName");
		LogUtil.d(mUserName);
	}

	private void initView() {
		etOldPass = (EditText) findViewById(R.id.update_password_et_old_pass);
		etNewPass = (EditText) findViewById(R.id.update_password_et_new_pass);
		etSurePass = (EditText) findViewById(R.id.update_password_et_sure_pass);
		btnUpdate = (Button) findViewById(R.id.update_password_btn_update);
		btnUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.update_password_btn_update:
			updatePassword();
			break;

		default:
			break;
		}
	}
	
	private void updatePassword() {
		// The network check comes before any field check, so when offline no validation toast is
		// shown.
		if (!NetWorkUtil.checkNetworkState(mContext)) {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
			return;
		}
		String oldPass = etOldPass.getText().toString();
		String newPass = etNewPass.getText().toString();
		String surePass = etSurePass.getText().toString();
		// Checks run in order and only the first failing one shows its toast. For example, an
		// empty old password with mismatched new and confirm values reports only the old password.
		// The equality check is reached only after both new values pass checkPassword.
		if(Verification.verificationData(mUserName)){
			ShowToast.showToast(mContext,"用户名为不空");
		}else if (Verification.verificationData(oldPass)) {
			ShowToast.showToast(mContext, "旧密码为不空");
		} else if (Verification.verificationData(newPass)) {
			ShowToast.showToast(mContext, "新密码为不空");
		} else if (Verification.verificationData(surePass)) {
			ShowToast.showToast(mContext, "确认密码为不空");
		} else if (!Verification.checkPassword(mContext, newPass)) {
			ShowToast.showToast(mContext, "密码以字母开头，长度在6~18之间，只能包含字符、数字和下划线");
		} else if (!Verification.checkPassword(mContext, surePass)) {
			ShowToast.showToast(mContext, "密码以字母开头，长度在6~18之间，只能包含字符、数字和下划线");
		} else if (!Verification.equals(newPass, surePass)) {
			ShowToast.showToast(mContext, "两次输入的密码不一致");
		} else {
			HashMap<String, Object> methodHashMap = JsonUtil.getMethodHashMap(
					mContext, R.string.method_update_pass);
			HashMap<String, Object> paramentHashMap = getParamentsHashMap(oldPass, newPass);
			CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
			task.setShowLoading(true);
			task.setOnParserJsonListener(this);
			task.execute(methodHashMap, paramentHashMap);
		}
	}
	
	/**
	 * Keys are "name", "password" for the old value and "newPassword"; each password is hashed
	 * from its bytes in the platform default charset.
	 */
	private HashMap<String, Object> getParamentsHashMap(String oldPass, String newPass) {
		HashMap<String, Object> paramentHashMap = new HashMap<String, Object>();
		paramentHashMap.put("name", mUserName);
		String endOldPass = MD5.getMD5(oldPass.getBytes());
		paramentHashMap.put("password", endOldPass);
		String endNewPass = MD5.getMD5(newPass.getBytes());
		paramentHashMap.put("newPassword", endNewPass);
		return paramentHashMap;
	}

	@Override
	public void getJsonString(JSONObject jsonObject) {
		// The reply is read on two levels: the outer result code, then a "code" inside the body. A
		// nonzero outer code shows the outer message instead.
		int code = JsonUtil.getResultCode(jsonObject);
		if (code == 0) {
				JSONObject bodyJsonObject = JsonUtil.getResultBody(jsonObject);
				if (bodyJsonObject != null){
					try {
						int result = bodyJsonObject.getInt("code");
						// finish() does not return, so the body message is still shown after
						// success. A JSONException skips the toast entirely.
						if(result==0){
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
