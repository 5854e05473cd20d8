/*
 * Reads the logical card number on a background thread and reports it to LNTLogicalNo. For wallet
 * types "00" and "02" it gets an issue key from the server, connects the Mifare tag, reads the
 * issue area with that key, and gets a wallet key for that area. It then checks the user and
 * wallet marks and joins the city code, industry code and logic card into the number. Other wallet
 * types take publicInfo.applicationNo. Each failure stores an ErrorEnums value, which
 * onPostExecute passes to logicalNoInvalid; success passes the number to successCallback.
 */
package com.ellato.lnt.pay;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.nfc.TagIsoService;
import com.ellato.lnt.pay.nfc.TagMifareService;
import com.ellato.lnt.pay.nfc.mifare.IssueArea;
import com.ellato.lnt.trans.protocol.IssueKeyResponse;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.WalletKeyResponse;
import com.ellato.util.HttpTookit;

import java.io.IOException;

/**
 * 获取逻辑卡号
 * 
 * 
 * 
 */
public class TaskLogicaNo extends TaskBase<Object, Integer, Boolean> {

	private static final String TAG = "TaskLogicaNo";
	private LNTLogicalNo lntLogicaNo;

	private ErrorEnums errorEnums;
	private String logicalNumber;
	private TagIsoService isoService;
	private TagMifareService m1Service;

	public TaskLogicaNo(LNTLogicalNo lntLogicaNo) {
		super(lntLogicaNo);
		this.lntLogicaNo = lntLogicaNo;
		mContext = lntLogicaNo.getContext();
	}

	@Override
	protected Boolean doInBackground(Object... params) {

		// params must hold a TagIsoService at index 0 and a TagMifareService at index 1, or these
		// casts throw.
		isoService = (TagIsoService) params[0];
		m1Service = (TagMifareService) params[1];
		try {
			if ("00".equals(lntLogicaNo.walletType)
					|| "02".equals(lntLogicaNo.walletType)) {
				// The issue key is fetched first because its key field is what getIssueArea needs
				// to read the tag below.
				IssueKeyResponse resp = getIssueKey();
				if (!"00".equals(resp.respCode)) {
					m1Service.tagClose();
					if ("50".equals(resp.respCode)) {
						errorEnums = ErrorEnums._3016;
					} else {
						errorEnums = ErrorEnums._3013;
					}
					return false;
				}
				// The tag is connected only after the issue key reply is accepted, and each later
				// failure closes it before returning.
				m1Service.tagConnect();
				IssueArea issueArea = m1Service.getIssueArea(resp.key);
				WalletKeyResponse wkResp = getWalletKey(lnt.extraId, issueArea);
				if (!"00".equals(wkResp.respCode)) {
					if ("50".equals(wkResp.respCode)) {
						errorEnums = ErrorEnums._3016;
					} else {
						errorEnums = ErrorEnums._3013;
					}
					m1Service.tagClose();
					return false;
				}
				// The user mark is checked with the reply's publicKey and the wallet mark with its
				// walletKey. Each check has its own error code.
				boolean isTrue = checkUserMark(m1Service, wkResp.publicKey);
				if (!isTrue) {
					errorEnums = ErrorEnums._3043;
					m1Service.tagClose();
					return false;
				}
				boolean isTrueWallet = checkWalletMark(m1Service,
						wkResp.walletKey);
				if (!isTrueWallet) {
					errorEnums = ErrorEnums._3150;
					m1Service.tagClose();
					return false;
				}
				// The number is the plain concatenation of the three issue-area fields in this
				// order, with no separators.
				logicalNumber = new StringBuilder(String.valueOf(
						issueArea.cityCode)).append(issueArea.industryCode)
						.append(issueArea.logicCard).toString();
				m1Service.tagClose();
			} else {
				// Other wallet types need no tag or server access here.
				logicalNumber = lntLogicaNo.publicInfo.applicationNo;
			}
			return true;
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
		} catch (IOException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3045;
		}
		// Reached only after a caught exception. The close calls inside the try were skipped on
		// that path.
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
			lntLogicaNo.successCallback(logicalNumber);
		} else {
			lntLogicaNo.logicalNoInvalid(errorEnums);
		}
	}

}
