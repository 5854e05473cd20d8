/*
 * Second step of the invoice flow. It collects the invoice title and, when the second radio option
 * is chosen, a taxpayer ID. It then passes these, with the card number and month received from the
 * first step, to the third step. The radio group listener restyles the two option buttons and
 * shows the taxpayer field only for the second option. Like the first step, it closes on
 * EmptyBillEvent from the event bus.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.raldetix.R;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.view.NestRadioGroup;

/**
 * 填写抬头
 */
public class CreateInvoiceSecStepActivity extends BaseActivity implements View.OnClickListener {

	private Button next_btn;
	private View input_invoice_taxpayer_layout;
	private EditText input_invoice_title_tv, input_invoice_taxpayer_id_tv;
	private RadioButton item_radio_button_1, item_radio_button_2;
	private NestRadioGroup radioGroup;
	private Activity mActivity;
	/**
	 * Copied from the CARD_NUM extra; null when launched through the one-argument actionActivity.
	 */
	private String cardNum;
	/**
	 * Copied from the MONTH extra; null under the same launch.
	 */
	private String month;
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, CreateInvoiceSecStepActivity.class);
		// 清楚入栈顺序
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	/**
	 * Used by the first step once the bill has been created, so both extras are set.
	 */
	public static void actionActivity(Activity activity,String cardNum,String month) {
		Intent intent = new Intent(activity, CreateInvoiceSecStepActivity.class);
		// 清楚入栈顺序
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("CARD_NUM", cardNum);
		intent.putExtra("MONTH", month);
		activity.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			goToNextStep();
			break;
		default:
			break;
		}

	}

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_invoice_step_sec);
	}

	@Override
	public void init() {
		mActivity = this;
		input_invoice_title_tv = (EditText) findViewById(R.id.input_invoice_title_tv);
		input_invoice_taxpayer_id_tv = (EditText) findViewById(R.id.input_invoice_taxpayer_id_tv);
		input_invoice_taxpayer_layout = findViewById(R.id.input_invoice_taxpayer_layout);
		item_radio_button_1 = (RadioButton) findViewById(R.id.item_radio_button_1);
		item_radio_button_2 = (RadioButton) findViewById(R.id.item_radio_button_2);
		next_btn = (Button) findViewById(R.id.next_btn);
		radioGroup = (NestRadioGroup) findViewById(R.id.dialog_RadioGroup);
		cardNum = getIntent().getStringExtra("CARD_NUM");
		month = getIntent().getStringExtra("MONTH");
		// Selects the first option, which needs no taxpayer ID, as the default.
		radioGroup.check(R.id.item_radio_button_1);
		EventBus.getInstatnce().register(this);
	}
	
	/**
	 * Checks run in the order title, card number, month, then taxpayer ID, and stop at the first
	 * failure with a single toast.
	 */
	private void goToNextStep(){
		String title = input_invoice_title_tv.getText().toString().trim();
		String taxpayerId = input_invoice_taxpayer_id_tv.getText().toString().trim();
		if (StringUtilLNP.isEmpty(title)) {
			ShowToast.showToast(mActivity,// activity
					"请填写发票抬头");// 提示内容
			return;
		}
		if (StringUtilLNP.isEmpty(cardNum)) {
			ShowToast.showToast(mActivity,// activity
					"请输入卡号");// 提示内容
			return;
		}
		if (StringUtilLNP.isEmpty(month)) {
			ShowToast.showToast(mActivity,// activity
					"请选择月份");// 提示内容
			return;
		}
		// The taxpayer ID is required only for the second option; with the first option, any text
		// left in the hidden field is still passed on.
		if (radioGroup.getCheckedRadioButtonId() == R.id.item_radio_button_2 && StringUtilLNP.isEmpty(taxpayerId)) {
			ShowToast.showToast(mActivity,// activity
					"请输入纳税人识别号");// 提示内容
			return;
		}
		// The type argument is "firm" for the second option and an empty string otherwise.
		CreateInvoiceThdStepActivity.actionActivity(mActivity,title,cardNum,month,
				radioGroup.getCheckedRadioButtonId() == R.id.item_radio_button_2?"firm":"",taxpayerId);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstatnce().unregister(this);
	}

	/**
	 * Closes this step when the bill flow posts EmptyBillEvent.
	 */
	public void onEventUI(Event.EmptyBillEvent event) {
		finish();
	}
	@Override
	public void initListeners() {
		next_btn.setOnClickListener(this);
		// Gives the checked button the filled background with white text and the other the
		// outlined one with orange text, then shows or hides the taxpayer field to match.
		radioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				if (checkedId == R.id.item_radio_button_1) {
					item_radio_button_1.setBackgroundResource(R.drawable.background_orange_4_rad_corner);
					item_radio_button_1.setTextColor(Color.parseColor("#ffffff"));
					item_radio_button_2.setBackgroundResource(R.drawable.background_orange_strike_corner);
					item_radio_button_2.setTextColor(Color.parseColor("#ff9600"));
					input_invoice_taxpayer_layout.setVisibility(View.GONE);
				} else {
					item_radio_button_2.setBackgroundResource(R.drawable.background_orange_4_rad_corner);
					item_radio_button_2.setTextColor(Color.parseColor("#ffffff"));
					item_radio_button_1.setBackgroundResource(R.drawable.background_orange_strike_corner);
					item_radio_button_1.setTextColor(Color.parseColor("#ff9600"));
					input_invoice_taxpayer_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		// The title bar back area only finishes this step, returning to the first step.
		findViewById(R.id.title_return_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void start() {
	}

}
