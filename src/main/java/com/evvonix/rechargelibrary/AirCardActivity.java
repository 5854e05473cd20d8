/*
 * Shows a full-screen view whose two buttons start separate flows: one against an applet through
 * CardUtils, the other through OMAUtil.airCard. The CardUtils flow fetches the instance, registers
 * responseCallback and starts verification; the callback then advances on result 0 to the NFC
 * feature check and later to APDU transmission, so those steps follow in that order. Server
 * requests go through ILNTApi, each with a BaseCallBackLNT that toasts errors, and airCard chains
 * a product query, a repository check and an outRepo request by passing a product's AirCard_04
 * along.
 */
package com.evvonix.rechargelibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cmcc.wallet.nfc.api.core.CardUtils;
import com.cmcc.wallet.nfc.api.core.ResponseCallback;
import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.aircard.AirCardCheckRepoParam;
import com.evvonix.rechargelibrary.bean.apiParam.aircard.AirCardDoPersonalizationParam;
import com.evvonix.rechargelibrary.bean.apiParam.aircard.AirCardNotifyAppInstalledParam;
import com.evvonix.rechargelibrary.bean.apiParam.aircard.AirCardOutRepoParam;
import com.evvonix.rechargelibrary.bean.apiParam.aircard.AirCardQueryProductsParam;
import com.evvonix.rechargelibrary.bean.apiParam.aircard.AirCardReportResultParam;
import com.evvonix.rechargelibrary.bean.apiResult.aircard.AirCardCheckRepoResult;
import com.evvonix.rechargelibrary.bean.apiResult.aircard.AirCardDoPersonalizationResult;
import com.evvonix.rechargelibrary.bean.apiResult.aircard.AirCardNotifyAppInstalledResult;
import com.evvonix.rechargelibrary.bean.apiResult.aircard.AirCardOutRepoResult;
import com.evvonix.rechargelibrary.bean.apiResult.aircard.AirCardQueryProductsResult;
import com.evvonix.rechargelibrary.bean.apiResult.aircard.AirCardReportResultResult;
import com.evvonix.rechargelibrary.util.AppUtilLNT;
import com.evvonix.rechargelibrary.util.LogUtil;
import com.evvonix.rechargelibrary.util.OMAUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AirCardActivity extends Activity {
	public static final String APPLICATION_CODE = "LNT_APP";
	public static final String PARTNER_CODE = "china_mobile_DS";
	/**
	 * Every CardUtils call in this class passes this value as the applet identifier.
	 */
	public static final String APPLET_AID = "5943542E5553455201";
	public static final String APP_AID = "5943542E5553455201";

	public static final byte[] MAIN_AID = { (byte) 0xA0, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x04, (byte) 0x4C, (byte) 0x4E,
			(byte) 0x54, (byte) 0x53, (byte) 0x53, (byte) 0x44 };
	/**
	 * Sent as AirCard_02 by airCardOutRepo.
	 */
	private String SEID = "18000008033002902156";

	private Button create_place_button;
	private Button lntsdk_btn_air_card;
	private ILNTApi lntApi;
	private Activity mActivity;
	private CardUtils cardUtils;
	/**
	 * Reads cardUtils, which is assigned only in verifyApplet. This callback is registered there,
	 * so cardUtils is always set before it runs.
	 */
	ResponseCallback responseCallback = new ResponseCallback() {
		@Override
		public void onResponse(int result, String msg, int methodName,
				String data) {
			// Every response is toasted, failures included, before any chaining happens.
			String toast = "code:" + result + ";msg:" + msg + ";commandId:"
					+ methodName + ";data:" + data;
			ToastUtil.showToast(mActivity, toast);

			// A zero result for command id 140 or 141 starts the NFC feature check for the same
			// applet.
			if ((methodName == 140
					|| methodName == 141) && result == 0)
				cardUtils.doCheckNFCFeature(mActivity, APPLET_AID);

			// A zero result for command id 180 starts APDU transmission; any other result stops
			// the chain at the toast.
			if (methodName == 180)
				if (result == 0)
					cardUtils.startTransmitAPDU(mActivity, APPLET_AID);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout is looked up by name in the running package; if the name is missing,
		// getIdentifier returns 0 and setContentView cannot inflate it.
		setContentView(getResources().getIdentifier("lntsdk_activity_air_card",
				"layout", getPackageName()));

		// init must run first, since setListener dereferences the buttons that init finds.
		init();
		setListener();
	}

	private void init() {
		// Stored for the callbacks, which need the Activity for toasts and CardUtils calls.
		mActivity = this;
		lntApi = new LNTApiImpl(mActivity);
		// Views are found by resource name like the layout; a missing id leaves the button null.
		create_place_button = (Button) findViewById(getResources()
				.getIdentifier("lntsdk_btn_create_place", "id",
						getPackageName()));
		lntsdk_btn_air_card = (Button) findViewById(getResources()
				.getIdentifier("lntsdk_btn_air_card", "id", getPackageName()));
	}

	private void setListener() {
		create_place_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				verifyApplet();
			}
		});
		lntsdk_btn_air_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startAirCard();
			}
		});
	}

	/**
	 * Queries products for this application and device brand; on an AirCard_20 of "9000" it logs
	 * each product's URL-decoded AirCard_07, then hands the first product's AirCard_04 to
	 * airCardCheckRepo. A null or other result ends the chain silently, while anything reported to
	 * onError is toasted.
	 */
	private void airCard() {
		AirCardQueryProductsParam aircard = new AirCardQueryProductsParam();
		aircard.AirCard_01 = AirCardActivity.APPLICATION_CODE;
		aircard.AirCard_03 = AppUtilLNT.getBrand(mActivity);
		lntApi.airCardQueryProducts(aircard, AirCardQueryProductsResult.class,
				new BaseCallBackLNT() {
					@Override
					public void onMsgComplete(Object response, String method) {
						AirCardQueryProductsResult resulst = (AirCardQueryProductsResult) response;
						if (resulst != null
								&& resulst.AirCard_20
										.equals("9000")) {
							for (AirCardQueryProductsResult.AirCardQueryProductListResult airCardQueryProductListResult : resulst.AirCard_30) {
								try {
									// URLDecoder.decode declares UnsupportedEncodingException, so
									// the catch is required even for "utf-8".
									LogUtil.d(URLDecoder.decode(
											airCardQueryProductListResult.AirCard_07,
											"utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							// Only the first product continues; the others are just logged.
							AirCardQueryProductsResult.AirCardQueryProductListResult result = resulst.AirCard_30
									.get(0);
							airCardCheckRepo(result.AirCard_04);
						}

					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * AirCard_04 is final so the callback can capture it; the check result is only tested for
	 * null, then the same key goes on to airCardOutRepo.
	 */
	private void airCardCheckRepo(final String AirCard_04) {
		AirCardCheckRepoParam airCardCheckRepoParam = new AirCardCheckRepoParam();
		airCardCheckRepoParam.AirCard_00 = AirCardActivity.PARTNER_CODE;
		airCardCheckRepoParam.AirCard_01 = AirCardActivity.APPLICATION_CODE;
		airCardCheckRepoParam.AirCard_03 = AppUtilLNT.getBrand(mActivity);
		airCardCheckRepoParam.AirCard_04 = AirCard_04;
		lntApi.checkRepo(airCardCheckRepoParam, AirCardCheckRepoResult.class,
				new BaseCallBackLNT() {
					@Override
					public void onMsgComplete(Object response, String method) {
						AirCardCheckRepoResult resulst = (AirCardCheckRepoResult) response;
						if (resulst != null) {
							airCardOutRepo(AirCard_04);
						}

					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * Sends the product key with SEID and fixed values; unlike the two earlier requests,
	 * AirCard_03 is a literal string rather than the device brand. The response is cast but none
	 * of its fields are read.
	 */
	private void airCardOutRepo(String repoKey) {
		AirCardOutRepoParam airCardOutRepoParam = new AirCardOutRepoParam();
		airCardOutRepoParam.AirCard_00 = AirCardActivity.PARTNER_CODE;
		airCardOutRepoParam.AirCard_01 = AirCardActivity.APPLICATION_CODE;
		airCardOutRepoParam.AirCard_02 = SEID;
		airCardOutRepoParam.AirCard_03 = "ZDCS000012-HWMate9";
		airCardOutRepoParam.AirCard_04 = repoKey;
		airCardOutRepoParam.AirCard_B0 = "00";
		lntApi.outRepo(airCardOutRepoParam, AirCardOutRepoResult.class,
				new BaseCallBackLNT() {
					@Override
					public void onMsgComplete(Object response, String method) {
						AirCardOutRepoResult resulst = (AirCardOutRepoResult) response;
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * Sends fixed literal values; as with the remaining requests below, success reads nothing from
	 * the response and only errors are shown as a toast.
	 */
	private void notifyAppInstalled() {
		AirCardNotifyAppInstalledParam airCardNotifyAppInstalledParam = new AirCardNotifyAppInstalledParam();
		airCardNotifyAppInstalledParam.AirCard_02 = "08F876543210";
		airCardNotifyAppInstalledParam.AirCard_03 = "MI3";
		airCardNotifyAppInstalledParam.AirCard_20 = "9000";
		lntApi.notifyAppInstalled(airCardNotifyAppInstalledParam,
				AirCardNotifyAppInstalledResult.class, new BaseCallBackLNT() {
					@Override
					public void onMsgComplete(Object response, String method) {
						AirCardNotifyAppInstalledResult resulst = (AirCardNotifyAppInstalledResult) response;
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * Also built only from literals, so every call sends the same request.
	 */
	private void doPersonalization() {
		AirCardDoPersonalizationParam airCardDoPersonalizationParam = new AirCardDoPersonalizationParam();
		airCardDoPersonalizationParam.AirCard_01 = "BX09873214";
		airCardDoPersonalizationParam.AirCard_02 = "08F876543210";
		airCardDoPersonalizationParam.AirCard_03 = "MI3";
		airCardDoPersonalizationParam.AirCard_04 = "C0198728789";
		lntApi.doPersonalization(airCardDoPersonalizationParam,
				AirCardDoPersonalizationResult.class, new BaseCallBackLNT() {
					@Override
					public void onMsgComplete(Object response, String method) {
						AirCardDoPersonalizationResult resulst = (AirCardDoPersonalizationResult) response;
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * Reports a fixed AirCard_A6 and AirCard_A7 pair; the callback only surfaces errors.
	 */
	private void reportResult() {
		AirCardReportResultParam airCardReportResultParam = new AirCardReportResultParam();
		airCardReportResultParam.AirCard_A6 = "OD000001";
		airCardReportResultParam.AirCard_A7 = "01";
		lntApi.reportResult(airCardReportResultParam,
				AirCardReportResultResult.class, new BaseCallBackLNT() {
					@Override
					public void onMsgComplete(Object response, String method) {
						AirCardReportResultResult resulst = (AirCardReportResultResult) response;
					}

					@Override
					public void onError(Exception e, String msg) {
						ToastUtil.showToast(mActivity, msg);
					}
				});
	}

	/**
	 * If this screen is already in the task, CLEAR_TOP closes the activities above it instead of
	 * leaving them beneath a new copy.
	 */
	public static void actionActivity(Activity mActivity) {
		Intent intent = new Intent(mActivity, AirCardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
	}

	private void verifyApplet() {
		// Registration comes before doVerify so the verification response reaches
		// responseCallback, which then drives the later card steps.
		cardUtils = CardUtils.getInstance();
		cardUtils.registerResponseCallback(responseCallback);
		cardUtils.doVerify(mActivity, APPLET_AID);
	}

	private void startAirCard() {
		// Both callbacks are empty, so the outcome of OMAUtil.airCard causes no further action
		// here.
		OMAUtil.airCard(mActivity, new OMAUtil.IsOMACallbackInterface() {

			@Override
			public void isfail() {
			}

			@Override
			public void isSuccess() {
			}

		});
	}

	/**
	 * Call only after verifyApplet has run; before that, cardUtils is still null.
	 */
	private void doInitSE() {
		cardUtils.doInitSE(mActivity, APPLET_AID);
	}

}
