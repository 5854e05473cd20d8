/*
 * Offers complaint submission and complaint lookup through the recharge library, both gated on a
 * stored login. init reads shared preferences and points LNTReData.mShared at the "recharge_mac"
 * preferences, and setListener then wires the two actions and the back image. Each action rereads
 * the login state at click time. It then either calls the library directly or goes through login,
 * whose callback writes the new identity back to preferences for the next click.
 */
package com.raldetix;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldetix.constant.Constant;
import com.raldetix.util.Data;
import com.evvonix.rechargelibrary.impl.ComplaintQueryUtil;
import com.evvonix.rechargelibrary.impl.ComplaintUtil;
import com.evvonix.rechargelibrary.impl.LoginCallbackInterface;
import com.evvonix.rechargelibrary.impl.LoginUtil;
import com.evvonix.rechargelibrary.util.LNTReData;

/**
 * 投诉
 *
 */
public class Activity_complaint extends Activity {
	private Constant				mConstant ;
	private LinearLayout				layout_submit,layout_query;
	private String username,userid;
	private ImageView		break_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_complaint);
		init();
		setListener();
	}
	private void init(){
		layout_submit = (LinearLayout)findViewById(R.id.layout_complaint_submit);
		layout_query= (LinearLayout)findViewById(R.id.layout_complaint_query);
		break_image = (ImageView)findViewById(R.id.break_image);
		username = Data.mShared.getString("UserName", "");
		mConstant = Constant.newIntance(Activity_complaint.this);
		// Assigned here, before any listener can run, so it is already in place whenever the
		// library utilities are called from a click.
		LNTReData.mShared = getSharedPreferences("recharge_mac", Activity.MODE_PRIVATE);
	}
	private void setListener(){
		layout_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on every click rather than cached, so a login completed through the
				// callback below takes effect on the next tap; the stored user name serves as the
				// user id.
				userid = Data.mShared.getString("UserName", "");
				String Login = Data.mShared.getString("Login_success", "");
				if(Login.equals("true")&&!TextUtils.isEmpty(userid)){
					ComplaintUtil.Complaint(Activity_complaint.this, userid);
				}else{
					login(Login, userid);
				}
			}
		});
		layout_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userid = Data.mShared.getString("UserName", "");
				String Login = Data.mShared.getString("Login_success", "");
				if(Login.equals("true")&&!TextUtils.isEmpty(userid)){
					ComplaintQueryUtil.ComplaintQuery(Activity_complaint.this, userid);
				}else{
					login(Login, userid);
				}
			}
		});
		break_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	private void login(String Login,String userIds){
		// The flag is true only when Login_success holds exactly "false"; the empty default on a
		// first run passes false.
		LoginUtil.login(Activity_complaint.this, Login.equals("false"), userIds, new LoginCallbackInterface() {
			@Override
			public void onLoginState(boolean isLogin, String userId, String userName) {
				mConstant.saveUserId(userId);
				mConstant.saveUserName(userName);
				mConstant.setLogin(isLogin);
				// Written after the Constant updates, so the next click's check sees "true"
				// together with the returned user name.
				Data.PutString("Login_success","true");
				Data.PutString("UserName", userName);
			}
		});
	}
}
