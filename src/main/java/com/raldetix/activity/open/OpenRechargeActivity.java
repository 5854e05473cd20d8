/*
 * Puts a top-up order for one card through submit, payment, polling and the wallet load, each step
 * started from the previous one's callback. init picks the card: from the intent, else the first
 * card in the package, else it closes. It also builds one amount button per configured level and
 * loads the pay types for transType "51" into the list. A pay click checks that the chosen pay app
 * is installed, then starts orderSubmit. payType, rechargeMoney, orderNum and lntOrderId carry
 * state from step to step, and isSubmitRunning stays true until the chain ends on any path.
 */
package com.raldetix.activity.open;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raldetix.R;
import com.raldetix.activity.BaseOpenActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.util.AppUtilLNP;
import com.raldetix.util.GsonUtil;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.OpenResultBean;
import com.evvonix.rechargelibrary.bean.apiParam.open.GetAvailableCityParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderQueryParam;
import com.evvonix.rechargelibrary.bean.apiParam.open.OrderSubmitParam;
import com.evvonix.rechargelibrary.bean.apiResult.QueryHwCardInfoResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.FetchOpenPayType;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderQueryResult;
import com.evvonix.rechargelibrary.bean.apiResult.open.OrderSubmitResult;
import com.evvonix.rechargelibrary.common.LNTStaticActivity;
import com.evvonix.rechargelibrary.impl.LNTOnLoadFinishListener;
import com.evvonix.rechargelibrary.impl.OpenCallBack;
import com.evvonix.rechargelibrary.impl.OpenHelperUtil;
import com.evvonix.rechargelibrary.pref.AppPreferencesLNT;
import com.evvonix.rechargelibrary.pref.CardPackageLNT;
import com.evvonix.rechargelibrary.pref.MotCardLNT;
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
 * Top-up of a card in the phone maker's wallet: the user picks an amount and a pay type, a top-up order
 * (transType "51") is made for the card and paid through the payment board; once the order is paid
 * (status "2") the wallet loads it onto the card, which is then read back for the result page.
 */
public class OpenRechargeActivity extends BaseOpenActivity implements View.OnClickListener {

	/**
	 * The injected views are filled by x.view().inject in init and are null before that call.
	 */
	@ViewInject(R.id.open_recharge_card_no_tv)
	TextView open_recharge_card_no_tv;
	@ViewInject(R.id.open_recharge_balance_tv)
	TextView open_recharge_balance_tv;
	@ViewInject(R.id.open_recharge_radio_ex_layout)
	RadioGroupEx open_recharge_radio_ex_layout;
	@ViewInject(R.id.open_recharge_payway_listview)
	ListView open_recharge_payway_listview;
	@ViewInject(R.id.open_recharge_pay_tv)
	Button open_recharge_pay_tv;

	Activity mActivity;
	ILNTApi api;
	MotCardLNT motCardLNT;
	List<FetchOpenPayType> openPayTypeList;
	/**
	 * Set only by tapping a pay type row, so it stays null until the user picks one.
	 */
	String payType;
	/**
	 * Text of the checked amount button, sent unchanged as transAmt.
	 */
	String rechargeMoney;
	/**
	 * Set from the submit result and read by every poll in orderQuery.
	 */
	String orderNum;
	/**
	 * Taken from the paid order; it is passed to the wallet load and to both result pages.
	 */
	String lntOrderId;
	/**
	 * True from the moment an order is submitted until the chain ends; onClick ignores the pay
	 * button while it is set.
	 */
	private boolean isSubmitRunning = false;

	/** Tops up the first card of the card package. */
	public static void actionActivity(Activity activity) {
		actionActivity(activity, null);
	}

	/**
	 * A null card is allowed, and init then falls back to the package's first card.
	 */
	public static void actionActivity(Activity activity, MotCardLNT motCardLNT) {
		Intent intent = new Intent(activity, OpenRechargeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MOT_CARD_LNT", motCardLNT);
		activity.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_open_recharge);
	}

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(this);
		api = new LNTApiImpl(mActivity);
		// The intent card wins; the package is only consulted when the extra is absent.
		motCardLNT = (MotCardLNT) getIntent().getSerializableExtra("MOT_CARD_LNT");
		List<MotCardLNT> cards = CardPackageLNT.getInstance(mActivity).getMotCardLNTlist();
		if (motCardLNT == null && cards != null && cards.size() > 0) {
			motCardLNT = cards.get(0);
		}
		// Neither the intent nor the package has a card. The return keeps the rest of init from
		// using a null card after finish.
		if (motCardLNT == null) {
			alertToast("您还没有开通交通卡");
			finish();
			return;
		}
		open_recharge_card_no_tv.setText(motCardLNT.getCardNum());
		open_recharge_balance_tv.setText(motCardLNT.getBalance());
		// Each level string is both the button label and the amount sent to the server.
		for (final String level : getResources().getStringArray(R.array.open_recharge_levels)) {
			RadioButton button = (RadioButton) LayoutInflater.from(mActivity)
					.inflate(CPResourceUtil.getLayoutId(mActivity, "lntsdk_custom_open_rb"), null);
			button.setBackgroundResource(CPResourceUtil.getDrawableId(mActivity, "lntsdk_rb_sel"));
			button.setText(level);
			// The id is the child count before adding, so ids run 0, 1, 2 in order. For example,
			// the third level gets id 2, and the first button's id 0 is what initListeners checks.
			button.setId(open_recharge_radio_ex_layout.getChildCount());
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						rechargeMoney = level;
					}
				}
			});
			open_recharge_radio_ex_layout.addView(button);
		}
		// Loads asynchronously. On success the list is read back from preferences under the same
		// "51" key, not taken from the callback.
		LNTStaticActivity.getOpenPayTypeList(mActivity, "51", new LNTOnLoadFinishListener() {
			@Override
			public void onSuccess() {
				String payTypeStr = new AppPreferencesLNT(mActivity).getOpenPayTypeList("51");
				// "{}" means nothing is stored; the list then stays null and no adapter is set, so
				// no row can enable the pay button.
				if (!payTypeStr.equals("{}")) {
					openPayTypeList = (List) GsonUtil.fromGson(payTypeStr, new TypeToken<List<FetchOpenPayType>>() {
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
		// Each row rebinds its radio button from payType. After a tap, notifyDataSetChanged
		// redraws the rows and only the chosen type stays checked.
		open_recharge_payway_listview.setAdapter(new QuickAdapter<FetchOpenPayType>(mActivity, R.layout.item_open_paytype, openPayTypeList) {
			@Override
			protected void convert(final BaseAdapterHelper helper, final FetchOpenPayType item) {
				helper.setText(R.id.open_card_payway_tv, item.desc);
				// ALIPAY gets its own icon, and every other type gets the second icon.
				helper.setImageDrawable(R.id.open_card_payway_im,
						item.payType.equals("ALIPAY") ? R.mipmap.icon_layer_zhifubao : R.mipmap.icon_layer_weixin);
				final RadioButton rb = (RadioButton) helper.getView(R.id.open_card_payway_rb);
				rb.setChecked(item.payType.equals(payType));
				helper.setOnClickListener(R.id.open_card_payway_layout, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payType = item.payType;
						// This tap is the only place the pay button is enabled.
						open_recharge_pay_tv.setEnabled(true);
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		open_recharge_pay_tv.setOnClickListener(this);
		// Preselects the first amount button; its checked listener then stores that level as
		// rechargeMoney.
		if (open_recharge_radio_ex_layout.getChildCount() > 0)
			open_recharge_radio_ex_layout.check(open_recharge_radio_ex_layout.getChildAt(0).getId());
	}

	@Override
	public void start() {
	}

	@Override
	public void onClick(View v) {
		// While a chain is running, further taps on the pay button do nothing.
		if (v.getId() == R.id.open_recharge_pay_tv && !isSubmitRunning) {
			// Each app is checked only for its own pay type; any other type goes straight to
			// orderSubmit.
			if (payType.equals("ALIPAY") && !AppUtilLNP.isAliPayInstalled(mActivity)) {
				alertToast("您还没有安装支付宝");
			} else if (payType.equals("WXPAY") && !AppUtilLNP.isWeixinAvilible(mActivity)) {
				alertToast("您还没有安装微信");
			} else {
				orderSubmit();
			}
		}
	}

	private void orderSubmit() {
		OrderSubmitParam param = new OrderSubmitParam();
		// Package name, vendor and cplc come from the shared common parameters rather than from
		// this screen.
		GetAvailableCityParam public_param = LNTStaticActivity.getCommonParam(mActivity);
		param.transType = "51";
		param.transAmt = rechargeMoney;
		param.logicNo = motCardLNT.getCardNum();
		param.cardConfigurationId = motCardLNT.getCardConfigurationId();
		param.packageName = public_param.packageName;
		param.mobileVendor = public_param.mobileVendor;
		param.cplc = public_param.cplc;
		param.phoneType = OpenHelperUtil.getPhoneType(mActivity, new AppPreferencesLNT(mActivity).getOpenModel());
		// Set before the async request, so a second click during the request is already ignored.
		isSubmitRunning = true;
		showLoading();
		api.openOrderSubmit(param, OrderSubmitResult.class, new BaseCallBackLNT() {
			@Override
			public void onError(Exception ex, String errorMsg) {
				// A failed submit clears the flag so the user can try again.
				isSubmitRunning = false;
				closeLoading();
				alertToast(errorMsg);
			}

			@Override
			public void onMsgComplete(Object result, String json) {
				closeLoading();
				orderNum = ((OrderSubmitResult) result).orderNum;
				// ALIPAY maps to 1 and any other type to 2. Whatever the payment callback reports,
				// polling the order status decides whether the order was paid.
				PayUtil.pay(mActivity, orderNum, 5, payType.equals("ALIPAY") ? 1 : 2, new OnPayFinishListener() {
					@Override
					public void onFinish() {
						orderQuery(0);
					}
				});
			}
		});
	}

	/** Polls the order like the card opening does (OPEN_ORDER_MAX_COUNT more times, 500 ms apart). */
	private void orderQuery(final int count) {
		final OrderQueryParam param = new OrderQueryParam();
		param.orderNum = orderNum;
		// Each try runs 500 ms after it is scheduled, so the first query comes 500 ms after the
		// payment returns.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showLoading("正在校验订单...");
				api.openOrderQuery(param, OrderQueryResult.class, new BaseCallBackLNT() {
					@Override
					public void onError(Exception ex, String errorMsg) {
						next();
					}

					@Override
					public void onMsgComplete(Object result, String msg) {
						OrderQueryResult data = (OrderQueryResult) result;
						// Only status "2" counts as paid; a null result or any other status uses
						// up one try.
						if (data != null && "2".equals(data.status)) {
							lntOrderId = data.lntOrderId;
							recharge();
						} else {
							next();
						}
					}

					private void next() {
						// Errors and unpaid answers share the same count. After the last try the
						// flag is cleared, so a new order can be submitted.
						if (count < OpenCardActivity.OPEN_ORDER_MAX_COUNT) {
							orderQuery(count + 1);
						} else {
							isSubmitRunning = false;
							closeLoading();
							alertToast("订单未确认");
						}
					}
				});
			}
		}, 500);
	}

	private void recharge() {
		// Without a wallet implementation the paid order cannot be loaded, so the fail page is
		// shown with the order id and card.
		if (openFactoryImpl == null) {
			isSubmitRunning = false;
			closeLoading();
			OpenRechargeFailActivity.actionActivity(mActivity, lntOrderId, motCardLNT);
			return;
		}
		showLoading("正在为你充值，请勿退出app", false);
		openFactoryImpl.recharge(motCardLNT.getIssuerId(), lntOrderId, new OpenCallBack() {
			@Override
			public void result(String resultStr) {
				OpenResultBean resultBean = GsonUtilLNT.fromGson(resultStr, OpenResultBean.class);
				// resultCd "0" means the wallet loaded the order; any other code, or unparseable
				// text, goes to the fail page.
				if (resultBean != null && resultBean.resultCd.equals("0")) {
					// The card is read back so the success page shows the new balance.
					openFactoryImpl.queryTrafficCardInfo(motCardLNT.getIssuerId(), new OpenCallBack() {
						@Override
						public void result(String str) {
							isSubmitRunning = false;
							closeLoading();
							OpenResultBean<QueryHwCardInfoResult> info = OpenResultBean.fromJson(str, QueryHwCardInfoResult.class);
							if (info != null && info.resultCd.equals("0")) {
								// The balance is saved back into the card package so other screens
								// see the new value.
								motCardLNT.setBalance(info.data.balance);
								CardPackageLNT.getInstance(mActivity).setMotCard(motCardLNT);
								OpenRechargeSuccessActivity.actionActivity(mActivity, lntOrderId, info.data.cardNo, info.data.balance);
							} else {
								// The read-back failed but the load succeeded, so the success page
								// opens without card details.
								OpenRechargeSuccessActivity.actionActivity(mActivity);
							}
							finish();
						}
					});
				} else {
					isSubmitRunning = false;
					closeLoading();
					OpenRechargeFailActivity.actionActivity(mActivity, lntOrderId, motCardLNT);
					finish();
				}
			}
		});
	}
}
