package com.evvonix.rechargelibrary.impl;

import android.app.Application;
import android.content.Context;

import com.evvonix.rechargelibrary.util.LNTReData;

import org.xutils.x;

/**
 * 初始化SDK
 * @see RegisterAppUtil
 *
 */
public class LntSDKInit {
	
	/**
	 * SDK使用前初始化接口
	 * @param mContext application
	 * @param packagename 包名
	 * @param appmd5 MD5
	 * @param sign 签名
	 * @param mAppRegisterCallbackInterface 回调
	 */
	public static void init(Application mContext,String packagename,String appmd5,String sign,AppRegisterCallbackInterface mAppRegisterCallbackInterface){
		// xUtils is initialised first, before the preferences and registration work.
		x.Ext.init(mContext);
		
		// Binds the preferences to the application context so later putString calls have a target
		// before registration finishes.
		LNTReData.mShared = mContext.getApplicationContext().getSharedPreferences ("recharge_mac", Context.MODE_PRIVATE);
		RegisterAppUtil.registerApp(mContext.getApplicationContext(), packagename, appmd5,sign,mAppRegisterCallbackInterface);
	}
	
	/**
	 * 厂商设置
	 * @param type 厂商类型
	 */
	public static void setType(String type){
		// Kept in a static field shared by the whole process.
		LNTReData.compiler = type;
	}

}
