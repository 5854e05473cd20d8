/*
 * Runs one fixed startup sequence for subclasses in onCreate: it hides the title and status bar,
 * records the instance, reads the screen size, then calls setContentView, initCard, init,
 * initListeners, onRestore and start in that order. Subclasses must supply the four abstract steps
 * and may override initCard and onRestore, which are empty here. The static list is shared by
 * every instance, so finishAllActivitys on any screen closes all of them. The rest of the class is
 * toast, parsing, loading-dialog, wake-lock and telephony helpers built on the Android framework.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.raldetix.LntApplication;
import com.raldetix.R;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

/**
 * Base screen that fixes the setup order in onCreate and keeps a static record of every activity
 * it creates until that activity is destroyed.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Holds strong references to every live instance. An entry leaves the list only in onDestroy.
	 */
	private static List<Activity> mActivitys = new ArrayList<Activity>();
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected Handler mHandler;

	public void quit() {
		finishAllActivitys();
	}

	public void finishAllActivitys() {
		// finish() does not remove entries here; removal waits for each onDestroy, so the list is
		// not changed while this loop iterates it.
		for (Iterator<Activity> iterator = mActivitys.iterator(); iterator
				.hasNext();) {
			Activity activity = iterator.next();
			activity.finish();
		}
	}

	public BaseActivity() {
		// The Handler is bound to the looper of the thread that constructs the activity, which for
		// activities the framework creates is the main thread.
		mHandler = new Handler(Looper.myLooper());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content is set, which is why it runs before
		// the setContentView() hook.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除状态栏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mActivity = this;
		mActivitys.add(this); // 记录所有创建过的activity
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// The order matters: the layout must exist before init looks up views, listeners need
		// initialised views, and start runs last with everything in place.
		setContentView();
		initCard();
		init();
		initListeners();
		onRestore(savedInstanceState);
		start();

	}

	private Activity mActivity;

	/**
	 * 获取给定Activity的根View
	 */
	public static View getRootView(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	/**
	 * 初始化当前Activity的id，与XML布局文件中的id相关联，需根据不同的activity，进行初始化。
	 */
	public abstract void init();

	/**
	 * 初始化Activity相关按钮监听
	 */
	public abstract void initListeners();

	/**
	 * 需根据不同的activity，进行初始化操作等。
	 */
	public abstract void start();

	/**
	 * 设置XML显示布局
	 */
	public abstract void setContentView();

	/**
	 * 恢复数据
	 */
	public void onRestore(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Removing before super.onDestroy keeps destroyed screens out of the static list.
		mActivitys.remove(this);
		super.onDestroy();
	}

	public void showServerError() {

	}

	/**
	 * 停止所有的接口调用
	 */
	public void stopAllService() {

	}
	/**
	 * 处理网络的检测
	 */
	public boolean handleNetworkConnection() {
		return false;
	}

	/**
	 * Text that StringUtilLNP.isEmpty rejects produces no toast at all.
	 */
	public void alertToast(String text) {
		if (!StringUtilLNP.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void alertToast(int res_id) {
		String strMsg = rString(res_id);
		alertToast(strMsg);
	}

	public String rString(int res_id) {
		return getResources().getString(res_id);
	}

	/**
	 * 初始化加载NFC卡
	 */
	public void initCard() {

	}

	public String mString(Object object) {

		// null becomes "", and anything else becomes its toString().
		return object == null ? "" : object.toString();
	}

	/**
	 * Parses leniently: "42" gives 42, while null or "" gives 0 (ObjectUtils.toString maps null to
	 * ""). "4x" throws NumberFormatException, which is caught, so the method also returns 0.
	 */
	public int mInt(String object) {
		int inte = 0;
		String s = ObjectUtils.toString(object);
		try {
			if (!s.equals("")) {
				inte = Integer.parseInt(s);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return inte;
	}

	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		// An empty service list returns false at once. Otherwise the first service whose full
		// class name equals className ends the search.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public void showMessageOnUiThread(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertToast(msg);
			}
		});
	}

	private LoadingDialog loadingDialog;

	/**
	 * Every overload funnels into the three-argument form, which never uses title.
	 */
	protected void showLoading() {
		showLoading("", "", true);
	}

	protected void showLoading(String message) {
		showLoading(message, "", true);
	}

	protected void showLoading(String message, boolean isCloseAble) {
		showLoading(message, "", isCloseAble);
	}

	protected void showLoading(boolean isCloseAble) {
		showLoading("", "", isCloseAble);
	}

	protected void showLoading(String message, String title, boolean isCloseAble) {
		// The dialog is created once per activity from the mActivity set in onCreate. Its
		// cancelable flag is fixed on that first call, so later isCloseAble values are ignored.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
			loadingDialog.setCancelable(isCloseAble);
		}

		loadingDialog.setLoadingMessage(message);
		// Any exception from show() is swallowed, so a failed show leaves no dialog and reports
		// nothing.
		if (!loadingDialog.isShowing()) {
			try {
				loadingDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The new text is posted to the UI thread, and only if a dialog has already been created.
	 * title and isCloseAble are not used.
	 */
	protected void setLoadingMessage(final String message, String title,
			boolean isCloseAble) {
		if (loadingDialog != null) {
			runOnUiThread(new Runnable() { // also called on a wallet's thread (OpenBleActivity)
				@Override
				public void run() {
					loadingDialog.setLoadingMessage(message);
				}
			});
		}
	}

	protected void setLoadingMessage(String message) {
		setLoadingMessage(message, "", false);
	}

	protected void dismissLoading() {

		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * closeLoading does the same checks and dismissal as dismissLoading.
	 */
	protected void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public int getScreenWidth() {
		return LntApplication.getInstance(this).getScreenWidth();
	}

	private PowerManager.WakeLock wakeLock = null;// 设备电源锁

	// 获取设备电源锁
	public void acquireWakeLock(String TAG) {
		// Only one lock exists per activity, and a second call while it is held does nothing.
		// Because the lock is not reference-counted, a single release() frees it.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, TAG);
			if (null != wakeLock) {
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire();
			}
		}
	}

	// 释放设备电源锁
	public void releaseWakeLock() {
		if (null != wakeLock) {
			try {
				// The field is cleared only after release succeeds. If release throws, the old
				// lock stays stored and acquireWakeLock will not create a new one.
				wakeLock.release();
				wakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取设备IMEI码
	public String getIMEI() {

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imeis = "";
		try {
			// TelephonyManager can throw here, for example a SecurityException without the
			// phone-state permission. The exception is caught and "" is returned.
			String imei = tm.getDeviceId();
			imeis = mString(imei);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imeis;

	}

	// 取得SIM卡序列号
	public String getSimNumber() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sim = "";
		try {
			// Failures here are swallowed silently, and the method returns "".
			String simSerialNumber = tm.getSimSerialNumber();
			sim = mString(simSerialNumber);

		} catch (Exception e) {
		}
		return sim;
	}

	/**
	 * The view is made focusable in both modes before requestFocus, because requestFocus does not
	 * take focus on a view that cannot hold it.
	 */
	public void viewSetFocus(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

	}

	public void viewClearFocus(View view) {
		view.setFocusable(false);
		view.setFocusableInTouchMode(false);
		view.clearFocus();
	}

}
