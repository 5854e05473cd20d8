/*
 * Card payment for one order parsed in the constructor. Each tag Intent checks the intent and the
 * card, then starts TaskStep1, and the tasks call back into the *Valid and *Invalid hooks to go on
 * to the next task. The last step's success posts SUCCESS with code 9000, and every *Invalid hook
 * ends the flow through failureCallback.
 */
package com.ellato.lnt.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.nfc.iso.DebitForPurchase;
import com.ellato.lnt.pay.nfc.iso.InitializeForPurchase;
import com.ellato.lnt.pay.nfc.mifare.HistoryArea;
import com.ellato.lnt.pay.struct.OrderStruct;
import com.ellato.util.SdkLog;

/**
 * 卡片支付：订单（"mchntid=..&orderId=..&txnAmt=.."，见 OrderStruct.parseFrom）在卡贴近时依次经过
 * 订单校验（TaskStep1）、消费初始化与扣款（TaskStep2）、M1 钱包扣款（CPU 模拟 M1 钱包 "00"，TaskM1Consume）、
 * 结果上送（TaskPayResult）；卡在黑名单上则先置黑（TaskBlackList）。
 */
public class LNTPay extends LNT {
	private static final String TAG = "LNTPay";

	private final OrderStruct orderStruct;

	public InitializeForPurchase forPurchase;
	public DebitForPurchase debitPurchase;
	/** 0 正常交易，1 续做中断的交易 */
	public int exceptionTrans;
	public String excePlatTrans;
	public HistoryArea m1Last;
	public String m1TransCount;

	public LNTPay(Activity activity, Handler handler, String order) {
		super(activity, handler);
		this.orderStruct = OrderStruct.parseFrom(order);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Both checks post their own failure, so nothing more is done when either returns false.
		if (checkIntent() && checkCardType2()) {
			new TaskStep1(this).execute(orderStruct, orderStruct.mchntid);
		}
	}

	/** 订单的交易金额：8 位十六进制 */
	private String amountHex() {
		// txnAmt is parsed as decimal and written as 8 upper-case hex digits: "100" gives
		// "00000064".
		return String.format("%08X", Integer.parseInt(orderStruct.txnAmt));
	}

	protected void step1Valid() {
		// "40" sends the card to TaskBlackList first; any other value goes straight on to
		// TaskStep2 through backListQueryValid.
		if ("40".equals(blackList)) {
			SdkLog.d(TAG, "-------置黑-------");
			new TaskBlackList(this).execute(isoService, m1Service, "40");
		} else {
			backListQueryValid();
		}
	}

	@Override
	protected void backListQueryValid() {
		new TaskStep2(this).execute(isoService, m1Service, orderStruct, amountHex());
	}

	protected void step1Invalid(ErrorEnums errorEnums) {
		failureCallback(errorEnums);
	}

	protected void prePayValid() {
		// CPU-emulated M1 wallets are debited in their M1 wallet, with the amount passed as an int
		// rather than as hex.
		if ("00".equals(walletType)) {
			new TaskM1Consume(this).execute(m1Service, orderStruct, Integer.parseInt(orderStruct.txnAmt));
		} else if (exceptionTrans == 1) {
			new TaskPayResult(this).execute(orderStruct, amountHex(), null, null);
		} else {
			// Balance after the debit is forPurchase.balance minus the amount; for example
			// "000003E8" (1000) minus "100" gives 900, sent as "00000384".
			int balance = Integer.parseInt(forPurchase.balance, 16) - Integer.parseInt(orderStruct.txnAmt);
			new TaskPayResult(this).execute(orderStruct, amountHex(), forPurchase.balance,
					String.format("%08X", balance));
		}
	}

	protected void prePayInvalid(ErrorEnums errorEnums) {
		failureCallback(errorEnums);
	}

	protected void consumeValid(String preBalanceHex, String balanceHex) {
		new TaskPayResult(this).execute(orderStruct, amountHex(), preBalanceHex, balanceHex);
	}

	protected void consumeInvalid(ErrorEnums errorEnums) {
		failureCallback(errorEnums);
	}

	protected void payResultValid() {
		Message m = new Message();
		m.what = SUCCESS;
		// obj takes the query-string shape the handler expects, with code 9000 and its
		// description.
		m.obj = "responseCode=9000&responseMsg=" + ErrorEnums._9000.getDesc();
		mHandler.sendMessage(m);
	}

	protected void payResultInvalid(ErrorEnums errorEnums) {
		failureCallback(errorEnums);
	}
}
