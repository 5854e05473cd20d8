/*
 * Queries a card's status by number through the web service and opens CardStatusResultActivity
 * with the returned card number and message. The number can be typed, picked from saved numbers,
 * or read from the card over NFC. An NFC read fills the input box and then runs the same query()
 * as a typed search. The NFC setup in setNfcView() shows a dialog while NFC is off, and it is run
 * again from onResume() while that dialog is still showing.
 */
package com.raldetix;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.db.DBManager;
import com.raldetix.interfacz.OnParserJsonListener;
import com.raldetix.util.CallWebServiceAsyncTask;
import com.raldetix.util.HiddenKeyBoard;
import com.raldetix.util.JsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.NetWorkUtil;
import com.raldetix.util.ShowToast;
import com.raldetix.util.Verification;
import com.evvonix.nfclibrary.NfcLogicalNo;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.view.DialogOpenNfc;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡状态查询
 * 
 */
public class CardStatusQueryActivity extends BaseActivity implements OnParserJsonListener {
	/** 关联输入框 */
	private AutoCompleteTextView mATVCardNumber;
	/** 搜索按钮 */
	private Button btnSearch;
	/**
	 * Takes focus in initView(), so the card number box does not start out focused.
	 */
	private TextView text_notuse;
	/** 查询类型 **/
	private int mType;

	private String mCardNumber;
	private List<String> mCardNumbers;
	private ArrayAdapter<String> adapter;

	private NFCUtil mNfcUtil;
	private PendingIntent mPendingIntent;
	private NfcAdapter mNfcAdapter;
	private DBManager mDbManager;
	private TextView text;
	private LinearLayout dialogue;
	private RelativeLayout nfc_layout;
	private DialogOpenNfc mDialogOpenNfc;

	@Override
	protected void setLayoutView() {
		super.setLayoutView();
		setContentView(R.layout.activity_card_status);
		mDbManager = new DBManager(mContext);
		mCardNumbers = mDbManager.queryCardNumber();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		Intent intent = getIntent();
		// The title extra is read but not used; the title text below is fixed.
		intent.getStringExtra("title");
		mType = intent.getIntExtra("type", -1);

		titleBar.setTitleContent("岭南通卡状态");
		titleBar.setRightButtonVisibility(false);
		initView();
		// The dialog and NFCUtil must exist before setNfcView() runs, and nfc_layout must already
		// be found by initView() above.
		mDialogOpenNfc = new DialogOpenNfc(this);
		mNfcUtil = new NFCUtil(mContext);
		setNfcView();
	}

	private void setNfcView() {
		if (mNfcUtil.isSupportNFCFunction()) {
			if (!mNfcUtil.isNFCFFunctionOpen()) {
				// Shown only if it is not already visible, so repeated calls do not stack dialogs.
				if (mDialogOpenNfc != null && !mDialogOpenNfc.isShowing())
					mDialogOpenNfc.show();
			} else {
				// When NFC is on, the adapter and pending intent are fetched, which lets
				// onResume() enable foreground dispatch.
				if (mDialogOpenNfc.isShowing())
					mDialogOpenNfc.dismiss();
				mNfcAdapter = mNfcUtil.getNfcAdapter();
				mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
			}
		} else {
			nfc_layout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Interface initialization
	 */
	private void initView() {

		mATVCardNumber = (AutoCompleteTextView) findViewById(R.id.search_autoComplete_text_view);
		btnSearch = (Button) findViewById(R.id.card_btn_search);
		
		

		text_notuse = (TextView) findViewById(R.id.text_notuse);
		text_notuse.requestFocus();
		nfc_layout = (RelativeLayout) findViewById(R.id.nfc_layout);
		text = (TextView) findViewById(R.id.point);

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
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.card_btn_search:
			query();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog still showing means NFC was off when last checked, so the check runs again in
		// case it has been turned on meanwhile.
		if (mDialogOpenNfc.isShowing()) {
			setNfcView();
		}
		if (mNfcAdapter != null)
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCUtil.getmFilter(), NFCUtil.getmTecList());
	}

	/**
	 * what 0 carries the card number text from the NFC read; what 1 carries info text, shown as a
	 * long toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				parserCardNumber(msg.obj.toString());
				break;
			case 1:
				String info = msg.obj.toString();
				Toast.makeText(CardStatusQueryActivity.this, info, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			new NfcLogicalNo(CardStatusQueryActivity.this, handler).onNewIntent(intent);
		}
	}

	private void query() {
		mCardNumber = mATVCardNumber.getText().toString();

		if (Verification.verificationData(mCardNumber)) {
			ShowToast.showToast(mContext, "卡号不能为空");
			return;
		}

		// Unlike CardStatusActivity, an 8-character number is sent as typed, with no prefix added.
		if (mCardNumber.length() != 10 && mCardNumber.length() != 8) {
			ShowToast.showToast(mContext, "岭南通卡号长度为8位或10位的数字");
			return;
		}

		if (!NetWorkUtil.checkNetworkState(mContext)) {
			ShowToast.showToast(mContext, R.string.net_work_not_use);
			return;
		}

		HashMap<String, Object> hashMap = JsonUtil.getMethodHashMap(mContext, R.string.method_query_cpu_card_status);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The key here is lowercase "cardnum".
		params.put("cardnum", mCardNumber);
		CallWebServiceAsyncTask task = new CallWebServiceAsyncTask(mContext);
		task.setShowLoading(true);
		task.setOnParserJsonListener(this);
		task.execute(hashMap, params);
	}

	@Override
	public void getJsonString(JSONObject json) {
		LogUtil.d(json.toString());
		LogUtil.d(json.toString());
		if (JsonUtil.getResultCode(json) == 0) {
			try {
				// Save the card number is correct
				mDbManager.saveCardNumber(mCardNumber);

				JSONObject jsonObject = JsonUtil.getResultBody(json);
				if (jsonObject != null) {
					parserCardStatusJson(jsonObject);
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
	 * 解析岭南通卡状态
	 * 
	 * @param json
	 */
	private void parserCardStatusJson(JSONObject json) {
		LogUtil.d(json.toString());
		try {
			String cardnum = json.getString("cardnum");
			// Every "\n\t" pair is removed from the message before it is shown.
			String message = json.getString("message").replace("\n\t", "");
			startStatusActivity(cardnum, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startStatusActivity(String cardnum, String message) {
		Intent intent = new Intent(mContext, CardStatusResultActivity.class);
		intent.putExtra("cardnum", cardnum);
		intent.putExtra("message", message);
		startActivity(intent);
	}

	private void parserCardNumber(String strCardNumber) {
		Log.i("NFC", "strCardNumber = " + strCardNumber);
		String cardNumber = JsonUtil.parserString(strCardNumber);
		if (!Verification.verificationData(cardNumber)) {
			// Keeps the last 10 characters, for example a 16-character string keeps characters 7
			// to 16; a string shorter than 10 characters makes substring throw.
			cardNumber = cardNumber.substring(cardNumber.length() - 10, cardNumber.length());
			mATVCardNumber.setText(cardNumber);
			// Moves the cursor to the end, and then the query runs as if the number had been
			// typed.
			mATVCardNumber.setSelection(cardNumber.length());
			query();
		} else {
			ShowToast.showToast(mContext, "读取卡号失败");
		}
	}
}
