/*
 * Starts the library's login flows and records a logged-in user. The login methods and
 * loginByCheckCode put the caller's callback in a static field of the target activity and then
 * start it. userSync instead asks the server, through LNTApiImpl, whether the phone's user can be
 * synced. It then either saves the user and reports success, or falls back to a message-login web
 * page. LNTReData.mShared must be bound before a user name is saved, and userSync and setLogin
 * bind it themselves when needed.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.app.DomainLNT;
import com.evvonix.rechargelibrary.LoginActivity;
import com.evvonix.rechargelibrary.LoginByCheckCodeActivity;
import com.evvonix.rechargelibrary.WebViewActivity;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.InitWebParam;
import com.evvonix.rechargelibrary.bean.apiParam.UserSyncParam;
import com.evvonix.rechargelibrary.bean.apiResult.UserSyncResult;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LNTReData;

/**
 * 登录
 * 
 * 
 */
public class LoginUtil {

	/**
	 * 登录
	 * @param mContext
	 * @param isChangeUser true 切换用户，false 将直接退出 不切换
	 * @param defaultUserName 默认用户，空 则当前用户为上次登录用户
	 * @param loginInterface 登录状态
	 */
	public static void login(Context mContext, boolean isChangeUser,String defaultUserName,LoginCallbackInterface loginInterface){
		// The callback is stored before startActivity, so it is set by the time LoginActivity
		// runs; a later login call replaces it.
		LoginActivity.loginInterface = loginInterface;
		Intent intent = new Intent(mContext,LoginActivity.class);
		intent.putExtra("login_state", isChangeUser);
		defaultUserName = defaultUserName == null ? "":defaultUserName;
		intent.putExtra("user_name",defaultUserName);
		mContext.startActivity(intent);
	}
	/**
	 * 登录
	 * @param mContext
	 * @param isChangeUser true 切换用户，false 将直接退出 不切换
	 * @param defaultUserName 默认用户，空 则当前用户为上次登录用户
	 * @param loginInterfacelnt 登录状态
	 */
	public static void login(Context mContext, boolean isChangeUser,String defaultUserName,LoginCallbackInterfaceLNT loginInterfacelnt){
		LoginActivity.loginInterfacelnt = loginInterfacelnt;
		Intent intent = new Intent(mContext,LoginActivity.class);
		intent.putExtra("login_state", isChangeUser);
		defaultUserName = defaultUserName == null ? "":defaultUserName;
		// FLAG_ACTIVITY_NEW_TASK lets this overload start the screen from a non-activity context
		// such as the application; the first overload lacks the flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("user_name",defaultUserName);
		mContext.startActivity(intent);
	}
	
	//无界面登录
	public static void loginByCheckCode(Context mContext,LoginCallbackInterfaceLNT loginInterfacelnt){
		LoginByCheckCodeActivity.loginInterfacelnt = loginInterfacelnt;
		Intent intent = new Intent(mContext,LoginByCheckCodeActivity.class);
		// CLEAR_TOP closes any activities above an existing instance of this screen in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
	
	//无界面登录，同步
	public static void userSync(final Context mContext, String phone,LoginCallbackInterfaceLNT loginInterfacelnt){

		// Only one sync runs at a time. A call made while another is running returns at once, and
		// its callback is never stored or called. Both outcomes below clear the flag.
		if(LNTReData.isRunning){
			return;
		}
		LNTReData.isRunning = true;
		// The sync (and the message-login page's WebJs) saves the user name: bind the preferences
		// as setLogin does, for a sync that runs before any library screen bound them.
		if(LNTReData.mShared==null){
			LNTReData.mShared = mContext.getSharedPreferences ("recharge_mac", Context.MODE_PRIVATE);
		}
		LoginActivity.loginInterfacelnt = loginInterfacelnt;
		UserSyncParam userSyncParam = new UserSyncParam();
		userSyncParam.setPhone(phone);
		userSyncParam.setAppmd5(LNTReData.appmd5);
		userSyncParam.setPackagename(LNTReData.packagename);
		userSyncParam.setSign(LNTReData.sign);

		//打开webview
		final InitWebParam initWebParam = new InitWebParam();
		initWebParam.setPhone(phone);
		initWebParam.setAppmd5(LNTReData.appmd5);
		initWebParam.setPackagename(LNTReData.packagename);
		initWebParam.setType("2");
		final String param = GsonUtilLNT.toGson(initWebParam);


		LNTApiImpl mLntApi = new LNTApiImpl(mContext);
		mLntApi.userSync(userSyncParam, UserSyncResult.class, new BaseCallBackLNT() {
			@Override
			public void onError(Exception ex, String message) {
				LNTReData.isRunning = false;
				if(LoginActivity.loginInterfacelnt!=null){
					LoginActivity.loginInterfacelnt.onLoginState(false,"","","","");
					LoginActivity.loginInterfacelnt = null;
				}
			}

			@Override
			public void onMsgComplete(Object result, String message) {
				LNTReData.isRunning = false;
				UserSyncResult userSyncResult = (UserSyncResult) result;
				// "0" means synced: the user is saved and the callback is told. Any other value (or
				// none) opens the message-login page, and the callback stays pending.
				if("0".equals(userSyncResult.getSyncresult())){
					// The user is saved to preferences and to GlobalVal before the callback runs,
					// so a listener reading either one sees the new user.
					LNTReData.putString("UserName", userSyncResult.getUsername());
					GlobalVal globalVal = new GlobalVal();
					globalVal.setLoginName(userSyncResult.getUsername());
					globalVal.setUserId(userSyncResult.getUserId());
					globalVal.setToken(userSyncResult.getToken());
					globalVal.setPhone(userSyncResult.getPhone());
					GlobalVal.setGlobalVal(globalVal, mContext);
					if(LoginActivity.loginInterfacelnt!=null){
						LoginActivity.loginInterfacelnt.onLoginState(
								true, userSyncResult.getUserId(), userSyncResult.getUsername() ,userSyncResult.getToken(),userSyncResult.getPhone());
						LoginActivity.loginInterfacelnt = null;
					}

				}else{
					WebViewActivity.actionActivity(mContext, DomainLNT.DOMAIN_LING_NAN_TONG + "/APPMall/datasync/messagelogin.jsp",param);
				}

			}
		});
	}


	/**
	 * Marks a user as logged in without a server call, binding the preferences first if nothing
	 * has bound them yet.
	 */
	public static void setLogin(Context mContext,String userid){
		if(LNTReData.mShared==null){
			LNTReData.mShared = mContext.getSharedPreferences ("recharge_mac", Context.MODE_PRIVATE);
		}
		LNTReData.putString("UserName", userid);
		LNTReData.userid = userid;
		LNTReData.putString("Login_success", "true");
	}
}
