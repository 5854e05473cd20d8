/*
 * Runs the blacklist query for the card held by LNT on a background thread. doInBackground builds
 * a BlackListQueryRequest from the wallet type and the card identifiers and sends it through
 * lnt.accessServer. On a "00" reply it stores the blacklist and three system flags on LNT. Each
 * failure stores an ErrorEnums value in errorEnums, and onPostExecute, on the UI thread, passes it
 * to backListQueryInvalid; success calls backListQueryValid. LNT must already hold the wallet type
 * and the card data that type needs.
 */
package com.ellato.lnt.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.trans.protocol.BlackListQueryRequest;
import com.ellato.lnt.trans.protocol.BlackListQueryResponse;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.util.HttpTookit;
import com.ellato.util.StringUtil;

/**
 * 获取黑名单信息任务
 * 
 */
public class TaskBlackQuery extends AsyncTask<Object, Integer, Boolean> {

	private static final String TAG = "TaskBlackList";

	/** 业务类 */
	private LNT lnt;

	private Context mContext;

	/**
	 * Set on each path of doInBackground that returns false, and read only in onPostExecute after
	 * the background step ends.
	 */
	private ErrorEnums errorEnums;

	public TaskBlackQuery(LNT lnt) {
		super();
		this.lnt = lnt;
		mContext = lnt.getContext();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			BlackListQueryRequest request = new BlackListQueryRequest();
			request.walletType = lnt.walletType;
			if ("00".equals(lnt.walletType)) {
				request.physicalNo = lnt.physicalCard.physicalNo;
				request.logicalNo = lnt.publicInfo.applicationNo;
			} else if ("02".equals(lnt.walletType)) {
				// For wallet type "02" the physical number comes from lnt.extraId as hex, passed
				// through appendRight0 with length 16, and no logical number is sent.
				request.physicalNo = StringUtil.appendRight0(
						StringUtil.byteArrayToHexString(lnt.extraId), 16);
			} else {
				// Any other wallet type sends the same fields as "00".
				request.physicalNo = lnt.physicalCard.physicalNo;
				request.logicalNo = lnt.publicInfo.applicationNo;
			}
			byte data[] = request.getBytes();
			BlackListQueryResponse resp = (BlackListQueryResponse) lnt
					.accessServer(data);
			// Any code other than "00" fails the task: "50" maps to _3016 and each other code to
			// _3013.
			if (!"00".equals(resp.respCode)) {
				if ("50".equals(resp.respCode)) {
					errorEnums = ErrorEnums._3016;
				} else {
					errorEnums = ErrorEnums._3013;
				}
				return false;
			} else {
				lnt.blackList = resp.blackList;
				// A "00" reply can still fail here if the flag required for this wallet type is
				// not set.
				return systemParam(resp);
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
			lnt.backListQueryValid();
		} else {
			lnt.backListQueryInvalid(errorEnums);
		}
	}

	/**
	 * Each of param1 to param3 becomes true only when it equals "00" and is stored on LNT. Then
	 * only the flag for this wallet type is checked: "00" needs param2, "01" needs param1, any
	 * other type needs param3. A missing flag sets _3032, _3031 or _3033.
	 */
	private boolean systemParam(BlackListQueryResponse resp) {
		if ("00".equals(resp.param1)) {
			lnt.param1 = true;
		} else {
			lnt.param1 = false;
		}
		if ("00".equals(resp.param2)) {
			lnt.param2 = true;
		} else {
			lnt.param2 = false;
		}
		if ("00".equals(resp.param3)) {
			lnt.param3 = true;
		} else {
			lnt.param3 = false;
		}
		if ("00".equals(lnt.walletType)) {
			if (!lnt.param2) {
				errorEnums = ErrorEnums._3032;
				return false;
			}
		} else if ("01".equals(lnt.walletType)) {
			if (!lnt.param1) {
				errorEnums = ErrorEnums._3031;
				return false;
			}
		} else {
			if (!lnt.param3) {
				errorEnums = ErrorEnums._3033;
				return false;
			}
		}

		return true;
	}

}
