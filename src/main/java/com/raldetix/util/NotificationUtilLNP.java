/*
 * Posts one notification built by setting Notification fields directly; on Android 8.0 and later
 * it first creates a channel whose id is the package name and whose visible name is the title,
 * then rebuilds the notification through Notification.Builder.recoverBuilder so it carries that
 * channel id.
 */
package com.raldetix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.raldetix.R;

/**
 * 自定义通知相关辅助类
 */
public class NotificationUtilLNP {

	/**
	 * 构建自定义Notification通知
	 * 
	 * @param context
	 * @param tickerText
	 * @param channelName
	 * @param title
	 * @param vitural
	 * @param content
	 * @param notifyId
	 * @param data
	 */
	public static void sendNotification(Context context,String tickerText,
			String channelName,String title,boolean vitural,String content,int notifyId,String data) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		StringUtilLNP.isEmpty(content);
		notification.sound = Uri.parse("android.resource://"+context.getPackageName()+"/2131492865");

		notification.icon = R.drawable.ic_launcher;
		// Auto-cancel removes it when tapped; posting again with the same notifyId replaces the
		// earlier one.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The shown time comes from parsing the data string with TimeUtilLNP.
		notification.when = TimeUtilLNP.dateStringToTimeMillis(data);
		if (vitural) {notification.defaults =Notification.DEFAULT_VIBRATE ;}
		if (!StringUtilLNP.isEmpty(tickerText)) {notification.tickerText = tickerText;}
		// 标题，和调用方放在 channelName 里的消息，交给通知栏（8.0 起通知要有渠道）
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, channelName);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(context.getPackageName(), title, NotificationManager.IMPORTANCE_DEFAULT));
			notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(context.getPackageName()).build();
		}
		nm.notify(notifyId, notification);
	}
}
