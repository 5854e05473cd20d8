/*
 * Shows the user's failed or overdue bus-code orders in a pull-to-refresh list and lets them pay
 * each one again. start() and both pull gestures go through getBusCodeOverDue, which either
 * replaces the list or appends to it and removes duplicates, then pushes the result into the
 * adapter. Each unpaid row's button calls supplementaryPayment, and isSubmitRunning lets only one
 * such request run at a time. Depending on the server's isSign flag, the reply either opens a
 * confirm dialog that leads to BusCodeAutoPayActivity or reports the payment result. A
 * BusCodeEvent is posted when the list comes back empty and whenever a payment reply arrives.
 */
package com.raldetix.activity.buscode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.adapter.BaseAdapterHelper;
import com.raldetix.adapter.BaseQuickAdapter;
import com.raldetix.adapter.QuickAdapter;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.barCode.QrCodeOrderParam;
import com.raldetix.bean.apiParamBean.barCode.SupplementaryPaymentParam;
import com.raldetix.bean.apiResultBean.barCode.GetQrCodeFailOrderResult;
import com.raldetix.bean.apiResultBean.barCode.SupplementaryPaymentResult;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.util.ListUtilLNP;
import com.raldetix.util.LogUtil;
import com.raldetix.util.StringUtilLNP;
import com.raldetix.view.pulltorefresh.PullToRefreshBase;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;
import com.evvonix.rechargelibrary.buscode.BusCodeActivity;
import com.evvonix.rechargelibrary.view.DialogCollections;
import com.evvonix.rechargelibrary.view.DialogListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusCodeOverDueActivity extends BaseActivity implements View.OnClickListener {

	private Activity mActivity;
	private ILNPApi lnpApi;
	/**
	 * The reference is swapped for the server's list on refresh, so the adapter is always given it
	 * again through replaceAll rather than relying on the list it was built with.
	 */
	private List<GetQrCodeFailOrderResult> list;
	private BaseQuickAdapter adapter;
	DialogCollections mDialogShConnect;
	/**
	 * Set in onStart and cleared in onFinal, so taps on any row's pay button are ignored while a
	 * payment request is in flight.
	 */
	boolean isSubmitRunning = false;

	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, BusCodeOverDueActivity.class);
		// With CLEAR_TOP, if this screen is already in the task, the activities above it are
		// closed instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bus_code_overdue_order);
	}

	@ViewInject(R.id.bus_code_overdue_search_lv)
	private PullToRefreshListView bus_code_overdue_search_lv;

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(this);
		lnpApi = new LNPApiImpl(mActivity);
		list = new ArrayList<GetQrCodeFailOrderResult>();
		adapter = new QuickAdapter<GetQrCodeFailOrderResult>(mActivity, R.layout.item_bus_code_over_due_order, list) {
			@Override
			protected void convert(BaseAdapterHelper helper, final GetQrCodeFailOrderResult item) {

				helper.setText(R.id.bus_code_overdue_ordernumber_tv, item.orderId);
				// totalCount is divided by 100 before formatting, e.g. "200" becomes 2.0.
				helper.setText(R.id.bus_code_overdue_money_tv, StringUtilLNP.formatDoubleMinDigit(StringUtilLNP.getDoubleValueOf(item.totalCount) / 100));
				helper.setText(R.id.bus_code_overdue_time_tv, item.payTime);
				helper.setText(R.id.bus_code_overdue_success_tv, item.statusString);
				// Row views are recycled, so both branches must set visibility and the listener;
				// otherwise a reused row could keep a stale button pointing at another order.
				// Status "6" rows get no pay button.
				if (item.status.equals("6")) {
					helper.setOnClickListener(R.id.bus_code_overdue_payment_tv, null);
					helper.setVisible(R.id.bus_code_overdue_payment_tv, false);
				} else {
					helper.setVisible(R.id.bus_code_overdue_payment_tv, true);
					helper.setOnClickListener(R.id.bus_code_overdue_payment_tv, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							supplementaryPayment(item.orderId);
						}
					});
				}
			}
		};
		// The adapter goes on the inner ListView, not on the pull-to-refresh wrapper.
		bus_code_overdue_search_lv.getRefreshableView().setAdapter(adapter);
		mDialogShConnect = new DialogCollections(mActivity);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		bus_code_overdue_search_lv.setOnRefreshListener(mOnRefreshListener);

	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void start() {
		getBusCodeOverDue(true, false);
	}

	/**
	 * showLoading is true only for the first load; pull gestures rely on the list's own refresh
	 * indicator. add chooses between appending with de-duplication and replacing.
	 */
	private void getBusCodeOverDue(final boolean showLoading, final boolean add) {
		QrCodeOrderParam param = new QrCodeOrderParam();
		lnpApi.getQrCodeFailOrder(param, GetQrCodeFailOrderResult.class, new BaseCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				if (showLoading) {
					showLoading();
				}

			}

			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
				// Ends the pull animation whether the request succeeded or failed.
				if (bus_code_overdue_search_lv != null) {
					bus_code_overdue_search_lv.onRefreshComplete();

				}

			}

			@Override
			public void onError(Exception e, String message) {
			}

			@Override
			public void onMsgComplete(Object data, String message) {
				List<GetQrCodeFailOrderResult> list1 = (List<GetQrCodeFailOrderResult>) data;
				LogUtil.d(String.valueOf(list1));
				// A null response leaves the current rows untouched.
				if (list1 != null) {
					if (add) {
						list.addAll(list1);
						// The returned list is assigned back, so later appends and the adapter
						// both work on the de-duplicated copy.
						list = ListUtilLNP.removeDuplicateWithOrder(list);
					} else {
						list = list1;
					}
				}

				adapter.replaceAll(list);
				// An empty or null result notifies listeners via BusCodeEvent and tells the user
				// there are no arrears.
				if (list == null || list.size() == 0) {
					EventBus.getInstatnce().post(new Event.BusCodeEvent());
					alertToast("没有欠费信息");
				}
			}
		});
	}

	private void test() {
		List<GetQrCodeFailOrderResult> list1 = new ArrayList<GetQrCodeFailOrderResult>();
		GetQrCodeFailOrderResult result1 = new GetQrCodeFailOrderResult();
		result1.orderId = "123111111111111111111";
		result1.payTime = "2016-10-07 14:20:36";
		result1.status = "3";
		result1.totalCount = "200";
		result1.paytype = "1";
		list1.add(result1);
		list = list1;

		adapter.replaceAll(list);
	}

	/**
	 * The orderId comes from the tapped row.
	 */
	private void supplementaryPayment(final String orderId) {
		if (isSubmitRunning) {
			return;
		}
		SupplementaryPaymentParam param = new SupplementaryPaymentParam();
		param.orderId = orderId;
		lnpApi.supplementaryPayment(param, SupplementaryPaymentResult.class, new BaseCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				isSubmitRunning = true;
				showLoading();
			}

			@Override
			public void onFinal() {
				super.onFinal();
				isSubmitRunning = false;
				closeLoading();
			}

			@Override
			public void onError(Exception e, String message) {
				alertToast("补缴费失败");
			}

			@Override
			public void onMsgComplete(Object data, String message) {

				SupplementaryPaymentResult result = (SupplementaryPaymentResult) data;
				// The event is posted for any non-null reply, before the isSign branch. isSign "0"
				// sends the user to enable password-free payment; "1" reports the outcome from
				// isPayment and closes the screen only on "1". Other values do nothing visible.
				if (result != null) {
					EventBus.getInstatnce().post(new Event.BusCodeEvent());
					if (result.isSign.equals("0")) {
						goToBusCodeAutoPayActivity(result.cityId);
					} else if (result.isSign.equals("1")) {
						if (result.isPayment.equals("1")) {
							alertToast("补缴费成功,请在乘车码页面刷新使用");
							finish();
						} else if (result.isPayment.equals("0")) {
							alertToast("补缴费失败");
						}

					}
				}
			}
		});
	}

	/**
	 * The dialog is only shown and is not cleared afterwards. Confirming stores cityId in the
	 * static BUS_CODE_CITY_CODE before starting the auto-pay screen, which reads the city from
	 * there. Cancelling does nothing.
	 */
	private void goToBusCodeAutoPayActivity(final String cityId) {
		if (mActivity != null) {
			mDialogShConnect.setDialogText("补缴费需要开通免密支付,\n点击确认进行开通");
			mDialogShConnect.setDialogListener(new DialogListener() {

				@Override
				public void positive(Object... params) {
					BusCodeActivity.BUS_CODE_CITY_CODE = cityId;
					BusCodeAutoPayActivity.actionActivity(mActivity);
				}

				@Override
				public void negative() {
				}
			});
			mDialogShConnect.showConfirmNote();
		}

	}

	PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// 2: load more, 1: pull to refresh
			if (bus_code_overdue_search_lv.getRefreshType() == 2) {
				getBusCodeOverDue(false, true);
			}
			if (bus_code_overdue_search_lv.getRefreshType() == 1) {
				getBusCodeOverDue(false, false);
			}
		}
	};

}
