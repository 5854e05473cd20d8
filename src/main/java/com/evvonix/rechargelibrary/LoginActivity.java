/*
 * Runs a full-screen username-and-password login screen that checks the input, sends the name and
 * MD5-hashed password through ILNTApi, saves the returned account details and then reports the
 * result to a caller-supplied static callback. onCreate inflates the layout by resource name;
 * initView binds the views and pre-fills the last saved login name; setListener wires login,
 * code-based login, registration, forgotten password and two web pages. Callers assign
 * loginInterface or loginInterfacelnt before starting the activity, and finish clears both. After
 * a successful login, flag picks the follow-up action and the activity closes. getJsonString
 * applies the same follow-up logic to a JSON-shaped reply.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.LoginParamLNT;
import com.evvonix.rechargelibrary.bean.apiResult.LoginResultLNT;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.evvonix.rechargelibrary.http.OnParserJsonListener;
import com.evvonix.rechargelibrary.impl.ComplaintQueryUtil;
import com.evvonix.rechargelibrary.impl.ComplaintUtil;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterfaceLNT;
import com.evvonix.rechargelibrary.impl.RechargeCallbackInterface;
import com.evvonix.rechargelibrary.impl.RechargeUtil;
import com.evvonix.rechargelibrary.impl.RegisterCallbackInterface;
import com.evvonix.rechargelibrary.impl.RegisterUtil;
import com.raldetix.pref.GlobalVal;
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

public class LoginActivity extends Activity implements OnParserJsonListener {

	private EditText etLoginUserName, etLoginPass;
	private Button btnLogin;
	private TextView tvForgetPassword;
	private Context mContext;
	private DialogWait mDialogWait;
	private String mLoginUserName;
	/**
	 * Picks the follow-up after a successful login: 0 notifies the callbacks, 1 and 2 start an
	 * intent, 3 opens a complaint query, 4 a complaint and 5 a recharge. It starts at 0.
	 */
	private int flag = 0;
	private String userName;
	/**
	 * Static so that a caller can set it before the activity exists; it is cleared after it fires
	 * and again in finish, so a later launch never reports to an earlier listener.
	 */
	public static LoginCallbackInterface loginInterface = null;
	public static LoginCallbackInterfaceLNT loginInterfacelnt = null;
	private boolean loginType;
	private LinearLayout layout_one;
	private TextView text_qihuan;
	private TextView text_loginByPhone;
	private boolean login_type;
	/**
	 * Sent as a string extra in the flag 1 branch, so the default arrives as "-1".
	 */
	private int  view = -1;
	
	
	private Activity mActivity;
	private View imgBreak,register;
	private View person_login_register_tv,lntsdk_login_service_tv,lntsdk_login_pravcay_tv;
	
	private ILNTApi  lntApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Layouts and view ids are looked up by name through CPResourceUtil instead of generated R
		// constants.
		setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_login"));
		initView();
		setListener();
	}

	private void initView() {
		mContext = this;
		mActivity =  this;
		mDialogWait = new DialogWait(LoginActivity.this);
		mDialogWait.setTips("正在登录...");
		// Must be set before any LNTReData.putString call in the login callbacks, which write into
		// the "recharge_mac" preferences.
		LNTReData.mShared = getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);

		etLoginUserName = ((EditText) findViewById(CPResourceUtil
				.getId(mContext, "person_et_login_user_name")));
		etLoginPass = ((EditText) findViewById(CPResourceUtil.getId(mContext, "person_et_login_pass")));
		btnLogin = ((Button) findViewById(CPResourceUtil.getId(mContext, "person_btn_login")));
		tvForgetPassword = ((TextView) findViewById(CPResourceUtil.getId(mContext,
				"person_login_forget_pass")));
		layout_one = ((LinearLayout)findViewById(CPResourceUtil.getId(mContext, "login_layout_view_one")));
		text_qihuan = ((TextView)findViewById(CPResourceUtil.getId(mContext, "person_login_qihuan")));
		text_loginByPhone = ((TextView)findViewById(CPResourceUtil.getId(mContext, "person_login_by_phone")));
		
		
		imgBreak = findViewById(CPResourceUtil.getId(mContext, "lntsdk_title_return_layout"));
		register = findViewById(CPResourceUtil.getId(mContext, "lntsdk_right_layout"));
		person_login_register_tv = findViewById(CPResourceUtil.getId(mContext, "person_login_register_tv"));
		lntsdk_login_service_tv = findViewById(CPResourceUtil.getId(mContext, "lntsdk_login_service_tv"));
		lntsdk_login_pravcay_tv = findViewById(CPResourceUtil.getId(mContext, "lntsdk_login_pravcay_tv"));
		userName = getIntent().getStringExtra("user_name");
		loginType = getIntent().getBooleanExtra("login_state", false);
		GlobalVal mGlobalVal = GlobalVal.getGlobalVal(mContext);
		// Pre-fills the name that onMsgComplete saved into GlobalVal on the last successful login.
		etLoginUserName.setText(mGlobalVal.getLoginName());
		lntApi = new LNTApiImpl(mContext);
	}

	/**
	 * 设置监听
	 * */
	private void setListener() {
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		tvForgetPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forgetPasswordUI();
			}
		});
		
		text_loginByPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the callback on before finish() runs below, because finish() nulls this
				// activity's static field.
				LoginByCheckCodeActivity.loginInterfacelnt = loginInterfacelnt;
				Intent mIntent = new Intent(mContext, LoginByCheckCodeActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(mIntent);
				finish();
			}
		});
		
		imgBreak.setOnClickListener(new OnClickListener() {

			/**
			 * 返回
			 */
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 注册
				RegisterUtil.register(mContext, new RegisterCallbackInterface() {
					@Override
					public void onRegisterState() {
					}
				});
			}
		});
		
		person_login_register_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 注册
				RegisterUtil.register(mContext, new RegisterCallbackInterface() {
					@Override
					public void onRegisterState() {
					}
				});
			}
		});
		
		
		lntsdk_login_service_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the service agreement page in H5WebViewActivity with a Chinese title.
				H5WebViewActivity.actionActivity(mActivity, "服务协议", "https://service.example:7058/APPMall/androidUserProtocol.html");
			}
		});
		
		lntsdk_login_pravcay_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				H5WebViewActivity.actionActivity(mActivity, "隐私政策", "https://service.example:7058/APPMall/androidPrivacy.html");
			}
		});
	}

	@Override
	public void finish() {
		// Both static callbacks are dropped on any exit, so a user who leaves without logging in
		// produces no callback at all.
		super.finish();
		if(loginInterface != null){
			loginInterface = null;
		}
		if(loginInterfacelnt != null){
			loginInterfacelnt = null;
		}
	}

	/**
	 * 忘记密码
	 * */
	private void forgetPasswordUI() {
		Intent mIntent = new Intent(mContext, ForgetPassWordActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 登录
	 */
	private void login() {
		// Checks the network first; when it is down, none of the input checks run.
		if(Verification.checkNetworkState(mContext)){
			// Only the user name is trimmed; spaces in the password count as characters.
			final String mUserName = etLoginUserName.getText().toString().trim();
			String mPassword = etLoginPass.getText().toString();
			if(Verification.verificationData(mUserName)){
				// ToastUtil takes a string resource name, not the message text.
				ToastUtil.showToastLong(mContext, "lntsdk_user_name_null_error");
				return;
			}
			if(Verification.verificationData(mPassword)){
				ToastUtil.showToastLong(mContext, "lntsdk_password_null_error");
				return;
			}
			// Rejects passwords that fail Verification.checkPassword's format rule before any
			// request is sent.
			if(!Verification.checkPassword(mContext, mPassword)){
				ToastUtil.showToastLong(mContext, "lntsdk_password_wrongful_error");
				return;
			}
			
			mDialogWait.show();
			// Kept in a field because the API callback runs later and reads the name from there.
			mLoginUserName = mUserName;
			
			LoginParamLNT  mLoginParam = new LoginParamLNT();
			mLoginParam.setUsername(mUserName);
			// The password is sent as this MD5 hash, and the same hash is later stored in
			// GlobalVal.
			final String md5Password = MD5LNT.GetMD5Code(mPassword);
			mLoginParam.setPassword(md5Password);
			
			lntApi.userLogin(mLoginParam, LoginResultLNT.class, new BaseCallBackLNT() {
				
				@Override
				public void onMsgComplete(Object msg, String rawData) {
					// The cast relies on userLogin having been given LoginResultLNT.class as the
					// result type.
					LoginResultLNT res =  (LoginResultLNT) msg;
					String userId = res.getUserId();
					// The local cache stores the name as typed, while GlobalVal below stores the
					// username the server returns, so the two can differ.
					LNTReData.putString("UserName", mLoginUserName);
					// A new GlobalVal replaces the saved one as a whole, so any field not set here
					// is not carried over.
					GlobalVal mGlobalVal = new GlobalVal();
					mGlobalVal.setLoginName(res.getUsername());
					mGlobalVal.setPassword(md5Password);
					mGlobalVal.setUserId(res.getUserId());
					mGlobalVal.setToken(res.getToken());
					mGlobalVal.setPhone(res.getPhone());
					GlobalVal.setGlobalVal(mGlobalVal,mContext);

					if (flag == 0) {
						if (mDialogWait.isShowing()) {
							mDialogWait.dismiss();
						}
						// Both callbacks can fire for one login; each is nulled right after use so
						// it runs only once.
						if (loginInterface != null) {
							loginInterface.onLoginState(true, userId, res.getUsername());
							loginInterface = null;
						}
						if (loginInterfacelnt != null) {
							loginInterfacelnt.onLoginState(true, userId, res.getUsername(), res.getToken(), res.getPhone());
							loginInterfacelnt = null;
						}
					} else if (flag == 1) {
						Intent intent = new Intent();
						intent.setClassName("", "");
						intent.putExtra("view", String.valueOf(view));
						intent.putExtra("connect_type",LNTReData.connect_type);
						startActivity(intent);
					} else if (flag == 2) {
						Intent intent = new Intent();
						intent.setClassName("", "");
						startActivity(intent);

					} else if (flag == 3) {
						ComplaintQueryUtil.ComplaintQuery(LoginActivity.this,
								mLoginUserName);
					} else if (flag == 4) {
						ComplaintUtil.Complaint(LoginActivity.this,
								mLoginUserName);
					}else if (flag == 5) {
						// Starts a recharge of type WATCH with an empty string argument; success
						// and failure both just toast the returned menuId.
						RechargeUtil.recharge(LoginActivity.this, RechargeUtil.WATCH, mLoginUserName, "", new RechargeCallbackInterface() {
							public void onSuccess(String menuId) {
								showToast(menuId);
							}

							public void onFail(String menuId) {
								showToast(menuId);
							}
						});
					}
					// Runs for every flag value, so the screen always closes after a successful
					// login.
					LoginActivity.this.finish();
				}
				
				@Override
				public void onError(Exception e, String msg) {
					if (mDialogWait.isShowing()) {
						mDialogWait.dismiss();
					}
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
			});
			
		}else{
			ToastUtil.showToastLong(mContext, "lntsdk_net_work_not_use");
		}
		
		

	}

	/**
	 * Builds the map with "name" and an MD5 of the password bytes using getMD5, not GetMD5Code;
	 * getBytes uses the platform default charset.
	 */
	public static HashMap<String, Object> getParaments(String mUserName,
			String mPassword) {
		HashMap<String, Object> paraments = new HashMap<String, Object>();
		paraments.put("name", mUserName);
		paraments.put("password", MD5LNT.getMD5(mPassword.getBytes()));
		return paraments;
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void getJsonString(JSONObject url) {
		try {
			if (JsonUtil.getResultCode(url) == 0) {
				JSONObject json = JsonUtil.getResultBody(url);
				if (null != json) {
					Log.i("LNT", "LoginActivity json = " + json.toString());
					if (json.getInt("code") == 0) {
						String userId = json.getString("userId");
						LNTReData.putString("UserName", mLoginUserName);
						if (flag == 0) {
							if (mDialogWait.isShowing()) {
								mDialogWait.dismiss();
							}
							if (loginInterface != null) {
								loginInterface.onLoginState(true, userId, mLoginUserName);
								loginInterface = null;
							}
						} else if (flag == 1) {
							Intent intent = new Intent();
							intent.setClassName("", "");
							intent.putExtra("view", String.valueOf(view));
							intent.putExtra("connect_type",LNTReData.connect_type);
							startActivity(intent);
						} else if (flag == 2) {
							Intent intent = new Intent();
							intent.setClassName("", "");
							startActivity(intent);

						} else if (flag == 3) {
							ComplaintQueryUtil.ComplaintQuery(LoginActivity.this,
									mLoginUserName);
						} else if (flag == 4) {
							ComplaintUtil.Complaint(LoginActivity.this,
								mLoginUserName);
						}else if (flag == 5) {
							RechargeUtil.recharge(LoginActivity.this, RechargeUtil.WATCH, mLoginUserName, "", new RechargeCallbackInterface() {
								public void onSuccess(String menuId) {
									showToast(menuId);
								}

								public void onFail(String menuId) {
									showToast(menuId);
								}
							});
						}
						LoginActivity.this.finish();
					} else {
						if (mDialogWait.isShowing()) {
							mDialogWait.dismiss();
						}
						// When the inner code is not 0, the body's "message" is shown to the user.
						String message = json.getString("message");
						Toast.makeText(mContext, message, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				String resultMessage = JsonUtil.getResultMessage(url);
				Toast.makeText(mContext, resultMessage, Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			// A malformed or missing JSON field is only logged, so the user gets no message.
			e.printStackTrace();
		}
	}

	@Override
	public void getJsonStringFail() {
		if (mDialogWait.isShowing()) {
			mDialogWait.dismiss();
		}
	}
}
