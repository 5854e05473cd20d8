/*
 * Shows a web page in an in-app WebView, with the URL and an optional title passed as intent
 * extras. JavaScript, zoom, wide viewport and DOM storage are enabled. The system back key steps
 * back through the page history before it closes the screen, and the title bar's return area
 * finishes the activity straight away.
 */
package com.evvonix.rechargelibrary.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvonix.rechargelibrary.util.CPResourceUtil;

public class H5WebViewActivity  extends Activity {
    Activity activity;
    TextView h5_webview_title;
    WebView mWebview;
    WebSettings mWebSettings;
    private String url="";
    private String title="";
    /**
     * This launcher sets no TITLE extra, so the title is read as null.
     */
    public static void actionActivity(Activity activity, String url) {
        Intent intent=new Intent(activity,H5WebViewActivity.class);
        intent.putExtra("URL",url);
        // CLEAR_TOP brings back an existing instance from the back stack instead of stacking
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    public static void actionActivity(Activity activity, String title, String url) {
        Intent intent=new Intent(activity,H5WebViewActivity.class);
        intent.putExtra("URL",url);
        intent.putExtra("TITLE",title);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(CPResourceUtil.getLayoutId(this,"lntsdk_activity_h5_web_view"));
        activity=this;
        init();
        initListeners();
    }
    public void init() {
        mWebview = (WebView) findViewById(CPResourceUtil.getId(this,"lntsdk_h5_webview"));
        // Both extras are read once at creation, and TITLE may be null when the one-argument
        // launcher was used.
        url=this.getIntent().getStringExtra("URL");
        title=this.getIntent().getStringExtra("TITLE");
        h5_webview_title = (TextView) findViewById(CPResourceUtil.getId(this,"lntsdk_h5_webview_title"));
        h5_webview_title.setText(title);
        mWebSettings = mWebview.getSettings();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        // A wide viewport together with overview mode makes pages that are wider than the screen
        // fit its width at first load.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebview.loadUrl(url);

        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded again inside this same WebView and true is returned, so
                // navigation never hands off to an external browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history, and once the first page is
        // reached it falls through and the activity finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initListeners() {
        // The return area finishes the activity at once, whatever the WebView history holds.
        findViewById(CPResourceUtil.getId(this,"lntsdk_title_return_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
