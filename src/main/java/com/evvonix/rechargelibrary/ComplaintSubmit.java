/*
 * Shows a recharge order that the user is complaining about, collects contact details and a
 * complaint description, checks them, and sends the complaint to the server. onCreate reads the
 * order's intent extras into the form. setListener wires the spinner, the card field and the
 * submit button. complaintSubmit() checks the input and passes clean values to the six-argument
 * overload, which builds a ComplaintParam and sends it through lnpApi; a success dialog then
 * finishes the activity. A replacement card number can be read over NFC foreground dispatch, which
 * reports to handler, or through OMAUtil, which reports to mHandler. Both paths share static state
 * in LNTReData.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evvonix.nfclibrary.NfcLogicalNo;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.BaseSuccess;
import com.evvonix.rechargelibrary.bean.apiParam.ComplaintParam;
import com.evvonix.rechargelibrary.http.LNTReHttpClient;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.raldetix.pref.GlobalVal;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.DialogWait;
import com.evvonix.rechargelibrary.util.JsonUtil;
import com.evvonix.rechargelibrary.util.LNTReData;
import com.evvonix.rechargelibrary.util.LntNfc;
import com.raldetix.util.NFCUtil;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.TimeDataUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.evvonix.rechargelibrary.util.Verification;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;
import com.evvonix.rechargelibrary.view.DialogOpenNfc;
import com.evvonix.rechargelibrary.view.DialogView;

import java.util.regex.Pattern;

public class ComplaintSubmit extends Activity {
	/**
	 * Display fields are filled once from intent extras in init; the EditTexts are read again on
	 * each submit attempt.
	 */
	private TextView card_num, order_num, recharge_time, recharge_money;
	private EditText complaint_contact, complaint_contact_tel, complaint_describe, add_recharge_card_num;
	private Spinner complaint_type, dispose_type;
	private Button complaint_btn_submit;
	/**
	 * amount holds the order amount in cents, as a string, and is divided by 100 for display.
	 */
	private String order = "", username = "", amount = "", orderStatus = "";

	private Activity activity;
	
	private String[] disposeTypeArray;
	private ArrayAdapter<String> arrayAdapter;
	private DialogCollections mDialogcollections;
	private DialogWait mDialogWait;
	private DialogOpenNfc mDialogOpenNfc;
	private View lntsdk_title_return_layout;

	private LinearLayout layout_addrecharge_num;

	private LNTReHttpClient mLNTReHttpClient;
	private DialogView mDialogView;
	private NFCUtil mNfcUtil;
	private PendingIntent mPendingIntent;

	private NfcAdapter mNfcAdapter;
	/**
	 * nfc_show flips on each tap of the card field, so only every second tap opens the NFC flow;
	 * isOma becomes true only when the OMAUtil.isOMA check succeeds.
	 */
	private boolean nfc_show = false, isOma = false;

	private ILNTApi lnpApi;
	
	private	LinearLayout lntsdk_complaint_offline_note_layout;//转线下充值提示。

	private NfcLogicalNo nfcLogicalNo;
	/**
	 * Receives OMAUtil results. Message 109 opens a session and asks for the balance, 306 carries
	 * a card read, and 307 means the phone lacks support. The outer catch discards any exception,
	 * including a substring failure below.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 109:
						try {
							OMAUtil.openCommunication();// 开启回话
							OMAUtil.getBalance(mHandler, false);
						} catch (Exception e) {
							Toast.makeText(activity, "此手机暂不支持该功能", Toast.LENGTH_LONG).show();
						}
						break;
					case 306:// 读卡消息异步处理
						if (!TextUtils.isEmpty((String) msg.obj)) {
							if (!"".equals( LNTReData.oma_ljid)) {
								if (!TextUtils.isEmpty(LNTReData.oma_ljid)) {
									// Keeps the last 10 characters of the id, so a 16-character id
									// loses its first 6; an id shorter than 10 throws and is
									// dropped by the outer catch.
									String ljCardId = LNTReData.oma_ljid
											.substring(LNTReData.oma_ljid.length() - 10, LNTReData.oma_ljid.length());
									add_recharge_card_num.setText(ljCardId);
								}
							}
							// Stores the id even when it was empty and the field was left
							// untouched.
							LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
						}
						break;
					case 307:
						Toast.makeText(activity, "此手机暂不支持该功能", Toast.LENGTH_LONG).show();
						break;
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Receives results from LntNfc and NfcLogicalNo. Cases 1 and 0 clear LNTReData.nfc so that
	 * getNfc() in onResume can arm a new read; 13 and 15 close the wait dialog first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String strMessage="";
			switch (msg.what) {
				case 1:
					strMessage = msg.obj.toString();
					LNTReData.nfc= null;
					ToastUtil.showToast(ComplaintSubmit.this, strMessage);
					break;
				case 0: // 读到卡号
					strMessage = msg.obj.toString ();
					LNTReData.nfc= null;

					// A card number is applied only while the place-card dialog is open, so a read
					// that arrives after the dialog was closed is ignored.
					if(mDialogView.isShowing ()){
						add_recharge_card_num.setText (parserCardNumber (strMessage));
						mDialogView.dismiss ();
					}
					break;
				case 13:
					strMessage = (String) msg.obj;
					if (mDialogWait.isShowing()) {
						mDialogWait.dismiss();
					}
					showToast(strMessage);
					break;
				case 15:
					if (mDialogWait.isShowing ()) {
						mDialogWait.dismiss ();
					}

					// Same success dialog as onMsgComplete: its positive button finishes the
					// activity, and its negative button does nothing.
					String complaint_toast = getResources().getString(
							CPResourceUtil.getStringId(ComplaintSubmit.this, "lntsdk_complaint_submit_success"));
					mDialogcollections.setDialogTextGravity(complaint_toast);
					mDialogcollections.setDialogListener(new DialogListener() {

						@Override
						public void negative() {

						}

						@Override
						public void positive(Object... object) {
							ComplaintSubmit.this.finish();
						}

					});
					mDialogcollections.showReturnDialog();

					break;
			}

		};
	};

	/**
	 * Foreground dispatch must be re-enabled on each resume. If the open-NFC dialog is still up,
	 * for example after the user returns from settings, getNfc re-checks NFC and can swap that
	 * dialog for the card prompt.
	 */
	protected void onResume() {
		super.onResume();
		getNfcAdapter();
		if (mDialogOpenNfc.isShowing()) {
			getNfc();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only tech-discovered tags are handled. Each tap creates new readers that report to
		// handler, and a failed read is silently ignored.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			LNTReData.nfc = new LntNfc(activity, handler, intent);
			nfcLogicalNo = new NfcLogicalNo(ComplaintSubmit.this, handler);
			try {
				nfcLogicalNo.onNewIntent(intent);
			} catch (Exception e) {

			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_complaint_submit"));
		activity = this;
		init();
		setListener();
	}

	private void init() {
		lnpApi = new LNTApiImpl(this);
		complaint_type = (Spinner) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_type_spinner"));
		card_num = (TextView) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_card_num"));
		order_num = (TextView) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_order_num"));
		recharge_time = (TextView) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_recharge_time"));
		recharge_money = (TextView) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_recharge_money"));
		dispose_type = (Spinner) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_dispose_type_spinner"));
		add_recharge_card_num = (EditText) findViewById(CPResourceUtil
				.getId(this, "lntsdk_complaint_add_recharge_card_num"));
		complaint_contact = (EditText) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_contact"));
		complaint_contact_tel = (EditText) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_contact_tel"));

		GlobalVal globalvalTemp = GlobalVal.getGlobalVal(this);

		complaint_contact_tel.setText(globalvalTemp.getPhone());

		complaint_describe = (EditText) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_describe"));
		complaint_btn_submit = (Button) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_btn_submit"));
		lntsdk_title_return_layout = findViewById(CPResourceUtil.getId(this, "lntsdk_title_return_layout"));
		layout_addrecharge_num = (LinearLayout) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_layout_addrecharge_num"));
		lntsdk_complaint_offline_note_layout = (LinearLayout) findViewById(CPResourceUtil.getId(this, "lntsdk_complaint_offline_note_layout"));
		// Sets the static preferences handle kept in LNTReData before any handler message can use
		// it.
		LNTReData.mShared = getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);// 存储文件
		order_num.requestFocus();

		Intent intent = getIntent();
		order = intent.getStringExtra("order");
		String time = intent.getStringExtra("time");

		amount = intent.getStringExtra("amount");
		// Converts cents to yuan, so "1050" shows as "10.5 元" and "1000" as "10.0 元". A missing or
		// non-numeric extra throws here and crashes onCreate.
		Double money = Double.parseDouble(amount) / 100;
		String card = intent.getStringExtra("card");
		orderStatus = intent.getStringExtra("orderstatus");
		// The arguments are ignored; the spinner always gets one entry.
		disposeTypeArray = initDisposeTypeArray(orderStatus, card);

		arrayAdapter = new ArrayAdapter<String>(this,
				CPResourceUtil.getLayoutIdByAndroid(this, "simple_spinner_item"), disposeTypeArray);
		dispose_type.setAdapter(arrayAdapter);
		order_num.setText(order);
		recharge_time.setText(time);
		recharge_money.setText(money + " 元");
		card_num.setText(card);
		username = getIntent().getStringExtra("username");

		mLNTReHttpClient = new LNTReHttpClient();
		mDialogcollections = new DialogCollections(this);
		mDialogWait = new DialogWait(this);
		mDialogOpenNfc = new DialogOpenNfc(this);
		// The place-card prompt dialog, shown by nfcIsOpen and closed when handler gets a card
		// number.
		mDialogView = new DialogView(this, getResources().getIdentifier("lntsdk_please","drawable",getPackageName()),"请把卡片放在感应区！");


		mNfcUtil = new NFCUtil(this);
		mDialogWait.setTips("正在提交...");

		// The adapter and pending intent are set here only when NFC is supported and switched on;
		// otherwise nfcIsOpen sets them later, and getNfcAdapter skips dispatch while the adapter
		// is null.
		if(mNfcUtil.isSupportNFCFunction ()&&mNfcUtil.isNFCFFunctionOpen ()){
			mNfcAdapter = mNfcUtil.getNfcAdapter();
			mPendingIntent = mNfcUtil.getmPendingIntent(getClass());
		}

		// If the OMA check succeeds, the card prompt gains a button that closes it and connects
		// through OMAUtil, with results going to mHandler.
		OMAUtil.isOMA(activity, new OMAUtil.IsOMACallbackInterface() {

			@Override
			public void isfail() {
				isOma = false;
			}

			@Override
			public void isSuccess() {
				isOma = true;
				mDialogView.setOmaButton(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mDialogView.isShowing()) {
							mDialogView.dismiss();
						}
						try {
							OMAUtil.connect(activity, mHandler);
						} catch (Exception e) {
						}
					}
				});
			}
		});
	}

	// 目前只提供转线下充值
	private String[] initDisposeTypeArray(String orderStatus,String card){
		return new String[]{ "转线下充值" };
	}
	
	private void setListener() {
		complaint_btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				complaintSubmit();

			}
		});

		dispose_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Android also fires this for the initial selection, so with the single offline entry
			// the card field is hidden and the offline note is shown as soon as the screen
			// appears.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 01原卡补充 02换卡补充 05转线下充值
				if (disposeTypeArray[position].equals("原卡补充")) {
					layout_addrecharge_num.setVisibility(View.GONE);
					lntsdk_complaint_offline_note_layout.setVisibility(View.GONE);
				} else if (disposeTypeArray[position].equals("换卡补充")) {
					layout_addrecharge_num.setVisibility(View.VISIBLE);
					lntsdk_complaint_offline_note_layout.setVisibility(View.GONE);
					nfcIsOpen();
				} else if (disposeTypeArray[position].equals("转线下充值")) {
					layout_addrecharge_num.setVisibility(View.GONE);
					lntsdk_complaint_offline_note_layout.setVisibility(View.VISIBLE);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// The first tap only arms the toggle; the second tap opens the NFC check, and the pattern
		// then repeats.
		add_recharge_card_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nfc_show) {
					nfc_show = false;
					nfcIsOpen();
				} else {
					nfc_show = true;
				}
			}
		});

		lntsdk_title_return_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ComplaintSubmit.this.finish();
			}
		});
	}
	
	/**
	 * Records device details in LNTReData, checks the card number against the chosen handling
	 * code, then checks the contact fields in order. The first failure shows a toast and stops.
	 */
	private void complaintSubmit() {
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId can throw, for example without the phone-state permission; "unknown" is
			// then sent as the terminal number.
			LNTReData.terminalno = tManager.getDeviceId();
		} catch (Exception e) {
			LNTReData.terminalno = "unknown";
		}
		LNTReData.terminalmodel = Build.MODEL;
		LNTReData.manufacturer = Build.MANUFACTURER;
		LNTReData.terminalver = Build.VERSION.RELEASE;
		LNTReData.appversioncode = AppUtilLNT.getAppVersionCode(this) + "";
		
		// 未设置连接类型时默认为"2"
		if (TextUtils.isEmpty(LNTReData.connecttype)) {
			LNTReData.connecttype = "2";
		}
		
		String name = complaint_contact.getText().toString();
		String telephone = complaint_contact_tel.getText().toString();
		// Newlines and spaces are stripped before the empty check, so a description made only of
		// whitespace is rejected.
		String describe = complaint_describe.getText().toString().replace("\n", "").replace(" ", "");
		String addRechaCardNum = add_recharge_card_num.getText().toString();
		String rechargeDate = recharge_time.getText().toString();
		if (TextUtils.isEmpty(rechargeDate)) {
			rechargeDate = TimeDataUtil.getSysTime();
		} else {
			// Keeps the first 10 characters of the shown time; a shorter non-empty value would
			// throw here.
			rechargeDate = rechargeDate.substring(0, 10);
		}
		String cardNum = card_num.getText().toString();
		String disposetype = getDisposeType();
		Log.i("NFC", addRechaCardNum.length() + "");
		// For "02" the card number must be typed or read. For "01" and "05" an empty field falls
		// back to the order's own card.
		if (TextUtils.isEmpty(addRechaCardNum) && disposetype.equals("02") /*换卡补充*/) {
			showToast("补充卡号不能为空");
			return;
		} else {
			if (TextUtils.isEmpty(addRechaCardNum) && 
					(disposetype.equals("01") || disposetype.equals("05"))
					/*原卡补充 或者转线下充值*/) {
				//使用卡号补充，卡号为充值的卡
				addRechaCardNum = cardNum;
			}
			
			// Only lengths 10, 16 and 19 pass. An order card that is empty or of another length
			// makes even the offline option fail with this toast.
			if (addRechaCardNum.length() == 10 || 
					addRechaCardNum.length() == 16 ||
					addRechaCardNum.length() == 19) {
				if (disposetype.equals("02") /*换卡补充*/){
					//相同卡
					try {
						// Compares the last 10 characters of both numbers, so the 19-character and
						// 10-character forms of one card count as the same card.
						String realaddCard = cardNum;
						if (cardNum.length() > 10) {
							realaddCard = cardNum.substring(cardNum.length() - 10, cardNum.length());
						}
						
						String orderaddCard = addRechaCardNum;
						if (addRechaCardNum.length() > 10) {
							orderaddCard = addRechaCardNum.substring(addRechaCardNum.length() - 10, addRechaCardNum.length());
						}
						if (realaddCard.equals(orderaddCard)) {
							showToast("换卡补充,输入的卡号需要与原卡号不一致");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else{
				showToast("补充卡号为十位或十六位或十九位数字");
				return;
			}
			// For example, "0123456789" becomes the 16-character "5100000123456789".
			if (addRechaCardNum.length() == 10) {
				//十位卡号前补510000
				addRechaCardNum = "510000" + addRechaCardNum;
			}
		}
		
		Double itemAmount = Double.parseDouble(amount) / 100;
		
		// Checks run in order: name, phone presence, phone format, description, then username from
		// the intent.
		if (TextUtils.isEmpty(name)) {
			showToast("请填写联系人姓名");
			return;
		} else {
			if (TextUtils.isEmpty(telephone)) {
				showToast("请填写联系人电话");
				return;
			} else {
				if (!isMobileNO(telephone)) {
					showToast("请填写正确的手机号码");
					return;
				} else {
					if (TextUtils.isEmpty(describe)) {
						showToast("请填写投诉描述");
						return;
					} else {
						if (TextUtils.isEmpty(username)) {
							showToast("用户名为空请重新登录");
							return;
						}
					}
				}
			}
		}
		// The card number is passed on in every case, but the overload only sends it for "02".
		complaintSubmit(order, name, describe, telephone, disposetype, addRechaCardNum);
	}

	
	/**
	 * Builds the request from already-checked values and shows the wait dialog while the call is
	 * in progress.
	 */
	private void complaintSubmit(String orderid, String name, String describe, String telephone,
			String rechaCardNumType, String addRechaCardNum) {
		ComplaintParam complaintParam = new ComplaintParam();
		complaintParam.setOrderNumber(orderid);
		complaintParam.setContact(name);
		complaintParam.setRemark(describe);
		complaintParam.setPhone(telephone);
		complaintParam.setHandletype(rechaCardNumType);
		if (!TextUtils.isEmpty(rechaCardNumType)
				&& rechaCardNumType.equals("02")) {
			// The destination card is set only for a card change, so other handling types leave it
			// unset.
			complaintParam.setDestcardnum(addRechaCardNum);
		}
		// Saves the username from the intent as the temporary login name before the request is
		// sent.
		new AppPreferencesLNT(activity).setTempLoginName(username);
		
		// onStart shows the wait dialog and onFinal closes it. Success shows the return dialog,
		// and failure shows the server's error message as a toast.
		lnpApi.complaintSubmit(complaintParam, BaseSuccess.class, new BaseCallBackLNT() {

			@Override
			public void onStart() {
				super.onStart();
				try {
					if (mDialogWait != null && !mDialogWait.isShowing()) {
						mDialogWait.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFinal() {
				super.onFinal();
				if (mDialogWait.isShowing()) {
					mDialogWait.dismiss();
				}
			}

			@Override
			public void onMsgComplete(Object result, String message) {
				String complaint_toast = getResources().getString(
						CPResourceUtil.getStringId(ComplaintSubmit.this, 
								"lntsdk_complaint_submit_success"));
				mDialogcollections.setDialogTextGravity(complaint_toast);
				mDialogcollections.setDialogListener(new DialogListener() {

					@Override
					public void negative() {

					}

					@Override
					public void positive(Object... object) {
						ComplaintSubmit.this.finish();
					}

				});
				mDialogcollections.showReturnDialog();
			}

			@Override
			public void onError(Exception e, String error_msg) {
				showToast(error_msg);
			}
			
			
		});
		
	}

	/**
	 * Returns "01" only for the exact item label "充值失败"; any other selection gives "09".
	 */
	private String getComplaintType() {
		String complaintType = "09";
		if ((complaint_type.getSelectedItem().toString()).equals("充值失败")) {
			complaintType = "01";
		}
		return complaintType;
	}

	/**
	 * An unmatched label gives "01"; the one current entry maps to "05".
	 */
	private String getDisposeType() {
		String getDisposeType = "01";
		if ((dispose_type.getSelectedItem().toString()).equals("原卡补充")) {
			getDisposeType = "01";
		} else if ((dispose_type.getSelectedItem().toString()).equals("换卡补充")) {
			getDisposeType = "02";
		} else if ((dispose_type.getSelectedItem().toString()).equals("转线下充值")) {
			getDisposeType = "05";
		}
		return getDisposeType;
	}

	/**
	 * Accepts exactly 11 digits with fixed prefixes, so "13812345678" matches, while "12345678901"
	 * and any number with a country code do not.
	 */
	private boolean isMobileNO(String mobiles) {
		String telRegex = "^((13[0-9])|(15[0-3,5-9])|(18[0-9])|(17[6-8])|(14[5,7]))\\d{8}$";
		// 匹配电话号码
		return Pattern.compile(telRegex).matcher(mobiles).matches();

	}

	private void showToast(String message) {
		Toast.makeText(ComplaintSubmit.this, message, Toast.LENGTH_LONG).show();
	}


	/**
	 * Called from onResume; does nothing until an adapter has been obtained in init or nfcIsOpen.
	 */
	private void getNfcAdapter() {
		if (mNfcAdapter != null) {
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCUtil.getmFilter(), NFCUtil.getmTecList());
		}
	}


	/**
	 * Three outcomes. NFC unsupported shows a toast. NFC off shows the open-NFC dialog. NFC on
	 * closes that dialog, refreshes the adapter and pending intent, and shows the place-card
	 * prompt.
	 */
	private void nfcIsOpen() {
		if(mNfcUtil .isSupportNFCFunction ()){
			if (!mNfcUtil.isNFCFFunctionOpen()) {
				if(!mDialogOpenNfc.isShowing ()){
					mDialogOpenNfc.show ();
				}
			} else {
				if(mDialogOpenNfc.isShowing ()){
					mDialogOpenNfc.dismiss ();
				}
				mNfcAdapter = mNfcUtil.getNfcAdapter();
				mPendingIntent = mNfcUtil.getmPendingIntent(this.getClass());
				mDialogView.show ();
			}
		}else{
			showToast (getString(CPResourceUtil.getStringId(this, "lntsdk_no_nfc")));
		}
	}


	/**
	 * Unwraps the reader's JSON text with JsonUtil. A true result from
	 * Verification.verificationData counts as failure: a toast is shown and "" is returned, which
	 * clears the field.
	 */
	private String parserCardNumber (String strCardNnumber){
		LNTReData.LntLog("NFC", "strCardNumber = "+strCardNnumber);
		strCardNnumber =  JsonUtil.parserString(strCardNnumber);
		if(!Verification.verificationData(strCardNnumber)){
			return strCardNnumber;
		}else{
			showToast("读取卡号失败");
		}
		return "";
	}

	/**
	 * Only acts when no LntNfc reader is pending, so a read started by onNewIntent is not
	 * restarted.
	 */
	private void getNfc(){
		if(LNTReData.nfc== null){
			nfcIsOpen();
			getNfcAdapter();
		}
	}

}
