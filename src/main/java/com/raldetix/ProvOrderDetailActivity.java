/*
 * Shows one ticket order taken from the launching intent's "order" extra, counts down its
 * remaining payment time, and lets the user pay or cancel it. The "from" extra picks the mode: 2
 * hides paying, cancelling and the countdown, while any other value starts the timer. A user
 * cancel and a timer expiry both go through cancelOrder, which posts the unlock web-service call
 * whose reply lands in getJsonString. Leaving the screen by the back key or the left title button
 * goes through switchActivity, which uses the mode to decide whether to return a result, open the
 * main screen or just finish.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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

/**
 * 
 * @ClassName: ProvOrderDetailActivity
 * 
 * @Description: 订单详情
 * 
 */
public class ProvOrderDetailActivity extends BaseActivity implements
		OnParserJsonListener, OnTimeTaskListener {

	private TextView tvFromStation;
	private TextView tvEndStation;
	private TextView tvOrderId;
	private TextView tvSchCode;
	private TextView tvSeatNo;
	private TextView tvSchDateTime;
	private TextView tvCollectTicketName;
	private TextView tvCollectTicketPhone;
	private TextView tvCardNumber;
	private TextView tvIdNumber;
	private TextView tvBuyTicketNumber;
	private TextView tvTotalAmount;
	private TextView tvOrderStatus;
	private TextView tvLastPaymentTime;

	private View orderLastTimeView;

	private Order mOrder;
	private View mCardNumView;
	private Button btnPayment;

	private Constant mConstant;
	private MessageBox mMessageBox;

	private CallWebServiceAsyncTask mTask;

	/**
	 * Set as soon as any cancel reply arrives, whether it came from a timeout or a user cancel.
	 * After that, the pay and cancel buttons only show a toast, and switchActivity may return a
	 * result.
	 */
	private boolean isCanceled = false;
	/** 是否是用户手动取消 */
	private boolean isUserCancel = false;
	/**
	 * default: -1
	 * 
	 * 0: 返回时打开主界面
	 * 
	 * 1: 订单被取消时回传结果
	 * 
	 * 2: 仅显示订单信息，不可支付或取消
	 * 
	 * */
	private int mFrom;
	private TimerTaskUtil mTimerTaskUtil;// 订单超时计时器任务

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_prov_order_detail);
		// Must exist before initView runs, because initView passes it the order's remaining time
		// and starts it.
		mTimerTaskUtil = new TimerTaskUtil();
		mTimerTaskUtil.setOnTimeTaskListener(this);

		mConstant = Constant.newIntance(mContext);

		mTask = new CallWebServiceAsyncTask(mContext,
				Integer.valueOf(getString(R.string.ws_timeout)));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightButtonVisibility(true);
		titleBar.setRightButtonText("取消订单");
		titleBar.setRightButtonOnClickListener(this);
		String title = getResources().getString(R.string.order_detail_title);
		titleBar.setTitleContent(title);
		// Views are bound here, after the base title bar is set up, so that initView can change
		// the left button and show or hide the right one.
		initView();
	}

	private void initView() {
		tvFromStation = (TextView) findViewById(R.id.order_detail_tv_from_station);
		tvEndStation = (TextView) findViewById(R.id.order_detail_tv_end_station);
		tvOrderId = (TextView) findViewById(R.id.order_detail_tv_order_id);
		tvSchCode = (TextView) findViewById(R.id.order_detail_tv_order_schcode);
		tvSeatNo = (TextView) findViewById(R.id.order_detail_tv_order_seatno);
		tvSchDateTime = (TextView) findViewById(R.id.order_detail_tv_order_sch_datetime);
		tvCollectTicketName = (TextView) findViewById(R.id.order_detail_tv_collect_ticket_name);
		tvCollectTicketPhone = (TextView) findViewById(R.id.order_detail_tv_collect_ticket_phone);
		tvCardNumber = (TextView) findViewById(R.id.order_detail_tv_card_number);
		tvIdNumber = (TextView) findViewById(R.id.order_detail_tv_id_number);
		tvBuyTicketNumber = (TextView) findViewById(R.id.order_detail_tv_buy_ticket_number);
		tvTotalAmount = (TextView) findViewById(R.id.order_detail_tv_order_total_amount);
		tvOrderStatus = (TextView) findViewById(R.id.order_detail_tv_order_status);
		tvLastPaymentTime = (TextView) findViewById(R.id.order_detail_tv_last_payment_time);
		btnPayment = (Button) findViewById(R.id.order_detail_btn_payment);
		btnPayment.setOnClickListener(this);

		orderLastTimeView = findViewById(R.id.order_detail_last_time_view);
		mCardNumView = findViewById(R.id.order_detail_card_number_layout);

		Intent intent = getIntent();
		mOrder = (Order) intent.getParcelableExtra("order");
		mFrom = intent.getIntExtra("from", -1);
		// Mode 0 shows the main-menu icon, since going back then opens the main screen; every
		// other mode shows a plain back arrow.
		titleBar.setLeftButtonBackground(mFrom == 0 ? R.drawable.index_menu_option_index_selector
				: R.mipmap.back);

		LogUtil.d(String.valueOf(mOrder));

		// With no order in the intent, every field stays empty and the timer is never started.
		if (mOrder != null) {
			tvOrderId.setText(mOrder.orderId);
			tvSchCode.setText(mOrder.schno);
			tvSeatNo.setText(mOrder.seatNo);
			tvSchDateTime.setText(mOrder.dateTime);
			tvFromStation.setText(mOrder.start);
			tvEndStation.setText(mOrder.stop);
			tvCollectTicketName.setText(mOrder.name);
			tvCollectTicketPhone.setText(mOrder.phone);
			// 获取订单失效剩余时间
			mTimerTaskUtil.setTime(mOrder.time);
			tvCardNumber.setText(mOrder.cardNum);
			tvIdNumber.setText(mOrder.idNum);
			tvBuyTicketNumber.setText(mOrder.count + "张");
			tvTotalAmount.setText(mOrder.amount+"");
			tvOrderStatus.setText(mOrder.status);

			// Mode 2 is read-only, with no payment, no cancel and no countdown. Every other mode,
			// including the default -1, starts the countdown: each tick arrives in onTimerListener
			// and the end arrives in onCancelTimerListener.
			if (mFrom == 2) {
				titleBar.setRightButtonVisibility(false);
				btnPayment.setVisibility(View.GONE);
				orderLastTimeView.setVisibility(View.GONE);
			} else {
				titleBar.setRightButtonVisibility(true);
				btnPayment.setVisibility(View.VISIBLE);
				orderLastTimeView.setVisibility(View.VISIBLE);
				mTimerTaskUtil.setUpdateTimeTask();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnLeft:
			switchActivity();
			break;
		case R.id.btn_right:
			// Once a cancel reply has arrived the order is treated as gone, so the confirm dialog
			// is not offered again.
			if (isCanceled) {
				ShowToast.showToast(mContext, "订单已超时，已被取消");
				return;
			}
			cancelOrderTip();
			break;
		case R.id.order_detail_btn_payment:
			if (isCanceled) {
				ShowToast.showToast(mContext, "订单已超时");
				return;
			}
			openOrderPaymentUI();
			break;
		default:
			break;
		}
	}

	private void cancelOrderTip() {
		mMessageBox = new MessageBox(ProvOrderDetailActivity.this,
				R.style.branch_info_dialog);
		mMessageBox.setTitle("提示");
		mMessageBox.setMessage("您真的要取消该订单吗？");
		mMessageBox.setLeftButtonTitle("取消");
		mMessageBox.setRightButtonTitle("确定");
		mMessageBox
				.setOnRightButtonClickListener(new MessageBox.OnRightButtonClickListener() {

					@Override
					public void onRightButtonClickListener(View view) {
						// Code -2 marks a user cancellation; it sets isUserCancel, which turns on
						// the loading dialog and the result toasts.
						cancelOrder(-2);
					}
				});
		mMessageBox.show();
	}

	/**
	 * 
	 * @Title: cancelOrder
	 * @Description: 取消订单
	 * @param code
	 *            -1:支付超时,-2:用户取消,-3:未知原因
	 * @return void
	 */
	private void cancelOrder(int code) {
		// Any code other than -1, -2 or -3 sends an empty message.
		String message = "";
		switch (code) {
		case -1:
			message = "支付超时";
			break;
		case -2:
			isUserCancel = true;
			message = "用户取消";
			break;
		case -3:
			message = "未知原因";
			break;
		}
		HashMap<String, Object> methodHashMap = JsonUtil.getMethodHashMap(
				mContext, R.string.method_prov_unlock);
		HashMap<String, Object> dataHashMap = getCancelProvOrderParaments(code,
				message);
		// A new task is built for each request instead of reusing the one created in
		// setLayoutView.
		mTask = new CallWebServiceAsyncTask(mContext,
				Integer.valueOf(getString(R.string.ws_timeout)));
		// A timeout cancel (code -1) runs in the background without a dialog; only a user cancel
		// shows progress.
		if (isUserCancel) {
			mTask.setShowLoading(true);
			mTask.setMessage("正在取消订单...");
		}
		mTask.setOnParserJsonListener(ProvOrderDetailActivity.this);
		mTask.execute(new HashMap[] { methodHashMap, dataHashMap });
	}

	private HashMap<String, Object> getCancelProvOrderParaments(int code,
			String message) {
		HashMap<String, Object> dataHashMap = new HashMap<>();
		dataHashMap.put("userId", mConstant.getUserId());
		dataHashMap.put("username", mConstant.getUserName());
		dataHashMap.put("orderId", mOrder.orderId);
		dataHashMap.put("statusCode", code);
		dataHashMap.put("message", message);
		return dataHashMap;
	}

	@Override
	public void onBackPressed() {
		switchActivity();
	}

	private void switchActivity() {
		// In mode 1 the same intent is handed back with result code -1 (RESULT_OK), but only when
		// the order was cancelled; otherwise no result is set. Mode 2 just closes, while modes 0
		// and -1 open the main screen first.
		if (mFrom == 1) {
			// 订单已取消或超时取消时将数据回传
			if (isCanceled) {
				setResult(-1, getIntent());
			}
		} else if (mFrom != 2) {
			// 返回主界面
			startMainActivity();
		}
		finish();
	}

	private void startMainActivity() {
		startActivity(new Intent(mContext, MainActivity.class));
	}

	@Override
	protected void onDestroy() {
		// 关闭计时器任务
		if (null != mTimerTaskUtil) {
			// Stops the countdown so onCancelTimerListener cannot send a timeout cancel after the
			// screen is gone.
			mTimerTaskUtil.cancelTimer();
		}
		super.onDestroy();
	}

	// 打开支付界面
	private void openOrderPaymentUI() {
		Intent intent = new Intent(mContext, OrderPaymentActivity.class);
		intent.putExtra("order", mOrder);
		startActivity(intent);
	}

	@Override
	public void getJsonString(JSONObject json) {
		// 订单超时或用户取消
		isCanceled = true;
		// The flag is set before the result code is checked, so even a failed reply blocks later
		// pay and cancel clicks. Replies to timeout cancels stay silent. For a user cancel, result
		// code 0 updates the status and leaves the screen before the success toast shows.
		if (isUserCancel) {
			if (JsonUtil.getResultCode(json) == 0) {
				tvOrderStatus.setText("已取消");
				switchActivity();
			}
			if (JsonUtil.getResultCode(json) == 0) {
				ShowToast.showToast(mContext, "取消订单成功");
			} else {
				ShowToast.showToast(mContext, "取消订单失败");
			}
		}
	}

	@Override
	public void onCancelTimerListener() {
		// If the user has already cancelled, the timeout does not send a second unlock request.
		if (!isUserCancel) {
			cancelOrder(-1);
		}
	}

	@Override
	public void onTimerListener(int second) {
		// The remaining seconds reported by the timer are formatted for the countdown label.
		tvLastPaymentTime.setText(mTimerTaskUtil.convertLongTimeToString(second));
	}

}
