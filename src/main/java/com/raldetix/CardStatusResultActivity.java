/*
 * Shows the outcome of a card status check: the card number and message come from the starting
 * intent, the time shown is the moment the screen is built, and the message's length decides its
 * text size and image. Both the back key and the left title button open MainActivity.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.util.DateUtil;

import java.util.Date;

public class CardStatusResultActivity extends BaseActivity {

	private ImageView imgShowCode;
	private String message;
	private String cardnum;
	private TextView tvShowcardstatus,tvShowcarddesc,tvShowcardtime;
	private static int type;
	private final static int Status_TYPE_FINISHED=0;
	private final static int Status_TYPE_WAIT=1;
	private final static int Status_TYPE_CANNOT=2;
	private final static int Status_TYPE_UNKNOWED=3;
	private final static int Status_TYPE_TIMEOUT=9999;
	@Override
	protected void setLayoutView() {

		super.setLayoutView();
		setContentView(R.layout.activity_card_status_result);
	}
	@Override
	protected void initTitleBar() {

		super.initTitleBar();
		titleBar.setRightButtonVisibility(false);
		String title = getResources().getString(R.string.card_status_result_title);
		titleBar.setTitleContent(title);
		titleBar.setLeftButtonBackground(R.drawable.index_menu_option_index_selector);
		tvShowcardstatus=(TextView) findViewById(R.id.card_status_result_cardnum);
		tvShowcarddesc=(TextView) findViewById(R.id.card_status_result_desc);
		tvShowcardtime=(TextView) findViewById(R.id.card_status_result_time);
		imgShowCode=(ImageView) findViewById(R.id.card_status_result_code);
		
		Intent intent = getIntent();
		cardnum = intent.getStringExtra("cardnum");
		message = intent.getStringExtra("message");
		// The displayed time is the current device time when the title bar is set up, not a time
		// passed in by the caller.
		String time = DateUtil.getFormatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		tvShowcardtime.setText(time);
		tvShowcardstatus.setText("卡号："+cardnum);
		
		// The message extra must be present, since its length is read without a null check.
		// Messages over 41 characters get 14sp text and the alternate image.
		if (message.length()>41) {
			tvShowcarddesc.setTextSize(14);
			imgShowCode.setBackgroundResource(R.mipmap.phone_gold_2);
		}
		
		// Four leading spaces indent the first line of the description.
		tvShowcarddesc.setText("    "+message);
		
		
	}
	@Override
	public void onClick(View v) {

		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btnLeft) {
			switchMainActivity();
		}
	}
	@Override
	public void onBackPressed() {

		switchMainActivity();
	}
	private void switchMainActivity() {

		// MainActivity is started on top; this activity is not finished here.
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
	}
	
	/**
	* 选择对应的预定状态码提示
	* @param type 状态码
	* @return 提示内容
	 */
	private String StatuscodeSwitch(int type) {
		// Maps a status code to its prompt text, for example 9999 gives the busy, retry-later
		// text. Codes outside the five constants fall to default and return an empty string.
		String resourceInfo ="";
		switch (type) {
		case Status_TYPE_FINISHED:
			resourceInfo="尊敬的用户，您已完成开通深圳、东莞应用功能.";
			break;
		case Status_TYPE_WAIT:
			resourceInfo="尊敬的用户，您可开通深圳、东莞应用功能.";
			break;
		case Status_TYPE_CANNOT:
			resourceInfo="尊敬的用户，您不可开通深圳、东莞应用功能。";
			break;
		case Status_TYPE_UNKNOWED:
			resourceInfo="未知状态";
			break;	
		case Status_TYPE_TIMEOUT:
			resourceInfo="系统繁忙，请稍后重试";
			break;	
		default:
			break;
		}

		return resourceInfo;
	}
}
