/*
 * Guides the user through paying for and opening a transit card. The launching intent supplies a
 * city record and optional issue info, which set the service fee, a struck-through original fee
 * and the recharge amount buttons. Payment types come from preferences or are fetched. The pay
 * button submits an order and passes the returned order number to PayUtil. The order query is then
 * polled until status "2", falling back to one status call, and openCard issues the card and reads
 * its number and balance. Fields such as orderNum, lntOrderId, issuerId, payType and
 * isSubmitRunning carry state across these asynchronous callbacks, so the steps must run in this
 * order.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.evvonix.rechargelibrary.common.H5WebViewActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.util.AppUtilLNP;
import com.raldetix.util.GsonUtil;
import com.raldetix.util.LogUtil;
import com.raldetix.util.OpenParseUtil;
import com.raldetix.util.WidgetUtilLNP;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderDemoParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderStatusParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderSubmitParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwIssueConditions;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchOpenPayType;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetAvailableCityResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.GetIssueInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderDemoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderStatusResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderSubmitResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.LNTOnLoadFinishListener;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.MotCartHUAWEIInfo;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.GsonUtilLNT;
import com.evvonix.rechargelibrary.util.StringUtilLNT;
import com.evvonix.rechargelibrary.view.RadioGroupEx;
import com.belrero.impl.OnPayFinishListener;
import com.belrero.upay.util.PayUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen logic for the card opening page, with this activity acting as the click listener for the
 * pay button, the agreement link and both payment layouts.
 */
public class OpenCardActivity extends BaseOpenActivity implements View.OnClickListener {

	/**
	 * A result with this request code restarts order polling from count 0.
	 */
	protected static final int REQUEST_CODE = 100;
	/**
	 * orderQuery starts at count 0 and retries while count < 5, so up to six queries run before
	 * getOrderStatus is tried.
	 */
	public static final int OPEN_ORDER_MAX_COUNT = 5;

	/**
	 * Views are filled in by x.view().inject in init and are null before that call.
	 */
	@ViewInject(R.id.open_card_pay_tv)
	Button open_card_pay_tv;
	@ViewInject(R.id.open_card_service_notice_tv)
	TextView open_card_service_notice_tv;
	@ViewInject(R.id.open_card_servcieFee_tv)
	TextView open_card_servcieFee_tv;
	@ViewInject(R.id.open_card_radio_ex_layout)
	RadioGroupEx open_card_radio_ex_layout;
	@ViewInject(R.id.open_card_checkbox)
	CheckBox open_card_checkbox;
	@ViewInject(R.id.open_card_pay_money_tv)
	TextView open_card_pay_money_tv;
	@ViewInject(R.id.open_card_recharge_pay_tv)
	TextView open_card_recharge_pay_tv;
	@ViewInject(R.id.open_card_rb_zhifubao)
	RadioButton open_card_rb_zhifubao;
	@ViewInject(R.id.open_card_rb_weixin)
	RadioButton open_card_rb_weixin;
	@ViewInject(R.id.open_card_payway_listview)
	ListView open_card_payway_listview;
	@ViewInject(R.id.open_card_zhifubao_layout)
	View open_card_zhifubao_layout;
	@ViewInject(R.id.open_card_weixin_layout)
	View open_card_weixin_layout;
	@ViewInject(R.id.open_card_issue_service_fee_name)
	TextView open_card_issue_service_fee_name;
	@ViewInject(R.id.open_card_issue_service_fee_desc)
	TextView open_card_issue_service_fee_desc;
	@ViewInject(R.id.open_card_origin_fee)
	TextView open_card_origin_fee;

	/**
	 * Parsed from the cached JSON; it feeds the list adapter and bounds the uncheck loop in the
	 * row listener.
	 */
	List<FetchOpenPayType> openPayTypeList;
	/**
	 * Recharge amounts split from initRechageLevel, one radio button per entry.
	 */
	private String[] array;
	double rechargeMoney = 0;
	double totalPayMoney = 0;
	double orderMoney = 0;
	/**
	 * Defaults to 20 until citydata or issueInfoResult overrides it in init.
	 */
	double serviceFee = 20;
	/**
	 * Stays 0 unless issueInfoResult carries issuePayFee; it is then added into orderMoney.
	 */
	double originFee = 0;
	/**
	 * Together with the agreement checkbox, this decides whether the pay button is enabled.
	 */
	boolean isChoosePayType = false;
	/**
	 * Blocks a second orderSubmit while a request, payment or issue is in progress; the callbacks
	 * clear it when they finish.
	 */
	private boolean isSubmitRunning = false;
	boolean buildDebugType = false;

	GetAvailableCityResult citydata;
	GetIssueInfoResult issueInfoResult;

	Activity mActivity;

	ILNTApi api;
	ILNTApi ilntApi;

	AppPreferencesLNT preferencesLNT;
	AppPreferencesLNT appPreferencesLNT;

	/**
	 * Set from the submit result and reused by PayUtil, orderQuery and getOrderStatus.
	 */
	String orderNum;
	/**
	 * Holds "ALIPAY" or "WXPAY", set by whichever radio was checked last.
	 */
	String payType;
	/**
	 * Taken from query responses and handed to issueCard and the success screen.
	 */
	String lntOrderId;

	/**
	 * Resolved from the city code against issuerList; it is an empty string when nothing matches.
	 */
	String issuerId;

	List<MotCartHUAWEIInfo> issuerList;

	/**
	 * Starts the screen without extras, so init leaves the default fee and builds no recharge
	 * buttons.
	 */
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, OpenCardActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and clears the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * The city record goes in as a Serializable extra, which init reads back with
	 * getSerializableExtra.
	 */
	public static void actionActivity(Activity activity, GetAvailableCityResult citydata) {
		Intent intent = new Intent(activity, OpenCardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("CITY_DATA", citydata);
		activity.startActivity(intent);
	}

	/**
	 * Passes both the issue info and the city record, so init can apply the issue fees and
	 * recharge levels on top of the city fee.
	 */
	public static void actionActivity(Activity activity, GetIssueInfoResult issueInfoResult, GetAvailableCityResult citydata) {
		Intent intent = new Intent(activity, OpenCardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ISSUE_INFO", issueInfoResult);
		intent.putExtra("CITY_DATA", citydata);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_card_service_notice_tv:
			// Opens the agreement in a web view, using a base URL joined with a string resource.
			H5WebViewActivity.actionActivity(mActivity, "用户协议", "https://h5.example:7058"
					+ mActivity.getResources().getString(R.string.android_open_card_service));
			break;
		case R.id.open_card_pay_tv:
			// The order is only submitted when the app for the chosen payType is installed.
			if (isPayTypeInstall()) {
				orderSubmit();
			}

			break;
		case R.id.open_card_zhifubao_layout:
			// Tapping the whole row checks its radio, whose own listener then sets payType and
			// unchecks the other radio.
			isChoosePayType = true;
			open_card_rb_zhifubao.setChecked(true);
			setOpenCardButtonClick();
			break;
		case R.id.open_card_weixin_layout:
			isChoosePayType = true;
			open_card_rb_weixin.setChecked(true);
			setOpenCardButtonClick();
			break;

		default:
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_open_card);
	}

	@Override
	public void init() {
		// Views must be injected before any of them is touched below, and the API objects must
		// exist before any request.
		mActivity = this;
		api = new LNTApiImpl(mActivity);
		x.view().inject(this);
		preferencesLNT = new AppPreferencesLNT(mActivity);
		ilntApi = new LNTApiImpl(mActivity);

		citydata = (GetAvailableCityResult) getIntent().getSerializableExtra("CITY_DATA");
		issueInfoResult = (GetIssueInfoResult) getIntent().getSerializableExtra("ISSUE_INFO");

		if (citydata != null) {
			// The fee string is formatted to two digits and parsed, and the label is then
			// formatted again from the double.
			serviceFee = StringUtilLNT.getDoubleValueOf(StringUtilLNT.formatStringToDoubleDigit(citydata.serviceFee));
			open_card_servcieFee_tv.setText(StringUtilLNT.formatStringToDoubleDigit(serviceFee + ""));
			initHUAWEIIssuerList();
			issuerId = getIssuerIdByCityCode(citydata.cityCode);
		}

		// Issue info is applied after the city record, so its fees replace the city service fee.
		if (issueInfoResult != null) {

			// With issuePayFee present, that value is charged and issueOriginFee is shown struck
			// through and counted in orderMoney. Otherwise issueOriginFee becomes the charged fee
			// and originFee stays 0.
			if (!StringUtilLNT.isEmpty(issueInfoResult.issuePayFee)) {
				serviceFee = StringUtilLNT
						.getDoubleValueOf(StringUtilLNT.formatStringToDoubleDigit(issueInfoResult.issuePayFee));
				open_card_servcieFee_tv.setText(StringUtilLNT.formatStringToDoubleDigit(serviceFee + ""));
				originFee = StringUtilLNT
						.getDoubleValueOf(StringUtilLNT.formatStringToDoubleDigit(issueInfoResult.issueOriginFee));
				open_card_origin_fee.setVisibility(View.VISIBLE);
				// setFlags replaces every paint flag, so anti-aliasing is set together with the
				// strike-through.
				open_card_origin_fee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				open_card_origin_fee
						.setText("¥" + StringUtilLNT.formatStringToDoubleDigit(issueInfoResult.issueOriginFee) + "元");
			} else {
				serviceFee = StringUtilLNT
						.getDoubleValueOf(StringUtilLNT.formatStringToDoubleDigit(issueInfoResult.issueOriginFee));
				open_card_servcieFee_tv.setText(StringUtilLNT.formatStringToDoubleDigit(serviceFee + ""));
			}

			if (!StringUtilLNT.isEmpty(issueInfoResult.issueServiceFeeName)) {
				open_card_issue_service_fee_name.setText(issueInfoResult.issueServiceFeeName);
			}

			if (!StringUtilLNT.isEmpty(issueInfoResult.issueServiceFeeDesc)) {
				open_card_issue_service_fee_desc.setText(issueInfoResult.issueServiceFeeDesc);
				open_card_issue_service_fee_desc.setVisibility(View.VISIBLE);
			}

			if (!StringUtilLNT.isEmpty(issueInfoResult.issuePayFee)) {

			}
			if (!StringUtilLNT.isEmpty(issueInfoResult.initRechageLevel)) {
				String rechargeStr = issueInfoResult.initRechageLevel;
				// Only a value containing "|" produces buttons; for example "50|100|200" gives
				// three. A single amount without a separator creates none, and rechargeMoney stays
				// 0.
				if (rechargeStr.contains("|")) {
					array = rechargeStr.split("\\|");
					initButton();
				}
			}
			issuerId = getIssuerIdByCityCode(citydata.cityCode);
		}

		// setFlags drops the existing flags, so anti-aliasing is turned back on in the next step.
		open_card_service_notice_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		open_card_service_notice_tv.getPaint().setAntiAlias(true);
		// The agreement starts checked, so the pay button waits only for a payment choice.
		open_card_checkbox.setChecked(true);

		appPreferencesLNT = new AppPreferencesLNT(mActivity);
		// Payment types are cached under the key "52"; "{}" means nothing is cached yet, and a
		// fetch is started instead.
		String payTypeStr = appPreferencesLNT.getOpenPayTypeList("52");
		if (!payTypeStr.equals("{}")) {
			openPayTypeList = (List) GsonUtil.fromGson(payTypeStr, new TypeToken<List<FetchOpenPayType>>() {
			}.getType());
			initOpenPayType();
		} else {
			getOpenPayTypeList();
		}

	}

	/**
	 * Each button's id is its index from 0 to n-1, which lets initListeners select the first
	 * amount by child id.
	 */
	private void initButton() {
		// Margins and paddings are converted from dp to pixels once and shared by every button.
		int margin = AppUtilLNT.dip2px(mActivity, 15);
		int margin_v = AppUtilLNT.dip2px(mActivity, 3);
		int padding = AppUtilLNT.dip2px(mActivity, 5);
		int padding_v = AppUtilLNT.dip2px(mActivity, 3);
		if (null != array && array.length > 0) {
			for (int index = 0; index < array.length; index++) {
				final String tempString = array[index];
				RadioButton button = (RadioButton) LayoutInflater.from(mActivity)
						.inflate(CPResourceUtil.getLayoutId(mActivity, "lntsdk_custom_open_rb"), null);
				button.setBackgroundResource(CPResourceUtil.getDrawableId(mActivity, "lntsdk_rb_sel"));
				button.setText(tempString);
				button.setId(index);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(margin, margin_v, margin, margin_v);
				button.setLayoutParams(lp);
				button.setPadding(padding, padding_v, padding, padding_v);

				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only the newly checked button updates rechargeMoney; the uncheck event
						// of the previous one is ignored.
						if (isChecked) {
							rechargeMoney = StringUtilLNT.getDoubleValueOf(tempString);
							countTotalMoney();
						}
					}
				});
				open_card_radio_ex_layout.addView(button);
			}
		}
	}

	@Override
	public void initListeners() {
		// The title back area simply closes the screen.
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		open_card_pay_tv.setOnClickListener(this);
		// The two radios unselect each other by hand in their listeners, so only one payType stays
		// selected.
		open_card_rb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isChoosePayType = true;
					setOpenCardButtonClick();
					payType = "ALIPAY";
					open_card_rb_weixin.setChecked(false);
				}
			}
		});
		open_card_rb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isChoosePayType = true;
					setOpenCardButtonClick();
					payType = "WXPAY";
					open_card_rb_zhifubao.setChecked(false);
				}
			}
		});
		open_card_service_notice_tv.setOnClickListener(this);
		open_card_zhifubao_layout.setOnClickListener(this);
		open_card_weixin_layout.setOnClickListener(this);
		// Toggling the agreement re-evaluates whether the pay button is enabled.
		open_card_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setOpenCardButtonClick();
			}
		});

		// Checking the first amount fires its listener, which sets rechargeMoney and the totals.
		// This needs the buttons from initButton to be added already; with no buttons the totals
		// stay unset.
		if (open_card_radio_ex_layout.getChildCount() > 0)
			open_card_radio_ex_layout.check(open_card_radio_ex_layout.getChildAt(0).getId());
	}

	/**
	 * For example, serviceFee 20 and rechargeMoney 50 give totalPayMoney 70. With originFee 30,
	 * orderMoney is 80.
	 */
	private void countTotalMoney() {
		totalPayMoney = serviceFee + rechargeMoney;
		orderMoney = rechargeMoney + originFee;
		open_card_pay_money_tv.setText(StringUtilLNT.formatDoubleMinDigit(totalPayMoney));
		open_card_recharge_pay_tv.setText(StringUtilLNT.formatDoubleMinDigit(rechargeMoney));
	}

	/**
	 * The button is enabled only while the agreement is checked and a payment type has been
	 * chosen.
	 */
	private void setOpenCardButtonClick() {
		if (open_card_checkbox.isChecked() && isChoosePayType) {
			open_card_pay_tv.setEnabled(true);
		} else {
			open_card_pay_tv.setEnabled(false);
		}
	}

	@Override
	public void start() {
		initHUAWEIIssuerList();
	}

	/**
	 * The fetch stores its result in preferences, and the success callback reads it back under the
	 * same key. On failure, no payment rows are shown.
	 */
	private void getOpenPayTypeList() {
		LNTStaticActivity.getOpenPayTypeList(mActivity, "52", new LNTOnLoadFinishListener() {
			@Override
			public void onSuccess() {
				String payTypeStr = appPreferencesLNT.getOpenPayTypeList("52");
				if (!payTypeStr.equals("{}")) {
					openPayTypeList = (List) GsonUtil.fromGson(payTypeStr,
							new TypeToken<List<FetchOpenPayType>>() {
							}.getType());
					initOpenPayType();
				}
			}

			@Override
			public void onFail() {

			}
		});
	}

	private void initOpenPayType() {
		// Each row is tagged with its payType so the check listener can tell rows apart.
		open_card_payway_listview.setAdapter(new QuickAdapter<FetchOpenPayType>(mActivity, R.layout.item_open_paytype, openPayTypeList) {
			@Override
			protected void convert(final BaseAdapterHelper helper, final FetchOpenPayType item) {
				helper.setText(R.id.open_card_payway_tv, item.desc);
				helper.setTag(R.id.open_card_payway_rb,item.payType);
				// Known types get an icon; any other type shows only its description.
				if (item.payType.equals("ALIPAY")) {
					helper.setImageDrawable(R.id.open_card_payway_im, R.mipmap.icon_layer_zhifubao);
				} else if (item.payType.equals("WXPAY")) {
					helper.setImageDrawable(R.id.open_card_payway_im, R.mipmap.icon_layer_weixin);
				}

				helper.setOnClickListener(R.id.open_card_payway_layout, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a row checks its radio, which fires the listener below.
						isChoosePayType = true;
						((RadioButton) helper.getView(R.id.open_card_payway_rb)).setChecked(true);
						setOpenCardButtonClick();

					}
				});

				((RadioButton) helper.getView(R.id.open_card_payway_rb))
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									isChoosePayType = true;
									setOpenCardButtonClick();
									payType = item.payType;
									// Every other row whose tag differs from the chosen payType is
									// unchecked, leaving a single selection.
									for (int i = 0; i < openPayTypeList.size(); i++) {
										RadioButton rb = ((RadioButton) open_card_payway_listview.getChildAt(i).findViewById(R.id.open_card_payway_rb));
										if (rb != null &&
										 !((String)rb.getTag()).equals(item.payType)) {
											rb.setChecked(false);
										}
									}
								}
							}
						});
			}
		});

		// The list height is sized to all its rows so that every payment option shows inside the
		// page.
		WidgetUtilLNP.setListViewHeightBasedOnChildren(open_card_payway_listview);
	}

	private void orderSubmit() {
		// Repeated taps are ignored while a submission or payment is still running.
		if (isSubmitRunning) {
			return;
		}
		OrderSubmitParam param = new OrderSubmitParam();
		GetAvailableCityParam public_param = LNTStaticActivity.getCommonParam(mActivity);

		param.transType = "52";
		// With a campaign number, transAmt is orderMoney; otherwise it is totalPayMoney. For
		// example, 20 + 50 gives "70.0" from double concatenation.
		if (issueInfoResult != null && !StringUtilLNT.isEmpty(issueInfoResult.campaignNum))
			param.transAmt = orderMoney + "";
		else
			param.transAmt = totalPayMoney + "";

		param.cardConfigurationId = citydata.cardConfigurationId;
		// provisioningBundleId and cplc both carry the cplc from the common parameters.
		param.provisioningBundleId = public_param.cplc;
		param.packageName = public_param.packageName;
		param.mobileVendor = public_param.mobileVendor;
		param.cplc = public_param.cplc;
		param.phoneType = OpenHelperUtil.getPhoneType(mActivity, preferencesLNT.getOpenModel());

		if (issueInfoResult != null && !StringUtilLNT.isEmpty(issueInfoResult.campaignNum))
			param.campaignNum = issueInfoResult.campaignNum;

		api.openOrderSubmit(param, OrderSubmitResult.class,new BaseCallBackLNT() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
				// The flag is raised only once the request starts; it stays raised through a
				// successful reply until the payment flow finishes.
				isSubmitRunning = true;
			}

			@Override
			public void onError(Exception ex, String errorMsg, String errorCode) {
				isSubmitRunning = false;
				alertToast(errorMsg);
				closeLoading();
				// Error code "98" closes the screen after the toast.
				if (!StringUtilLNT.isEmpty(errorCode) && errorCode.equals("98")) {
					finish();
				}
			}

			@Override
			public void onMsgComplete(Object result, String json) {
				closeLoading();
				OrderSubmitResult temp = (OrderSubmitResult) result;
				LogUtil.d(temp.orderNum);
				orderNum = temp.orderNum;
				// The order number from the reply selects the payment flow matching the chosen
				// payType.
				if (payType.equals("ALIPAY")) {
					fetchAlipayCallInfo();
				} else if (payType.equals("WXPAY")) {
					fetchWechatPrepayid();
				}
			}

			@Override
			public void onError(Exception ex, String errorMsg) {
			}
		});

	}

	/**
	 * 测试订单开通，
	 */
	private void orderDemo() {
		// Sends only the cplc and order type "52". A reply with a buyId stores it as lntOrderId.
		OrderDemoParam param = new OrderDemoParam();
		GetAvailableCityParam public_param = LNTStaticActivity.getCommonParam(mActivity);

		param.cplc = public_param.cplc;
		param.orderType = "52";

		api.openOrderDemo(param, String.class, new BaseCallBackLNT() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading("正在使用demo");
			}

			@Override
			public void onFinal() {
				super.onFinal();
			}

			@Override
			public void onError(Exception ex, String errorMsg) {
				closeLoading();
			}

			@Override
			public void onMsgComplete(Object result, String json) {
				closeLoading();
				OrderDemoResult data = GsonUtil.fromGson(json, OrderDemoResult.class);
				if (data != null && null != data.buyId) {
					lntOrderId = data.buyId;
					showLoading("");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning with REQUEST_CODE starts the order polling from the first attempt.
		if (requestCode == REQUEST_CODE) {
			orderQuery(0);
		}
	}

	private void fetchAlipayCallInfo() {
		// When the payment flow finishes, submission is unlocked and polling starts at count 0.
		PayUtil.pay(mActivity, orderNum, 5, 1, new OnPayFinishListener() {
			@Override
			public void onFinish() {
				isSubmitRunning = false;
				orderQuery(0);
			}
		});
	}

	private void fetchWechatPrepayid() {
		// Same as the other payment path, but with the second pay mode; its finish also unlocks
		// submission and starts polling.
		PayUtil.pay(mActivity, orderNum, 5, 2, new OnPayFinishListener() {
			@Override
			public void onFinish() {
				isSubmitRunning = false;
				orderQuery(0);
			}
		});
	}

	/**
	 * Each attempt waits 500 ms on mHandler before querying. Errors and non-"2" statuses retry
	 * with count + 1, so at most six queries span about three seconds before getOrderStatus takes
	 * over.
	 */
	private void orderQuery(final int count) {

		final OrderQueryParam param = new OrderQueryParam();

		LNTStaticActivity.getCommonParam(mActivity);
		param.orderNum = orderNum;
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				api.openOrderQuery(param, OrderQueryResult.class,
						new BaseCallBackLNT() {

							@Override
							public void onStart() {
								super.onStart();
								showLoading("正在校验订单...");
							}

							@Override
							public void onError(Exception ex, String errorMsg) {
								if (count < OPEN_ORDER_MAX_COUNT) {
									orderQuery(count + 1);
								} else {
									getOrderStatus();
								}

							}

							@Override
							public void onMsgComplete(Object result, String msg) {
								OrderQueryResult data = (OrderQueryResult) result;
								// lntOrderId is taken from every non-null response, because openCard
								// passes it on to issueCard.
								if (null != data)
									lntOrderId = data.lntOrderId;
								// Status "2" confirms the order and moves on to issuing the card.
								if (null != data && null != data.status && data.status.equals("2")) {
									openCard();
								} else {
									if (count < OPEN_ORDER_MAX_COUNT) {
										orderQuery(count + 1);
									} else {
										getOrderStatus();
									}
								}
							}
						});
			}
		}, 500);
	}

	/**
	 * The final check after polling gives up. The flag blocks new submissions until the reply, and
	 * both outcomes clear it and close the loading view.
	 */
	private void getOrderStatus() {
		OrderStatusParam param = new OrderStatusParam();
		param.orderNum = orderNum;

		isSubmitRunning = true;

		api.openOrderStatus(param, OrderStatusResult.class,
				new BaseCallBackLNT() {
					@Override
					public void onError(Exception ex, String errorMsg) {
						isSubmitRunning = false;
						alertToast("订单未确认");
						closeLoading();
					}

					@Override
					public void onMsgComplete(Object result, String msg) {
						isSubmitRunning = false;
						closeLoading();
						OrderStatusResult data = (OrderStatusResult) result;
						// As in polling, only status "2" leads to openCard; anything else shows a
						// not-confirmed toast.
						if (null != data && null != data.status && data.status.equals("2")) {
							openCard();
						} else {
							alertToast("订单未确认");
						}
					}
				});
	}

	/**
	 * Builds issuerList from the open model stored in preferences; getIssuerIdByCityCode depends
	 * on it having run first.
	 */
	public void initHUAWEIIssuerList() {
		AppPreferencesLNT preferencesLNT = new AppPreferencesLNT(mActivity);
		issuerList = OpenParseUtil.initIssuerList(mActivity, preferencesLNT.getOpenModel());
	}

	/**
	 * Scans the whole list, so the last entry matching the city code wins. It returns "" when the
	 * list is null or has no match.
	 */
	private String getIssuerIdByCityCode(String cityCode) {
		String issuerId = "";
		if (issuerList != null) {
			for (MotCartHUAWEIInfo motCartHUAWEIInfo : issuerList) {
				if (motCartHUAWEIInfo.cityCode.equals(cityCode)) {
					issuerId = motCartHUAWEIInfo.issuerId;
				}
			}
		}
		return issuerId;
	}

	/**
	 * Returns true for any payType other than the two checked here, and shows a toast when the
	 * needed app is missing.
	 */
	public boolean isPayTypeInstall() {
		boolean bResult = true;
		if (payType.equals("ALIPAY")) {
			if (!AppUtilLNP.isAliPayInstalled(mActivity)) {
				alertToast("您还没有安装支付宝");
				bResult = false;
			}
		} else if (payType.equals("WXPAY")) {
			if (!AppUtilLNP.isWeixinAvilible(mActivity)) {
				alertToast("您还没有安装微信");
				bResult = false;
			}
		}
		return bResult;
	}

	private void preIssueCard() {
		// Asks openFactoryImpl about issue conditions for this issuer and city and parses the
		// returned JSON into the data field.
		if (null != openFactoryImpl) {
			openFactoryImpl.preIssueCard(issuerId, citydata.cityCode, new OpenCallBack() {
				@Override
				public void result(String str) {
					OpenResultBean<QueryHwIssueConditions> openResultBean = GsonUtilLNT.fromGson(str, OpenResultBean.class);
					QueryHwIssueConditions queryHwIssueConditions = openResultBean.data;
					if (null != queryHwIssueConditions) {
						if (queryHwIssueConditions.resultCd.equals("0")) {
							// 预判非异常情况
						}
					}
				}
			});
		}
	}

	/**
	 * 开卡
	 */
	private void openCard() {
		// After a 200 ms delay, shows a loading message and issues the card with the issuer, the
		// city code and lntOrderId. Nothing runs when openFactoryImpl is null.
		if (null != openFactoryImpl) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showLoading("正在为你开卡，请勿退出app", false);
					isSubmitRunning = true;
					openFactoryImpl.issueCard(issuerId, citydata.cityCode, lntOrderId, new OpenCallBack() {
						@Override
						public void result(String resultStr) {
							isSubmitRunning = false;
							OpenResultBean resultBean = GsonUtilLNT.fromGson(resultStr, OpenResultBean.class);
							closeLoading();
							if (null != resultBean) {
								// Result code "0" goes on to read the card info. Any other code,
								// or an unparsable result, opens the failure screen and closes
								// this one.
								if (resultBean.resultCd.equals("0")) {
									// 开卡成功
									openQueryCardInfo();
								} else {
									// 开卡失败 跳转开卡失败页面
									OpenCardFailActivity.actionActivity(mActivity);
									finish();
								}
							} else {
								// 开卡失败 跳转开卡失败页面
								OpenCardFailActivity.actionActivity(mActivity);
								finish();
							}
						}
					});
				}
			}, 200);
		}
	}

	/**
	 * 查询卡号和余额，然后跳到开通成功界面
	 */
	private void openQueryCardInfo() {
		// Reads the card through openFactoryImpl. On result code "0", it passes lntOrderId, the
		// card number, serviceFee as text and the balance to the success screen. Any other code
		// opens the success screen without details, and a null result leaves this screen open.
		openFactoryImpl.queryTrafficCardInfo(3, issuerId, new OpenCallBack() {
			@Override
			public void result(String str) {
				OpenResultBean<QueryHwCardInfoResult> resultBean = OpenResultBean.fromJson(str,
						QueryHwCardInfoResult.class);
				if (null != resultBean) {
					if (resultBean.resultCd.equals("0")) {
						QueryHwCardInfoResult data = resultBean.data;
						String cardNum = data.cardNo;
						String balance = data.balance;
						OpenCardSuccessActivity.actionActivity(mActivity, lntOrderId, cardNum, serviceFee + "", balance);
						finish();
					} else {
						OpenCardSuccessActivity.actionActivity(mActivity);
						finish();
					}
				}
			}
		});
	}

}
