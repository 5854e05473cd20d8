/*
 * Provides a two-button message dialog with a title and body text. Every constructor routes to
 * initView, which inflates the layout, looks up the four views and makes this object the click
 * listener of both buttons. Callers set text, sizes, backgrounds and visibility through setters
 * and register optional per-button callbacks. onClick closes the dialog first and then forwards
 * the click to the callback of the pressed button, if one was set.
 */
package com.raldetix.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;

/**
 * 消息盒子
 */

public class MessageBox extends Dialog implements View.OnClickListener{

    private TextView tvMessageBoxTitle;
    private TextView tvMessageBoxMessage;
    private Button btnMessageLeft;
    private Button btnMessageRight;

    /**
     * Optional callbacks; each stays null until its setter is called, and a null one means that
     * button only closes the dialog.
     */
    private OnLeftButtonClickListener onLeftButtonClickListener;
    private OnRightButtonClickListener onRightButtonClickListener;


    public MessageBox(Context context) {
        super(context);

        initView(context);
    }

    protected MessageBox(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        initView(context);
    }

    public MessageBox(Context context, int themeResId) {
        super(context, themeResId);

        initView(context);
    }

    private void initView(Context context) {
        // Outside touches are ignored, so the dialog is normally closed through one of its
        // buttons.
        this.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.message_box_popup_window, null);
        setContentView(view);

        tvMessageBoxTitle = view.findViewById(R.id.message_box_title);
        tvMessageBoxMessage = view.findViewById(R.id.message_box_message);

        btnMessageLeft = view.findViewById(R.id.message_box_btn_left);
        btnMessageRight = view.findViewById(R.id.message_box_btn_right);

        // 添加按钮监听
        btnMessageLeft.setOnClickListener(this);
        // Both buttons share this object's onClick, which tells them apart by view id.
        btnMessageRight.setOnClickListener(this);
    }

    /**
     * 设置对话框标题
     * @param title
     */
    public void setTitle(String title) {
        // A String argument resolves to this overload, which writes into the layout's own title
        // view; calls passing a CharSequence or a resource id still reach Dialog's window-title
        // methods instead.
        this.tvMessageBoxTitle.setText(title);
    }

    /**
     * 设置Title字体大小
     * @param textSize
     */
    public void setTitleTextSize(float textSize) {
        // setTextSize(float) takes the size in scaled pixels (sp).
        this.tvMessageBoxTitle.setTextSize(textSize);
    }

    /**
     * 设置对话框消息显示
     * @param message
     */
    public void setMessage(String message) {
        this.tvMessageBoxMessage.setText(message);
    }

    /**
     * 设置消息显示文字大小
     * @param textSize
     */
    public void setMessageTextSize(float textSize) {
        this.tvMessageBoxMessage.setTextSize(textSize);
    }

    /**
     * 设置左侧控钮样式
     * @param buttonResource
     */
    public void setLeftButtonResource(int buttonResource) {
        this.btnMessageLeft.setBackgroundResource(buttonResource);
    }

    /**
     * 设置左侧按钮显示文字
     * @param name
     */
    public void setLeftButtonTitle(String name) {
        this.btnMessageLeft.setText(name);
    }

    public void setLeftButtonVisiable(boolean isVisiable) {
        // GONE, unlike INVISIBLE, frees the button's space in the layout; hiding one button this
        // way gives a single-button box.
        btnMessageLeft.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 左侧按钮点击监听
     * @param onLeftButtonClickListener
     */
    public void setOnLeftButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener) {
        this.onLeftButtonClickListener = onLeftButtonClickListener;
    }

    /**
     * 设置右侧按钮样式
     * @param buttonResource
     */
    public void setRightButtonResource(int buttonResource) {
        this.btnMessageRight.setBackgroundResource(buttonResource);
    }

    /**
     * 设置右侧按钮显示文字
     * @param name
     */
    public void setRightButtonTitle(String name) {
        this.btnMessageRight.setText(name);
    }

    public void setRightButtonVisiable(boolean isVisiable) {
        // Same rule as the left button: hidden buttons are GONE and take no space.
        btnMessageRight.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 右侧按钮点击监听
     * @param onRightButtonClickListener
     */
    public void setOnRightButtonClickListener(OnRightButtonClickListener onRightButtonClickListener) {
        this.onRightButtonClickListener = onRightButtonClickListener;
    }

    /**
     * 左侧按钮点击监听接口
     */
    public interface OnLeftButtonClickListener {
        /**
         * Receives the clicked button view after the dialog has already been dismissed.
         */
        void onLeftButtonClickListener(View v);
    }

    /**
     * 右侧按钮点击监听接口
     */
    public interface OnRightButtonClickListener {
        void onRightButtonClickListener(View v);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before dispatch means each click closes the box even with no callback set,
        // and a callback runs with this dialog already closed, for example when it opens another
        // dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.message_box_btn_left:
                if (onLeftButtonClickListener != null) onLeftButtonClickListener.onLeftButtonClickListener(v);
                break;
            case R.id.message_box_btn_right:
                if (onRightButtonClickListener != null) onRightButtonClickListener.onRightButtonClickListener(v);
                break;
        }
    }
}
