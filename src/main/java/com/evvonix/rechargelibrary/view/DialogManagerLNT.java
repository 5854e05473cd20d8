/*
 * Builds and drives a themed two-button dialog that can hold a vertical list of radio choices made
 * from a string list. Call initDialog first, because every other setter and getter does nothing or
 * returns a default while the dialog is null. Then set the title, labels and choices, and finish
 * with showDialog. Button taps go through DialogListener to the DialogInterfaceLNT callback, and
 * the Back key goes through MyDialog to the same callback. A choice is read back by radio id,
 * which setDict makes equal to its list index.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvonix.rechargelibrary.R;
import com.evvonix.rechargelibrary.util.CPResourceUtil;

import java.util.List;

public class DialogManagerLNT {
	public static final int LNT_DIALOG_TYPE_2_6 = 26;
	public static final int LNT_DIALOG_TYPE_2_RADIO_BUTTON = 28;
	private DialogListener listener;

	private Activity activity;

	private MyDialog dialog;
	private List<String> dict;

	private DialogInterfaceLNT callback;
	

	public DialogManagerLNT(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call replaces both listener and dialog, so a title, labels or choices set earlier must
	 * be set again. The listener has to exist before setData attaches it to the buttons, and the
	 * dialog has to exist before setData looks up its views.
	 */
	public void initDialog(int dialogType ,int buttonType, final DialogInterfaceLNT callback) {
		this.callback = callback;

		int layoutId = getLayout(dialogType);
		listener = new DialogListener(callback);

		int resourceId = CPResourceUtil.getStyleId(activity,"Lntsdk_CommonDialog");
		
		dialog = new MyDialog(activity,R.style.Lntsdk_CommonDialog,
				layoutId);

		dialog.setCanceledOnTouchOutside(true);

		setData(dialogType,buttonType);

	}

	private int getLayout(int dialogType) {
		int layoutId = CPResourceUtil.getLayoutId(activity,"");
		// Only type 26 switches to the radio-group layout; any other type keeps the lookup made
		// above.
		if (dialogType == LNT_DIALOG_TYPE_2_6) {
			layoutId =CPResourceUtil.getLayoutId(activity, "lntsdk_dialog_radiogroup");
		}
		return layoutId;
	}

	public void cancelDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setTitle(final String title) {
		if (dialog != null) {

			((TextView) dialog.findViewById(CPResourceUtil.getId(activity,"lntsdk_dialog_title")))
					.setText(title);
		}
	}

	/**
	 * The callback reaches MyDialog only here, so the Back key calls it only after show. Nothing
	 * is shown if the activity is finishing.
	 */
	public void showDialog() {
		if (dialog != null && !activity.isFinishing()) {
			dialog.setCallback(callback);
			dialog.show();
		}

	}

	private void setData(int dialogType,int buttonType) {
		setListener(dialogType);
		initType(buttonType);
	}

	private void setListener(int dialogType) {
		if (dialogType == LNT_DIALOG_TYPE_2_6) {
			setTwoButton();
		}

	}

	private void initType(int buttonType) {

		// Type 28 labels the right button 确定 (confirm) and the left one 取消 (cancel); other types
		// keep the layout's own text.
		if (buttonType == LNT_DIALOG_TYPE_2_RADIO_BUTTON) {
			setRightBtnString("确定");
			setLeftBtnString("取消");
		}
	}

	/**
	 * Expects the layout to contain both buttons; they share one DialogListener, which tells them
	 * apart by view id.
	 */
	private void setTwoButton() {
		TextView btn_left = (TextView) dialog.findViewById(CPResourceUtil.getId(activity,
				"lntsdk_dialog_btn_left"));
		TextView btn_right = (TextView) dialog.findViewById(CPResourceUtil.getId(activity,
				"lntsdk_dialog_btn_right"));

		btn_left.setOnClickListener(listener);
		btn_right.setOnClickListener(listener);
	}

	public void setLeftBtnString(String string) {

		if (dialog != null) {
			((TextView) dialog.findViewById(CPResourceUtil.getId(activity,
					"lntsdk_dialog_btn_left"))).setText(string);
		}
	}

	public void setRightBtnString(String string) {
		if (dialog != null) {
			((TextView) dialog.findViewById(CPResourceUtil.getId(activity,
					 "lntsdk_dialog_btn_right"))).setText(string);
		}
	}

	class DialogListener implements android.view.View.OnClickListener,
			AdapterView.OnItemClickListener {
		private DialogInterfaceLNT callback;

		public DialogListener(DialogInterfaceLNT callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			int leftId = CPResourceUtil.getId(activity,"lntsdk_dialog_btn_left");
			int rightId = CPResourceUtil.getId(activity,"lntsdk_dialog_btn_right");
			int viewId = v.getId();

			if (viewId == leftId) {
				callback.clickLeftBtn();
			} else if (viewId == rightId) {
				callback.clickRightBtn();
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}

	}

	class MyDialog extends Dialog {

		DialogInterfaceLNT callback;

		public MyDialog(Context context) {
			super(context);
		}

		public MyDialog(Context context, int theme, int layoutId) {
			super(context, theme);
			setContentView(layoutId);
		}

		public void setCallback(DialogInterfaceLNT callback) {
			this.callback = callback;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (callback != null) {
					callback.back();
				}

			}

			// Returning true for every key consumes it, so Back never closes the dialog by itself;
			// the callback's back method decides what happens.
			return true;
		}
	}

	// 获得当前输入的值
	public String getRadioCheckString() {
		if (dialog != null) {
			LntNestRadioGroup rg = (LntNestRadioGroup) dialog
					.findViewById(CPResourceUtil.getId(activity,
							"lntsdk_dialog_RadioGroup"));
			if (dict != null && rg != null) {
				int index = rg.getCheckedRadioButtonId();
				// An id below zero means nothing is checked and falls through to the empty string.
				// Otherwise the id is used directly as the list index. For example, with dict
				// ["A","B"] and the second row checked, the id is 1 and "B" is returned.
				if (index >= 0)
					return dict.get(index);
			}
		}

		return "";
	}

	// 获得当前选中的id
	public int getRadioCheckId() {

		if (dialog != null) {
			LntNestRadioGroup rg = (LntNestRadioGroup) dialog
					.findViewById(CPResourceUtil.getId(activity,
							"lntsdk_dialog_RadioGroup"));
			if (dict != null && rg != null) {
				return rg.getCheckedRadioButtonId();
			}
		}

		// -1 is returned when there is no dialog, no dict or no radio group.
		return -1;
	}

	/**
	 * Each call appends one inflated row per entry without removing earlier rows, so it should run
	 * once per initDialog. The dict is stored even without a dialog, and both getters need it.
	 */
	public void setDict(List<String> dict) {
		this.dict = dict;
		if (dialog != null) {
			LntNestRadioGroup rg = (LntNestRadioGroup) dialog
					.findViewById(CPResourceUtil.getId(activity,
							"lntsdk_dialog_RadioGroup"));
			if (rg != null) {
				rg.setOrientation(LinearLayout.VERTICAL);
			}

			if (rg != null && dict != null && dict.size() > 0) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				for (int i = 0; i < dict.size(); i++) {
					LinearLayout ll = (LinearLayout) inflater.inflate(
							CPResourceUtil.getLayoutId(activity,"lntsdk_item_radiogroup"), null,
							false);
					RadioButton rb = (RadioButton) ll
							.findViewById(CPResourceUtil.getId(activity,
									"lntsdk_item_radio_button"));
					// 按钮的 id 即 dict 中的下标
					rb.setId(i);
					rb.setText(dict.get(i));
					rg.addView(ll);
				}
			}
		}
	}

	/**
	 * The id to pass is a list index from setDict, for example 0 checks the first entry.
	 */
	public void checkRadioButton(int id) {
		if (dialog != null) {
			LntNestRadioGroup rg = (LntNestRadioGroup) dialog
					.findViewById(CPResourceUtil.getId(activity,
							"lntsdk_dialog_RadioGroup"));
			if (rg != null) {
				rg.check(id);
			}
		}
	}

	public void setRadioOnCheckChangeListner(LntNestRadioGroup.OnCheckedChangeListener listener) {

		if (dialog != null) {
			LntNestRadioGroup rg = (LntNestRadioGroup) dialog
					.findViewById(CPResourceUtil.getId(activity,
							"lntsdk_dialog_RadioGroup"));
			if (rg != null) {
				rg.setOnCheckedChangeListener(listener);
			}
		}

	}
}
