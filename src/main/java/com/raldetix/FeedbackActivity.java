/*
 * Lets the user send a feedback text together with an 11-character contact number, and opens the
 * screen that lists earlier feedback. initTitleBar wires the views and creates mActivity, lnpApi
 * and gv, and the click handlers depend on those fields. A send click runs the network and input
 * checks in setOptions, and only when every check passes does feedBack build a FeedbackParam and
 * hand it to lnpApi. The callback shows a toast and closes the screen on success, or shows the
 * server message on error.
 */
package com.raldetix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldetix.activity.QueryFeedBackActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.BaseSuccess;
import com.raldetix.bean.apiParamBean.FeedbackParam;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.util.Verification;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements
		OnParserJsonListener {
	private ILNPApi lnpApi;
	private GlobalVal gv; 
	private EditText etOptions; // 意见
	private EditText etContact; // 联系方式
	private Button btnSend; // 发送
	private Activity mActivity;
	private Button query_feedback_btn;
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		// With CLEAR_TOP, if a FeedbackActivity already sits in the task, the activities above it
		// are finished, so the user does not stack a second copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		activity.startActivity(intent);
	}
	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_feedback); 
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mActivity = this;
		lnpApi = new LNPApiImpl(mActivity);
		gv = GlobalVal.getGlobalVal(mActivity);
		etOptions = (EditText) findViewById(R.id.feedbak_et_option);
		etContact = (EditText) findViewById(R.id.feedback_contact);
		// The contact field is prefilled only when a phone is stored in GlobalVal; otherwise the
		// user must type one.
		if (!StringUtilLNP.isEmpty(gv.getPhone())) {
			etContact.setText(gv.getPhone());
		}
		btnSend = (Button) findViewById(R.id.feedback_btn_send);
		btnSend.setOnClickListener(this);
		query_feedback_btn = (Button) findViewById(R.id.query_feedback_btn);
		query_feedback_btn.setOnClickListener(this);
		findViewById(R.id.title_return_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_btn_send:
			setOptions();
			break;
		case R.id.query_feedback_btn:
			QueryFeedBackActivity.actionActivity(mActivity);
			break;
		}
	}

	/**
	 * 提交意见
	 */
	private void setOptions() {
		// The network is checked before any input validation, so an offline user sees only the
		// network toast.
		if (!NetWorkUtil.checkNetworkState(mContext)) {
			ShowToast.showToast(mContext, "当前网络不可用");
			return;
		}
		String options = etOptions.getText().toString();
		String contact = etContact.getText().toString();
		// A true result from verificationData is treated as "no usable text" and blocks sending.
		if (Verification.verificationData(options)) {
			ShowToast.showToast(mContext, "意见不能为空");
			return;
		}
		if (options.length() > 200) {
			ShowToast.showToast(mContext, "意见最多200字符");
			return;
		}
		// Only the length is checked, so any 11 characters pass, while a 10-digit entry such as
		// "1380013800" is rejected.
		if (contact.length() != 11) {
			ShowToast.showToast(mContext, "请输入正确的手机号码");
			return;
		}		
		feedBack(contact, options);
	}
	
	
	private void feedBack(String phone, String options) {
		FeedbackParam feed = new FeedbackParam();
		feed.setTitle("Title");
		feed.setPhoneNum(phone);
		feed.setFeedback(options);		
		// BaseSuccess is passed as the expected response type; the success callback ignores the
		// parsed instance and closes the screen.
		lnpApi.feedback(feed, BaseSuccess.class, new BaseCallBack() {
			
			@Override
			public void onMsgComplete(Object instance, String apiMethod) {
				ShowToast.showToast(mActivity,"意见反馈成功");
				finish();
			}

			@Override
			public void onError(Exception ex, String message) {
				ShowToast.showToast(mActivity, message);
			}
		});
	}

	/**
	 * 获得意见反馈参数
	 * 
	 * @param opinion
	 * @param contact
	 * @return
	 */
	private HashMap<String, Object> getOptionsParams(String opinion,
			String contact) {
		HashMap<String, Object> paraments = new HashMap<String, Object>();
		paraments.put("opinion", opinion);
		paraments.put("contact", contact);

		return paraments;
	}

	/**
	 * Result code 0 is handled like the callback's success path (toast and finish); any other code
	 * shows the message from the JSON.
	 */
	@Override
	public void getJsonString(JSONObject result) {
		LogUtil.d(result.toString());
		int resultCode = JsonUtil.getResultCode(result);
		if (resultCode == 0) {
			ShowToast.showToast(mContext, "意见反馈成功");
			finish();
		} else {
			String message = JsonUtil.getResultMessage(result);
			ShowToast.showToast(mContext, message);
		}
	}	

}
