package com.evvonix.rechargelibrary.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * 充值
 *接口使用表
 *(完成) isDialogView 提供判断充值时是否弹框，还是直接展示undialog的界面
 *(完成) addRecharge 充值接口
 */
public class AddRechargeUtil {
	public static CloseCallbackInterface closeInterface;
	
	/**
	 * 
	 * @param activity上下文，用于dialog的
	 * @param context 上下文
	 * @param handler 回主线程，销毁界面等
	 * @param index 当index>10 界面展示有提示
	 * @param userName 用户名
	 */
	public static void addRecharge(Activity activity, Context context, Handler handler,int index,String userName){
		// Each call builds a new AddRecharge, so no instance state carries over between calls
		// through this facade.
		new AddRecharge().addRecharge(activity, context, handler,index,userName);
	}
	
	/**
	 * 是否会下载dialog，用于布局，true 有下载框，布局依然是原 false，将无下载框，下载直接展示
	 * @return
	 */
	public static boolean isDialogView(){
		return new AddRecharge().isDialogView();
	}
	
	/**
	 * 发送NFC的通知，如传条码的时候
	 */
	public static void sendNfcBusiness(){
		new AddRecharge().sendNfcBusiness();
	}
}
