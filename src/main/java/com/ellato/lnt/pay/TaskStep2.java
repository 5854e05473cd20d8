/*
 * Runs the pretreatment step of a payment, using LNTPay state that TaskStep1 set. It fills a
 * PretreatmentRequest from that state and the order; for wallet "00" it also reads the Mifare
 * issue area to get an auth code. It then selects DDF1 and ADF3 on the ISO tag. If TransException
 * holds a record for this card and order and the card returns a transaction proof for the next
 * sequence, it reports that to the server and rebuilds debitPurchase from the proof. Otherwise it
 * initializes a purchase, sends the request with the MAC1 inputs, and runs the debit with the
 * server's data, saving markers before and after. onPostExecute then calls prePayValid or
 * prePayInvalid.
 */
package com.ellato.lnt.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.nfc.CardResponseException;
import com.ellato.lnt.pay.nfc.TagIsoService;
import com.ellato.lnt.pay.nfc.TagMifareService;
import com.ellato.lnt.pay.nfc.iso.DebitForPurchase;
import com.ellato.lnt.pay.nfc.iso.InitializeForPurchase;
import com.ellato.lnt.pay.nfc.iso.TransRecord;
import com.ellato.lnt.pay.nfc.iso.TransSeq;
import com.ellato.lnt.pay.struct.OrderStruct;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.PretreatmentRequest;
import com.ellato.lnt.trans.protocol.PretreatmentResponse;
import com.ellato.util.HttpTookit;
import com.ellato.util.SdkLog;
import com.ellato.util.StringUtil;

import java.io.IOException;

public class TaskStep2 extends AsyncTask<Object, Integer, Boolean> {
	private static final String TAG = "TaskStep2";

	private LNTPay lntPay;
	private ErrorEnums errorEnums;
	private Context mContext;
	private TagIsoService isoService;
	private TagMifareService m1Service;
	private TransRecord lastRecord;
	private OrderStruct orderStruct;

	private String transAmountTxt;
	private TransSeq transSeq;
	private String debitData;

	public TaskStep2(LNTPay lntPay) {
		this.lntPay = lntPay;
		mContext = lntPay.getContext();
	}

	/**
	 * params[0] must be the ISO service, [1] the Mifare service, [2] the OrderStruct and [3] the
	 * amount text. The amount text is sent as both transAmount and transPrice.
	 */
	protected Boolean doInBackground(Object... params) {
		isoService = (TagIsoService) params[0];
		m1Service = (TagMifareService) params[1];
		orderStruct = (OrderStruct) params[2];
		transAmountTxt = (String) params[3];
		try {
			PretreatmentRequest request = new PretreatmentRequest();
			request.platTrans = lntPay.platTrans;
			request.cardType = lntPay.publicInfo.cardType;
			request.areaCode = lntPay.publicInfo.areaCode;
			request.areaCardType = lntPay.publicInfo.areaCardType;
			request.merchantCode = orderStruct.mchntid;
			request.orderId = orderStruct.orderId;
			request.physicalNo = lntPay.physicalCard.physicalNo;
			request.logicalNo = lntPay.publicInfo.applicationNo;
			request.walletType = lntPay.walletType;
			request.terminalNo = lntPay.terminalNo;
			request.transAmount = transAmountTxt;
			request.transPrice = transAmountTxt;

			// 判断是否存在异常交易
			request.ecxeption = "00";
			if ("00".equals(lntPay.walletType)) {
				// The Mifare tag is opened and closed only for the issue-area read, before the ISO
				// connection is opened.
				m1Service.tagConnect();
				lntPay.issueArea = m1Service.getIssueArea(lntPay.IssueKeyA);
				m1Service.tagClose();
				request.authCode = lntPay.issueArea.authCode;
			}
			isoService.tagConnect();
			isoService.selectByName(Constant.DDF1);
			isoService.selectByName(Constant.ADF3);

			// Reset on each run so that only a proof found in this run sets it to 1.
			lntPay.exceptionTrans = 0;
			String record = TransException.findRecord(mContext, lntPay.physicalCard.physicalNo, orderStruct.orderId);
			SdkLog.d(TAG, "------TransException-----:"+record);
			if (record != null) {
				// Split on the format that saveRecord writes below, "marker,sequence,platTrans":
				// arrs[1] is the sequence and arrs[2] the platTrans. The marker in arrs[0] is not
				// read.
				String[] arrs = record.split(",");
				String temSeq = arrs[1];
				String temPlatTrans = arrs[2];
				
				temSeq = TransException.sequenceAddOne(temSeq);

				try {
					// The card is asked for the proof at the sequence after the stored one. A
					// CardResponseException is swallowed, the exception fields are reset, and the
					// normal purchase follows.
					byte[] temp = isoService.getTransactionProve(StringUtil.hexString2Bytes(temSeq));
					lntPay.exceptionTrans = 1;
					request.ecxeption = "01";
					lntPay.excePlatTrans = temPlatTrans;
					// A newly built InitializeForPurchase is stored because initForPurchase is not
					// called on this path.
					lntPay.forPurchase = new InitializeForPurchase();
					byte[] data = request.getBytes();
					SdkLog.d(TAG, "", request);
					PretreatmentResponse resp = (PretreatmentResponse) lntPay.accessServer(data);
					if (!"00".equals(resp.respCode)) {
						isoService.tagClose();
						if ("50".equals(resp.respCode)){
							errorEnums = ErrorEnums._3016;
						}else{
							errorEnums = ErrorEnums._3013;
						}
						return false;
					}
					byte[] WalletKey = resp.walletKey;
					byte[] PublicKey = resp.publicKey;
					lntPay.WalletKeyA = WalletKey;
					lntPay.PublicKeyA = PublicKey;
					// debitPurchase comes from the stored proof, so this path returns true without
					// a second debit.
					lntPay.debitPurchase = DebitForPurchase.parseFromProve(StringUtil.bytes2HexString(temp));
					isoService.tagClose();
					return true;
				} catch (CardResponseException e) {
				}
				lntPay.exceptionTrans = 0;
				request.ecxeption = "00";
				lntPay.excePlatTrans = null;
			}

			lastRecord = isoService.lastRecord();
			transSeq = isoService.getTransSeq();
			InitializeForPurchase forPurchase;

			// Wallet "00" initializes with amount "00000000"; other wallet types use
			// transAmountTxt. Both are prefixed with "01" and followed by terminalNo, so an amount
			// "00000100" gives "01" + "00000100" + terminalNo.
			if ("00".equals(lntPay.walletType)) {
				forPurchase = isoService.initForPurchase("01" + "00000000" + lntPay.terminalNo);
			} else {
				forPurchase = isoService.initForPurchase("01" + transAmountTxt + lntPay.terminalNo);
			}
			lntPay.forPurchase = forPurchase;
			// getMac1Param reads lntPay.forPurchase, so it must be set on the line above before
			// this call.
			getMac1Param(forPurchase, request);
			SdkLog.d(TAG, "", request);
			byte[] data = request.getBytes();
			SdkLog.d(TAG, "----step2:", data);
			PretreatmentResponse resp = (PretreatmentResponse) lntPay.accessServer(data);

			if (!"00".equals(resp.respCode)) {
				isoService.tagClose();
				if ("50".equals(resp.respCode)){
					errorEnums = ErrorEnums._3016;
				}else{
					errorEnums = ErrorEnums._3013;
				}
				return false;
			}

			// Card seq, date, time and MAC1 from the server are joined in this order to form the
			// debit command data.
			debitData = resp.terminalSeq + resp.transDate + resp.transTime + resp.mac1;
			byte[] WalletKey = resp.walletKey;
			byte[] PublicKey = resp.publicKey;
			lntPay.WalletKeyA = WalletKey;
			lntPay.PublicKeyA = PublicKey;

			try {
				// Marker "01" is saved before the debit and "02" after it, each with the card
				// sequence and platTrans. A run that stops inside doCpuMac2 leaves the "01"
				// record, which findRecord returns on the next run.
				String value = "01,"+lntPay.forPurchase.sequence+","+lntPay.platTrans;
				TransException.saveRecord(mContext, lntPay.physicalCard.physicalNo, orderStruct.orderId, value);
				doCpuMac2();
				
				
				value = "02,"+lntPay.forPurchase.sequence+","+lntPay.platTrans;
				TransException.saveRecord(mContext, lntPay.physicalCard.physicalNo, orderStruct.orderId, value);
			}catch (Exception e) {
				e.printStackTrace();
				isoService.tagClose();
				errorEnums = ErrorEnums._3203;
				return false;
			}
			isoService.tagClose();

			return true;
		} catch (ParseException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3015;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3047;
		} catch (CardResponseException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3045;
		} catch (HttpTookit.HttpTimeoutException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3014;
		} catch (HttpTookit.HttpStatusException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3012;
		} catch (HttpTookit.HttpException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3011;
		} catch (IOException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3045;
		}
		// Reached after any caught exception; the ISO tag is closed before false is returned.
		isoService.tagClose();
		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			lntPay.prePayValid();
		} else {
			lntPay.prePayInvalid(errorEnums);
		}
	}

	/**
	 * Copies the purchase-init values from lntPay.forPurchase, not from the forPurchase argument.
	 * When lastRecord is null the last-terminal fields are left unset. The card sequence fills
	 * both sequence and consumerCount.
	 */
	private void getMac1Param(InitializeForPurchase forPurchase, PretreatmentRequest request) {
		request.preBalance = lntPay.forPurchase.balance;
		request.sequence = lntPay.forPurchase.sequence;
		request.limitOverdraft = lntPay.forPurchase.limit;
		request.keyVersion = lntPay.forPurchase.keyVersion;
		request.algorithm = lntPay.forPurchase.algorithm;
		request.pseudoRandom = lntPay.forPurchase.pseudoRandom;

		if (lastRecord != null) {
			request.lastTerminalNo = lastRecord.terminalNo;
			request.lastTransTime = lastRecord.transDate + lastRecord.transTime;
		}

		request.rechargeCount = transSeq.onlineSeq;
		request.consumerCount = lntPay.forPurchase.sequence;
	}

	/**
	 * Sends debitData to the card and parses the reply through hex into debitPurchase. Its
	 * exceptions go to the caller's catch, which sets _3203.
	 */
	private void doCpuMac2() throws IOException, CardResponseException {
		byte[] res = isoService.debitForPurchase(debitData);
		lntPay.debitPurchase = DebitForPurchase.parseFrom(StringUtil.byteArrayToHexString(res));
	}
}
