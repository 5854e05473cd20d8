/*
 * Base class for the card tasks: an AsyncTask whose doInBackground runs off the main thread and
 * whose onPostExecute runs on it. It holds the LNT that owns the task and supplies shared steps.
 * These are issue-key, wallet-key and blacklist-query requests sent through lnt.accessServer, plus
 * user-mark and wallet-mark checks on a Mifare card. Subclasses call these from doInBackground and
 * report back through the LNT in onPostExecute.
 */
package com.ellato.lnt.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.ellato.lnt.pay.nfc.TagMifareService;
import com.ellato.lnt.pay.nfc.mifare.IssueArea;
import com.ellato.lnt.trans.protocol.BlackListQueryRequest;
import com.ellato.lnt.trans.protocol.BlackListQueryResponse;
import com.ellato.lnt.trans.protocol.IssueKeyRequest;
import com.ellato.lnt.trans.protocol.IssueKeyResponse;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.WalletKeyRequest;
import com.ellato.lnt.trans.protocol.WalletKeyResponse;
import com.ellato.util.HttpTookit;
import com.ellato.util.SdkLog;
import com.ellato.util.SharedTookit;
import com.ellato.util.StringUtil;

import java.io.IOException;

/**
 * AsyncTask基类
 * 
 */
public abstract class TaskBase<T, T1, T2> extends AsyncTask<T, T1, T2> {
	private static final String TAG = "TaskBase";
	/**
	 * Owner of the task: it supplies server access and card state and receives the results.
	 */
	protected LNT lnt;
	/**
	 * Not set here; subclasses assign it in their constructors, and getIssueKey2 needs it before
	 * it is called.
	 */
	protected Context mContext;

	public TaskBase(LNT lnt) {
		this.lnt = lnt;
	}

	/**
	 * 获得Issue密钥
	 * 
	 * @return
	 * @throws ParseException
	 * @throws HttpStatusException
	 * @throws HttpException
	 * @throws HttpTimeoutException
	 */
	protected IssueKeyResponse getIssueKey() throws ParseException,
			HttpTookit.HttpStatusException, HttpTookit.HttpException,
			HttpTookit.HttpTimeoutException {
		IssueKeyRequest issueKeyRequest = new IssueKeyRequest();
		byte[] data = issueKeyRequest.getBytes();
		SdkLog.d(TAG, "----getIssueKey:", data);
		// The cast assumes accessServer returns an IssueKeyResponse for this request; any other
		// type throws ClassCastException.
		IssueKeyResponse issueKey = (IssueKeyResponse) lnt.accessServer(data);
		return issueKey;
	}

	protected byte[] getIssueKey2() throws ParseException,
			HttpTookit.HttpStatusException, HttpTookit.HttpException,
			HttpTookit.HttpTimeoutException {
		// When nothing is stored, the key is requested and saved as hex, so only the first call
		// reaches the server and later calls decode the saved string.
		byte[] issueKeyKey = null;
		// The key is kept as hex under "_Shared_Issue"; when a value is already stored, no request
		// is sent and the stored key is returned.
		String issueKeyKeyStr = SharedTookit.findValue(mContext,
				"_Shared_Issue", null);
		if (issueKeyKeyStr == null) {
			IssueKeyRequest issueKeyRequest = new IssueKeyRequest();
			byte[] data = issueKeyRequest.getBytes();
			SdkLog.d(TAG, "----getIssueKey:" + StringUtil.bytes2HexString(data));
			IssueKeyResponse issueKey = (IssueKeyResponse) lnt
					.accessServer(data);
			issueKeyKey = issueKey.key;
			SharedTookit.saveValue(mContext, "_Shared_Issue",
					StringUtil.byteArrayToHexString(issueKeyKey));
		} else {
			issueKeyKey = StringUtil.hexStringToByteArray(issueKeyKeyStr);
		}
		return issueKeyKey;
	}

	/**
	 * 获得A密钥
	 * 
	 * @param extraId
	 *            物理卡号
	 * 
	 * @param issueArea
	 * @return
	 * @throws ParseException
	 * @throws HttpStatusException
	 * @throws HttpException
	 * @throws HttpTimeoutException
	 */
	protected WalletKeyResponse getWalletKey(byte[] extraId,
			IssueArea issueArea) throws ParseException,
			HttpTookit.HttpStatusException, HttpTookit.HttpException,
			HttpTookit.HttpTimeoutException {
		WalletKeyRequest walletKeyRequest = new WalletKeyRequest();
		walletKeyRequest.physicalCard = StringUtil
				.byteArrayToHexString(extraId);
		// The hex form of the card ID is passed to appendRight0 with 16, e.g. a 4-byte ID gives 8
		// hex digits before that step.
		walletKeyRequest.physicalCard = StringUtil.appendRight0(
				StringUtil.byteArrayToHexString(extraId), 16);
		// The logical card number sent is city code, industry code and logic card from the issue
		// area, joined in that order.
		walletKeyRequest.logicCard = new StringBuilder().append(
				issueArea.cityCode).append(issueArea.industryCode).append(
				issueArea.logicCard).toString();
		walletKeyRequest.authCode = issueArea.authCode;
		byte[] data = walletKeyRequest.getBytes();
		SdkLog.d(TAG, "----getWalletKey:", data);
		WalletKeyResponse walletKey = (WalletKeyResponse) lnt
				.accessServer(data);
		return walletKey;
	}

	/**
	 * 黑名单核销
	 * 
	 * @param blackListQueryRequest
	 * @return
	 * @throws HttpStatusException
	 * @throws HttpException
	 * @throws ParseException
	 * @throws HttpTimeoutException
	 */
	protected BlackListQueryResponse blackListQuery(
			BlackListQueryRequest blackListQueryRequest)
			throws HttpTookit.HttpStatusException, HttpTookit.HttpException,
			ParseException, HttpTookit.HttpTimeoutException {
		byte[] data = blackListQueryRequest.getBytes();
		// The request is sent as the caller built it; filling in wallet type and card numbers is
		// up to the caller.
		SdkLog.d(TAG, "----blackListQuery:", data);
		BlackListQueryResponse response = (BlackListQueryResponse) lnt
				.accessServer(data);
		return response;
	}

	/**
	 * 验证钱包区是否有效
	 * 
	 * @param m1Service
	 * @param walletKeyA
	 * @return true为有效，false为无效
	 * @throws IOException
	 */
	protected boolean checkWalletMark(TagMifareService m1Service,
			byte[] walletKeyA) throws IOException {
		byte[] walletBlock = m1Service.getWalletAreaData(walletKeyA);
		// The wallet area counts as valid only when its first byte is zero; any other value
		// returns false.
		return (walletBlock[0] == '\0') ? true : false;
	}

	/**
	 * 检测用户区是否有效
	 * 
	 * @param m1Service
	 * @param publicKeyA
	 * @return
	 * @throws IOException
	 */
	protected boolean checkUserMark(TagMifareService m1Service,
			byte[] publicKeyA) throws IOException {
		// The user area counts as valid only when byte 6 of the public block is zero; a block of
		// fewer than 7 bytes throws ArrayIndexOutOfBoundsException.
		byte[] block = m1Service.getPublicAreaData(publicKeyA, false);
		return (block[6] == '\0') ? true : false;
	}
}
