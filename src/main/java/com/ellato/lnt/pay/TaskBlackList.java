/*
 * Puts a card on the blacklist in the background. It gathers card identifiers, sends a blacklist
 * request to the server, writes the mark to the card and then sends a result notification. Wallet
 * types "00" and "02" use the Mifare issue area, while "00" and "01" use the ISO card's challenge,
 * so type "00" runs both parts. Keys and terminal numbers from the server are stored on the shared
 * lnt object. onPostExecute calls lnt.afterBlackList on success or lnt.failureCallback with
 * errorEnums.
 */
package com.ellato.lnt.pay;

import android.content.Context;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.nfc.CardResponseException;
import com.ellato.lnt.pay.nfc.TagIsoService;
import com.ellato.lnt.pay.nfc.TagMifareService;
import com.ellato.lnt.pay.nfc.mifare.PublicArea;
import com.ellato.lnt.trans.protocol.BlackListRequest;
import com.ellato.lnt.trans.protocol.BlackListResponse;
import com.ellato.lnt.trans.protocol.BlackResultRequest;
import com.ellato.lnt.trans.protocol.BlackResultResponse;
import com.ellato.lnt.trans.protocol.IssueKeyResponse;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.util.HttpTookit;
import com.ellato.util.SdkLog;
import com.ellato.util.StringUtil;

import java.io.IOException;

/**
 * 黑名单流程
 * 
 */
public class TaskBlackList extends TaskBase<Object, Integer, Boolean> {
	private static final String TAG = "TaskBlackList";
	private ErrorEnums errorEnums;
	/**
	 * Default mark, replaced by the third execute argument; the callers shown pass "40".
	 */
	private String blackMark = "40";

	private TagIsoService isoService;
	private TagMifareService m1Service;
	private Context mContext;

	public TaskBlackList(LNT lnt) {
		super(lnt);
		this.lnt = lnt;
		this.mContext = lnt.getContext();
	}

	@Override
	protected Boolean doInBackground(Object... arg0) {
		// execute needs three arguments in order: ISO service, Mifare service and mark string;
		// fewer throws ArrayIndexOutOfBoundsException.
		isoService = (TagIsoService) arg0[0];
		m1Service = (TagMifareService) arg0[1];
		blackMark = (String) arg0[2];
		try {
			// 网络黑名单请求
			BlackListRequest blackListRequest = new BlackListRequest();
			blackListRequest.walletType = lnt.walletType;
			blackListRequest.platTrans = lnt.platTrans;
			if ("00".equals(lnt.walletType)
					|| "02".equals(lnt.walletType)) {
				IssueKeyResponse issueKey = getIssueKey();
				if (!"00".equals(issueKey.respCode)) {
					if ("50".equals(issueKey.respCode)) {
						errorEnums = ErrorEnums._3016;
					} else {
						errorEnums = ErrorEnums._3013;
					}
					return false;
				}
				// The issue key, terminal number and issue area are kept on lnt, so the result
				// notification below can reuse the issue area.
				lnt.IssueKeyA = issueKey.key;
				lnt.terminalNo = issueKey.terminalNo;

				m1Service.tagConnect();
				lnt.issueArea = m1Service.getIssueArea(lnt.IssueKeyA);
				// The Mifare tag is closed right after the issue area is read and reopened later
				// for the write.
				m1Service.tagClose();
				blackListRequest.physicalNo = StringUtil.appendRight0(
						StringUtil.byteArrayToHexString(lnt.extraId), 16);
				blackListRequest.logicalNo = new StringBuilder().append(
						lnt.issueArea.cityCode).append(
						lnt.issueArea.industryCode)
						.append(lnt.issueArea.logicCard).toString();
				blackListRequest.authCode = lnt.issueArea.authCode;
			}
			// For type "00" this block overwrites the physical and logical numbers taken from the
			// Mifare card with the ISO card's own numbers, so the ISO values are sent.
			if ("00".equals(lnt.walletType)
					|| "01".equals(lnt.walletType)) {
				// The ISO tag opened here stays connected through the server call until the mark
				// is written, so the challenge and the write share one connection.
				isoService.tagConnect();
				isoService.selectByName(Constant.DDF1);
				byte[] challenge = isoService.getChallenge();
				blackListRequest.physicalNo = lnt.physicalCard.physicalNo;
				blackListRequest.logicalNo = lnt.publicInfo.applicationNo;
				blackListRequest.challenge = StringUtil
						.byteArrayToHexString(challenge);
			}
			SdkLog.d(TAG, "------request:", blackListRequest);
			byte[] data = blackListRequest.getBytes();
			BlackListResponse blackListResponse = (BlackListResponse) lnt
					.accessServer(data); // 通信，获取response
			// Same mapping as the issue key: "50" gives _3016, and any other non-"00" code gives
			// _3013.
			if (!"00".equals(blackListResponse.respCode)) {
				if ("50".equals(blackListResponse.respCode)) {
					errorEnums = ErrorEnums._3016;
				} else {
					errorEnums = ErrorEnums._3013;
				}
				isoService.tagClose();
				return false;
			}
			lnt.terminalNo = blackListResponse.terminalNo;
			lnt.WalletKeyA = blackListResponse.walletKey;
			lnt.PublicKeyA = blackListResponse.publicKey;
			// 置黑名单起效
			if ("00".equals(lnt.walletType)
					|| "01".equals(lnt.walletType)) {
				byte[] mac = blackListResponse.mac;
				// File 0x11 at offset 0 receives the mark followed by the server's MAC as one byte
				// array, e.g. mark "40" and MAC bytes 0x12 0x34 write 40 12 34.
				isoService.updateBinary((byte) 0x11, 0, StringUtil
						.hexStringToByteArray(blackMark
								+ StringUtil.byteArrayToHexString(mac)));
				isoService.tagClose();
			}
			// M1置黑名单标记
			if ("00".equals(lnt.walletType)
					|| "02".equals(lnt.walletType)) {
				m1Service.tagConnect();
				PublicArea publicArea = m1Service.getPublicArea(
						lnt.PublicKeyA, false);
				// Only listMark changes; the rest of the public area read with PublicKeyA is
				// written back unchanged to both the main and the backup area.
				publicArea.listMark = blackMark;

				m1Service.writePublicArea(StringUtil
						.hexStringToByteArray(publicArea.toBlock()));
				m1Service.writePublicAreaBackup(StringUtil
						.hexStringToByteArray(publicArea.toBlock()));
				m1Service.tagClose();
			}
			// M1置黑名单结果通知
			BlackResultRequest blackResultRequest = new BlackResultRequest();
			blackResultRequest.platTrans = lnt.platTrans;
			blackResultRequest.terminalNo = lnt.terminalNo;
			blackResultRequest.walletType = lnt.walletType;
			// Only type "02" takes the identifiers from the Mifare issue area; "00" and "01" use
			// the ISO card's physical number and application number.
			if ("02".equals(lnt.walletType)) {
				blackResultRequest.physicalNo = StringUtil.appendRight0(
						StringUtil.byteArrayToHexString(lnt.extraId), 16);
				blackResultRequest.logicalNo = new StringBuilder().append(
						lnt.issueArea.cityCode).append(
						lnt.issueArea.industryCode)
						.append(lnt.issueArea.logicCard).toString();
			} else {
				blackResultRequest.physicalNo = lnt.physicalCard.physicalNo;
				blackResultRequest.logicalNo = lnt.publicInfo.applicationNo;
			}
			byte[] data1 = blackResultRequest.getBytes();
			// The notification response is not examined; once it is sent without an exception, the
			// task counts as successful.
			BlackResultResponse blackResultResponse = (BlackResultResponse) lnt
					.accessServer(data1);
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
		// Reached only after an exception; both tags are closed whichever path was active.
		isoService.tagClose();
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
			lnt.afterBlackList();
		} else {
			lnt.failureCallback(errorEnums);
		}
	}

}
