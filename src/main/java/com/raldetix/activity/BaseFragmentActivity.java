/*
 * Gives FragmentActivity screens a shorter startup sequence than BaseActivity: it hides the title,
 * reads the screen size, then calls setContentView, init, initListeners and start. It has no
 * full-screen flag, no shared activity list and no initCard or onRestore step. Toast, resource and
 * loading-dialog helpers follow.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.raldetix.R;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.widget.LoadingDialog;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected int mScreenWidth;
	protected int mScreenHeight;

	public BaseFragmentActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// mActivity must be set here, before the hooks run, because showLoading builds the dialog
		// from it.
		mActivity = this;

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		setContentView();


		init();
		initListeners();


		start();

	}

	private Activity mActivity;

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

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void alertToast(String text) {
		if (!StringUtilLNP.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * time is passed straight to Toast as its duration, for example Toast.LENGTH_LONG.
	 */
	public void alertToast(String text, int time) {
		if (!StringUtilLNP.isEmpty(text)) {
			Toast.makeText(this, text, time).show();
		}
	}

	public void alertToast(int res_id) {
		String strMsg = rString(res_id);
		alertToast(strMsg);
	}

	protected String rString(int res_id) {
		return getResources().getString(res_id);
	}

	protected int rColor(int res_id) {
		return getResources().getColor(res_id);
	}

	protected String mString(Object object) {
		return object == null ? "" : object.toString();
	}

	protected void showMessageOnUiThread(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertToast(msg);
			}
		});
	}

	private LoadingDialog loadingDialog;
	private ProgressDialog dialog;

	protected void showLoading() {
		// The text given here never reaches the dialog. The three-argument form only uses
		// isCloseAble, and only when it first creates the dialog.
		showLoading("请稍候", "", true);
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
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
			loadingDialog.setCancelable(isCloseAble);
		}
		// Unlike in BaseActivity, show and dismiss are not wrapped in try blocks, so their
		// exceptions reach the caller.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * This closeLoading does nothing. dismissLoading is the call that hides the dialog in this
	 * class.
	 */
	public void closeLoading() {
	}
}
