/*
 * Declares the calls a web page's JavaScript can make into the app; the @JavascriptInterface marks
 * are what let a WebView expose each method to the page.
 */
package com.evvonix.rechargelibrary.webjs;

import android.webkit.JavascriptInterface;

public interface JWebJsInterface {

    @JavascriptInterface
    void finish();

    /**
     * 打开指定网页
     * @param url
     */
    @JavascriptInterface
    void openUrl(String url);

    @JavascriptInterface
    void cancel();

    /**
     *
     * @param result 包含 userName、userId、token
     */
    @JavascriptInterface
    void loginSuccess(String result);

    /**
     *
     * @param body 需要签名的数据
     */
    @JavascriptInterface
    void signBody(String body);
}
