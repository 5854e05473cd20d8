/*
 * TextView subclass with just the two constructors needed for creation in code and from XML; it
 * adds no behaviour.
 */
package com.evvonix.rechargelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 注册、找回密码页上“获取验证码”位置的文字控件；页面只通过 findViewById 取得它。
 */
public class CustomCodeView extends TextView {

	public CustomCodeView(Context context) {
		super(context);
	}

	public CustomCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
