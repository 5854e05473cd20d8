/*
 * Provides a lazily created instance bound to the application context that answers two questions
 * through ActivityManager. One is whether this app's process is at background importance, and the
 * other is whether the top activity's class name begins with a given string. Both checks catch any
 * exception and report false.
 */
package com.example.celinkbluetoothmanager.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.RingtoneManager;

import com.example.celinkbluetoothmanager.common.AppHolder;

import java.util.List;

public class ChatNotificationUtil {
    private Context currentContext;
    public static ChatNotificationUtil instance;

    public static ChatNotificationUtil getInstance() {
        if (instance == null) {
            instance = new ChatNotificationUtil();
        }
        return instance;
    }

    public ChatNotificationUtil() {
        currentContext = AppHolder.getInstance().context.getApplicationContext();
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    public boolean isAppInBackground(){
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        try {
            ActivityManager activityManager = (ActivityManager) currentContext.getSystemService(Context.ACTIVITY_SERVICE);
            appProcesses = activityManager.getRunningAppProcesses();
        // If getRunningAppProcesses returns null, this loop throws, the catch below handles it,
        // and the method returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            if (appProcess.processName.equals(currentContext.getPackageName()))
            {
                // Only exactly IMPORTANCE_BACKGROUND counts; every other importance, and a missing
                // entry for this package, gives false.
                if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                {
                    return true;
                }
                else
                    return false;
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    public boolean isActivityInFront(String activityName){
        try {
      ActivityManager activityManager = (ActivityManager) currentContext.getSystemService(Context.ACTIVITY_SERVICE);
        // getClassName returns the fully qualified name, so activityName must include the package.
        // The match is by prefix, so "com.app.Main" also matches "com.app.MainSettings". An empty
        // task list makes get(0) throw, which gives false.
        ComponentName Topcomponent = activityManager.getRunningTasks(1).get(0).topActivity;

            if ( Topcomponent.getClassName().startsWith( activityName)){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
