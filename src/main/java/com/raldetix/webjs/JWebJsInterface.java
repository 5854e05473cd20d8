/*
 * Declares the two methods that a WebView page's JavaScript may call.
 */
package com.raldetix.webjs;

import android.webkit.JavascriptInterface;

public interface JWebJsInterface {
	@JavascriptInterface
	void finish();

	@JavascriptInterface
	void openUrl(String url);
}
