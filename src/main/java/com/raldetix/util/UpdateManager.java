/*
 * Gives older screens a thin entry to the upgrade flow: the constructor hands an Activity and the
 * tip mode to AppUpgradeManager, and checkUpdate starts its service.
 */
package com.raldetix.util;

import android.app.Activity;
import android.content.Context;

import com.raldetix.upgrade.AppUpgradeManager;

/**
 * 软件更新（旧界面的入口），由 AppUpgradeManager 完成版本检查与下载
 */
public class UpdateManager extends AppUpgradeManager {

	/**
	 * @param context      所在界面（Activity）
	 * @param smartTipMode 同 AppUpgradeManager 的提示模式
	 */
	public UpdateManager(Context context, boolean smartTipMode) {
		// context must really be an Activity, or this cast throws ClassCastException.
		super((Activity) context, smartTipMode);
	}

	/**
	 * 检查软件更新
	 */
	public void checkUpdate() {
		startService();
	}
}
