/*
 * Modal waiting dialog built from a style and a layout resolved by name, with a tips text view and
 * a progress image. show() starts the image's frame animation once the dialog is on screen.
 */
package com.evvonix.rechargelibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

public class DialogWait extends Dialog {

	private TextView tipsText;
	private Context context;

	public DialogWait(Context context) {
		// If the "dialog_wait" style is missing, getIdentifier yields 0 and Dialog falls back to
		// its default theme.
		super(context, context.getResources().getIdentifier("dialog_wait", "style", context.getPackageName()));
		this.context = context;
		super.setCanceledOnTouchOutside(false);
		initView(context);
	}

	private void initView(Context context) {
		setContentView(context.getResources().getIdentifier("lntsdk_dialog_wait", "layout", context.getPackageName()));
		tipsText = (TextView) findViewById(context.getResources().getIdentifier("progressbar_tv_tips", "id", context.getPackageName()));
	}

	public void setTips(String str) {
		tipsText.setText(str);
	}

	/**
	 * res is a string resource ID, not literal text.
	 */
	public void setTips(int res) {
		tipsText.setText(res);
	}

	@Override
	public void show() {
		super.show();
		// 使用View的post方法，将动画的启动加入到消息队列中
		tipsText.post(new Runnable() {

			@Override
			public void run() {

				// 通过View对象拿到背景显示的AnimationDrawable
				AnimationDrawable animationDrawable = (AnimationDrawable) findViewById(context.getResources().getIdentifier("progress_image", "id", context.getPackageName())).getBackground();

				animationDrawable.start();

			}
		});

	}

}
