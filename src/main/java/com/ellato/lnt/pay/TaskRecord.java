/*
 * Reads a card's transaction records in the background and hands them back to the LNTRecord that
 * created the task. For wallet types "00" and "02" it takes the Mifare path: it gets an issue key
 * from the server and reads the issue area with it. It then gets a wallet key, checks two tag
 * marks, reads the record blocks and hex-encodes each one. Any other wallet type selects DDF1 and
 * then ADF3 on the ISO tag and takes its record list. Every failure stores an ErrorEnums value,
 * which onPostExecute passes to recordInvalid, while success passes recordList to successCallback.
 */
package com.ellato.lnt.pay;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.nfc.CardResponseException;
import com.ellato.lnt.pay.nfc.TagIsoService;
import com.ellato.lnt.pay.nfc.TagMifareService;
import com.ellato.lnt.pay.nfc.mifare.IssueArea;
import com.ellato.lnt.trans.protocol.IssueKeyResponse;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.lnt.trans.protocol.WalletKeyResponse;
import com.ellato.util.HttpTookit;
import com.ellato.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskRecord extends TaskBase<Object, Integer, Boolean> {
	private static final String TAG = "TaskRecord";

	private LNTRecord lntRecord;
	private TagIsoService isoService;
	private TagMifareService m1Service;
	/**
	 * Set on every return of false from doInBackground and read in onPostExecute; it stays null on
	 * success.
	 */
	private ErrorEnums errorEnums;

	/**
	 * In the Mifare path this holds one string per block, in the order readRecord returned them;
	 * in the ISO path it is replaced by the list from getRecord.
	 */
	List<String> recordList = new ArrayList<String>();

	public TaskRecord(LNTRecord lntRecord) {
		super(lntRecord);

		this.lntRecord = lntRecord;
		mContext = lntRecord.getContext();
	}

	/**
	 * params[0] must be the TagIsoService and params[1] the TagMifareService; both casts fail on
	 * other types.
	 */
	protected Boolean doInBackground(Object... params) {
		isoService = (TagIsoService) params[0];
		m1Service = (TagMifareService) params[1];
		try {
			if ("00".equals(lntRecord.walletType)||"02".equals(lntRecord.walletType)) {
				IssueKeyResponse resp = getIssueKey();
				// Response code "50" maps to _3016 and any other code except "00" maps to _3013;
				// the same mapping is used for the wallet-key response below.
				if (!"00".equals(resp.respCode)) {
					m1Service.tagClose();
					if ("50".equals(resp.respCode)){
						errorEnums = ErrorEnums._3016;
					}else{
						errorEnums = ErrorEnums._3013;
					}
					return false;
				}else{
					m1Service.tagConnect();
					IssueArea issueArea = m1Service.getIssueArea(resp.key);
					// The issue area read with the server's issue key is sent with lnt.extraId to
					// get the wallet and public keys.
					WalletKeyResponse wkResp = getWalletKey(lnt.extraId, issueArea);
					if (!"00".equals(wkResp.respCode)) {
						if ("50".equals(wkResp.respCode)){
							errorEnums = ErrorEnums._3016;
						}else{
							errorEnums = ErrorEnums._3013;
						}
						m1Service.tagClose();
						return false;
					}
					// The user mark is checked with the public key before the wallet mark is
					// checked with the wallet key; each failure closes the tag and returns its own
					// code (_3043, then _3150).
					boolean isTrue = checkUserMark(m1Service, wkResp.publicKey);
					if (!isTrue) {
						errorEnums = ErrorEnums._3043;
						m1Service.tagClose();
						return false;
					}
					isTrue = checkWalletMark(m1Service, wkResp.walletKey);
					if (!isTrue) {
						errorEnums = ErrorEnums._3150;
						m1Service.tagClose();
						return false;
					}
					List<byte[]> list = m1Service.readRecord(resp.key);
					for(int i=0;i<list.size();i++){
						recordList.add(StringUtil.bytes2HexString(list.get(i)));
					}
					m1Service.tagClose();
				}
			} else {
				isoService.tagConnect();
				// DDF1 is selected before ADF3, the same order TaskStep2 uses before it reads card
				// data.
				isoService.selectByName(Constant.DDF1);
				isoService.selectByName(Constant.ADF3);
				recordList = isoService.getRecord();
				isoService.tagClose();
			}
			return true;
		} catch (ParseException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3015;
		}catch (CardResponseException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3045;
		}catch (HttpTookit.HttpTimeoutException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3014;
		} catch (HttpTookit.HttpStatusException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3012;
		} catch (HttpTookit.HttpException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3011;
		}catch (IOException e) {
			e.printStackTrace();
			errorEnums = ErrorEnums._3045;
		}
		// Reached only after a caught exception; the Mifare tag is closed whichever path was
		// running.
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
			lntRecord.successCallback(recordList);
		} else {
			lntRecord.recordInvalid(errorEnums);
		}
	}
}
