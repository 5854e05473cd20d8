/*
 * Connects page JavaScript to the hosting activity: finish closes the activity, and openUrl hands
 * a URL to the system as a browsable view intent. Both calls do nothing when the activity is null.
 */
package com.raldetix.webjs;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.raldetix.activity.BaseActivity;

public class WebJs implements JWebJsInterface {

	private BaseActivity mActivity;
	private WebView mWebView;

	public WebJs(BaseActivity activity, WebView webView) {
		this.mActivity = activity;
		mWebView = webView;
	}

	@Override
	@JavascriptInterface
	public void finish() {
		if (mActivity != null) {
			mActivity.finish();
		}

	}

	@Override
	@JavascriptInterface
	public void openUrl(String url) {
		// The intent names no target class, so the system chooses an app that can view the parsed
		// URI.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		if (mActivity != null) {
			mActivity.startActivity(intent);
		}
	}

}
