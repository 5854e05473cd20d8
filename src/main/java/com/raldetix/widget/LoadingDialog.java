/*
 * Shows a loading dialog with a spinning indicator and an optional message line beneath it. Each
 * constructor routes to initView, which stops outside touches from closing the dialog, installs
 * the inflated layout and starts the indicator once, so it is already animating whenever the
 * dialog is shown. The public setters then adjust only the message label.
 */
package com.raldetix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.util.Verification;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

    private TextView tvMessge;

    public LoadingDialog(Context context) {
        super(context);
        initView(context);
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context){
        // Touches outside the dialog no longer close it, which leaves closing to the caller.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        tvMessge = view.findViewById(R.id.loading_tv_message);

        setContentView(view);

        AVLoadingIndicatorView loadingIndicatorView = view.findViewById(R.id.loading_view);
        // Started once here rather than on each show, so repeated show calls reuse the running
        // indicator.
        loadingIndicatorView.show();
    }

    /**
     * 设置提示信息
     * @param msg
     */
    public void setLoadingMessage(String msg) {
        // When Verification.verificationData returns true for the message, the label is set to
        // GONE and takes no space; otherwise it is made visible. The text is set in both cases.
        tvMessge.setVisibility(Verification.verificationData(msg) ? View.GONE : View.VISIBLE);
        tvMessge.setText(msg);
    }

    /**
     * 设置提示信息TextView的字体大小
     * @param textSize
     */
    public void setLoadingMessageTextSize(float textSize) {
        // TextView.setTextSize(float) reads the value in scaled pixels (sp).
        tvMessge.setTextSize(textSize);
    }

    /**
     * 设置提示信息TextView的字体颜色
     * @param textColor
     */
    public void setLoadingMessageTextColor(int textColor) {
        tvMessge.setTextColor(textColor);
    }
}
