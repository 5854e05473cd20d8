/*
 * Runs CallWebService.callWebService on a background thread, optionally shows a loading dialog
 * first, and hands the reply, parsed as a JSONObject, to an OnParserJsonListener. The setters must
 * be called before execute(), because onPreExecute reads the loading flag and message. execute()
 * must be given exactly two maps: the first holds the "method" name, the second the request
 * parameters. A null reply shows a failure toast; a reply that is not valid JSON is only printed
 * and the listener is not called.
 */
package com.raldetix.util;

import android.content.Context;
import android.os.AsyncTask;

import com.raldetix.R;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.widget.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用WebService的异步任务
 * 
 */
public class CallWebServiceAsyncTask extends AsyncTask<HashMap<String, Object>, Void, String>{
    private Context mContext;
    private boolean isShowLoading;
    private LoadingDialog loadingDialog;
    private OnParserJsonListener onParserJsonListener;
    private String mMessage;
    /**
     * -1 means no timeout was given, so the transport's default applies.
     */
    private int timeout = -1;

    public CallWebServiceAsyncTask(Context context) {
        mContext = context;
        loadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }
    public CallWebServiceAsyncTask(Context context, int timeout) {
        mContext = context;
        loadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
        this.timeout = timeout;
    }
    /**
     * Reuses a dialog owned by the caller, so several tasks can share one dialog.
     */
    public CallWebServiceAsyncTask(Context context, LoadingDialog loadingDialog) {
        mContext = context;
        this.loadingDialog = loadingDialog;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setOnParserJsonListener(OnParserJsonListener onParserJsonListener) {
        this.onParserJsonListener = onParserJsonListener;
    }

    @Override
    protected void onPreExecute() {
        if (isShowLoading) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.setLoadingMessage(mMessage);
                loadingDialog.show();
            }
        }
    }

    @Override
    protected String doInBackground(HashMap<String, Object>... params) {
        // Any other count throws on the background thread before any request is made.
        if (params.length != 2) throw new RuntimeException("参数数量不对");
        // The method name is read from the first map under the key "method"; the second map is
        // sent as the body.
        String method = (String) params[0].get("method");
        HashMap<String, Object> parmsList = params[1];
        return CallWebService.callWebService(mContext, method, parmsList, timeout);
    }

    @Override
    protected void onPostExecute(String s) {
        // Dismissed on every result, even when it was never shown because isShowLoading was false.
        loadingDialog.dismiss();
        if (s != null) {
            if (onParserJsonListener != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    onParserJsonListener.getJsonString(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            ShowToast.showToast(mContext, "获取数据失败");
        }
    }
}
