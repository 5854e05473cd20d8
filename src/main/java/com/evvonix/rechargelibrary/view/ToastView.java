/*
 * Builds a toast with a custom view: a vertical LinearLayout on a rounded, mostly opaque black
 * background, with the icon above white centered text, placed in the middle of the screen. The
 * Toast comes back unshown, so the caller must call show().
 */
package com.evvonix.rechargelibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示：图标在上，文字在下，居中显示在深色圆角底上。
 */
public class ToastView {

	public static Toast makeText(Context context, int iconRes, String text, int duration) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by density: on a 2.0 screen the padding is 32 px and the corner
		// radius 16 px.
		int pad = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		layout.addView(icon);

		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		layout.addView(tv);

		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
