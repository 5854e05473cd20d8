/*
 * Lets a user change their password. The user name arrives as the "userName" intent extra, three
 * fields are validated locally, and a CallWebServiceAsyncTask sends the old and new passwords as
 * MD5 digests to the update-password method. The task reports back through getJsonString or
 * getJsonStringFail, which close the wait dialog; a body code of 0 also closes the screen.
 * initView must run before setListener, and it also stores the shared preferences in the static
 * LNTReData.mShared.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvonix.rechargelibrary.http.CallWebServiceAsyncTask;
import com.evvonix.rechargelibrary.http.OnParserJsonListener;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.MD5LNT;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class UpdatePassActivity extends Activity implements OnParserJsonListener {
	private EditText etOldPass;
	private EditText etNewPass;
	private EditText etSurePass;
	private Button btnUpdate;
	private ImageView imgBreak;
	/**
	 * Taken from the intent; updatePassword stops with a toast when Verification.verificationData
	 * rejects it.
	 */
	private String mUserName;
	private Context mContext;
	private DialogWait mDialogWait;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_update_pass"));
		initView();
		setListener();
	}
	
	/**
	 * 控件的初始化
	 */
	private void initView() {
		mContext = UpdatePassActivity.this;
		mDialogWait=new DialogWait(UpdatePassActivity.this);
		mDialogWait.setTips("正在修改...");
		mUserName = getIntent().getStringExtra("userName");
		etOldPass=(EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_update_password_et_old_pass"));
		etNewPass=(EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_update_password_et_new_pass"));
		etSurePass=(EditText) findViewById(CPResourceUtil.getId(mContext, "lntsdk_update_password_et_sure_pass"));
		btnUpdate=(Button) findViewById(CPResourceUtil.getId(mContext, "lntsdk_update_password_btn_update"));
		imgBreak=(ImageView) findViewById(CPResourceUtil.getId(mContext, "lntsdk_update_pass_break_image"));
		// 获取共享参数对象
        LNTReData.mShared = getSharedPreferences("recharge_mac",
                Context.MODE_PRIVATE);
	}
	
	/**
	 * 设置控件的点击监听事件
	 */
	private void setListener() {
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePassword();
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
	 * 修改密码
	 */
	private void updatePassword() {
		// The checks stop at the first failure, each with its own toast. Only the new and
		// confirmation passwords go through checkPassword; the old one is checked only for
		// presence and left to the server.
		if(!Verification.checkNetworkState(mContext)){
			ToastUtil.showToastLong(mContext,"lntsdk_net_work_not_use");
			return ;
		}
		String oldPass=etOldPass.getText().toString();
		String newPass=etNewPass.getText().toString();
		String surePass=etSurePass.getText().toString();
		if(Verification.verificationData(mUserName)){
			ToastUtil.showToastLong(mContext,"lntsdk_update_password_username_null_error");
			return ;
		}
		if(Verification.verificationData(oldPass)){
			ToastUtil.showToastLong(mContext,"lntsdk_update_password_old_pass_null_error");
			return ;
		}
		if(Verification.verificationData(newPass)){
			ToastUtil.showToastLong(mContext,"lntsdk_update_password_new_pass_null_error");
			return ;
		}
		if(Verification.verificationData(surePass)){
			ToastUtil.showToastLong(mContext,"lntsdk_update_password_sure_pass_null_error");
			return ;
		}
		if(!Verification.checkPassword(mContext, newPass)){
			ToastUtil.showToastLong(mContext,"lntsdk_password_wrongful_error");
			return ;
		}
		if(!Verification.checkPassword(mContext, surePass)){
			ToastUtil.showToastLong(mContext,"lntsdk_password_wrongful_error");
			return ;
		}
		if(!Verification.equals(newPass, surePass)){
			ToastUtil.showToastLong(mContext,"lntsdk_both_password_not_equal_error");
			return ;
		}
		// Shown before the async task starts; both listener callbacks dismiss it.
		mDialogWait.show();
		HashMap<String, Object> methodHashMap = JsonUtil.getMethodHashMap(mContext,
				CPResourceUtil.getStringId(mContext, "lntsdk_method_update_pass"));
		HashMap<String, Object> paramentsHashMap=getParamentsHashMap(oldPass,newPass);
		CallWebServiceAsyncTask mCallWebServiceAsyncTask=new CallWebServiceAsyncTask(mContext);
		mCallWebServiceAsyncTask.setOnParserJsonListener(this);
		// execute takes the method map first and the parameter map second, and the task calls this
		// activity back through the listener set above.
		mCallWebServiceAsyncTask.execute(methodHashMap,paramentsHashMap);
	}
	
	/**
	 * 获得修改密码的传入参数的HashMap集合
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
	private HashMap<String, Object> getParamentsHashMap(String oldPassword,
			String newPassword) {
		// Both passwords are sent only as MD5 digests of their default-charset bytes; the
		// confirmation is never sent.
		HashMap<String,Object> hm=new HashMap<String,Object>();
		hm.put("name", mUserName);
		hm.put("password", MD5LNT.getMD5(oldPassword.getBytes()));
		hm.put("newPassword",MD5LNT.getMD5(newPassword.getBytes()));
		return hm;
	}

	@Override
	public void getJsonString(JSONObject jsonObject) {
		// Result code 0 means the envelope parsed, and the body code then decides: 0 closes the
		// screen, while anything else keeps the form. The body message is shown in both cases,
		// even after finish, because finish does not stop this method.
		if(JsonUtil.getResultCode(jsonObject)==0){
			JSONObject bodyJsonObject = JsonUtil.getResultBody(jsonObject);
			if(bodyJsonObject!=null){
				try {
					int code=bodyJsonObject.getInt("code");
					if(mDialogWait.isShowing()){
						mDialogWait.dismiss();
					}
					if(code==0){
						finish();
					}
					String message = bodyJsonObject.getString("message");
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					// A body without code or message is only printed to the log, with no toast.
					e.printStackTrace();
				}
			}
		}else{
			if (mDialogWait.isShowing()) {
				mDialogWait.dismiss();
			}
			String errorMessage = JsonUtil.getResultMessage(jsonObject);
			Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void getJsonStringFail() {
		// On a transport failure only the dialog is closed, with no toast, so the form keeps what
		// was typed.
		if(mDialogWait.isShowing()){
			mDialogWait.dismiss();
		}
	}
}
