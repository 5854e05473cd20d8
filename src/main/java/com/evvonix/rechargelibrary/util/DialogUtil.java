/*
 * Shows a title-less waiting dialog whose layout and title view are found by name at run time. The
 * class extends Dialog but shows a separate inner Dialog that it creates itself, and dialogShow
 * and dialogDismiss act only on that inner dialog.
 */
package com.evvonix.rechargelibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class DialogUtil extends Dialog {
	private Context context;
	private Dialog dialog;
	private TextView dialog_title;

	public DialogUtil(Context context) {
		super(context);
		this.context = context;
	}

	/** 
	 * 显示等待提示对话框并设置提示信息 
	 */
	public void dialogShow(String title) {
		// A new inner dialog is built only when none is showing. While one is visible, a repeated
		// call just updates its title text.
		if (dialog == null || dialog.isShowing() == false) {
			dialog = new Dialog(context);
			Window win = dialog.getWindow();  
			win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			// requestWindowFeature must be called before any content is added, which is why it
			// comes before show and setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			Window window = dialog.getWindow();
			// A fully transparent window background, so only the layout's own drawing is visible.
			window.setBackgroundDrawable(new ColorDrawable(0x00000000));
			window.setContentView(context.getResources().getIdentifier("lntsdk_dialog", "layout", context.getPackageName()));
			dialog_title = (TextView) window.findViewById(context.getResources().getIdentifier("lntsdk_dialog_title", "id", context.getPackageName()));
		}
		dialog_title.setText(title);
	}
	/** 
	 * 取消dialog时取消提示信息 
	 */
	public void dialogDismiss() {
		// Dismissing when nothing is showing, including before the first dialogShow, does nothing.
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		Log.i("LNT", "dialog dismiss");
		dialog.dismiss();
	}
}
