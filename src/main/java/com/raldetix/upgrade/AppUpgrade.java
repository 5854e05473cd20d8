/*
 * Issues an asynchronous HTTP GET for Domain.LATEST_URL through xUtils. The success body is not
 * stored, and request errors are only printed.
 */
package com.raldetix.upgrade;

import com.raldetix.app.Domain;
import com.raldetix.util.LogUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppUpgrade {
    private static final String TAG = "cardapp";
    private void parse(String url){
        RequestParams params = new RequestParams(url);
        x.http()
                .get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        result.toString();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

    }
    /**
     * The request runs asynchronously, so this method returns null on every path; the catch only
     * sees exceptions thrown while building or queuing the request.
     */
    public Latest getLatest() {
        String url = Domain.LATEST_URL;
        try {
            parse(url);
        } catch (Exception e) {
            LogUtil.e(TAG, "" + e);
        }
        return null;
    }
}
