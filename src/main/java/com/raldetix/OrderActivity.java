/*
 * Lists the logged-in user's orders of one kind, using the type, userId and login_user_name extras
 * read in initTitleBar. loadOrderData calls a web method through CallWebServiceAsyncTask, and
 * getJsonString turns the "order" array of the reply into Order objects held by an OrderAdapter.
 * Tapping an unpaid order (type 1) first fetches that order again through a second web method,
 * whose reply goes to OrderInfoParserJson. Tapping any other order opens its detail screen
 * directly. The detail screen is picked by ticket type, and a RESULT_OK coming back from it
 * reloads the list.
 */
package com.raldetix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.raldetix.adapter.OrderAdapter;
import com.raldetix.bean.Order;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.DateUtil;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.TicketEnum;
import com.raldetix.util.Verification;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 * 
 * 需要参数 ：type（1：未支付订单，其他：已支付订单）、userId、login_user_name
 */
public class OrderActivity extends BaseActivity implements OnParserJsonListener,OnItemClickListener{
	
	private OrderAdapter adapter;
	private ListView orderListView;
	private String mLoginUserName;
	private String mUserId;
	private int mType;
	/**
	 * Used for the detail screens started in switchActivity. onActivityResult reloads only when
	 * this code comes back together with RESULT_OK.
	 */
	private final static int REQUEST_CODE = 2000;
	
	
	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_order);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setRightButtonVisibility(false);
		//得到传递的数据
		Intent intent = this.getIntent();
		// -1 marks a missing type, and loadOrderData then sends no request.
		mType = intent.getIntExtra("type",-1);
		mUserId = intent.getStringExtra("userId");
		mLoginUserName = intent.getStringExtra("login_user_name");
		LogUtil.d("type = " + mType + ",userId = " +mUserId + ",loginUserName = " + mLoginUserName);
		// Type 1 gets the unpaid title, and every other value, including -1, gets the paid title.
		int resId = mType == 1 ?  R.string.person_no_pay_order :  R.string.person_pay_order;
		String title = this.getResources().getString(resId);
		titleBar.setTitleContent(title);
		orderListView = (ListView)findViewById(R.id.order_list_view);
		orderListView.setOnItemClickListener(this);
		loadOrderData();
	}
	
	private void loadOrderData() {
		if(NetWorkUtil.checkNetworkState(mContext)) {
			// A request is sent only if type was given and verificationData returns false for both
			// strings. Otherwise nothing happens and no message is shown.
			if(mType != -1 && !Verification.verificationData(mUserId) && !Verification.verificationData(mLoginUserName)) {
				//1. 从xml中获取wsdl的方法
				HashMap<String, Object> method = JsonUtil.getMethodHashMap(mContext,R.string.method_get_order);
				//2. 使用该方法得到解析的Json字符串,需要三个参数
				HashMap<String, Object> parament = getParaments(mLoginUserName,mType,mUserId);
				CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
				task.setShowLoading(true);
				task.setOnParserJsonListener(this);
				task.execute(method,parament);
			}
		}else {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
		}
	}

	/**
	 * Keys userId, name and type are what the get-order method receives, and type is sent as an
	 * int.
	 */
	private HashMap<String, Object> getParaments(String loginUserName,int type,String userId) {
		HashMap<String, Object> paramet = new HashMap<String, Object>();
		paramet.put("userId", userId);
		paramet.put("name", loginUserName);
		paramet.put("type",type);
		return paramet;
	}

	@Override
	public void getJsonString(JSONObject json) {
		LogUtil.d(json.toString());
		try {
			int code = JsonUtil.getResultCode(json);
			if (code == 0) {
				JSONObject body = JsonUtil.getResultBody(json);
				if (body != null) {
					// getJSONArray throws if "order" is absent, so the catch below runs and the
					// list keeps its previous adapter.
					JSONArray orderArray = body.getJSONArray("order");
					ArrayList<Order> orders = new ArrayList<Order>();
					// Each reply builds a new adapter, so a reload replaces the old rows instead
					// of adding to them.
					adapter = new OrderAdapter(mContext, orders);
					if(orderArray != null && orderArray.length() > 0) {
						for (int i = 0; i < orderArray.length(); i++) {
							JSONObject orderObj = orderArray.getJSONObject(i);
							Order order = getOrder(orderObj);
							orders.add(order);
						}
					}else {
						// An empty array still installs the empty adapter below, which clears rows
						// left from an earlier load.
						ShowToast.showToast(mContext, "很遗憾，您还没有订单");
					}
					adapter.notifyDataSetChanged();
					orderListView.setAdapter(adapter);
				}
			} else {
				String message = JsonUtil.getResultMessage(json);
				ShowToast.showToast(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows from OrderAdapter are taken to be Order objects.
		Order order = (Order) parent.getItemAtPosition(position);
		// An unpaid order is fetched from the server again, so its detail screen is built from
		// that reply and not from the list row.
		if(mType == 1) {
			//1. 从xml中获取wsdl的方法
			HashMap<String, Object> method =  JsonUtil.getMethodHashMap(mContext,R.string.method_get_order_info);
			//2. 使用该方法得到解析的Json字符串,需要四个参数
			HashMap<String, Object> parament = getOrderInfoParaments(mLoginUserName,mType,mUserId,order.orderId);
			CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
			task.setShowLoading(true);
			task.setOnParserJsonListener(new OrderInfoParserJson());
			task.execute(method,parament);
		}else {
			switchActivity(order);
		}
	}
	
	/**
	 * Fields are read in order, and the first missing key throws. The catch then returns the
	 * partly filled Order: if "status" is absent, orderId through amount are set and status, time
	 * and later fields keep their defaults.
	 */
	private Order getOrder(JSONObject orderObj) {
		Order order = new Order();
		try {
			LogUtil.d(orderObj.toString());
			order.orderId = orderObj.getString("num");
			order.count = orderObj.getInt("count");
			order.start = orderObj.getString("start");
			order.stop = orderObj.getString("stop");
			order.dateTime = DateUtil.getFormatDateTime(orderObj.getString("date"));
			order.amount = orderObj.getDouble("amount");
			order.status = orderObj.getString("status");
			order.time = orderObj.getInt("time");
			order.phone = orderObj.getString("phone");
			order.idNum = orderObj.getString("idNum");
			order.schno = orderObj.getString("schno");
			order.name = orderObj.getString("name");
			order.cardNum = orderObj.getString("cardNum");
			order.password = orderObj.getString("password");
			order.seatNo = orderObj.getString("seatNo");
			order.userTicketType = orderObj.getString("userTicketType");
			if(mType == 1) {//未支付订单
				// Only unpaid rows are read for nfcOrderId, so for type 1 a row without it loses
				// only this field.
				order.nfcOrderId = orderObj.getString("nfcOrderId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
	}

	private void switchActivity(Order order) {
		Intent intent;
		// The GZ code opens OrderDetailActivity. Any other value, including a null userTicketType,
		// opens ProvOrderDetailActivity.
		String code = TicketEnum.UserTicketTypeEnum.GZ.getCode();
		if(code.equals(order.userTicketType)) {
			intent = new Intent(mContext,OrderDetailActivity.class);
		}else {
			intent = new Intent(mContext,ProvOrderDetailActivity.class);
		}
		intent.putExtra("order", order);
		// OrderDetailActivity reads this as mFrom: with 1 it returns RESULT_OK after a cancel,
		// which makes onActivityResult here reload the list.
		intent.putExtra("from", mType);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	private HashMap<String, Object> getOrderInfoParaments(String loginUserName,int type,String userId,String orderId) {
		HashMap<String, Object> paramet = new HashMap<String, Object>();
		paramet.put("userId", userId);
		paramet.put("name", loginUserName);
		paramet.put("type",type);
		paramet.put("orderId",orderId);
		return paramet;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("====================================requestCode = "+ requestCode+ ",resultCode = "+resultCode +"REQUEST_CODE = "+RESULT_OK);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			loadOrderData();
		}
	}
	
	/**
	 * A separate listener keeps the single-order reply out of the list parser above.
	 */
	class OrderInfoParserJson implements OnParserJsonListener {
		@Override
		public void getJsonString(JSONObject json) {
			LogUtil.d(json.toString());
			int code = JsonUtil.getResultCode(json);
			if (code == 0) {
				JSONObject body = JsonUtil.getResultBody(json);
				if (body != null) {
					LogUtil.d("body = " + body);
					try {
						// The body carries its own code. -4 shows the body's message and refreshes
						// the list instead of opening a detail screen. A body with no "code"
						// throws, and nothing is shown.
						int codeType = body.getInt("code");
						if(codeType == -4) {
							String message = body.getString("message");
							ShowToast.showToast(mContext, message);
							loadOrderData();
						}else {
							// The body is parsed like a list row. Since this path runs only for
							// type 1, nfcOrderId is read as well.
							Order order = getOrder(body);
							switchActivity(order);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				String message = JsonUtil.getResultMessage(json);
				ShowToast.showToast(mContext, message);
			}
		}
	}
}
