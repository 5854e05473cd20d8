/*
 * Online recharge screen that looks up a card either from a typed or previously saved card number
 * or from an NFC tag. The "type" extra, stored in mType, chooses between balance and
 * transaction-record queries for both paths. A typed number is checked, padded and sent through
 * CallWebServiceAsyncTask, whose JSON result comes back to getJsonString. NFC intents arrive
 * through foreground dispatch in onNewIntent and hand their results to Handlers. Successful
 * results open QueryBalanceResultActivity or QueryRecordResultActivity.
 */
package com.raldetix;

import android.annotation.SuppressLint;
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
import com.raldetix.util.Data;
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

public class Card_up_nfc_Activity extends BaseActivity implements OnParserJsonListener{
	/**
	 * Filled by mCardnumHandler when an NFC read of the card number succeeds.
	 */
	private String cardNum = "";
	/**
	 * QUERY_SUCCESS and QUERY_FAILED are Message.what values; QUERY_TYPE_BALANCE and
	 * QUERY_TYPE_RECORD are values of the "type" extra.
	 */
	private static final int QUERY_SUCCESS = 0;
	private static final int QUERY_FAILED = 1;
	private static final int QUERY_TYPE_BALANCE = 1;
	private static final int QUERY_TYPE_RECORD = 2;
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private NFCUtil mNfcUtil;
	private LinearLayout dialogue;
	private ImageView image;
	private AutoCompleteTextView mATVCardNumber;
	private ArrayAdapter<String> adapter;
	private Button btnSearch;
	private TextView text,pos_money_sum;
	private int mType;
	private DBManager mDbManager;
	private String mCardNumber;
	private List<String> mCardNumbers;

	@Override
	protected void setLayoutView() {

		super.setLayoutView();
		setContentView(R.layout.activity_card_up_nfc);
		// The saved card numbers are loaded here because initView, reached from initTitleBar,
		// builds the autocomplete list from mCardNumbers.
		mDbManager = new DBManager(mContext);
		mCardNumbers = mDbManager.queryCardNumber();
	}

	@Override
	protected void initTitleBar() {

		super.initTitleBar();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// When the extra is absent the value is -1, so query() returns before any request and
		// onNewIntent ignores tags.
		mType = intent.getIntExtra("type", -1);
		titleBar.setTitleContent(title);
		titleBar.setRightButtonVisibility(false);
		// This fixed title replaces the one taken from the "title" extra two lines earlier.
		titleBar.setTitleContent("在线充值");
		initView();
	}

	private void initView() {
		mATVCardNumber = (AutoCompleteTextView) findViewById(R.id.search_autoComplete_text_view);
		btnSearch = (Button) findViewById(R.id.search_btn_search);
		image = (ImageView) findViewById(R.id.logo);
		text = (TextView) findViewById(R.id.point);
		dialogue = (LinearLayout) findViewById(R.id.dialogue);
		pos_money_sum = (TextView) findViewById(R.id.pos_money_sum);
		// Shows the amount that Card_up_Activity stored in Data.cz_sum.
		pos_money_sum.setText(""+Data.cz_sum);
		if (mCardNumbers != null && mCardNumbers.size() > 0) {
			LogUtil.d("mCardNumber count = " + mCardNumbers.size());
			adapter = new ArrayAdapter<String>(mContext,R.layout.auto_complate_text_item, mCardNumbers);
			mATVCardNumber.setAdapter(adapter);
		}
		btnSearch.setOnClickListener(this);
		mATVCardNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {

				// Only the keyboard's search action triggers a query. Returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					HiddenKeyBoard.hiddenKeyBoard(mContext);
					query();
				}
				return false;
			}
		});
		mNfcUtil = new NFCUtil(mContext);
		// Without NFC support the tap prompt views are hidden. With NFC off a toast asks to enable
		// it. In both cases mNfcAdapter stays null, so onResume skips foreground dispatch.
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
		if (mNfcAdapter != null) {
			// Foreground dispatch delivers matching tag intents to onNewIntent while this screen
			// is in front, using NFCUtil's filters and tech lists.
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent,NFCUtil.getmFilter(), NFCUtil.getmTecList());
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mBalanceHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case QUERY_SUCCESS:
				LogUtil.d(msg.obj.toString());
				break;
			case QUERY_FAILED:
				LogUtil.d(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mCardnumHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case QUERY_SUCCESS:
				LogUtil.d(msg.obj.toString());
				// msg.obj is the card number text read from the tag.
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
	@SuppressLint("HandlerLeak")
	private Handler mRecordHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case QUERY_SUCCESS:
				ShowToast.showToast(mContext, msg.obj.toString());
				// The record text from the tag is parsed as a comma list and shown with record
				// type 1.
				parserRecord(msg.obj.toString(), 1);
				break;
			case QUERY_FAILED:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		try {
			// Only ACTION_TECH_DISCOVERED intents are handled. Any exception from the reads shows
			// a retry toast instead of crashing.
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
				switch (mType) {
				case QUERY_TYPE_BALANCE:
					mNfcUtil.readCardNumber(this, mCardnumHandler, intent);
					mNfcUtil.queryBalance(this, mBalanceHandler, intent);
					ShowToast.showToast(mContext, intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)+"");
					break;
				case QUERY_TYPE_RECORD:
					mNfcUtil.queryCardTransRecode(this, mRecordHandler,intent);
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

	public void onClick(View v) {

		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.search_btn_search:
			query();
			break;
		}
	}

	/**
	 * Example: "12345678" passes the length check and is sent as "0112345678". A 9-digit entry is
	 * rejected. Only the length is checked, not the characters. If Verification.verificationData
	 * flags the input, the user is asked to tap the card instead.
	 */
	private void query() {
		mCardNumber = mATVCardNumber.getText().toString();
		if (Verification.verificationData(mCardNumber)) {
			ShowToast.showToast(mContext, "请刷卡");
		} else {
			if (mCardNumber.length() != 10 && mCardNumber.length() != 8) {
				ShowToast.showToast(mContext, "岭南通卡号长度为8位或10位的数字");
			} else {
				if (mCardNumber.length() == 8) {
					mCardNumber = "01" + mCardNumber;
				}
				if (!NetWorkUtil.checkNetworkState(mContext)) {
					ShowToast.showToast(mContext, R.string.net_work_not_use);
				} else {
					HashMap<String, Object> map = null;
					HashMap<String, Object> values = new HashMap<String, Object>();
					values.put("cardNum", mCardNumber);
					switch (mType) {
					case QUERY_TYPE_BALANCE:
						map = JsonUtil.getMethodHashMap(mContext, R.string.method_get_balance);
						break;
					case QUERY_TYPE_RECORD:
						map = JsonUtil.getMethodHashMap(mContext, R.string.method_get_record);
						break;
					default:	
						return;
					}
					CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
					task.setShowLoading(true);
					task.setOnParserJsonListener(this);
					// map names the web method and values carries cardNum. The result is delivered
					// to getJsonString through the listener set above.
					task.execute(map, values);
				}
			}
		}
	}

	@Override
	public void getJsonString(JSONObject jsonObj) {

		LogUtil.d(jsonObj.toString());
		int code = JsonUtil.getResultCode(jsonObj);
		if (code == 0) {
			try {
				mDbManager.saveCardNumber(mCardNumber);
				JSONObject jsonObject = JsonUtil.getResultBody(jsonObj);
				if (jsonObject != null) {
					switch (mType) {
					case QUERY_TYPE_BALANCE:
						parserBalanceJson(jsonObject);
						break;
					case QUERY_TYPE_RECORD:
						parserRecordJson(jsonObject);
						break;
					default:	
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			String message = JsonUtil.getResultMessage(jsonObj);
			ShowToast.showToast(mContext, message);
		}

	}

	/**
	 * The body carries its own "code". Only 0 opens the balance screen, and any missing field ends
	 * in the caught JSONException with no screen started.
	 */
	private void parserBalanceJson(JSONObject jsonObj) {

		LogUtil.d(jsonObj.toString());
		try {
			int code = jsonObj.getInt("code");
			if (code == 0) {
				double balance = jsonObj.getDouble("balance");
				String tranTime = jsonObj.getString("tranTime");
				String cardNum = jsonObj.getString("logicNo");
				startBalanceActivity(cardNum, balance, tranTime);
			} else {
				String message = jsonObj.getString("message");
				ShowToast.showToast(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parserRecordJson(JSONObject jsonObj) {

		LogUtil.d(jsonObj.toString());
		try {
			int code = jsonObj.getInt("code");
			if (code == 0) {
				// Each record object needs balance, time, type and amount. One missing field
				// aborts the whole list through the JSONException below, so no activity starts.
				JSONArray recordArray = jsonObj.getJSONArray("record");
				if (recordArray != null) {
					ArrayList<Record> records = new ArrayList<Record>();
					for (int i = 0; i < recordArray.length(); i++) {
						Record record = new Record();
						JSONObject recordObject = recordArray.getJSONObject(i);
						record.balance = recordObject.getDouble("balance");
						record.time = recordObject.getString("time");
						record.type = recordObject.getString("type");
						record.amount = recordObject.getDouble("amount");
						records.add(record);
					}
					startRecordActivity(records, 0);
				}
			} else {
				String message = jsonObj.getString("message");
				ShowToast.showToast(mContext, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text overload used by parserBalance: both values are passed on as given, without a
	 * transaction time.
	 */
	private void startBalanceActivity(String balance, String cardNum) {

		Intent intent = new Intent(mContext, QueryBalanceResultActivity.class);
		intent.putExtra("balance", balance);
		intent.putExtra("cardNum", cardNum);
		startActivity(intent);
	}

	private void startBalanceActivity(String cardNum, double balance,String tranTime) {

		Intent intent = new Intent(mContext, QueryBalanceResultActivity.class);
		intent.putExtra("balance", String.valueOf(balance));
		intent.putExtra("tranTime", tranTime);
		intent.putExtra("cardNum", cardNum);
		startActivity(intent);
	}

	private void startRecordActivity(ArrayList<Record> records, int type) {

		Intent intent = new Intent(mContext, QueryRecordResultActivity.class);
		intent.putParcelableArrayListExtra("records", records);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	private void parserBalance(String balance, String cardNum) {

		LogUtil.d(balance);
		String parserBalance = JsonUtil.parserStringWithErrMsg(balance);
		String parserCardNum = JsonUtil.parserStringWithErrMsg(cardNum);
		if (Verification.verificationData(parserBalance)) {
			parserBalance = "余额查询失败";
		}
		if (Verification.verificationData(parserCardNum)) {
			parserCardNum = "卡号查询失败";
		}
		startBalanceActivity(parserBalance, parserCardNum);
	}

	private void parserRecord(String record, int type) {

		String parserRecord = JsonUtil.parserString(record);
		if (!Verification.verificationData(parserRecord)) {
			// The final character of the parsed text is removed before it is split into records.
			parserRecord = parserRecord.substring(0,parserRecord.length() - 1);
			LogUtil.d(parserRecord);
			ArrayList<Record> records = getCardRecords(parserRecord);
			startRecordActivity(records, type);
		} else {
			ShowToast.showToast(mContext, "查询交易记录失败");
		}
	}

	/**
	 * 按逗号拆分交易记录，长度32为M1卡记录，长度50为CPU卡记录
	 * @param record 逗号分隔的交易记录
	 * @return 解析后的交易记录列表
	 */
	private ArrayList<Record> getCardRecords(String record) {

		// Each comma-separated piece of length 32 is read as an M1 record and each of length 50 as
		// a CPU record. For "A,B" with lengths 32 and 20, one record is returned. Other lengths
		// are logged but dropped.
		ArrayList<Record> records = new ArrayList<Record>();
		String[] recordList = record.split(",");
		if (recordList != null) {
			for (int i = 0; i < recordList.length; i++) {
				String recordstr = recordList[i];
				if (recordstr.length() == 32) {
					records.add(getM1Record(recordstr));
				} else if (recordstr.length() == 50) {
					records.add(getCPURecord(recordstr));
				}
				LogUtil.d("record = " + recordstr);
			}
		}
		return records;
	}

	private Record getM1Record(String record) {

		// The fixed layout is service code (4), type (2), amount (6 hex), terminal (8) and date
		// (12), totalling 32. The date is prefixed with "20" to make 14 characters.
		String serviceCode = record.substring(0, 4);
		String transType = record.substring(4, 6);
		String transAmount = record.substring(6, 12);
		String terminalCode = record.substring(12, 20);
		String transDate = record.substring(20, 32);
		transDate = "20" + transDate;
		LogUtil.d("服务商代码：" + serviceCode + "\n" + "交易类型：" + transType
				+ "\n" + "交易金额：" + transAmount + "\n" + "终端代码：" + terminalCode
				+ "\n" + "交易日期：" + transDate);
		Record recordObj = new Record();
		// The hex amount is in cents, for example "0003E8" gives 1000, then 10.0.
		double amount = Double.parseDouble(Integer.valueOf(transAmount, 16)
				.toString()) / 100;
		recordObj.amount = amount;
		// The first five characters of the formatted date are dropped.
		recordObj.time = DateUtil.getFormatDate(transDate).substring(5);
		recordObj.type = getM1TransType(transType);
		return recordObj;
	}

	private String getM1TransType(String transType) {

		String type = "";
		// transType is parsed as a decimal number and compared with the hex labels, so "14"
		// matches 0x0E and "11" matches 0x0B. Non-numeric text throws NumberFormatException, and
		// unmatched numbers give the default label.
		int itype = Integer.parseInt(transType);
		switch (itype) {
		case 0x0B:
			type = "登记";
			break;
		case 0x11:
			type = "消费";
			break;
		case 0x0D:
			type = "补贴";
			break;
		case 0x0E:
			type = "充值";
			break;
		default:
			type = "优惠";
			break;
		}
		return type;
	}

	private String getCPUTransType(String transType) {

		String type = "";
		// Also decimal parsing against hex labels, so "02", "06" and "09" match. Any other number
		// leaves an empty type.
		int itype = Integer.parseInt(transType);
		switch (itype) {
		case 0x02:
			type = "充值";
			break;
		case 0x06:
			type = "消费";
			break;
		case 0x09:
			type = "消费";
			break;
		default:
			break;
		}
		return type;
	}

	private Record getCPURecord(String record) {

		// The CPU layout reads the amount at 10-18 (8 hex digits, in cents), the type at 18-20 and
		// a 14-character date at 32-46. For example "000001F4" gives 500, then 5.0. Hex values
		// above 7FFFFFFF make Integer.valueOf throw.
		String transAmount = record.substring(10, 18);
		String transType = record.substring(18, 20);
		String transDate = record.substring(32, 46);
		Record recordObj = new Record();
		recordObj.time = DateUtil.getFormatDate(transDate);
		recordObj.type = getCPUTransType(transType);
		double amount = Double.parseDouble(Integer.valueOf(transAmount, 16)
				.toString()) / 100;
		recordObj.amount = amount;
		return recordObj;
	}
}
