/*
 * Runs the first payment step. It builds a PaymentRequest from the order, the app package name,
 * the MD5 of the app signature and the card data already held on LNTPay, and sends it through
 * lntPay.accessServer. The response then passes four checks in order: response code, client
 * status, order status, and the system parameter matching the wallet type. On success it stores
 * the terminal number, blacklist, platTrans and issue key on LNTPay, which TaskStep2 reads later.
 * It then calls step1Valid; any failure calls step1Invalid with the stored ErrorEnums.
 */
package com.ellato.lnt.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.struct.OrderStruct;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.PaymentRequest;
import com.ellato.lnt.trans.protocol.PaymentResponse;
import com.ellato.util.AppUtil;
import com.ellato.util.HttpTookit;
import com.ellato.util.SdkLog;
import com.ellato.util.SharedTookit;
import com.ellato.util.StringUtil;

/**
 * As an AsyncTask, doInBackground runs on a worker thread and onPostExecute runs on the main
 * thread with its result.
 */
public class TaskStep1 extends AsyncTask<Object, Integer, Boolean> {
	private static final String TAG = "TaskStep1";

	private LNTPay lntPay;
	private OrderStruct orderStruct;
	private ErrorEnums errorEnums;
	private Context mContext;
	/**
	 * Kept in fields so onPostExecute can see them; both stay 0 when the request fails before they
	 * are parsed.
	 */
	private int clientStatus;
	private int orderStatus;

	public TaskStep1(LNTPay lntPay) {
		this.lntPay = lntPay;
		mContext = lntPay.getContext();
	}

	/**
	 * params[0] must be the OrderStruct and params[1] the merchant id String.
	 */
	protected Boolean doInBackground(Object... params) {
		orderStruct = (OrderStruct) params[0];
		String merchantId = (String) params[1];
		String packageName = mContext.getPackageName();
		String signature = AppUtil.getAppSignature(mContext);
		// The request carries the MD5 of the signature string rather than the signature itself.
		String signatureMD5 = AppUtil.MD5(signature);
		try {
			PaymentRequest request = new PaymentRequest();
			request.packageName = packageName;
			request.signature = signatureMD5;
			request.merchantCode = merchantId;
			request.orderId = orderStruct.orderId;
			request.transAmount = orderStruct.txnAmt;
			request.currencyId = orderStruct.currencyId;
			request.transTime = orderStruct.transTime;
			request.txnType = orderStruct.txnType;
			request.version = orderStruct.version;
			request.pageUrl = orderStruct.pageUrl;
			request.bgUrl = orderStruct.bgUrl;
			request.productName = orderStruct.productName;
			request.productNum = orderStruct.productNum;
			request.productDesc = orderStruct.productDesc;
			request.reserved = orderStruct.reserved;
			request.signMsg = orderStruct.signMsg;
			// lntPay.physicalCard and lntPay.publicInfo must be filled before the task runs; they
			// are not null-checked here.
			request.physicalNo = lntPay.physicalCard.physicalNo;
			request.logicalNo = lntPay.publicInfo.applicationNo;
			request.walletType = lntPay.walletType;

			SdkLog.d(TAG, "", request);
			byte[] data = request.getBytes();
			SdkLog.d(TAG, "----step1:", data);
			PaymentResponse resp = (PaymentResponse) lntPay.accessServer(data);

			// "50" maps to _3016; any other code except "00" maps to _3013.
			if (!"00".equals(resp.respCode)) {
				if ("50".equals(resp.respCode)){
					errorEnums = ErrorEnums._3016;
				}else{
					errorEnums = ErrorEnums._3013;
				}
				return false;
			}

			// Integer.parseInt throws NumberFormatException on non-numeric text, and that
			// exception is not among the ones caught below. Status 0 continues, 1 and 2 both give
			// _3101, and any other value gives _3102.
			clientStatus = Integer.parseInt(resp.clientStatus);
			if (clientStatus == 0) {

			} else if (clientStatus == 1) {
				errorEnums = ErrorEnums._3101;
				return false;
			} else if (clientStatus == 2) {
				errorEnums = ErrorEnums._3101;
				return false;
			} else {
				errorEnums = ErrorEnums._3102;
				return false;
			}

			// Order status 0 continues; 1, 2 and 3 give _3103, _3105 and _3107.
			orderStatus = Integer.parseInt(resp.orderStatus);
			if (orderStatus == 0) {

			} else if (orderStatus == 1) {
				errorEnums = ErrorEnums._3103;
				return false;
			} else if (orderStatus == 2) {
				errorEnums = ErrorEnums._3105;
				return false;
			} else if (orderStatus == 3) {
				errorEnums = ErrorEnums._3107;
				return false;
			} else {
				return false;
			}

			lntPay.terminalNo = resp.terminalNo;
			lntPay.blackList = resp.blackList;
			lntPay.platTrans = resp.platTrans;
			// The issue key arrives as hex text and is stored as bytes; TaskStep2 passes it to
			// getIssueArea.
			lntPay.IssueKeyA = StringUtil.hexStringToByteArray(resp.issueKey);

			// After every status check has passed, systemParam alone decides the result.
			return systemParam(resp);
		} catch (ParseException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3015;
		} catch (HttpTookit.HttpTimeoutException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3014;
		} catch (HttpTookit.HttpStatusException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3012;
		} catch (HttpTookit.HttpException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3011;
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			lntPay.step1Valid();
		} else {
			// orderStatus is only non-zero when the order check itself returned false, so these
			// branches set the same code that check already stored. Failures from other checks
			// keep their own code.
			if (1 == orderStatus) {
				errorEnums = ErrorEnums._3103;
			} else if (2 == orderStatus) {
				errorEnums = ErrorEnums._3105;
			} else if (3 == orderStatus) {
				errorEnums = ErrorEnums._3107;
			}
			lntPay.step1Invalid(errorEnums);
		}
	}

	/**
	 * Each of param1 to param3 counts as true only when it equals "00". Each value is put on
	 * lntPay and passed to SharedTookit.findValue under keys sys_param_1 to sys_param_3. The
	 * wallet type then picks the flag that must be true: "00" needs param2 (_3032), "01" needs
	 * param1 (_3031), and any other type needs param3 (_3033). For example, walletType "02" with
	 * param3 "01" sets param3 to false and returns false with _3033.
	 */
	private boolean systemParam(PaymentResponse resp){
		if ("00".equals(resp.param1)) {
			lntPay.param1 = true;
			SharedTookit.findValue(mContext, "sys_param_1", true);
		}else{
			lntPay.param1 = false;
			SharedTookit.findValue(mContext, "sys_param_1", false);
		}
		if ("00".equals(resp.param2)) {
			lntPay.param2 = true;
			SharedTookit.findValue(mContext, "sys_param_2", true);
		}else{
			lntPay.param2 =false;
			SharedTookit.findValue(mContext, "sys_param_2", false);
		}
		if ("00".equals(resp.param3)) {
			lntPay.param3 = true;
			SharedTookit.findValue(mContext, "sys_param_3", true);
		}else{
			lntPay.param3 = false;
			SharedTookit.findValue(mContext, "sys_param_3", false);
		}
		if ("00".equals(lntPay.walletType)) {
			if (!lntPay.param2) {
				errorEnums = ErrorEnums._3032;
				return false;
			}
		}else if("01".equals(lntPay.walletType)){
			if (!lntPay.param1){
				errorEnums = ErrorEnums._3031;
				return false;
			}
		}else{
			if (!lntPay.param3){
				errorEnums = ErrorEnums._3033;
				return false;
			}
		}
		return true;
	}
}
