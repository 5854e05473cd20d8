/*
 * Full-screen page host. actionActivity packs URL and PARAM into extras, onCreate sets up the
 * window, and init reads the extras back, installs the bridge, the link handler and the return
 * button, then loads the page. Links on the start URL's host stay in this WebView, other links go
 * to an outside app via ACTION_VIEW, and the back key steps through WebView history before
 * leaving. Layout and view ids are looked up by name through CPResourceUtil.
 */
package com.evvonix.rechargelibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.webjs.WebJs;

/**
 * 网页页面：加载 URL（有 PARAM 时以 POST 方式提交），页面通过 JS 对象 "lntsdk" 调用 WebJs
 */
public class WebViewActivity extends Activity {
	private WebView mWebview;
	private String url = "";
	private String param;

	public static void actionActivity(Context context, String url) {
		actionActivity(context, url, null);
	}

	/**
	 * @param param POST 提交的参数，为空时以 GET 方式打开
	 */
	public static void actionActivity(Context context, String url, String param) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("PARAM", param);
		// A non-Activity context, such as a service or the application, needs NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order has to stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_webview"));
		init();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void init() {
		mWebview = (WebView) findViewById(CPResourceUtil.getId(this, "lntsdk_webview"));
		url = getIntent().getStringExtra("URL");
		param = getIntent().getStringExtra("PARAM");
		WebSettings mWebSettings = mWebview.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		// Added before the first load, so the page can reach lntsdk from its very first run.
		mWebview.addJavascriptInterface(new WebJs(this, mWebview), "lntsdk");
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link with no host, such as mailto:, never stays in the WebView.
				String host = Uri.parse(url).getHost();
				String startUrl = WebViewActivity.this.url;
				if (host != null && startUrl != null && host.equalsIgnoreCase(Uri.parse(startUrl).getHost())) {
					view.loadUrl(url);
					return true;
				}
				// Returning true in every case stops the WebView from loading the link itself; a
				// link that no app can open is dropped.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// no app can open this link
				}
				return true;
			}
		});
		if (TextUtils.isEmpty(param)) {
			mWebview.loadUrl(url);
		} else {
			// PARAM's text is posted unchanged as the body, e.g. a=1&b=2 goes out as those bytes.
			mWebview.postUrl(url, param.getBytes());
		}
		// The return area closes the page at once, whatever history the WebView holds.
		View back = findViewById(CPResourceUtil.getId(this, "lntsdk_title_return_layout"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
