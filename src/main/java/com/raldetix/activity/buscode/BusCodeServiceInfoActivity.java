/*
 * Drives enabling password-free payment for the bus code. The button runs openQrCode, whose
 * success calls agreementSign. For service type empty or "1", the returned signMsg is opened as a
 * URI with request code 100. When that activity returns, onActivityResult starts polling
 * isAgreementSign until it succeeds, which launches BusCodeActivity, or until the attempt limit is
 * reached. The isLoading flag is shared by all three requests and blocks new submissions while one
 * is outstanding. Every request takes its city code from the static
 * BusCodeActivity.BUS_CODE_CITY_CODE.
 */
package com.raldetix.activity.buscode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.ILNPApi;
import com.raldetix.app.api.LNPApiImpl;
import com.raldetix.bean.apiParamBean.barCode.AgreementSignParam;
import com.raldetix.bean.apiParamBean.barCode.IsAgreementSignParam;
import com.raldetix.bean.apiParamBean.barCode.OpenQrCodeParam;
import com.raldetix.bean.apiResultBean.barCode.AgreementSignResult;
import com.raldetix.bean.apiResultBean.barCode.IsAgreementSignResult;
import com.raldetix.bean.apiResultBean.barCode.OpenQrCodeResult;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.LogUtil;
import com.raldetix.util.StringUtilLNP;
import com.evvonix.rechargelibrary.buscode.BusCodeActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusCodeServiceInfoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.bus_code_service_info_btn)
	Button bus_code_service_info_btn;
	AppPreferences pref;
	private String cityCode;
	private ILNPApi lnpApi;
	private Activity mActivity;
	/**
	 * Counts polling attempts. It is incremented per query and reset each time the signing
	 * activity returns.
	 */
	private int queryAgreementSignCount = 0;
	@ViewInject(R.id.bus_code_service_im)
	ImageView bus_code_service_im;
	@ViewInject(R.id.bus_code_service_tv)
	TextView bus_code_service_tv;
	private boolean isLoading = false;
	private String serviceType = "";// 1支付宝，2微信
	private static final int AGREEMENT_SIGN_MAX_COUNT = 10;// 查询签约状态的最大次数
	public static void actionActivity(Activity activity) {
		Intent intent = new Intent(activity, BusCodeServiceInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * The one-argument overload sends no SERVICE_TYPE, so serviceType is null. Later checks treat
	 * null like "1".
	 */
	public static void actionActivity(Activity activity, String serviceType) {
		Intent intent = new Intent(activity, BusCodeServiceInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("SERVICE_TYPE", serviceType);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bus_code_service_info_btn:
			openQrCode();
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bus_code_service_info);
	}

	@Override
	public void init() {
		mActivity = this;
		x.view().inject(this);
		lnpApi = new LNPApiImpl(mActivity);
		pref = new AppPreferences(mActivity);
		cityCode = pref.getBusCodeCityCode(GlobalVal.getGlobalVal(mActivity).getUserId());
		serviceType = getIntent().getStringExtra("SERVICE_TYPE");
		// Only "2" changes the icon and label; null or any other value keeps the layout's
		// defaults.
		if (!StringUtilLNP.isEmpty(serviceType)&&serviceType.equals("2")) {
			bus_code_service_im.setBackgroundResource(R.mipmap.icon_layer_weixin);
			bus_code_service_tv.setText("微信");
		}
	}

	@Override
	public void initListeners() {
		bus_code_service_info_btn.setOnClickListener(this);
		findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});
	}

	@Override
	public void start() {

	}

	/**
	 * The counter goes up before each request, so with a limit of 10 at most ten queries are sent.
	 * Attempts 1 to 9 that fail are retried after 500 ms, and the tenth failure shows a toast.
	 * onFinal does not close the loading indicator, so it stays up across retries until success or
	 * the final failure.
	 */
	private void isAgreementSign() {
		queryAgreementSignCount++;
		IsAgreementSignParam param = new IsAgreementSignParam();
		param.signType = serviceType;
		param.cityCode = BusCodeActivity.BUS_CODE_CITY_CODE;
		param.cityName = "韶关";
		param.lat = "24.84";
		param.lng = "113.62";
		lnpApi.isAgreementSign(param, IsAgreementSignResult.class, new BaseCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
				isLoading = true;
			}

			@Override
			public void onFinal() {
				super.onFinal();
			}

			@Override
			public void onError(Exception e, String message)  {
				isLoading = false;
				if (queryAgreementSignCount < AGREEMENT_SIGN_MAX_COUNT) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							isAgreementSign();
						}
					}, 500);
				} else {
					alertToast("开通免密支付未确定。");
					closeLoading();
				}
			}

			@Override
			public void onMsgComplete(Object data, String message) {
				isLoading = false;
				alertToast("开通免密支付成功");
				BusCodeActivity.actionActivity(mActivity,1);
				closeLoading();
			}
		});
	}

	private void openQrCode() {
		if (isLoading) {
			return;
		}
		OpenQrCodeParam param = new OpenQrCodeParam();
		param.cityCode = cityCode;
		param.cityCode = BusCodeActivity.BUS_CODE_CITY_CODE;
		param.cityName = "韶关";
		param.lat = "24.84";
		param.lng = "113.62";
		lnpApi.openQrCode(param, OpenQrCodeResult.class, new BaseCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
				isLoading = true;
			}

			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
			}

			@Override
			public void onError(Exception e, String message) {
				isLoading = false;
				alertToast(message);
			}

			@Override
			public void onMsgComplete(Object data, String message) {
				// isLoading must be cleared before agreementSign is called, because agreementSign
				// returns immediately while the flag is set.
				isLoading = false;
				agreementSign();
			}
		});
	}

	private void agreementSign() {
		if (isLoading) {
			return;
		}
		AgreementSignParam param = new AgreementSignParam();
		param.signType = serviceType;
		param.cityCode = BusCodeActivity.BUS_CODE_CITY_CODE;
		param.cityName = "韶关";
		param.lat = "24.84";
		param.lng = "113.62";
		lnpApi.agreementSign(param, AgreementSignResult.class, new BaseCallBack() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
				isLoading = true;
			}

			@Override
			public void onFinal() {
				super.onFinal();
				closeLoading();
				isLoading = false;

			}

			@Override
			public void onError(Exception e, String message) {
				alertToast(message);
			}

			@Override
			public void onMsgComplete(Object data, String message) {
				AgreementSignResult result = (AgreementSignResult) data;
				LogUtil.d(result.signMsg);
				// For type "2" no follow-up step is started here.
				if (StringUtilLNP.isEmpty(serviceType) || serviceType.equals("1")) {
					goTozhifubao( result.signMsg);
				}
			}
		});
	}

	private void goTozhifubao(String singnMsg) {
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(singnMsg));
		// The request code 100 is matched in onActivityResult. Any result code there, including a
		// cancel, starts polling.
		startActivityForResult(intent, 100);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Resetting gives each return from the signing activity a fresh budget of attempts.
			queryAgreementSignCount = 0;
			isAgreementSign();

		}

	}
}
