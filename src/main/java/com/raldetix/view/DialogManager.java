/*
 * Builds and drives one dialog at a time for an Activity. An init method picks a layout from the
 * dialog type, creates a MyDialog, wires button clicks to a two- or three-button callback, and may
 * fill fixed title and button texts from a title type. Later setters and getters reach views by id
 * inside that dialog, and many of them do nothing until an init method has run. showDialog passes
 * both callbacks to the dialog for the back key and then shows it. Radio rows built from a string
 * list use each list index as the button id, which the radio getters read back.
 */
package com.raldetix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.Dict;
import com.raldetix.interfacz.DialogInterfaceLNP;
import com.raldetix.interfacz.DialogThreeInterfaceLNP;

import java.util.List;

public class DialogManager{

	/**
	 * Dialog types, passed as dialogType: getLayout picks the layout from them and setListener the
	 * click wiring. Several share a number with a title-type constant below, e.g. DIALOG_TYPE_7
	 * and DIALOG_TYPE_3_SD are both 7.
	 */
	public static final int DIALOG_TYPE_0 = 0;
	public static final int DIALOG_TYPE_1 = 1;
	public static final int DIALOG_TYPE_2 = 2;
	
	public static final int DIALOG_TYPE_14 = 14;
	/**
	 * Value 111 keeps it apart from DIALOG_TYPE_1 as a switch label; setListener treats it as a
	 * two-button type.
	 */
	public static final int DIALOG_TYPE_01 = 111;
	/**
	 * Same value as DIALOG_TYPE_14, so one switch can list only one of them: getLayout names this
	 * one, setListener names DIALOG_TYPE_14.
	 */
	public static final int DIALOG_TYPE_13_RESURE_REASON = 14;
	
	public static final int DIALOG_TYPE_3 = 3;
	public static final int DIALOG_TYPE_4 = 4;
	public static final int DIALOG_TYPE_5 = 5;
	public static final int DIALOG_TYPE_6 = 6;
	public static final int DIALOG_TYPE_7 = 7;
	public static final int DIALOG_TYPE_8 = 8;
	public static final int DIALOG_TYPE_9 = 9;
	public static final int DIALOG_TYPE_10 = 10;
	public static final int DIALOG_TYPE_11 = 11;
	public static final int DIALOG_TYPE_12 = 12;
	public static final int DIALOG_TYPE_13 = 13;
	
	/**
	 * Title types, passed as titleType to initType, which only sets texts for 22 and 25 to 29; the
	 * values overlap the dialog types above.
	 */
	public static final int DIALOG_TYPE_1_ExitApp = 1;
	public static final int DIALOG_TYPE_1_choose = 2;
	public static final int DIALOG_TYPE_1_PromoteCode = 3;
	public static final int DIALOG_TYPE_1_WifiTip = 4;
	public static final int DIALOG_TYPE_1_CloseNotify = 5;
	public static final int DIALOG_TYPE_2_ForceUpdate = 6;
	public static final int DIALOG_TYPE_3_SD = 7;
	public static final int DIALOG_TYPE_4_TwoDimensionalCode = 8;
	public static final int DIALOG_TYPE_5_NetWork = 9;
	public static final int DIALOG_TYPE_5_putaway = 10;
	public static final int DIALOG_TYPE_8_SUCCESS = 11;
	
	public static final int DIALOG_TYPE_11_CALL_PHONE = 12;
	public static final int DIALOG_TYPE_12_BARCODE = 13;
	
	public static final int DIALOG_TYPE_2_1 = 21;
	public static final int DIALOG_TYPE_2_2 = 22;//退出前补填资料
	/**
	 * Same value 22 as DIALOG_TYPE_2_2; initType handles 22 under this name with a fixed title and
	 * both button labels.
	 */
	public static final int DIALOG_TYPE_1_cancel = 22;
	public static final int DIALOG_TYPE_2_3 = 23;
	public static final int DIALOG_TYPE_2_4 = 24;
	public static final int DIALOG_TYPE_2_5 = 25;//新增下属商户
	public static final int DIALOG_TYPE_2_6 = 26;//额度调整
	public static final int DIALOG_TYPE_2_7 = 27;
	public static final int DIALOG_TYPE_2_8 = 28;
	 
	
	/**
	 * Aliases of DIALOG_TYPE_2_5 to DIALOG_TYPE_2_8 (25 to 28), the only types getLayout maps to a
	 * non-default layout.
	 */
	public static final int DIALOG_TYPE_2_ADD_SUB_STOP = 25;//新增下属商户
	public static final int DIALOG_TYPE_2_UPDATE_LIMIT = 26;//修改限额
	public static final int DIALOG_TYPE_2_COMPLAINT = 27;//抱怨
	public static final int DIALOG_TYPE_2_RADIO_BUTTON = 28;//RadioButton的dialog
	
	/**
	 * Used only as a title type here: initType gives it left, mid and right labels, so pair it
	 * with a dialog type whose layout has a mid button, such as DIALOG_TYPE_2_7.
	 */
	public static final int DIALOG_TYPE_2_THREE_RADIO_BUTTON = 29;//三个按钮对话框
	
	private Activity activity;
	/**
	 * Replaced by each init call and null until the first one, which the null-checking setters
	 * test before touching views.
	 */
	private MyDialog dialog;
	
	/**
	 * Labels of the radio rows built by setDict; position i in the list is also the RadioButton
	 * id.
	 */
	private List<String> dict;
	
	/**
	 * Two-button click handler, created only by the initDialog overloads; callback is also passed
	 * to the dialog for the back key.
	 */
	private DialogListener listener;
	private DialogInterfaceLNP callback;
	
	/**
	 * Three-button pair, created only by initThreeBtnDialog; neither init method clears the other
	 * pair, so after both are used on one manager both callbacks stay set.
	 */
	private DialogThreeListener threeBtnListener;
	private DialogThreeInterfaceLNP threeBtnCallback;
	
	public DialogManager(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * The listener must exist before setData wires it, and setData needs the inflated dialog.
	 * Example: initDialog(DIALOG_TYPE_2_6, DIALOG_TYPE_2_6, cb) inflates dialog_radiogroup, wires
	 * both buttons to cb, then sets the title and both labels.
	 */
	public void initDialog(int dialogType,int titleType, DialogInterfaceLNP callback)
	{
		this.callback = callback;
		
		int layout = getLayout(dialogType);
    	listener = new DialogListener(callback);
		
		dialog = new MyDialog(activity, R.style.dialog, layout);
	    dialog.setCanceledOnTouchOutside(true); 
	    
	    setData(dialogType,titleType);
	}
	
	/**
	 * Same sequence as initDialog, but only dialog type 27 reaches setThreeButton; for other types
	 * setListener wires the two-button field, which this method does not set.
	 */
	public void initThreeBtnDialog(int dialogType,int titleType, DialogThreeInterfaceLNP threeBtnCallback)
	{
		this.threeBtnCallback = threeBtnCallback;
		
		int layout = getLayout(dialogType);
		threeBtnListener = new DialogThreeListener(threeBtnCallback);
		
		dialog = new MyDialog(activity, R.style.dialog, layout);
	    dialog.setCanceledOnTouchOutside(true); 
	    
	    setData(dialogType,titleType);
	}
	
	/**
	 * Without a title type initType is skipped, so the texts stay as inflated until setters change
	 * them.
	 */
	public void initDialog(int dialogType, DialogInterfaceLNP callback)
	{
		this.callback = callback;
		
		int layout = getLayout(dialogType);
    	listener = new DialogListener(callback);
		
		dialog = new MyDialog(activity, R.style.dialog, layout);
	    dialog.setCanceledOnTouchOutside(true); 
	    
	    setData(dialogType);
	}
	
	/**
	 * Sets a 50% dim behind the window; dialog is used without a null check, so call this only
	 * after an init method.
	 */
	public void setAlpha()
	{
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.50f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Each branch wires clicks for the layout getLayout chose; types with an empty branch or no
	 * branch get no click handlers. Title-type names used as labels match by number: 13
	 * (DIALOG_TYPE_12_BARCODE) gets two buttons, 8 (DIALOG_TYPE_4_TwoDimensionalCode) goes to
	 * setOneText.
	 */
	private void setListener(int dialogType) 
	{
		switch (dialogType) {
		case DIALOG_TYPE_01:
		case DIALOG_TYPE_0:
		case DIALOG_TYPE_1:
		case DIALOG_TYPE_2:
		case DIALOG_TYPE_12_BARCODE:
			setTwoButton();
			break;
		case DIALOG_TYPE_2_1:
			setTwoButton();
			break;
		case DIALOG_TYPE_2_2:
			setTwoButton();
			break;
		case DIALOG_TYPE_2_3:
			setTwoButton();
			break;
		case DIALOG_TYPE_2_4:
			setTwoButton();
			break;
		case DIALOG_TYPE_2_5:
			setTwoButton();
			break;
		case DIALOG_TYPE_2_6:
			setTwoButton();
			break;
		case DIALOG_TYPE_2_7:
			setThreeButton();
			break;
		case DIALOG_TYPE_2_8:
			setTwoButton();
			break;
		case DIALOG_TYPE_3:
			break;
		case DIALOG_TYPE_4:
			setTwoButton();
			break;
		case DIALOG_TYPE_5:
			setOneButton();
			break;
		case DIALOG_TYPE_6:
			break;
		case DIALOG_TYPE_9:
			setTwoButton();
			break;
		case DIALOG_TYPE_10:
			break;
		case DIALOG_TYPE_4_TwoDimensionalCode:
			setOneText();
			break;
		case DIALOG_TYPE_3_SD:
			break;
		case DIALOG_TYPE_11_CALL_PHONE:
			
			break;
		case DIALOG_TYPE_14:
			
			break;
		case DIALOG_TYPE_11:
			setTwoButton();
			break;
		default:
			break;
		}
	}

	private void setOneButton() {
		
	}
	
	private void setOneText() {
		
	}

	/**
	 * The layout must contain both button ids, since the found views are used without a null
	 * check; one listener serves both and tells them apart by view id.
	 */
	private void setTwoButton()
	{
		TextView left = (TextView)dialog.findViewById(R.id.dialog_btn_left);
		TextView right = (TextView)dialog.findViewById(R.id.dialog_btn_right);
		
		left.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	private void setThreeButton()
	{
		TextView left = (TextView)dialog.findViewById(R.id.dialog_btn_left);
		TextView right = (TextView)dialog.findViewById(R.id.dialog_btn_right);
		TextView mid = (TextView) dialog.findViewById(R.id.dialog_btn_mid);
		
		left.setOnClickListener(threeBtnListener);
		right.setOnClickListener(threeBtnListener);
		mid.setOnClickListener(threeBtnListener);
	}
	
	/**
	 * No dialog null check, so this needs an init call first; a layout without the text view is
	 * ignored.
	 */
	public void setRadioGroupText(String text) {
		TextView radioText = (TextView) dialog.findViewById(R.id.dialog_RadioGroupText);
		if(radioText != null) {
			radioText.setText(text);
		}
	}
	
	/**
	 * Returns the trimmed text, e.g. "  42 " gives "42", or an empty string when the layout lacks
	 * the field; the getters for fields 2 to 4 follow the same rule and all need an init call
	 * first.
	 */
	public String getEditText1String() {
		EditText text = (EditText) dialog.findViewById(R.id.dialog_edit_text1);
		if(text != null)
			return text.getText().toString().trim();
		return "";
	}
	
	public String getEditText2String() {
		EditText text = (EditText) dialog.findViewById(R.id.dialog_edit_text2);
		if(text != null)
			return text.getText().toString().trim();
		return "";
	}
	
	public void setEditText2String(String text) {
		EditText t = (EditText) dialog.findViewById(R.id.dialog_edit_text2);
		if(t != null)
			 t.setText(text);
	}
	
	public String getEditText3String() {
		EditText text = (EditText) dialog.findViewById(R.id.dialog_edit_text3);
		if(text != null)
			return text.getText().toString().trim();
		return "";
	}
	
	public String getEditText4String() {
		EditText text = (EditText) dialog.findViewById(R.id.dialog_edit_text4);
		if(text != null)
			return text.getText().toString().trim();
		return "";
	}
	
	private void setData(int dialogType,int titleType)
	{
		setListener(dialogType);
		initType(titleType);
	}
	
	private void setData(int dialogType)
	{
		setListener(dialogType);
	}
	
	/**
	 * Titles go through setTitle, which uses dialog_title without a null check, so the types that
	 * set a title need a layout with that view. Types 27 and 28 set only the labels and keep the
	 * layout's title.
	 */
	private void initType(int titleType)
	{
		switch (titleType) {
		case DIALOG_TYPE_1_ExitApp:
		case DIALOG_TYPE_1_choose:
		case DIALOG_TYPE_1_PromoteCode:
		case DIALOG_TYPE_1_WifiTip:
		case DIALOG_TYPE_1_CloseNotify:
		case DIALOG_TYPE_2_ForceUpdate:
		case DIALOG_TYPE_3_SD:
		case DIALOG_TYPE_4_TwoDimensionalCode:
		case DIALOG_TYPE_5_NetWork:
		case DIALOG_TYPE_5_putaway:
		case DIALOG_TYPE_8_SUCCESS:
		case DIALOG_TYPE_11_CALL_PHONE:
			
			
			break;
		case DIALOG_TYPE_1_cancel:
			setTitle("需填写资料提交审核通过才可以使用服务。\n点击“确认”则退出，下次登录后继续完善资料");
			setRightBtnString("继续完善");
			setLeftBtnString("确认退出");
			break;
		case DIALOG_TYPE_2_1:
			
			break;
		case DIALOG_TYPE_2_3:
			
			break;
		case DIALOG_TYPE_2_4:
			
	
			break;
		case DIALOG_TYPE_2_5:
			setTitle("新增下属商户");
		
			setRightBtnString("绑定");
			setLeftBtnString("取消");
			
			break;
		case DIALOG_TYPE_2_6:
			setTitle("额度调整");
			setRightBtnString("确定");
			setLeftBtnString("取消");
			
			break;
		case DIALOG_TYPE_2_7:
			setRightBtnString("确定");
			setLeftBtnString("取消");
			break;
		case DIALOG_TYPE_2_8:
			setRightBtnString("确定");
			setLeftBtnString("取消");
			break;
		case DIALOG_TYPE_2_THREE_RADIO_BUTTON:
			setLeftBtnString("NFC补充");
			setMidBtnString("手环补充");
			setRightBtnString("以后再说");
			break;
		default:
			break;
		}
	}
		 
	public void setContentGravity(int gravity)
	{
	}
	
	public void setCanceledOnTouchOutside(boolean b)
	{
		if(dialog != null)
			dialog.setCanceledOnTouchOutside(b);
	}
	
	public void setCancelable(boolean b)
	{
		if(dialog != null)
			dialog.setCancelable(b);
	}
	
	/**
	 * Does nothing before init or while the activity is finishing, so no window is shown for a
	 * closing activity; both callbacks are passed to the dialog on each show for its back-key
	 * handling.
	 */
	public void showDialog()
	{
		if(this.dialog != null)
		{
			if(activity.isFinishing() == false)
			{
				dialog.setCallback(callback);
				dialog.setThreeCallback(threeBtnCallback);
				dialog.show();
			}
		}
	}
	
	public boolean isShowing()
	{
		if(this.dialog != null)
			return dialog.isShowing();
		return false;
	}
	
	public void cancelDialog()
	{
		if(this.dialog != null)
			dialog.dismiss();
	}
	
	/**
	 * Returns the current MyDialog, or null before init; a later init replaces it, so a held
	 * reference then points to the old dialog.
	 */
	public Dialog getDialog()
	{
		return dialog;
	}
	
	public void setLeftBtnBgselector(int id)
	{
		if(dialog != null)
		{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_btn_left);
			text.setBackgroundResource(id);
		}
	}

	public void setGravity() {
	}

	public void setRightBtnBgselector(int id)
	{
		if(dialog != null)
		{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_btn_right);
			text.setBackgroundResource(id);
		}
	}
	
	public void setBtnBgselector(int id)
	{
	}

	public void setLeftBtnTxetColor(int color) {
		if(dialog != null)
		{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_btn_left);
			text.setTextColor(color);
		}
	}
	
	public void setRightBtnTxetColor(int color) {
		if(dialog != null)
		{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_btn_right);
			text.setTextColor(color);
		}
	}
	
	public void setBtnTxetColor(int color)
	{
	}

	public void setTitle(String title)
	{
		if(dialog != null)
		{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_title);
			text.setText(title);
		}
	}
	
	public void setTitleSize(float size)
	{
		if(dialog != null)
		{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_title);
			text.setTextSize(size);
		}
	}

	/**
	 * Forces the title visible with height 60 and top margin 35, both raw pixels; the cast
	 * requires the title's parent to be a LinearLayout.
	 */
	public void ShowTitle() {
		
		if(dialog != null)
			{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_title);
			text.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) text.getLayoutParams();
			lp.height = 60;
			lp.topMargin = 35;
			text.setLayoutParams(lp);
			
			}
		
	}
	
	/**
	 * Unlike setTitleSize this also makes the title visible; setTextSize(float) takes scaled
	 * pixels.
	 */
	public void setTitleTextSize(float size) {
		
		if(dialog != null)
			{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_title);
			text.setTextSize(size);
			text.setVisibility(View.VISIBLE);
			
			}
		
	}
	
	public void setTitle(int id)
	{
		if(dialog != null)
		{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_title);
			text.setText(id);
		}
	}
	
	public void setContent(String content)
	{
	}
	
	public void setTextContent1(String content)
	{
		if(dialog != null)
		{
			TextView text = (TextView)dialog.findViewById(R.id.dialog_text1);
			text.setText(content);
		}
	}
	
	/**
	 * The adapter shows each Dict by its toString(), using separate item and drop-down layouts;
	 * the layout must contain dialog_spinner.
	 */
	public void setSpinner(Context context,List<Dict> list) {
		if(dialog != null) {
			Spinner spinner = (Spinner) dialog.findViewById(R.id.dialog_spinner);
			ArrayAdapter<Dict> ada = new ArrayAdapter<Dict>(context,R.layout.spinner_item_center,list);
			ada.setDropDownViewResource(R.layout.spinner_text_center);
			spinner.setAdapter(ada);
		}
	}
	
	/**
	 * Returns the selected Dict typed as Object, or null before init.
	 */
	public Object getSpinnerSelect() {
		if(dialog != null) {
			Spinner spinner = (Spinner) dialog.findViewById(R.id.dialog_spinner);
			return spinner.getSelectedItem();
		}
		return null;
	}
	
	public void setSpinnerOnItemSelectListner(AdapterView.OnItemSelectedListener listener) {
		if(dialog != null) {
			Spinner spinner = (Spinner) dialog.findViewById(R.id.dialog_spinner);
			spinner.setOnItemSelectedListener(listener);
		}
	}
	
	public void setContentSize(float size)
	{
	}
	
	public void setContent(Spanned content)
	{
	}
	
	public void setContent(int id)
	{
	}
	
	public void setContentCenter()
	{
	}
	
	public void set2Content(int id, int id1)
	{
	}
	
	public void set2Content(String text, String text1)
	{
	}
	
	/**
	 * GONE also frees the space the layout took, unlike INVISIBLE.
	 */
	public void setLayoutVisible(boolean b)
	{
		if(dialog != null)
		{
			View layout = dialog.findViewById(R.id.dialog_layout);
			if(b == true)
				layout.setVisibility(View.VISIBLE);
			else
				layout.setVisibility(View.GONE);
		}
	}
	
	public void setLeftBtnString(String text) {
		if(dialog != null)
		{
			TextView t = (TextView)dialog.findViewById(R.id.dialog_btn_left);
			t.setText(text);
		}
	}
	
	public void setLeftBtnString(int id)
	{
		if(dialog != null)
		{
			TextView t = (TextView)dialog.findViewById(R.id.dialog_btn_left);
			t.setText(id);
		}
	}
	
	public void setRightBtnString(String text) {
		if(dialog != null)
		{
			TextView t = (TextView)dialog.findViewById(R.id.dialog_btn_right);
			t.setText(text);
		}
	}
	
	public void setMidBtnString(String text) {
		if(dialog != null)
		{
			TextView t = (TextView)dialog.findViewById(R.id.dialog_btn_mid);
			t.setText(text);
		}
	}
	
	public void setRightBtnString(int id) {
		if(dialog != null)
		{
			TextView t = (TextView)dialog.findViewById(R.id.dialog_btn_right);
			t.setText(id);
		}
	}
	
	/**
	 * Casts to Button, so dialog_btn_right must be a Button here, while the other button setters
	 * accept any TextView.
	 */
	public void setRightBtnBold(boolean b) {
		if(dialog != null)
		{
			Button btn = (Button)dialog.findViewById(R.id.dialog_btn_right);
			btn.getPaint().setFakeBoldText(b);
		}
	}
	
	public void setBtnString(String text) {
	}
	
	public void setBtnString(int id)
	{
	}
	
	public void setTextString(int id)
	{
	}
	
	public void setTextString(String text)
	{
	}
	
	public void dismissDialog()
	{
		if(dialog != null)
			dialog.dismiss();
	}
	
	public void setTextBold(boolean b)
	{
	}
	
	public void setBtnBold(boolean b)
	{
	}
	
	/**
	 * Applies to the current dialog only; a later init builds a new dialog without this listener.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener d)
	{
		if(dialog != null)
			dialog.setOnDismissListener(d);
	}
	
	public void setInputString(String text)
	{
	}
	
	public String getInputString()
	{
		return "";
	}
	
	/**
	 * Maps the checked id back to its label. Example: dict ["A","B","C"] with the second row
	 * checked gives id 1 and returns "B"; no dict, no group or a negative id gives an empty
	 * string.
	 */
	public String getRadioCheckString() {
		String str = "";
		if(dialog != null) {
			NestRadioGroup group = (NestRadioGroup) dialog.findViewById(R.id.dialog_RadioGroup);
			if(dict != null && group != null) {
				int id = group.getCheckedRadioButtonId();
				if(id >= 0) {
					str = dict.get(id);
				}
			}
		}
		
		return str;
	}
	
	/**
	 * Returns the checked id, equal to the dict index for rows built by setDict, or -1 before
	 * init, without a dict or without the group.
	 */
	public int getRadioCheckId() {
		if(dialog != null) {
			NestRadioGroup group = (NestRadioGroup) dialog.findViewById(R.id.dialog_RadioGroup);
			if(dict != null && group != null) {
				return group.getCheckedRadioButtonId(); 
			}
		}
		
		return -1;
	}
	

	
	public List<String> getDict() {
		return dict;
	}
	
	/**
	 * Each entry becomes one inflated item_radiogroup row appended to the group; rows already
	 * there stay. Example: three labels add buttons with ids 0, 1 and 2. A null or empty list only
	 * stores the field and sets vertical orientation.
	 */
	public void setDict(List<String> dict) {
		this.dict = dict;
		if(dialog != null) {
			NestRadioGroup group = (NestRadioGroup) dialog.findViewById(R.id.dialog_RadioGroup); 
            if(group != null)
               group.setOrientation(LinearLayout.VERTICAL);
			
			if(group != null && dict != null && dict.size() > 0) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				for (int i = 0; i < dict.size(); i++) {
					LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.item_radiogroup, null, false);
					RadioButton radictButton = (RadioButton) layout.findViewById(R.id.item_radio_button);
					// the button id is its index in dict
					radictButton.setId(i);
					radictButton.setText(dict.get(i));
					group.addView(layout);
				}
			}
		}
		
	}
	
	/**
	 * Same as setDict, but each row comes from layout res, whose root must be a LinearLayout
	 * holding item_radio_button.
	 */
	public void setDict(List<String> dict,int res) {
		this.dict = dict;
		if(dialog != null) {
			NestRadioGroup group = (NestRadioGroup) dialog.findViewById(R.id.dialog_RadioGroup); 
            if(group != null)
               group.setOrientation(LinearLayout.VERTICAL);
			
			if(group != null && dict != null && dict.size() > 0) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				for (int i = 0; i < dict.size(); i++) {
					LinearLayout layout = (LinearLayout)inflater.inflate(res, null, false);
					RadioButton radictButton = (RadioButton) layout.findViewById(R.id.item_radio_button);
					radictButton.setId(i);
					radictButton.setText(dict.get(i));
					group.addView(layout);
				}
			}
		}
		
	}
	
	/**
	 * index is the button id, which is the dict position when the rows came from setDict.
	 */
	public void checkRadioButton(int index) {
		if(dialog != null) {
			NestRadioGroup group = (NestRadioGroup) dialog.findViewById(R.id.dialog_RadioGroup);
			if(group != null) {
				group.check(index);
			}
		}
	}
	
	public void setRadioOnCheckChangeListner(NestRadioGroup.OnCheckedChangeListener listener) {
		if(dialog != null) {
			NestRadioGroup group = (NestRadioGroup) dialog.findViewById(R.id.dialog_RadioGroup);
			if(group != null) {
				group.setOnCheckedChangeListener(listener);
			}
		}
	}
	
	/**
	 * 25 maps to dialog_three_edit_text, 26 to dialog_radiogroup, 27 to
	 * dialog_radiogroup_three_btn and 28 to dialog_radiogroup_two_btn; every other value,
	 * including unknown ones, gets dialog_def.
	 */
	private int getLayout(int dialogType)
	{
		int layout = R.layout.dialog_def;
		
		switch (dialogType) {
		case DIALOG_TYPE_0:
		case DIALOG_TYPE_1:
			break;
		case DIALOG_TYPE_2:
			break;
			
		case DIALOG_TYPE_3:
			break;
		case DIALOG_TYPE_4:
			break;
		case DIALOG_TYPE_5:
			break;
		case DIALOG_TYPE_6:
			break;
		case DIALOG_TYPE_7:
			break;
		case DIALOG_TYPE_8:
		case DIALOG_TYPE_9:
		case DIALOG_TYPE_10:
		case DIALOG_TYPE_11:
		case DIALOG_TYPE_11_CALL_PHONE:
			break;

		case DIALOG_TYPE_12_BARCODE:
			break;
		case DIALOG_TYPE_13_RESURE_REASON:
			
			break;
		case DIALOG_TYPE_2_1:
			break;
		case DIALOG_TYPE_2_2:
			break;
		case DIALOG_TYPE_2_3:
			break;
		case DIALOG_TYPE_2_4:
			break;
		case DIALOG_TYPE_2_5:
			layout = R.layout.dialog_three_edit_text;
			break;
		case DIALOG_TYPE_2_6:
			
			layout = R.layout.dialog_radiogroup;
			break;
		case DIALOG_TYPE_2_7:
			layout = R.layout.dialog_radiogroup_three_btn;
			break;
		case DIALOG_TYPE_01:
			break;
		case DIALOG_TYPE_2_8:
			layout = R.layout.dialog_radiogroup_two_btn;
			break;
		default:
			break;
		}
		
		return layout;
	}
	
	/**
	 * 两个按钮的点击：左 → clickLeftBtn，右 → clickRightBtn，其他控件不处理。
	 */
	class DialogListener implements View.OnClickListener {
		private DialogInterfaceLNP callback;

		public DialogListener(DialogInterfaceLNP callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			// callback is used without a null check, so initDialog must get a non-null callback
			// before a button is clicked.
			int viewId = v.getId();
			if (viewId == R.id.dialog_btn_left) {
				callback.clickLeftBtn();
			} else if (viewId == R.id.dialog_btn_right) {
				callback.clickRightBtn();
			}
		}
	}

	/**
	 * 三个按钮的点击：左、中、右分别回调 clickLeftBtn、clickMidBtn、clickRightBtn。
	 */
	class DialogThreeListener implements View.OnClickListener {
		private DialogThreeInterfaceLNP callback;

		public DialogThreeListener(DialogThreeInterfaceLNP callback) {
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			// Same id dispatch; the callback from initThreeBtnDialog is used without a null check.
			int viewId = v.getId();
			if (viewId == R.id.dialog_btn_left) {
				callback.clickLeftBtn();
			} else if (viewId == R.id.dialog_btn_mid) {
				callback.clickMidBtn();
			} else if (viewId == R.id.dialog_btn_right) {
				callback.clickRightBtn();
			}
		}
	}
}
