/*
 * Lets the user give bonus points to another user identified by phone number. The submit button
 * triggers submitBpTransfer, which checks both inputs and then sends them through bpTransfer. The
 * success callback shows the amount given and the remaining total from the server's reply. A
 * loading indicator stays up from onStart until onFinal.
 */
package com.raldetix.activity.bonuspoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.BpTransferParam;
import com.raldetix.bean.apiResultBean.BpTransferResult;
import com.raldetix.pref.AppPreferences;
import com.raldetix.util.StringUtilLNP;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BonusPointTransferActivity extends BaseActivity implements
        View.OnClickListener {
	@ViewInject(R.id.bp_transfer_phone_editText)
	private EditText bp_transfer_phone_editText;
	@ViewInject(R.id.bp_transfer_bp_editText)
	private EditText bp_transfer_bp_editText;
	@ViewInject(R.id.submit_bp_transfer_layout)
	private View submit_bp_transfer_layout;
	private ILNPApi lntApi;
	private Activity mActivity;
	private AppPreferences pref;
	
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, BonusPointTransferActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an instance of this activity already in the task and
		// clears any activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.submit_bp_transfer_layout:
			submitBpTransfer();
			break;
		}

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bp_transfer);

	}

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(mActivity);
		lntApi = new LNPApiImpl(mActivity);
		pref = new AppPreferences(mActivity);
	}

	@Override
	public void initListeners() {
		submit_bp_transfer_layout.setOnClickListener(this);
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});
	}

	

	private void submitBpTransfer() {
		String phone = bp_transfer_phone_editText.getText().toString().trim();
		String bp = bp_transfer_bp_editText.getText().toString().trim();
		// The phone must be non-empty and exactly 11 characters after trimming; its characters are
		// not checked to be digits.
		if(StringUtilLNP.isEmpty(phone)||phone.length()!=11){
			alertToast("请输入正确的手机号");
			return;
		}
		// The amount is only checked for being non-empty and is sent as the typed text.
		if (StringUtilLNP.isEmpty(bp)) {
			alertToast("请输入转赠积分");
			return;
		}

		BpTransferParam param = new BpTransferParam();
		param.setBp(bp);
		param.setPhone(phone);
		lntApi.bpTransfer(param, BpTransferResult.class, new BaseCallBack() {
			
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
			}

			@Override
			public void onMsgComplete(Object object,String msg) {
				// The server's reply carries both the amount transferred and the user's new total,
				// and both are shown in the toast.
				BpTransferResult result = (BpTransferResult) object;
				alertToast("转赠积分成功,您本次转赠的积分是 "+result.getBp()+",您目前的积分是"+result.getTotalBp());
			}

			@Override
			public void onError(Exception e, String msg) {
				alertToast(msg);
			}
		});
	}

	@Override
	public void start() {

	}

}
