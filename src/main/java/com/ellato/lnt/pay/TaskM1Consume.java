/*
 * Debits a Mifare card wallet for LNTPay on a background thread. doInBackground connects the tag,
 * then checks the wallet and user marks and the balance limit. It repairs the wallet and
 * public-area blocks from their backups, checks the amount, and looks up the TransException
 * register for an interrupted earlier attempt at this order. Otherwise it writes process mark 1
 * with an advanced record pointer and count, saves a register entry, decrements the wallet, and
 * verifies the new balance. It then saves the entry again, writes the history record and sets
 * process mark 2. The fields publicArea, Flag, preBalanceHex and balanceHex carry state between
 * the helpers, so their call order matters.
 */
package com.ellato.lnt.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.nfc.TagMifareService;
import com.ellato.lnt.pay.nfc.mifare.HistoryArea;
import com.ellato.lnt.pay.nfc.mifare.PublicArea;
import com.ellato.lnt.pay.nfc.mifare.Wallet;
import com.ellato.lnt.pay.nfc.mifare.WalletArea;
import com.ellato.lnt.pay.struct.OrderStruct;
import com.ellato.util.SdkLog;
import com.ellato.util.StringUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 完成tag处理流程任务
 * 
 * 
 * 
 */
public class TaskM1Consume extends AsyncTask<Object, Integer, Boolean> {

	private static final String TAG = "TaskM1Consume";
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");

	/** 业务类 */
	private LNTPay lntPay;
	private ErrorEnums errorEnums;
	private Context mContext;

	TagMifareService m1Service;
	private OrderStruct orderStruct;
	private int transAmount;
	private String preBalanceHex;
	private String balanceHex;
	private WalletArea walletArea;
	private PublicArea publicArea;
	/**
	 * Set by repairWallet: 0 when wallet and backup match, 2 when the main copy passed checking()
	 * and recoverWallet(true) ran, and 1 when only the backup passed and recoverWallet(false) ran.
	 * It is read by checkPublicArea and repairPublicArea.
	 */
	private int Flag;

	public TaskM1Consume(LNTPay lntPay) {
		super();
		this.lntPay = lntPay;
		mContext = lntPay.getContext();
	}

	@Override
	protected Boolean doInBackground(Object... params) {

		// params order is TagMifareService, OrderStruct, Integer amount. The amount is compared
		// with and subtracted from the card balance directly, so it uses the balance's units.
		m1Service = (TagMifareService) params[0];
		orderStruct = (OrderStruct) params[1];
		transAmount = (Integer) params[2];

		try {
			m1Service.tagConnect();
			// Order matters: checkUserMark fills publicArea and repairWallet sets Flag, and both
			// are needed by checkPublicArea and repairPublicArea. checkBalance sets preBalanceHex,
			// which the register check below uses.
			boolean isTrue = checkWalletMark();
			if (!isTrue) {
				errorEnums = ErrorEnums._3150;
				return false;
			}
			isTrue = checkUserMark();
			if (!isTrue) {
				errorEnums = ErrorEnums._3043;
				return false;
			}

			isTrue = checkBalanceLimit();
			if (!isTrue) {
				errorEnums = ErrorEnums._3155;
				return false;
			}

			isTrue = repairWallet();
			if (!isTrue) {
				errorEnums = ErrorEnums._3305;
				return false;
			}

			isTrue = checkPublicArea();
			if (!isTrue) {
				errorEnums = ErrorEnums._3306;
				return false;
			}

			isTrue = repairPublicArea();
			if (!isTrue) {
				errorEnums = ErrorEnums._3308;
				return false;
			}

			isTrue = checkBalance(transAmount);
			if (!isTrue) {
				errorEnums = ErrorEnums._3154;
				return false;
			}
			// A non-null record holds comma-separated fields from an earlier attempt at this card
			// and order: a state at index 0, the earlier serial at index 2 and the earlier balance
			// at index 3.
			String record = TransException.findRecord(mContext,
					lntPay.physicalCard.physicalNo, orderStruct.orderId);
			SdkLog.d(TAG, "-----M1 TransException-----=" + record);

			// 检查登记簿记录是否存在异常
			if (record != null) {
				String arrs[] = record.split(",");
				lntPay.excePlatTrans = arrs[2];// 异常流水号
				// 扣账中断：若余额已扣减，直接执行完成交易
				if ("05".equals(arrs[0])) {
					// State "05": the entry was saved before the decrement. If the current balance
					// equals the saved balance minus this amount, the debit already took place and
					// is only reported. For example, saved 3E8 (1000), amount 200, current 800
					// finishes without a new debit. Otherwise the flag is cleared and a normal
					// debit follows.
					lntPay.exceptionTrans = 1;// 异常交易标志
					lntPay.excePlatTrans = arrs[2];// 异常流水号
					if (Integer.parseInt(preBalanceHex, 16) == Integer.parseInt(
							arrs[3], 16) - transAmount) {
						// balanceHex gets the current balance and preBalanceHex the saved one, so
						// consumeValid reports the before and after of the earlier debit.
						balanceHex = new String(preBalanceHex);
						preBalanceHex = arrs[3];// 取正常余额
						// true steps the record pointer back two slots instead of one, so pointer
						// 1 becomes 0 and then 11.
						lastRecordData(true);
						return true;
					} else {
						lntPay.exceptionTrans = 0;// 异常交易标志
					}
				}
				// 交易结果异常,直接执行完成交易
				else if ("06".equals(arrs[0])) {
					// State "06": the earlier decrement was already verified, so it is reported as
					// done without changing the balance.
					lntPay.exceptionTrans = 1;// 异常交易标志
					lntPay.excePlatTrans = arrs[2];// 异常流水号
					balanceHex = new String(preBalanceHex);
					preBalanceHex = arrs[3];// 取正常余额
					lastRecordData(true);
					return true;
				}
			}

			// 扣账
			isTrue = updatePublicArea();
			if (!isTrue) {
				errorEnums = ErrorEnums._3309;
				return false;
			}
			// Reads the history record at the old pointer into lntPay.m1Last again, since
			// updatePublicArea has already moved the pointer on by one.
			lastRecordData(false);
			try {
				// The record's second character becomes '5' before the decrement and '6' once it
				// is verified. Each save appends preBalanceHex, so a later run of this order can
				// tell which step was reached.
				if (record != null) {
					char rs[] = record.toCharArray();
					rs[1] = '5';
					record = new String(rs);
				}
				TransException.saveRecord(mContext,
						lntPay.physicalCard.physicalNo, orderStruct.orderId,
						new StringBuilder(String.valueOf(record)).append(",")
								.append(preBalanceHex).toString());
				// The decrement runs only after the register entry is saved. Any exception in this
				// block maps to _3203.
				m1Service.decrement(lntPay.WalletKeyA, transAmount);
				isTrue = verifyDecrement();
				if (!isTrue) {
					errorEnums = ErrorEnums._3312;
					return false;
				}
				if (record != null) {
					char rs[] = record.toCharArray();
					rs[1] = '6';
					record = new String(rs);
				}
				TransException.saveRecord(mContext,
						lntPay.physicalCard.physicalNo, orderStruct.orderId,
						new StringBuilder(String.valueOf(record)).append(",")
								.append(preBalanceHex).toString());
			} catch (Exception e) {
				e.printStackTrace();
				errorEnums = ErrorEnums._3203;
				return false;
			}

			// Failures from here on are only logged and the task still returns true, because the
			// balance has already been reduced.
			try {
				writeTransRecord();
				updatePublicArea02();
				m1Service.recoverPublicArea(lntPay.PublicKeyA, true);
				m1Service.coverWallet(true, lntPay.WalletKeyA);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3046;
		} finally {
			// Closes the tag on every exit from the try, including each early return.
			m1Service.tagClose();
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
			lntPay.consumeValid(preBalanceHex, balanceHex);
		} else {
			lntPay.consumeInvalid(errorEnums);
		}
	}

	private boolean checkWalletMark() throws IOException {
		walletArea = m1Service.getWalletArea(lntPay.WalletKeyA);
		return "00".equals(walletArea.enableFlag);
	}

	/**
	 * limitAmount is parsed as hex and multiplied by 100 before it is compared with the hex
	 * balance. For example, "0A" gives 1000, so a balance of 1000 or more fails. Unparsable values
	 * fail too.
	 */
	private boolean checkBalanceLimit() throws IOException {
		walletArea = m1Service.getWalletArea(lntPay.WalletKeyA);
		int limit;
		try {
			limit = Integer.parseInt(walletArea.limitAmount, 16) * 100;
		} catch (Exception ex) {
			return false;
		}

		String hex = m1Service.getBalanceHex(lntPay.WalletKeyA);
		int balance;
		try {
			balance = Integer.parseInt(hex, 16);
		} catch (Exception ex) {
			return false;
		}
		SdkLog.d(TAG, new StringBuilder(String.valueOf(limit))
				.append("=limit-----checkBalanceLimit-----balance=")
				.toString(), balance);
		return limit > balance;
	}

	/**
	 * Compares the wallet block with its backup. Equal copies need no change. Otherwise the copy
	 * that passes checking() drives the restore. If neither copy passes, the task fails with
	 * _3305.
	 */
	private boolean repairWallet() throws IOException {

		Wallet walletInfo = m1Service.getWallet(lntPay.WalletKeyA, false);
		Wallet walletInfoBackup = m1Service.getWallet(lntPay.WalletKeyA, true);

		if (walletInfo.equals(walletInfoBackup)) {
			Flag = 0;
		}

		else {

			if (walletInfo.checking()) {
				m1Service.recoverWallet(true);
				Flag = 2;
			}

			else {
				if (walletInfoBackup.checking()) {
					m1Service.recoverWallet(false);
					Flag = 1;
				}

				else
					return false;
			}
		}
		return true;
	}

	private boolean checkUserMark() throws IOException {
		publicArea = m1Service.getPublicArea(lntPay.PublicKeyA, false);
		lntPay.m1TransCount = publicArea.transCount;
		return "00".equals(publicArea.listMark);
	}

	/**
	 * When the main block differs from the backup and checking(Flag, backup) passes, the main
	 * block is written with process mark "02" and recoverPublicArea(true) follows. Otherwise the
	 * backup must pass checkFan() before recoverPublicArea(false) runs, or the task fails with
	 * _3306.
	 */
	private boolean checkPublicArea() throws IOException {
		PublicArea publicAreaBack = m1Service.getPublicArea(lntPay.PublicKeyA,
				true);
		if (!publicArea.equals(publicAreaBack)) {
			if (publicArea.checking(Flag, publicAreaBack)) {
				publicArea.processMark = "02";
				byte wdata[] = StringUtil.hexStringToByteArray(publicArea
						.toBlock());
				m1Service.writePublicArea(lntPay.PublicKeyA, wdata);
				m1Service.recoverPublicArea(lntPay.PublicKeyA, true);
			} else {

				if (publicAreaBack.checkFan()) {
					m1Service.recoverPublicArea(lntPay.PublicKeyA, false);
				} else
					return false;
			}
		}
		return true;
	}

	// 异常处理数据
	private boolean repairPublicArea() throws IOException {

		// Acts only when the process mark is not "02". With Flag 0 or 1 it calls
		// recoverPublicArea(false). With Flag 2 it writes process mark 2 and its bitwise
		// complement into both the main and the backup block.
		PublicArea publicAreaBack = m1Service.getPublicArea(lntPay.PublicKeyA,
				true);
		if (!"02".equals(publicArea.processMark)) {
			if (Flag == 0 || Flag == 1) {
				m1Service.recoverPublicArea(lntPay.PublicKeyA, false);
			} else {
				publicArea.processMark = StringUtil.byteToHexString((byte) 2);// 扣账前标志1，完成后标志2
				publicArea.processMarkFan = StringUtil
						.byteToHexString((byte) ~2);
				byte wdata[] = StringUtil.hexStringToByteArray(publicArea
						.toBlock());
				m1Service.writePublicArea(lntPay.PublicKeyA, wdata);
				publicAreaBack.processMark = StringUtil
						.byteToHexString((byte) 2);// 扣账前标志1，完成后标志2
				publicAreaBack.processMarkFan = StringUtil
						.byteToHexString((byte) ~2);
				wdata = StringUtil.hexStringToByteArray(publicAreaBack
						.toBlock());
				m1Service.writePublicAreaBackup(lntPay.PublicKeyA, wdata);
			}
		}
		return true;
	}

	private boolean checkBalance(int transAmount) throws IOException {
		// The balance read here becomes preBalanceHex, which the register check, verifyDecrement
		// and onPostExecute all use.
		preBalanceHex = m1Service.getBalanceHex(lntPay.WalletKeyA);
		return transAmount <= Integer.parseInt(preBalanceHex, 16);
	}

	private boolean updatePublicArea() throws IOException {
		// Reads the history record at the current pointer into m1Last. It then advances the
		// pointer on a ring of 12 slots, so 11 wraps to 0, and raises the count by one. It sets
		// process mark 1, each value with its complement, and writes only the main block.
		byte recordPointer = Byte.parseByte(publicArea.recordPointer, 16);
		HistoryArea history = m1Service.readHisRecord(recordPointer,
				lntPay.IssueKeyA);
		lntPay.m1Last = history;

		if (recordPointer + 1 == 12) {
			recordPointer = 0;
		} else {
			recordPointer++;
		}

		int transCount;
		transCount = Integer.parseInt(publicArea.transCount, 16);
		transCount++;
		int fan_transCount = ~transCount;
		byte processMark = 1;
		byte processMarkFan = (byte) ~1;
		publicArea.recordPointer = StringUtil.byteToHexString(recordPointer);
		publicArea.transCount = StringUtil.byteArrayToHexString(StringUtil
				.get2BytesInv(transCount));
		publicArea.processMark = StringUtil.byteToHexString(processMark);
		publicArea.transCountFan = StringUtil
				.byteArrayToHexString(StringUtil.get2BytesInv(fan_transCount));
		publicArea.processMarkFan = StringUtil.byteToHexString(processMarkFan);
		byte wdata[] = StringUtil.hexStringToByteArray(publicArea.toBlock());
		m1Service.writePublicArea(lntPay.PublicKeyA, wdata);
		return true;
	}

	private boolean verifyDecrement() throws IOException {

		// Passes only if the new balance equals preBalanceHex minus transAmount exactly. For
		// example, 1000 before and 200 spent needs 800.
		balanceHex = m1Service.getBalanceHex(lntPay.WalletKeyA);
		return Integer.parseInt(preBalanceHex, 16) - transAmount == Integer
				.parseInt(balanceHex, 16);
	}

	private void writeTransRecord() throws IOException {
		// Builds a hex record from "0015", type "17", the amount as three bytes from get3BytesInv,
		// the last 8 characters of terminalNo and the last 12 of platTrans. It is written at the
		// pointer updatePublicArea stored, so terminalNo needs at least 8 characters and platTrans
		// at least 12.
		String app_Id, trans_type, trans_amt, terminal_coding, transNo;
		app_Id = "0015";
		trans_type = "17"; // 交易类型
		trans_amt = StringUtil.bytes2HexString(StringUtil
				.get3BytesInv(transAmount));
		terminal_coding = lntPay.terminalNo.substring(lntPay.terminalNo
				.length() - 8);
		transNo = new StringBuilder(String.valueOf(app_Id)).append(trans_type)
				.append(trans_amt).append(terminal_coding).toString();
		transNo = new StringBuilder(String.valueOf(transNo)).append(
				lntPay.platTrans.substring(lntPay.platTrans.length() - 12))
				.toString();
		SdkLog.d(TAG, "writeTransRecord========", transNo);
		m1Service.writeRecord(Integer.parseInt(publicArea.recordPointer, 16),
				lntPay.IssueKeyA, StringUtil.hexStringToByteArray(transNo));
	}

	private void updatePublicArea02() throws IOException {
		publicArea.processMark = StringUtil.byteToHexString((byte) 2);// 扣账前标志1，完成后标志2
		publicArea.processMarkFan = StringUtil.byteToHexString((byte) ~2);
		byte wdata[] = StringUtil.hexStringToByteArray(publicArea.toBlock());
		m1Service.writePublicArea(lntPay.PublicKeyA, wdata);
	}

	private void lastRecordData(boolean exception) throws IOException {
		// Steps back one slot, or two when exception is true, on the ring of 12 history slots with
		// 0 wrapping to 11. The record there goes to lntPay.m1Last.
		byte recordPointer = Byte.parseByte(publicArea.recordPointer, 16);
		if (exception) {
			if (recordPointer == 0) {
				recordPointer = 11;
			} else {
				recordPointer--;
			}
		}
		if (recordPointer == 0) {
			recordPointer = 11;
		} else {
			recordPointer--;
		}
		HistoryArea history = m1Service.readHisRecord(recordPointer,
				lntPay.IssueKeyA);
		lntPay.m1Last = history;

	}
}
