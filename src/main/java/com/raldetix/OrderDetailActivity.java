/*
 * Shows one order received as the Parcelable "order" extra. Unless it is opened with from set to
 * 2, it counts down the payment time and offers payment and cancellation. A cancel confirmed in
 * the MessageBox sends the cancel method with status -2, and the end of the countdown sends it
 * with -1 unless the user has already cancelled. getJsonString receives the reply to either
 * request and sets isCanceled, after which the pay and cancel buttons only show toasts.
 * switchActivity decides how to leave the screen from mFrom and isCanceled.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.bean.Order;
import com.raldetix.constant.Constant;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.interfacz.OnTimeTaskListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.ShowToast;
import com.evvonix.rechargelibrary.util.TimerTaskUtil;
import com.raldetix.widget.MessageBox;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements OnParserJsonListener,OnTimeTaskListener {
	
	private Button btnPayment;
	
	private TextView tvOrderId;
	private TextView tvSchCode;
	private TextView tvSchDateTime;
	private TextView tvSeatNo;
	private TextView tvFromStation;
	private TextView tvEndStation;
	private TextView tvCollectTicketName;
	private TextView tvCollectTicketPhone;
	private TextView tvCardNumber;
	private TextView tvIdNumber;
	private TextView tvBuyTicketNumber;
	private TextView tvTotalAmount;
	private TextView tvOrderStatus;
	private TextView tvLastPaymentTime;
	private LinearLayout linearLayoutSeatNo;
	//密码
	private View orderPasswordView;
	private TextView tvOrderPassword;
	//支付时间
	private View orderLastTimeView;
	//一卡通
	private View mCardNumView;
	//订单实体
	private Order mOrder;
	//从哪里过来
	private int mFrom;
	
	//定时器任务
	private TimerTaskUtil mTimerTaskUtil;
	
	private Constant mConstant;
	private CallWebServiceAsyncTask mTask;
	
	private MessageBox mMessageBox;
	/**
	 * Set by any cancel reply, even one with a failing result code, and then blocks payment and a
	 * second cancel.
	 */
	private boolean isCanceled = false;
	/**
	 * Set as soon as the user confirms a cancel. It stops the timer from sending its own -1 cancel
	 * and is the only case in which the reply is shown to the user.
	 */
	private boolean isUserCancel = false;
	
	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_order_detail);
		// initView calls setTime and setUpdateTimeTask on this object, so it has to exist before
		// initTitleBar runs.
		mTimerTaskUtil = new TimerTaskUtil();
		mTimerTaskUtil.setOnTimeTaskListener(this);
		mConstant = Constant.newIntance(mContext);
		// An AsyncTask can be executed only once, so each cancel request creates a new task
		// instance.
		mTask = new CallWebServiceAsyncTask(mContext);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar() ;
		titleBar.setRightButtonVisibility(true);
		titleBar.setRightButtonText("取消订单");
		titleBar.setRightButtonOnClickListener(this);
		String title = getResources().getString(R.string.order_detail_title);
		titleBar.setTitleContent(title);
		initView();
	}

	private void initView() {
		tvOrderId = (TextView)findViewById(R.id.order_detail_tv_order_id);
		tvSchCode = (TextView)findViewById(R.id.order_detail_tv_order_schcode);
		tvSchDateTime = (TextView)findViewById(R.id.order_detail_tv_order_sch_datetime);
		tvSeatNo = (TextView)findViewById(R.id.order_detail_tv_order_seatno);
		tvFromStation = (TextView)findViewById(R.id.order_detail_tv_from_station);
		tvEndStation = (TextView)findViewById(R.id.order_detail_tv_end_station);
		tvCollectTicketName = (TextView)findViewById(R.id.order_detail_tv_collect_ticket_name);
		tvCollectTicketPhone = (TextView)findViewById(R.id.order_detail_tv_collect_ticket_phone);
		tvCardNumber = (TextView)findViewById(R.id.order_detail_tv_card_number);
		tvIdNumber = (TextView)findViewById(R.id.order_detail_tv__id_number);
		tvBuyTicketNumber = (TextView)findViewById(R.id.order_detail_tv_buy_ticket_number);
		tvTotalAmount = (TextView)findViewById(R.id.order_detail_tv_order_total_amount);
		tvOrderStatus = (TextView)findViewById(R.id.order_detail_tv_order_status);
		tvLastPaymentTime = (TextView)findViewById(R.id.order_detail_tv_last_payment_time);
		btnPayment = (Button)findViewById(R.id.order_detail_btn_payment);
		btnPayment.setOnClickListener(this);
		//座位号布局
		linearLayoutSeatNo = (LinearLayout)findViewById(R.id.linear_layout_order_detail_seatno);
		//密码控件
		orderPasswordView = findViewById(R.id.order_detail_order_password_view);
		tvOrderPassword = (TextView)findViewById(R.id.order_detail_tv_order_password);
		//支付时间控件
		orderLastTimeView = findViewById(R.id.order_detail_last_time_view);
		//一卡通控件
		mCardNumView = findViewById(R.id.order_detail_card_number_layout);
		Intent intent = getIntent();
		mOrder = intent.getParcelableExtra("order");
		// OrderActivity passes its list type here: 1 is the unpaid list and 2 the paid list. 0
		// gets the menu-style left button, and -1 means the extra was absent.
		mFrom = intent.getIntExtra("from",-1);
		if(mFrom == 0) {//在页面里面
			titleBar.setLeftButtonBackground(R.drawable.index_menu_option_index_selector);
		}else {
			titleBar.setLeftButtonBackground(R.mipmap.back);
		}
		LogUtil.d(mOrder.toString());
		if(null != mOrder) {
			tvOrderId.setText(mOrder.orderId);
			tvSchCode.setText(mOrder.schno);
			tvSchDateTime.setText(mOrder.dateTime);
			// A null or empty seat number hides the whole seat row instead of showing a blank
			// value.
			if(mOrder.seatNo != null && !"".equals(mOrder.seatNo)) {
				tvSeatNo.setText(mOrder.seatNo);
			}else {
				linearLayoutSeatNo.setVisibility(View.GONE);
			}
			tvFromStation.setText(mOrder.start);
			tvEndStation.setText(mOrder.stop);
			tvCollectTicketName.setText(mOrder.name);
			tvCollectTicketPhone.setText(mOrder.phone);
			// Gives the countdown its starting value. Counting begins only in the else branch
			// below, so with from 2 it never runs.
			mTimerTaskUtil.setTime(mOrder.time);
			tvCardNumber.setText(mOrder.cardNum);
			tvIdNumber.setText(mOrder.idNum);
			tvBuyTicketNumber.setText(mOrder.count + "张");
			tvTotalAmount.setText("" + mOrder.amount);
			tvOrderStatus.setText(mOrder.status);
			
			// from 2 makes the screen read-only: it shows the order password and hides payment,
			// cancellation and the remaining time.
			if(mFrom == 2) {
				titleBar.setRightButtonVisibility(false);
				btnPayment.setVisibility(View.GONE);
				orderPasswordView.setVisibility(View.VISIBLE);
				tvOrderPassword.setText(mOrder.password);
				orderLastTimeView.setVisibility(View.GONE);
			}else {
				titleBar.setRightButtonVisibility(true);
				btnPayment.setVisibility(View.VISIBLE);
				orderPasswordView.setVisibility(View.GONE);
				orderLastTimeView.setVisibility(View.VISIBLE);
				mTimerTaskUtil.setUpdateTimeTask();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnLeft:
			switchActivity();
			break;
		case R.id.btn_right:
			if(isCanceled) {
				ShowToast.showToast(mContext, "订单已超时，已被取消");
			}else {
				//界面消息提示
				cancelOrderTip();
			}
			break;
		case R.id.order_detail_btn_payment:
			if(isCanceled) {
				ShowToast.showToast(mContext, "订单已超时");
			}else {
				//打开支付界面
				openOrderPaymentUI();
			}
			break;
		}
	}
	
	private void cancelOrderTip() {
		mMessageBox = new MessageBox(this,R.style.branch_info_dialog);
		mMessageBox.setTitle("提示");
		mMessageBox.setMessage("您真的要取消该订单吗？");
		mMessageBox.setLeftButtonTitle("取消");
		mMessageBox.setRightButtonTitle("确定");
		mMessageBox.setOnRightButtonClickListener(new MessageBox.OnRightButtonClickListener() {
			@Override
			public void onRightButtonClickListener(View view) {
				cancelOrder(-2);
			}
		});
		mMessageBox.show();
	}

	/**
	 * 取消订单
	 * 
	 * @param statusCode
	 *            取消订单的状态代码，-1：支付超时,-2：用户取消,-3：未知
	 */
	private void cancelOrder(int statusCode) {
		// A status code outside -1..-3 leaves the message empty, but the request is still sent.
		String message = "";
		switch (statusCode) {
		case -1:
			message = "支付超时";
			break;
		case -2:
			// Set before the request goes out, so a countdown that ends while the request is in
			// flight does not send a second cancel.
			isUserCancel = true;
			message = "用户取消";
			break;
		case -3:
			message = "未知原因";
			break;
		}
		mTask = new CallWebServiceAsyncTask(mContext);
		HashMap<String, Object> method = JsonUtil.getMethodHashMap(mContext,R.string.method_cancel_order);
		HashMap<String, Object> parameter = getCancelOrderParaments(statusCode, message);
		// Cancels started by the timer run with no loading indicator.
		if (isUserCancel) {
			//显示加载提示
			mTask.setShowLoading(true);
			//如果上面为false此行无关紧要
			mTask.setMessage("正在取消订单...");
		}
		mTask.setOnParserJsonListener(this);
		mTask.execute(method, parameter);
	}
	
	private HashMap<String, Object> getCancelOrderParaments(int statusCode,String message){
		HashMap<String, Object> parament = new HashMap<String, Object>();
		// info and cardNum are always sent empty, and the user comes from Constant, not from the
		// order.
		parament.put("info","");
		parament.put("userId",mConstant.getUserId());
		parament.put("username", mConstant.getUserName());
		parament.put("cardNum", "");
		parament.put("orderId",mOrder.orderId);
		parament.put("statusCode", statusCode);
		parament.put("message", message);
		return parament;
	}
	
	@Override
	public void onBackPressed() {
		switchActivity();
	}
	
	private void switchActivity() {
		// Returns RESULT_OK only after a cancel, which makes OrderActivity reload its list.
		// Otherwise the screen finishes with no result set.
		if(mFrom == 1) {//从未支付订单列表过来
			if(isCanceled) {
				setResult(RESULT_OK,getIntent());
			}
		}else if(mFrom == 2) {//从订单列表（type=2）过来，直接关闭
			
		}else {
			// Any other from value, including 0 and -1, opens MainActivity before this screen
			// finishes.
			startMainActivity();
		}
		this.finish();
	}
		
	private void startMainActivity() {
		startActivity(new Intent(mContext,MainActivity.class));
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so that no timer callbacks reach the views after the screen is gone.
		if(mTimerTaskUtil != null) {
			mTimerTaskUtil.cancelTimer();
		}
		super.onDestroy();
	}
	
	private void openOrderPaymentUI() {
		Intent intent = new Intent(mContext,OrderPaymentActivity.class);
		intent.putExtra("order", mOrder);
		startActivity(intent);
	}

	@Override
	public void getJsonString(JSONObject json) {
		// Set before the result code is checked, so a failed or timer-triggered cancel also marks
		// the order as cancelled here.
		isCanceled = true;
		if(isUserCancel) {
			int code = JsonUtil.getResultCode(json);
			//解析json成功，但是有可能后台判断有错
			if (code == 0) {
				tvOrderStatus.setText("已取消");
				switchActivity();
			}
			String message = JsonUtil.getResultMessage(json);
			ShowToast.showToast(mContext, message);
		}
	}
	
	@Override
	public void onCancelTimerListener() {
		// When the countdown ends, the order is cancelled as a payment timeout unless the user has
		// already cancelled it.
		if(!isUserCancel) {
			cancelOrder(-1);
		}
	}
	
	@Override
	public void onTimerListener(int time) {
		// Called on each tick with the remaining time, which is formatted by TimerTaskUtil for
		// display.
		tvLastPaymentTime.setText(mTimerTaskUtil.convertLongTimeToString(time));
	}
}
