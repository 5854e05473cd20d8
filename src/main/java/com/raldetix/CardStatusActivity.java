/*
 * Looks up a transit card's balance or its transaction records, either by a typed card number sent
 * to a web service or by reading the card over NFC. The intent extra "type" is stored in mType and
 * picks the path in each entry point: query() and getJsonString() for the web, onNewIntent() for
 * NFC. NFC results come back through three Handlers, and web results come back through the
 * OnParserJsonListener callback. Both paths end by starting QueryBalanceResultActivity or
 * QueryRecordResultActivity. The raw record strings read from the card are split and cut into
 * Record objects by fixed character offsets.
 */
package com.raldetix;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.bean.Record;
import com.raldetix.db.DBManager;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.DateUtil;
import com.raldetix.util.HiddenKeyBoard;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NFCUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.Verification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card related queries
 *
 */
public class CardStatusActivity extends BaseActivity implements OnParserJsonListener {
	
	/** Inquiry balance */
	private static final int QUERY_TYPE_BALANCE = 1;
	/** Transaction records */
	private static final int QUERY_TYPE_RECORD = 2;
	
	/**
	 * Values of Message.what that the NFC handlers below switch on.
	 */
	private static final int QUERY_SUCCESS = 0;
	private static final int QUERY_FAILED = 1;
	/** Associate input box */
	private AutoCompleteTextView mATVCardNumber;
	/** Search button */
	private Button btnSearch;
	/** Query Type */
	private int mType;
	
	/**
	 * The last typed card number, set by query() and saved to the database in getJsonString() once
	 * the server reports success.
	 */
	private String mCardNumber;
	/**
	 * Previously saved card numbers, loaded in setLayoutView() and used as suggestions for the
	 * input box.
	 */
	private List<String> mCardNumbers;
	private ArrayAdapter<String> adapter;
	
	private NFCUtil mNfcUtil;
	private PendingIntent mPendingIntent;
	private NfcAdapter mNfcAdapter;
	private DBManager mDbManager;
	/**
	 * Holds the card number text from the last NFC read; it stays empty until mCardnumHandler
	 * receives a success message.
	 */
	private String cardNum = "";
	private ImageView image;
	private TextView text;
	private LinearLayout dialogue;
	/**
	 * Receives the NFC balance result; it pairs the balance with whatever cardNum holds at that
	 * moment, so it relies on mCardnumHandler having run first.
	 */
	private Handler mBalanceHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_SUCCESS:
				LogUtil.d(msg.obj.toString());
				parserBalance(msg.obj.toString(), cardNum);
				break;
			case QUERY_FAILED:
				LogUtil.d(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Stores the card number read over NFC so that mBalanceHandler can show it next to the
	 * balance.
	 */
	private Handler mCardnumHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_SUCCESS:
				LogUtil.d(msg.obj.toString());
				cardNum = msg.obj.toString();
				break;
			case QUERY_FAILED:
				LogUtil.d(msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Handles only successful NFC record reads; a failure message falls to default and is dropped
	 * without a toast. The 1 marks the records as read over NFC.
	 */
	private Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_SUCCESS:
				parserRecord(msg.obj.toString(), 1);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_query);
		mDbManager = new DBManager(mContext);
		// The list must be loaded here because initView(), called from initTitleBar(), builds the
		// suggestion adapter from it.
		mCardNumbers = mDbManager.queryCardNumber();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing extra gives -1, which matches no case, so neither query() nor onNewIntent()
		// does anything.
		mType = intent.getIntExtra("type", -1);
		
		titleBar.setTitleContent(title);
		titleBar.setRightButtonVisibility(false);
		initView();
	}

	/**
	 * Interface initialization
	 */
	private void initView() {
		
		mATVCardNumber = (AutoCompleteTextView) findViewById(R.id.search_autoComplete_text_view);
		btnSearch = (Button) findViewById(R.id.search_btn_search);
		image = (ImageView) findViewById(R.id.logo);
		text = (TextView) findViewById(R.id.point);
		dialogue = (LinearLayout) findViewById(R.id.dialogue);
		
		// With no saved numbers, no adapter is set and the box gives no suggestions.
		if (mCardNumbers != null && mCardNumbers.size() > 0) {
			LogUtil.d("mCardNumber count = " + mCardNumbers.size());
			adapter = new ArrayAdapter<String>(mContext, R.layout.auto_complate_text_item, mCardNumbers);
			mATVCardNumber.setAdapter(adapter);
		}
		
		btnSearch.setOnClickListener(this);
		mATVCardNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					HiddenKeyBoard.hiddenKeyBoard(mContext);
					query();
				}
				// Returning false lets the editor go on with its default handling of the action.
				return false;
			}
		});
		
		mNfcUtil = new NFCUtil(mContext);
		// If NFC is supported but switched off, mNfcAdapter stays null, so onResume() never
		// enables foreground dispatch for this screen.
		if (mNfcUtil.isSupportNFCFunction()) {
			if (!mNfcUtil.isNFCFFunctionOpen()) {
				ShowToast.showToast(mContext, "请开启NFC功能");
			} else {
				mNfcAdapter = mNfcUtil.getNfcAdapter();
				mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
			}
		} else {
			image.setVisibility(View.INVISIBLE);
			text.setVisibility(View.GONE);
			dialogue.setVisibility(View.GONE);
		}
			
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Foreground dispatch sends discovered tags to this activity, where they arrive in
		// onNewIntent().
		if (mNfcAdapter != null)
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCUtil.getmFilter(), NFCUtil.getmTecList());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
				switch (mType) {
				case QUERY_TYPE_BALANCE:
					// The card number read is started before the balance read so that cardNum is
					// set when the balance arrives.
					mNfcUtil.readCardNumber(this, mCardnumHandler, intent);
					mNfcUtil.queryBalance(this, mBalanceHandler, intent);
					break;
				case QUERY_TYPE_RECORD:
					mNfcUtil.queryCardTransRecode(this, mRecordHandler, intent);
					break;
	
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowToast.showToast(mContext, "读取失败，请重试");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_btn_search:
			query();
			break;
		}
	}
	
	/**
	 * Card queries, and queries records
	 */
	private void query() {
		mCardNumber = mATVCardNumber.getText().toString();
		if (Verification.verificationData(mCardNumber)) {
			ShowToast.showToast(mContext, "卡号不能为空");
			return;
		}
		
		// The check counts characters, not digits; an 8-character number is widened below, for
		// example "12345678" becomes "0112345678".
		if (mCardNumber.length() != 10 && mCardNumber.length() != 8) {
			ShowToast.showToast(mContext, "岭南通卡号长度为8位或10位的数字");
			return;
		}
		
		if (mCardNumber.length() == 8)
			mCardNumber = "01" + mCardNumber;
		
		if (!NetWorkUtil.checkNetworkState(mContext)) {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
			return;
		}
		
		CallWebServiceAsyncTask task;
		HashMap<String, Object> hashMap;
		HashMap<String, Object> params;
		
		// The two cases differ only in the method resource passed to the web service; both send
		// the number under the key "cardNum".
		switch (mType) {
		case QUERY_TYPE_BALANCE:
			hashMap= JsonUtil.getMethodHashMap(mContext, R.string.method_get_balance);
			params = new HashMap<String, Object>();
			params.put("cardNum", mCardNumber);
			task = new CallWebServiceAsyncTask(mContext);
			task.setShowLoading(true);
			task.setOnParserJsonListener(this);
			task.execute(hashMap, params);
			break;

		case QUERY_TYPE_RECORD:
			hashMap= JsonUtil.getMethodHashMap(mContext, R.string.method_get_record);
			params = new HashMap<String, Object>();
			params.put("cardNum", mCardNumber);
			task = new CallWebServiceAsyncTask(mContext);
			task.setShowLoading(true);
			task.setOnParserJsonListener(this);
			task.execute(hashMap, params);
			break;
		}
	}
	
	@Override
	public void getJsonString(JSONObject json) {
		LogUtil.d(json.toString());
		// There are two levels of result codes: this outer code from JsonUtil, and then a "code"
		// field inside the body that each parser checks again.
		if (JsonUtil.getResultCode(json) == 0) {
			try {
				// Save the card number is correct
				mDbManager.saveCardNumber(mCardNumber);
				
				JSONObject jsonObject = JsonUtil.getResultBody(json);
				if (jsonObject != null) {
					switch (mType) {
					case QUERY_TYPE_BALANCE:
						parserBalanceJson(jsonObject);
						break;
					case QUERY_TYPE_RECORD:
						parserRecordJson(jsonObject);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String errorMsg = JsonUtil.getResultMessage(json);
			ShowToast.showToast(mContext, errorMsg);
		}
		
	}

	/**
	 * Balance query, the principal resolution.
	 * 
	 * @param json
	 */
	private void parserBalanceJson(JSONObject json) {
		LogUtil.d(json.toString());
		try {
			int code = json.getInt("code");
			if (code == 0) {
				double balance = json.getDouble("balance");
				String time = json.getString("tranTime");
				String logicNo = json.getString("logicNo");
				
				// logicNo goes into the cardNum parameter, since this overload takes the card
				// number first.
				startBalanceActivity(logicNo, balance, time);
			} else {
				String errorInfo = json.getString("message");
				ShowToast.showToast(mContext, errorInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parsing trading records
	 * 
	 * @param json
	 */
	private void parserRecordJson(JSONObject json) {
		LogUtil.d(json.toString());
		try {
			int code = json.getInt("code");
			if (code == 0) {
				JSONArray array = json.getJSONArray("record");
				if (array != null) {
					ArrayList<Record> list = new ArrayList<Record>();
					for (int i = 0; i < array.length(); i++) {
						Record record = new Record();
						JSONObject item = array.getJSONObject(i);
						// Any item without one of these four keys throws JSONException, and no
						// records are shown for the whole array.
						record.balance = item.getDouble("balance");
						record.time = item.getString("time");
						record.type = item.getString("type");
						record.amount = item.getDouble("amount");
						list.add(record);
					}
					
					// 0 marks the records as coming from the web service.
					startRecordActivity(list, 0);
				}
			} else {
				String errorInfo = json.getString("message");
				ShowToast.showToast(mContext, errorInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start query balance results interface
	 * 
	 * @param balance
	 * @param cardNum
	 */
	private void startBalanceActivity(String balance, String cardNum) {
		Intent intent = new Intent(mContext, QueryBalanceResultActivity.class);
		intent.putExtra("balance", balance);
		intent.putExtra("cardNum", cardNum);
		startActivity(intent);
	}
	/**
	 * Start query balance results interface
	 * 
	 * @param cardNum
	 * @param balance
	 * @param tranTime
	 */
	private void startBalanceActivity(String cardNum, double balance, String tranTime) {
		Intent intent = new Intent(mContext, QueryBalanceResultActivity.class);
		// The balance is sent as text, for example 12.5 becomes "12.5".
		intent.putExtra("balance", String.valueOf(balance));
		intent.putExtra("tranTime", tranTime);
		intent.putExtra("cardNum", cardNum);
		startActivity(intent);
	}
	
	/**
	 * Enable query the transaction records interface
	 * 0: using the web interface to query
	 * <p >
	 * 1: using NFC query
	 * 
	 * @param list
	 * @param type
	 */
	private void startRecordActivity(ArrayList<Record> list, int type) {
		Intent intent = new Intent(mContext, QueryRecordResultActivity.class);
		intent.putParcelableArrayListExtra("records", list);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	/**
	 * Resolving, enable query balance of the interface
	 * 
	 * @param strBalance
	 * @param strCardNumber
	 */
	private void parserBalance(String strBalance, String strCardNumber) {
		LogUtil.d(strBalance);
		String balance = JsonUtil.parserStringWithErrMsg(strBalance);
		String cardNumber = JsonUtil.parserStringWithErrMsg(strCardNumber);
		// A true result from verificationData is treated as missing data, and the failure text is
		// put in place of the value.
		if (Verification.verificationData(balance)) {
			balance = "余额查询失败";
		}
		if (Verification.verificationData(cardNumber)) {
			cardNumber = "卡号查询失败";
		}
		
		startBalanceActivity(balance, cardNumber);
	}
	
	/**
	 * Resolving, access trading records interface Transaction Type 0: web inquiry
	 * 1: NFC query
	 * 
	 * @param strJson
	 */
	private void parserRecord(String strJson, int type) {
		String result = JsonUtil.parserString(strJson);
		if (!Verification.verificationData(result)) {
			// The last character is dropped before the string is split, for example "A,B," becomes
			// "A,B".
			String _result = result.substring(0, result.length() - 1);
			LogUtil.d(_result);
			ArrayList<Record> list = getCardRecords(_result);
			startRecordActivity(list, type);
		} else {
			ShowToast.showToast(mContext, "查询交易记录失败");
		}
	}

	/**
	 * Split string, handle data
	 * @param result
	 * @return
	 */
	private ArrayList<Record> getCardRecords(String result) {
		ArrayList<Record> list = new ArrayList<Record>();
		String[] records = result.split(",");
		if (records != null) {
			for (int i = 0; i < records.length; i++) {
				String temp = records[i];
				// The record kind is chosen only by length: 32 characters means an M1 record and
				// 50 means a CPU record. Pieces of any other length are logged and skipped.
				if (temp.length() == 32) {
					list.add(getM1Record(temp));
				} else if (temp.length() == 50) {
					list.add(getCPURecord(temp));
				}
				LogUtil.d("record = " + temp);
			}
		}
		
		return list;
	}
	
	/**
	 * M1 Analysis
	 * 
	 * @param result
	 * @return
	 */
	private Record getM1Record(String result) {
		// Fixed offsets: 4 characters of business code, 2 of type, 6 hex digits of amount, 8 of
		// terminal and 12 of date. The date gets "20" added in front, which makes 14 characters.
		String businessCode = result.substring(0, 4);
		String transTypeCode = result.substring(4, 6);
		String transMoney = result.substring(6, 12);
		String terminalNum = result.substring(12, 20);
		String transDate = "20" + result.substring(20, 32);
		
		String temp = "服务商代码：" + businessCode
				+ "\n交易类型：" + transTypeCode
				+ "\n交易金额：" + transMoney
				+ "\n终端代码：" + terminalNum
				+ "\n交易日期：" + transDate;
		LogUtil.d(temp);
		Record record = new Record();
		// The amount is hexadecimal in cents, for example "0003E8" gives 1000, which becomes 10.0.
		record.amount = Double.parseDouble(Integer.valueOf(transMoney, 16).toString()) / 100;
		// The first five characters of the formatted date are cut off before it is shown.
		record.time = DateUtil.getFormatDate(transDate).substring(5);
		record.type = getM1TransType(transTypeCode);
		return record;
	}
	
	/**
	 * M1 mapping table of transaction type
	 * 14: recharge
	 * 11: registered
	 * 17: spending
	 * 13: subsidy
	 * others: discount
	 * 
	 * @param transTypeCode
	 * @return
	 */
	private String getM1TransType(String transTypeCode) {
		// The code is parsed as decimal, so "14" matches case 14; any code that is not listed
		// falls through to the last label.
		switch (Integer.parseInt(transTypeCode)) {
		case 14:
			return "充值";
		case 11:
			return "登记";
		case 17:
			return "消费";
		case 13:
			return "补贴";
		}
		return "优惠";
	}
	
	private String getCPUTransType(String transTypeCode) {
		// Codes 6 and 9 share one label; unknown codes give an empty type.
		switch (Integer.parseInt(transTypeCode)) {
		
		case 6:
		case 9:
			return "消费";
		case 2: // Recharge
			return "充值";
		}
		return "";
	}
	
	/**
	 * CPU analytical
	 * 
	 * @param result
	 * @return
	 */
	private Record getCPURecord(String result) {
		
		// The amount is 8 hex digits in cents; values above 7FFFFFFF are out of int range, and
		// Integer.valueOf throws.
		String transMoney = result.substring(10, 18);
		String transTypeCode = result.substring(18, 20);
		// Unlike the M1 case, this date is used as 14 characters with no prefix and no trimming.
		String transDate = result.substring(32, 46);
		
		Record record = new Record();
		record.time = DateUtil.getFormatDate(transDate);
		record.type = getCPUTransType(transTypeCode);
		record.amount = Double.parseDouble(Integer.valueOf(transMoney, 16).toString()) / 100;
		return record;
	}

}
