/*
 * Lets the user fill in and submit a ticket order for the Shift passed in the "shift" Intent
 * extra. During setup it shows that shift's price, stations and departure time, and it requests
 * the remaining seat count. SeatCountJsonParserListener writes the count into tvSurplusTicketCoun
 * as "remaining/total". commitOrder reads that same text back, so submitting is refused until the
 * count has loaded. A read-card button opens ReadCardNumberActivity for a result that fills the
 * card number. A valid submission sends a create-order request whose response, handled by this
 * activity's getJsonString, opens OrderDetailActivity with the built Order.
 */
package com.raldetix;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.bean.Order;
import com.raldetix.bean.Shift;
import com.raldetix.constant.Constant;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.DateUtil;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.TicketEnum;
import com.raldetix.util.Verification;
import com.raldetix.widget.TicketCount;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FillInOrderActivity extends BaseActivity implements OnParserJsonListener{

	private static final String TAG = "FillInOrderActivity";
	private Shift mShift;
	private TextView tvFromStation;
	private TextView tvStopStation;
	private TextView tvTicketPrice;
	private EditText etCollectTicketName;
	private EditText etCollectTicketPhone;
	private TicketCount mTicketCount;
	private EditText etAssociateCardNumber;
	private EditText etAssociateIdNumber;
	private TextView tvDepartTime;
	private TextView tvSurplusTicketCoun;
	private Button btnReadCard;
	private Button btnSubmit;
	private Constant mConstant;

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_fill_in_order);
		// mConstant supplies the user id and user name that getRequestParaments puts into the
		// create-order request.
		mConstant = Constant.newIntance(mContext);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightButtonVisibility(false);
		String title = getResources().getString(R.string.fill_in_order_title);
		titleBar.setTitleContent(title);

		tvFromStation = (TextView) findViewById(R.id.fill_in_order_tv_from_station);
		tvStopStation = (TextView) findViewById(R.id.fill_in_order_tv_end_station);
		tvTicketPrice = (TextView) findViewById(R.id.fill_in_order_tv_ticket_price);
		
		mTicketCount = (TicketCount) findViewById(R.id.fill_in_order_ticket_count);

		etCollectTicketName = (EditText) findViewById(R.id.fill_in_order_collect_tickets_name);
		etCollectTicketPhone = (EditText) findViewById(R.id.fill_in_order_collect_tickets_phone);

		etAssociateCardNumber = (EditText) findViewById(R.id.fill_in_order_et_associated_card_number);
		etAssociateIdNumber = (EditText) findViewById(R.id.fill_in_order_et_associated_id_number);

		tvDepartTime = (TextView) findViewById(R.id.fill_in_order_tv_ticket_time);
		
		tvSurplusTicketCoun = (TextView) findViewById(R.id.fill_in_order_tv_ticket_count);

		btnReadCard = (Button) findViewById(R.id.fill_in_order_btn_read_card_number);
		btnSubmit = (Button) findViewById(R.id.fill_in_order_btn_submit);
		btnSubmit.setOnClickListener(this);
		btnReadCard.setOnClickListener(this);

		// 获得上个页面带过来的数据
		mShift = getIntent().getParcelableExtra("shift");
		// Without a shift extra nothing is filled and no seat request is sent, so the
		// remaining-ticket text stays empty and commitOrder stops at its first check.
		if (mShift != null) {
			String price = getResources().getString(
					R.string.fill_in_order_ticket_price_yuan);
			// The resource string is a template in which each "#" is replaced by the shift price;
			// for a price of 25, every "#" becomes "25".
			price = price.replace("#", mShift.price + "");
			tvTicketPrice.setText(price);
			Log.i(TAG, "出发站：" + mShift.area + ",目的地：" + mShift.stname
					+ ",票价：" + mShift.price);

			// Stations and departure time are shown only when both area and stname hold text, so
			// one empty station leaves all three views blank.
			if (!Verification.verificationData(mShift.area)
					&& !Verification.verificationData(mShift.stname)) {
				tvFromStation.setText(mShift.area);
				tvStopStation.setText(mShift.stname);
				tvDepartTime.setText(mShift.time);
			}
			
			//获取剩余票数
			HashMap<String, Object> requestMap = JsonUtil.getMethodHashMap(mContext,
					R.string.method_get_seat_count);
			HashMap<String, Object> parament = new HashMap<String, Object>();
			LogUtil.d("info = " + mShift.info);
			parament.put("info", mShift.info);
			parament.put("date", mShift.date);
			CallWebServiceAsyncTask asyncTask = new CallWebServiceAsyncTask(mContext);
			asyncTask.setShowLoading(true);
			asyncTask.setOnParserJsonListener(new SeatCountJsonParserListener());
			asyncTask.execute(requestMap, parament); 
		}
		
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fill_in_order_btn_read_card_number:// 读卡
			openReadNumberUI();
			break;
		case R.id.fill_in_order_btn_submit:// 下单
			commitOrder();
			break;
		}
	}

	/**
	 * 打开读卡页面
	 */
	private void openReadNumberUI() {
		Intent intent = new Intent(mContext, ReadCardNumberActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * This code ties onActivityResult to the read-card launch; results from other requests are
	 * ignored.
	 */
	private static final int REQUEST_CODE = 100000;

	/**
	 * 设置关联卡号
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or differently coded result leaves whatever card number is already in the
		// field.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			String cardNumber = data.getStringExtra("card_number");
			etAssociateCardNumber.setText(cardNumber);
		}
	}

	/**
	 * 提交订单
	 */
	private void commitOrder() {
		if (NetWorkUtil.checkNetworkState(mContext)) {
			int ticketCount = mTicketCount.getTicketCount();
			String collectTicketName = etCollectTicketName.getText().toString();
			String collectTicketPhone = etCollectTicketPhone.getText()
					.toString();
			String cardNumber = etAssociateCardNumber.getText().toString();
			String idNumber = etAssociateIdNumber.getText().toString();
			String surplusTicket = tvSurplusTicketCoun.getText().toString();
			// Empty text means the seat count has not arrived, or its response could not be read.
			if(Verification.verificationData(surplusTicket)){
				ShowToast.showToast(mContext, "未获取到余票，暂时不能购买");
				return;
			}else{
				LogUtil.d(surplusTicket);
				// The text is split on "/". For "0/45" the remaining count is 0 and the total is
				// not, so ordering is refused; "0/0" and "3/45" both continue. Any text that does
				// not split into exactly two parts ends the method silently.
				String[] count = surplusTicket.split("/");
				if(count.length == 2){
					int currentCount = Integer.parseInt(count[0]);
					int allCount = Integer.parseInt(count[1]);
					if(currentCount == 0 && allCount != 0){//当前班次没有票
						ShowToast.showToast(mContext, "很遗憾，该班次没有余票，请重新选择班次");
						return;
					}
				}else{
					return;
				}
				
			}
			// The checks run in a fixed order: collector name, phone present, phone format, card
			// number, ID number present, ID format. The first failure shows its toast and stops
			// the submission.
			if (Verification.verificationData(collectTicketName)) {
				ShowToast.showToast(mContext,
						R.string.collect_ticket_name_null_error);
				return;
			}
			if (Verification.verificationData(collectTicketPhone)) {
				ShowToast.showToast(mContext, R.string.phone_null_error);
				return;
			}
			if (!Verification.isMobile(mContext, collectTicketPhone)) {
				ShowToast.showToast(mContext, R.string.phone_wrongful_error);
				return;
			}

			if (Verification.verificationData(cardNumber) ) {
				ShowToast.showToast(mContext, "岭南通卡号必须填写");
				return;
			}
			if(Verification.verificationData(idNumber)){
				ShowToast.showToast(mContext, R.string.relevance_card_or_id_number);
				return;
			}
			if (!Verification.isIdNumber(idNumber)) {
				ShowToast.showToast(mContext, R.string.id_number_wrongful_error);
				return;
			}
			HashMap<String, Object> requestMap = JsonUtil.getMethodHashMap(
					mContext, R.string.method_create_order);
			HashMap<String, Object> parament = getRequestParaments(ticketCount,
					collectTicketName, collectTicketPhone, cardNumber, idNumber);
			CallWebServiceAsyncTask asyncTask = new CallWebServiceAsyncTask(mContext);
			asyncTask.setShowLoading(true);
			asyncTask.setMessage("正在提交订单...");
			// This activity is the listener, so the create-order response arrives in getJsonString
			// below.
			asyncTask.setOnParserJsonListener(this);
			asyncTask.execute(requestMap, parament);
		} else {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
		}
	}

	private HashMap<String, Object> getRequestParaments(int count, String name,
			String phone, String cardNumber, String idNumber) {
		HashMap<String, Object> paraments = new HashMap<String, Object>();
		paraments.put("info", mShift.info);
		paraments.put("userId", mConstant.getUserId());
		paraments.put("username", mConstant.getUserName());
		paraments.put("cardNum", cardNumber);
		paraments.put("count", count);
		paraments.put("name", name);
		paraments.put("phone", phone);
		paraments.put("idNum", idNumber);
		// Address and email are always sent as empty strings; the date comes from the selected
		// shift.
		paraments.put("address", "");
		paraments.put("email", "");
		paraments.put("date", mShift.date);
		return paraments;
	}

	@Override
	public void getJsonString(JSONObject result) {
		LogUtil.d(result.toString());
		int resultCode = JsonUtil.getResultCode(result);
		if (resultCode == 0) {
			JSONObject body = JsonUtil.getResultBody(result);
			LogUtil.d("============" + body);
			if (body != null) {
				Order order = new Order();
				try {
					// Success needs two levels: the outer result code and then the body's own
					// "code" must both be 0. A non-zero inner code shows the body's "message"
					// instead.
					int code = body.getInt("code");

					if (code == 0) {
						order.time = body.getInt("time");
						order.phone = body.getString("phone");
						order.amount = body.getDouble("amount");
						order.idNum = body.getString("idNum");
						order.count = body.getInt("count");
						order.name = body.getString("name");
						order.orderId = body.getString("orderId");
						order.cardNum = body.getString("cardNum");
						order.status = body.getString("status");
						order.email = body.getString("email");
						order.address = body.getString("address");
						order.schno = body.getString("schCode");						
						// schDate and schTime are joined with no separator before DateUtil formats
						// them.
						order.dateTime = DateUtil.getFormatDateTime(body.getString("schDate") + body.getString("schTime"));
						order.nfcOrderId = body.getString("nfcOrderId");
						// The ticket type is fixed to the GZ code. The start station comes from
						// the shift's schname, while the form displayed area.
						order.userTicketType = TicketEnum.UserTicketTypeEnum.GZ.getCode();
						order.start = mShift.schname;
						order.stop = mShift.stname;
						Intent intent = new Intent(mContext,
								OrderDetailActivity.class);
						intent.putExtra("order", order);
						intent.putExtra("from", 0);
						startActivity(intent);
					} else {
						String message = body.getString("message");
						ShowToast.showToast(mContext, message);
					}
				} catch (JSONException e) {

					// A missing or mistyped field aborts the whole order display, and the user is
					// told to check the order list.
					e.printStackTrace();
					ShowToast.showToast(mContext, "订单信息读取失败，请到我的订单中查看，勿重复下单");
				}

			}
		} else {
			// When the outer result code is not 0, the server message is shown and no order screen
			// opens.
			String message = JsonUtil.getResultMessage(result);
			ShowToast.showToast(mContext, message);
		}
	}
	
	/**
	 * 剩余票数
	 */
	private class SeatCountJsonParserListener implements OnParserJsonListener{

		/**
		 * Writes "seatCount/allCount" into the remaining-ticket view; for instance "12" and "45"
		 * produce "12/45", which commitOrder later splits. If either field is missing, the
		 * exception leaves the view empty, so ordering stays blocked.
		 */
		@Override
		public void getJsonString(JSONObject result) {
			int resultCode = JsonUtil.getResultCode(result);
			if (resultCode == 0) {
				JSONObject body = JsonUtil.getResultBody(result);
				if (body != null) {
					LogUtil.d("===========" + body.toString());
					String seatCount;
					String allCount;
					try {
						seatCount = body.getString("seatCount");
						allCount = body.getString("allCount");
						tvSurplusTicketCoun.setText(seatCount + "/" + allCount);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else {
				String message = JsonUtil.getResultMessage(result);
				ShowToast.showToast(mContext, message);
			}
		}
		
	}

}
