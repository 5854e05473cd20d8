/*
 * Collects why the user is closing the account before the final step. Reasons are built as
 * checkboxes from a string array resource, and a free-text proposal is required. On confirm, the
 * ids of the checked reasons are joined into one string and passed with the proposal to
 * CloseAccountFirstActivity.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.util.ResUtil;
import com.evvonix.rechargelibrary.util.AppUtilLNT;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CloseAccountSecActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.close_account_notice_btn) private Button close_account_notice_btn;
	@ViewInject(R.id.acccount_cancel_et) private EditText acccount_cancel_et;
	@ViewInject(R.id.acccount_cancel_reason_layout) LinearLayout acccount_cancel_reason_layout;
	private Activity mActivity;
	private LayoutInflater mInflater;
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, CloseAccountSecActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_account_notice_btn:
			if(validate()){
				String proposal=acccount_cancel_et.getText().toString();
				CloseAccountFirstActivity.actionActivity(mActivity,getCheckString(),proposal);
			}
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_close_account_sec);
	}

	@Override
	public void init() {
		mActivity=this;
		x.view().inject(this);
	}

	@Override
	public void initListeners() {
		close_account_notice_btn.setOnClickListener(this);
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void start() {
		initReason();
	}
	/**
	 * 将注销原因从资源数组（close_account_reason）读出来初始化。
	 */
	private void initReason(){
		// Each array entry must hold three pipe-separated fields or the indexing below throws; the
		// pipe is escaped because split takes a regular expression.
		String[] close_account_reasons=ResUtil.getArrayStringById(mActivity, R.array.close_account_reason);//注销原因
		mInflater = LayoutInflater.from(mActivity);
		int margin=AppUtilLNT.dip2px(mActivity, 10);
		if(close_account_reasons!=null){
			for(String temp:close_account_reasons){
				View ll=mInflater.inflate(R.layout.checkbox_text_layout,	null);
				// 每项格式：id|默认是否选中|描述
				String[] reasons=temp.split("\\|");
				String id=reasons[0];
				CheckBox ckb=(CheckBox)ll.findViewById(R.id.item_radio1);
				TextView des=(TextView)ll.findViewById(R.id.item_tv1);
				des.setText(reasons[2]);
				// The id is stored on the checkbox under tag_first so getCheckString can read it
				// back without the array.
				ckb.setTag(R.id.tag_first, id);
				// parseBoolean yields true only for the text true in any letter case, so any other
				// middle field leaves the box unchecked.
				ckb.setChecked(Boolean.parseBoolean(reasons[1]));
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparams.setMargins(margin, margin, margin, margin);
				ll.setLayoutParams(layoutparams);
				acccount_cancel_reason_layout.addView(ll);
			}
		}
		
	}

	private boolean validate() {
		// Only the proposal is required; leaving every reason unchecked still passes.
		if (acccount_cancel_et.getText().toString().length() == 0) {
			alertToast("请写下你的建议");
			return false;
		}
		return true;
	}
	/**
	 * Walks the inflated rows in order and appends each checked box's id followed by a comma; with
	 * ids 1 and 3 checked the result is 1,3, with its trailing comma, and with none it is empty.
	 */
	private String getCheckString(){
		StringBuffer name = new StringBuffer("");
		int count=acccount_cancel_reason_layout.getChildCount();
		for(int i=0;i<count;i++){
			View itemView = acccount_cancel_reason_layout.getChildAt(i);
			CheckBox ckb = (CheckBox)itemView.findViewById(R.id.item_radio1);
			
			if (ckb != null && ckb.isChecked()) {
			
				name.append(ckb.getTag(R.id.tag_first)+"");
				name.append(",");
			}
		}
		return name.toString();
	}
}
