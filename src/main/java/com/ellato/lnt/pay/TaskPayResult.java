/*
 * Uploads the result of a consume to the server on a background thread. doInBackground fills a
 * ConsumerRequest from LNTPay state: the serials, card numbers, TAC and MAC2, the exception flag,
 * and the M1 last-transaction data when present. It adds the order, amount and balance passed in
 * params and sends the request through accessServer. On a "00" reply it saves null as the
 * TransException record for this card and order. onPostExecute calls payResultValid, or
 * payResultInvalid with the stored ErrorEnums value.
 */
package com.ellato.lnt.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.struct.OrderStruct;
import com.ellato.lnt.trans.protocol.ConsumerRequest;
import com.ellato.lnt.trans.protocol.ConsumerResponse;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.util.HttpTookit;
import com.ellato.util.SdkLog;

/**
 * 交易结果上传任务
 * 
 * 
 * 
 */
public class TaskPayResult extends AsyncTask<Object, Integer, Boolean> {

	private static final String TAG = "TaskPayResult";

	/** 业务类 */
	private LNTPay lntPay;
	private ErrorEnums errorEnums;
	private Context mContext;

	private OrderStruct orderStruct;
	private String transAmountHex;
	private String balanceHex;

	public TaskPayResult(LNTPay lntPay) {
		super();
		this.lntPay = lntPay;
		mContext = lntPay.getContext();
	}

	@Override
	protected Boolean doInBackground(Object... params) {

		// params must hold an OrderStruct at index 0 and hex Strings at indexes 1 and 3, or these
		// casts throw.
		orderStruct = (OrderStruct) params[0];
		transAmountHex = (String) params[1];
		balanceHex = (String) params[3];
		try {
			ConsumerRequest request = new ConsumerRequest();
			request.platTrans = lntPay.platTrans;
			request.merchantCode = orderStruct.mchntid;
			request.orderId = orderStruct.orderId;
			request.terminalNo = lntPay.terminalNo;
			request.physicalNo = lntPay.physicalCard.physicalNo;
			request.logicalNo = lntPay.publicInfo.applicationNo;
			request.walletType = lntPay.walletType;

			// TaskM1Consume sets exceptionTrans to 1 when it reports an interrupted earlier debit,
			// and only then is the earlier serial sent.
			if (lntPay.exceptionTrans == 0) {
				request.ecxeption = "00";// 异常标志位
			} else {
				request.ecxeption = "01";// 异常标志位
				request.excePlatTrans = lntPay.excePlatTrans;// 异常流水号
			}
			request.transAmount = transAmountHex;
			request.balance = balanceHex;
			request.tac = lntPay.debitPurchase.tac;
			request.mac2 = lntPay.debitPurchase.mac2;
			// M1卡上笔交易信息
			if (lntPay.m1Last != null) {
				// These fields are sent only when m1Last was read, which TaskM1Consume does during
				// an M1 consume.
				request.consumerCount = lntPay.m1TransCount;
				request.lastTerminalNo = lntPay.m1Last.terminalNumber;
				request.lastTransTime = lntPay.m1Last.tradingDate;
			}
			SdkLog.d(TAG, "", request);

			byte data[] = request.getBytes();

			SdkLog.d(TAG, "----step3:", data);

			ConsumerResponse resp = (ConsumerResponse) lntPay.accessServer(data);
			// Any code other than "00" fails the upload: "50" maps to _3016 and each other code to
			// _3013.
			if (!"00".equals(resp.respCode)) {
				if ("50".equals(resp.respCode)) {
					errorEnums = ErrorEnums._3016;
				} else {
					errorEnums = ErrorEnums._3013;
				}
				return false;
			} else {
				// Replaces the register entry that TaskM1Consume saved for this card and order
				// with null once the server accepts the result.
				TransException.saveRecord(mContext,
						lntPay.physicalCard.physicalNo, orderStruct.orderId,
						null);
				return true;
			}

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
			lntPay.payResultValid();
		} else {
			lntPay.payResultInvalid(errorEnums);
		}
	}
}
