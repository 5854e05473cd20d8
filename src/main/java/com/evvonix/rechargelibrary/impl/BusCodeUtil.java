/*
 * Opens the bus-code screen for the given type, but only after app registration. The callback, if
 * given, is used only to report that registration is missing.
 */
package com.evvonix.rechargelibrary.impl;

import android.content.Context;

import com.evvonix.rechargelibrary.buscode.BusCodeActivity;
import com.evvonix.rechargelibrary.util.LNTReData;

/**
 * 线下码
 * 
 * 
 */
public class BusCodeUtil {
	
	public static void busCodeImpl(Context mContext, String type, BusCodeCallbackInterface mBusCallback){
		if(!LNTReData.app_register){//未认证
			if(mBusCallback!=null){
				mBusCallback.onFail("app未认证或认证失败");
			}
		}else{
			BusCodeActivity.actionActivity(mContext, type);
		}
	}

}
