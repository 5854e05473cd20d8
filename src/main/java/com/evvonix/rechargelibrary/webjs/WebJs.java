/*
 * Receives calls from page JavaScript and acts on the hosting activity and WebView. finish and
 * cancel both close the activity, and openUrl hands a link to whatever app views it. loginSuccess
 * decodes the login JSON, saves it through LNTReData and GlobalVal, notifies the waiting login
 * listener once and closes the page. signBody builds a signed header for a body and passes both to
 * the page's bodySigned function. These calls arrive on a WebView bridge thread, not the main
 * thread.
 */
package com.evvonix.rechargelibrary.webjs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvonix.rechargelibrary.LoginActivity;
import com.evvonix.rechargelibrary.app.api.BaseApiManagerLNT;
import com.evvonix.rechargelibrary.bean.BaseData;
import com.evvonix.rechargelibrary.bean.apiResult.UserSyncResult;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.LNTReData;

public class WebJs implements JWebJsInterface {

    private Activity mActivity;
    private WebView mWebView;

    public WebJs(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    @JavascriptInterface
    @Override
    public void finish() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    @Override
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Any string is accepted; if no installed app handles the resulting intent, startActivity
        // throws ActivityNotFoundException.
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (mActivity != null) {
            mActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    @Override
    public void cancel() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    @Override
    public void loginSuccess(String userInfo) {
        LNTReData.LntLog("LNT", "loginSuccess: " + userInfo);
        // userInfo must be BaseData JSON whose data part is a UserSyncResult carrying username,
        // userId, token and phone.
        BaseData<UserSyncResult> baseData = BaseData.fromJson(userInfo, UserSyncResult.class);
        UserSyncResult result = baseData.getData();
        LNTReData.putString("UserName", result.getUsername());
        GlobalVal globalValLNT = new GlobalVal();
        globalValLNT.setLoginName(result.getUsername());
        globalValLNT.setUserId(result.getUserId());
        globalValLNT.setToken(result.getToken());
        globalValLNT.setPhone(result.getPhone());
        GlobalVal.setGlobalVal(globalValLNT, mActivity);
        LNTReData.LntLog("LNT", "同步写信息成功:");
        if(LoginActivity.loginInterfacelnt!=null) {
            LoginActivity.loginInterfacelnt.onLoginState(true, result.getUserId(), result.getUsername(), result.getToken(), result.getPhone());
            // Clearing the static listener after one notification keeps a second loginSuccess from
            // reporting the same login twice.
            LoginActivity.loginInterfacelnt = null;
        }
        LNTReData.LntLog("LNT", "结束页面");
        if(mActivity!=null) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    @Override
    public void signBody(final String body) {

        if (mActivity != null) {
            LNTReData.LntLog("LNT", "签名头部");
            final String header = GsonUtilLNT.toGson(BaseApiManagerLNT.getBaseHeaderBean(
                    mActivity, body));
            if (mWebView != null) {
                // WebView methods must run on its UI thread, so loadUrl is posted from the bridge
                // thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        LNTReData.LntLog("LNT", "开始签名");
                        mWebView.loadUrl("javascript:bodySigned('" + escapeJsString(header) + "','" + escapeJsString(body) + "')");
                    }
                });
            }

        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; for example, it's becomes it\'s. A null value returns null, and the
        // caller's concatenation turns it into the text null.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
