/*
 * Reads a card's balance in the background and hands the result to LNTBalance on the main thread.
 * For wallet types "00" and "02" it fetches the issue key from the server, reads the Mifare issue
 * area, fetches the wallet key, checks the user and wallet marks, then reads the balance and the
 * wallet limit. Other types read the balance from the ISO card after selecting DDF1 and then ADF3.
 * A failed check or an exception sets errorEnums and returns false, and onPostExecute reports
 * either the balance or errorEnums.
 */
package com.ellato.lnt.pay;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.nfc.CardResponseException;
import com.ellato.lnt.pay.nfc.TagIsoService;
import com.ellato.lnt.pay.nfc.TagMifareService;
import com.ellato.lnt.pay.nfc.mifare.IssueArea;
import com.ellato.lnt.pay.nfc.mifare.WalletArea;
import com.ellato.lnt.trans.protocol.IssueKeyResponse;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.WalletKeyResponse;
import com.ellato.util.HttpTookit;

import java.io.IOException;

/**
 * 查询余额
 * 
 * 
 */
public class TaskBalance extends TaskBase<Object, Integer, Boolean> {
	private static final String TAG = "TaskBalance";
	private LNTBalance lntBalance;
	private ErrorEnums errorEnums;
	/**
	 * Balance in hundredths; onPostExecute reads it only after a true result.
	 */
	private int balance;
	private TagIsoService isoService;
	private TagMifareService m1Service;

	public TaskBalance(LNTBalance lntBalance) {
		super(lntBalance);
		this.lntBalance = lntBalance;
		this.mContext = lntBalance.getContext();
	}

	@Override
	protected Boolean doInBackground(Object... arg0) {
		// execute must pass the ISO service first and the Mifare service second, as LNTBalance
		// does.
		isoService = (TagIsoService) arg0[0];
		m1Service = (TagMifareService) arg0[1];
		try {
			if ("00".equals(lntBalance.walletType)
					|| "02".equals(lntBalance.walletType)) {
				// For "00", lnt.cpuPreBalance is first checked against the hex amountLimit, e.g.
				// "64" allows up to 100; a larger value fails with _3155 before any server call.
				if ("00".equals(lntBalance.walletType)
						&& lnt.cpuPreBalance > Integer.parseInt(
								lnt.pbocInfo.amountLimit, 16)) {
					errorEnums = ErrorEnums._3155;
					return false;
				}
				IssueKeyResponse issueKey = getIssueKey();
				// Response code "50" maps to _3016 and any other non-"00" code to _3013; the
				// wallet key response uses the same mapping.
				if (!"00".equals(issueKey.respCode)) {
					m1Service.tagClose();
					if ("50".equals(issueKey.respCode)) {
						errorEnums = ErrorEnums._3016;
					} else {
						errorEnums = ErrorEnums._3013;
					}
					return false;
				}
				m1Service.tagConnect();
				IssueArea issueArea = m1Service.getIssueArea(issueKey.key);
				// The wallet key request needs the card's extra ID and the issue area just read,
				// so it has to follow getIssueArea.
				WalletKeyResponse walletKey = getWalletKey(lnt.extraId, issueArea);
				if (!"00".equals(walletKey.respCode)) {
					if ("50".equals(walletKey.respCode)) {
						errorEnums = ErrorEnums._3016;
					} else {
						errorEnums = ErrorEnums._3013;
					}
					m1Service.tagClose();
					return false;
				} else {
					boolean isTrue;
					// The user mark is checked with the public key before the wallet mark is
					// checked with the wallet key; either failure stops the read.
					isTrue = checkUserMark(m1Service, walletKey.publicKey);
					if (!isTrue) {
						errorEnums = ErrorEnums._3043;
						m1Service.tagClose();
						return false;
					}
					isTrue = checkWalletMark(m1Service, walletKey.walletKey);
					if (!isTrue) {
						errorEnums = ErrorEnums._3150;
						m1Service.tagClose();
						return false;
					}
					String balance = m1Service
							.getBalanceHex(walletKey.walletKey);
					WalletArea walletArea = m1Service
							.getWalletArea(walletKey.walletKey);
					// The tag is closed before parsing, so the failure returns below need no close
					// of their own.
					m1Service.tagClose();
					try {
						this.balance = Integer.parseInt(balance, 16);
						// The wallet limit is hex in units of 100 of the balance, e.g. limitAmount
						// "0A" gives 10 × 100 = 1000, so a balance of 1001 fails with _3155.
						int limitAmount = Integer.parseInt(walletArea.limitAmount, 16) * 100;
						if (this.balance > limitAmount) {
							errorEnums = ErrorEnums._3155;
							return false;
						}
					} catch (Exception e) {
						// A balance or limit that is not valid hex is also reported as _3155.
						errorEnums = ErrorEnums._3155;
						return false;
					}
				}
			} else {
				isoService.tagConnect();
				isoService.selectByName(Constant.DDF1);
				isoService.selectByName(Constant.ADF3);
				String balance = isoService.getBalanceHex();
				isoService.tagClose();
				try {
					this.balance = Integer.parseInt(balance, 16);
					// Unlike the Mifare path, the limit here is lnt.pbocInfo.amountLimit with no
					// ×100 scaling.
					if (this.balance > Integer.parseInt(
							lnt.pbocInfo.amountLimit, 16)) {
						errorEnums = ErrorEnums._3155;
						return false;
					}
				} catch (Exception e) {
					errorEnums = ErrorEnums._3155;
					return false;
				}
			}
			return true;
		} catch (ParseException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3015;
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
		// Reached only after an exception; the early returns inside the try close the tag
		// themselves where they need to.
		m1Service.tagClose();
		return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			lntBalance.successCallback(balance);
		} else {
			lntBalance.balanceInvalid(errorEnums);
		}
	}

}
