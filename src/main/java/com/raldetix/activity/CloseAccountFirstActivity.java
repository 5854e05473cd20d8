/*
 * Runs the last step of closing an account. It shows the stored phone and makes the user wait out
 * a read-through countdown on the confirm button. The user can request a verification code, then
 * the hashed password, the code, and the reason and proposal passed in the intent go to the
 * cancellation API. start() begins the countdown through a Handler that reschedules itself each
 * second, while a TimerTaskUtil throttles the get-code button and calls back into this activity. A
 * shared isSubmitRunning flag blocks a second submission while a request is in flight, and a
 * successful cancellation logs out and returns to the main screen.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.MainActivity;
import com.raldetix.R;
import com.raldetix.activity.common.StaticActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.AccountCancellationParam;
import com.raldetix.bean.apiResultBean.AccountCancellationResult;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.BaseSuccess;
import com.evvonix.rechargelibrary.bean.apiParam.SendVCodeParamLNT;
import com.evvonix.rechargelibrary.bean.apiParam.UserSyncMessageLoginParam;
import com.evvonix.rechargelibrary.bean.apiResult.LoginResultLNT;
import com.evvonix.rechargelibrary.impl.OnTimeTaskListener;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.MD5LNT;
import com.evvonix.rechargelibrary.util.TimerTaskUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CloseAccountFirstActivity extends BaseActivity implements View.OnClickListener, OnTimeTaskListener{
	@ViewInject(R.id.close_account_btn_get_check_code) private Button close_account_btn_get_check_code;
	@ViewInject(R.id.lntsdk_forget_password_et_check_code) private EditText lntsdk_forget_password_et_check_code;
	@ViewInject(R.id.person_et_login_pass) private EditText person_et_login_pass;
	@ViewInject(R.id.person_et_login_user_name) private TextView person_et_login_user_name;
	@ViewInject(R.id.close_account_notice_btn) private Button close_account_notice_btn;
	private ILNTApi lntApi;
	private ILNPApi lnpApi;
	private Activity mActivity;
	private TimerTaskUtil mTimerTaskUtil;
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task by removing the activities
	 * above it; with no extras, cancelReason and proposal become null in init.
	 */
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, CloseAccountFirstActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	public static void actionActivity(Activity activity,String reason,String proposal) {
		Intent intent = new Intent(activity, CloseAccountFirstActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("CANCEL_REASON", reason);
		intent.putExtra("PROPOSAL", proposal);
		activity.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_account_btn_get_check_code:
			sendVCode();
			break;
		case R.id.close_account_notice_btn:
			if(validate()){
				closeAccount();
			}
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_close_account_fir);
	}

	@Override
	public void init() {
		mActivity=this;
		// Injection must run before the phone TextView is used, since the @ViewInject fields stay
		// null until then.
		x.view().inject(this);
		lnpApi = new LNPApiImpl(mActivity);
		lntApi = new LNTApiImpl(mActivity);
		GlobalVal globalValLNT = GlobalVal.getGlobalVal(mActivity);
		String telStr = globalValLNT.getPhone();
		person_et_login_user_name.setText(telStr);
		cancelReason = getIntent().getStringExtra("CANCEL_REASON");
		proposal = getIntent().getStringExtra("PROPOSAL");
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		close_account_notice_btn.setOnClickListener(this);
		close_account_btn_get_check_code.setOnClickListener(this);
	}

	@Override
	public void start() {
		startNotice();
	}
	/**
	 * Set true when a cancellation request starts and cleared when it ends; closeAccount returns
	 * early while it is set, so repeated taps cannot send overlapping requests.
	 */
	boolean isSubmitRunning=false;
	/**
	 * Seconds left on the confirm button's read-through countdown, decremented by the handler from
	 * 10 down to 0.
	 */
	int noticeCount=10;
	/**
	 * Replaced in init with the intent extras; getStringExtra returns null when an extra is
	 * absent, so these empty defaults do not survive the one-argument actionActivity.
	 */
	String cancelReason="";
	String proposal="";
	private void startNotice(){
    	buttonNoticeCount(noticeCount);
	}
    /**
     * Each message carries the count it was posted with. A positive value decrements noticeCount,
     * keeps the button disabled and schedules the next tick, while zero enables the button and
     * shows the confirm label. Trace: 10 is posted and handled as 9, and so on, until
     * buttonNoticeCount(0) posts 0, which enables the button about eleven seconds after start.
     */
    private  Handler handler=new Handler(){
  	  public void handleMessage(android.os.Message msg) {
  		
	        	if(msg.what>0){
	        		noticeCount--;
	        		close_account_notice_btn.setEnabled(false);
	        		buttonNoticeCount(noticeCount);
	        	}else{
	        		close_account_notice_btn.setEnabled(true);
	        		close_account_notice_btn.setText("确认注销");
	        	}
  	  }
    };
    /**
     * Shows the remaining count and, one second later, posts a message whose what is this same
     * count, which the handler uses to decide whether to keep counting.
     */
    private void buttonNoticeCount(final int count){
    	close_account_notice_btn.setText("请先完成阅读"+count+"秒");
        handler.postDelayed(new Runnable() {
      	    public void run() {
      	    	Message message=new Message();
      	    	message.what=count;
      	    	handler.sendMessage(message);
      	    }   			
        }, 1000);
    }
	/*
	 * 验证登入参数，提供用户选择参数错误信息
	 */
	private boolean validate() {
		// The phone field is filled from stored GlobalVal in init, so it is empty only when no
		// phone is saved.
		if (person_et_login_user_name.getText().toString().length() == 0) {
			alertToast("电话号码为空");
			return false;
		}
		if (person_et_login_pass.getText().toString().length() == 0) {
			alertToast("请输入密码");
			return false;
		}	
		if (lntsdk_forget_password_et_check_code.getText().toString().length() == 0) {
			alertToast("请输入验证码");
			return false;
		}	
		return true;
	}
	/**
	 * Requests a code for the displayed phone and starts a fresh TimerTaskUtil set to 30. The
	 * button is disabled at once, before the request answers, and re-enabled only by
	 * onCancelTimerListener, so a failed send still waits out the countdown.
	 */
	private void sendVCode() {	
		final String phone = person_et_login_user_name.getText().toString();
		mTimerTaskUtil = new TimerTaskUtil();
		mTimerTaskUtil.setOnTimeTaskListener(this);
		mTimerTaskUtil.setTime(30);
		SendVCodeParamLNT param = new SendVCodeParamLNT();
		param.setType(7);
		param.setPhone(phone);
		lntApi.sendVerifyCode(param, BaseSuccess.class, new BaseCallBackLNT() {
			
			@Override
			public void onMsgComplete(Object result, String msg) {
				alertToast("验证码已发送");
			}
			
			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}

		});

		close_account_btn_get_check_code.setEnabled(false);
		mTimerTaskUtil.setUpdateTimeTask();
	}
	private void checkVCode() {
		if (isSubmitRunning) {
			return;
		}
		String code = lntsdk_forget_password_et_check_code.getText().toString();
		final String phone = person_et_login_user_name.getText().toString();
		UserSyncMessageLoginParam param = new UserSyncMessageLoginParam();
		try{
			param.packagename = mActivity.getPackageName();
		}catch(Exception e){
			
		}
		param.appmd5 = LNTReData.appmd5;
		param.phone = phone;
		param.verifycode = code;
		lnpApi.userSyncMessage(param, LoginResultLNT.class, new BaseCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				isSubmitRunning = true;
				showLoading();
			}
			@Override
			public void onFinal() {
				super.onFinal();
			}
			@Override
			public void onMsgComplete(Object result, String msg) {
				isSubmitRunning = false;
				LoginResultLNT re = (LoginResultLNT) result;
				GlobalVal globalVal = new GlobalVal();
				globalVal.setLoginName(re.getUsername());
				globalVal.setUserId(re.getUserId());
				globalVal.setToken(re.getToken());
				globalVal.setPhone(re.getPhone());
				GlobalVal.setGlobalVal(globalVal, mActivity);
				closeAccount();
			}

			@Override
			public void onError(Exception ex, String msg) {
				isSubmitRunning = false;
				alertToast(msg);
				closeLoading();
			}
		});
	}
	/**
	 * userId and phone come from stored GlobalVal rather than the screen, the password is sent as
	 * its MD5LNT hash, and the verification code goes as typed.
	 */
	private void closeAccount(){
		if (isSubmitRunning) {
			return;
		}
		AccountCancellationParam param = new AccountCancellationParam();
		param.userId = GlobalVal.getGlobalVal(mActivity).getUserId();
		String password = person_et_login_pass.getText().toString();
		String vcode = lntsdk_forget_password_et_check_code.getText().toString();
		param.password = MD5LNT.GetMD5Code(password);
		param.phone = GlobalVal.getGlobalVal(mActivity).getPhone();
		param.vcode = vcode;
	    param.cancelReason=cancelReason;
	    param.proposal=proposal;
		// onStart sets the busy flag and shows loading, and onFinal undoes both, so the success
		// and error handlers do not touch them.
		lnpApi.accountCancellation(param, AccountCancellationResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				isSubmitRunning = true;
				showLoading();
			}
			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
				isSubmitRunning = false;
			}
			@Override
			public void onMsgComplete(Object result, String msg) {
				// On success the local login is cleared, this screen is closed and the main screen
				// is opened from the finishing activity.
				StaticActivity.LogoutLNP(mActivity);
				alertToast("销户成功");
				finish();
				MainActivity.actionActivity(mActivity);
			}
			@Override
			public void onError(Exception ex, String msg) {
				alertToast(msg);
			}
		});
	};
	@Override
	public void onCancelTimerListener() {
		close_account_btn_get_check_code.setEnabled(true);
		close_account_btn_get_check_code.setText("获取验证码");
		close_account_btn_get_check_code.invalidate();
	}

	@Override
	public void onTimerListener(int time) {
		close_account_btn_get_check_code.setText("("+time+")后获取验证码");
	}

}
