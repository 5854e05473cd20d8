/*
 * Screen for changing a six-digit wallet password. submit checks the inputs in order: old password
 * present, new password valid, confirmation matching. It reverses and MD5-hashes both the old and
 * the new password, then runs SubmitTask. That task sends the payment number and both hashes to
 * PayWS off the main thread, then shows a success dialog or the server's "msg" text.
 */
package com.belrero.upay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.upay.util.DialogHelper;
import com.belrero.upay.util.JsonUtil;
import com.belrero.upay.util.MD5Helper;
import com.belrero.upay.webservice.PayWS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePwdActivity extends Activity {

	private EditText txtOldPwd;
	private EditText txtNewPwd;
	private EditText txtNewPwdAg;
	private EditText txtPhone;
	private Button btnSubmit;
	private View button_back;
	private TextView textview_title;
	private String payno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		// The payment number comes from the "phone" intent extra and is sent as the first argument
		// of the change request.
		payno = getIntent().getStringExtra("phone");
		button_back.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
		textview_title.setText("修改密码");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	
	public boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		if (mobiles.toString().matches("[1][358]\\d{9}"))
			return true;
		else
			return false;
	}
	
	/**
	 * Passes only input of exactly six characters that are all digits. "12345a" has length 6 but
	 * fails the pattern, and an empty string fails the length check.
	 */
	private boolean PwdAuth(String pwd) {
		Pattern pattern = Pattern.compile("[0-9]*"); // 判断是否为数字
 		Matcher isNum = pattern.matcher(pwd);
 		
 		if(pwd.length() != 6){
 			return false;
 		} else if (isNum.matches()) { // 6位且全是数字
 			return true;
 		}

 		return false;
 	}
 	

	/**
	 * Each check sets an error on its field and returns, so only the first failing field is
	 * flagged.
	 */
	private void submit(){
		String oldPwd = txtOldPwd.getText().toString();
		String newPwd = txtNewPwd.getText().toString();
		String newPwdAgain = txtNewPwdAg.getText().toString();
		if(TextUtils.isEmpty(oldPwd)){
			txtOldPwd.setError("请输入旧密码");
			return;
		}
		if(!PwdAuth(newPwd)){
			txtNewPwd.setError("密码请输入6位数字");
			return;
		}
		if(!newPwd.equals(newPwdAgain)){
			txtNewPwdAg.setError("新旧密码输入不一样");
			return;
		}
		
		// 密码先反转再做MD5
		String m_NewPwd =  new StringBuilder(oldPwd).reverse().toString();  
		
		// Both passwords are reversed before hashing, for example "123456" becomes "654321", and
		// only the MD5 results leave this method.
		String m_OldPwdReverse = new StringBuilder(newPwd).reverse().toString();   
		
		String md_OldPwd= MD5Helper.GetMD5(m_NewPwd);
		String md_NewPwd = MD5Helper.GetMD5(m_OldPwdReverse);				
		
		// The arguments arrive in order as params[0] payment number, params[1] old hash and
		// params[2] new hash.
		new SubmitTask().execute(payno,md_OldPwd,md_NewPwd);
	}

	/**
	 * Shows a progress dialog before the request and closes it afterwards, whatever the result.
	 */
	class SubmitTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			return new PayWS(ChangePwdActivity.this).changeWalletPwd(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A failed status shows a toast with the response's "msg" field.
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showDialog(ChangePwdActivity.this, "修改密码成功");
			} else {
				DialogHelper.showTost(ChangePwdActivity.this, JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ChangePwdActivity.this, "正在提交...");
		}
		
	}
}
