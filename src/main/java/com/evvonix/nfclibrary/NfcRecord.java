/*
 * Reads stored transaction records from an NFC card and sends them to the handler as one text
 * message. Each onNewIntent overload first lets the base class take the intent, then checks the
 * intent and the card type. It then opens isoService on the tag, selects one or two applications
 * by name, pulls the records, closes the tag and passes the strings to successCallback. An
 * IOException or CardResponseException closes the tag and reports _3045 instead. RecordData turns
 * raw record strings into fields so the two-application case can merge and sort them before
 * turning them back into strings.
 */
package com.evvonix.nfclibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvonix.nfclibrary.enums.ErrorEnums;
import com.evvonix.nfclibrary.service.CardResponseException;
import com.evvonix.nfclibrary.service.TagIsoService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NfcRecord extends Nfc {

	/**
	 * Holds only the raw strings of the latest read and is replaced on each success.
	 */
	List<String> recordList = new ArrayList<String>();
	List<RecordData> recordLists = new ArrayList<RecordData>();

	public NfcRecord(Activity activity, Handler mHandler) {
		super(activity, mHandler);
	}

	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		boolean flag = super.checkIntent();
		if (flag) {
			Log.i("NFC", "checkIntent return = " + flag);

			if (super.checkCardType()) {
				// Only this walletType reads records; other values, or a failed intent or
				// card-type check, send no callback.
				if (walletType.equals("01"))

				{
					try {
						if (isoService == null) {
							isoService = new TagIsoService(tag);
						}
						isoService.tagConnect();
						isoService.selectByName(NfcConstant.DDF1);
						isoService.selectByName(NfcConstant.ADF3);

						recordList = isoService.getRecord();
						// The tag is closed before successCallback, so the handler is told only
						// after the connection ends.
						isoService.tagClose();
						successCallback(recordList);
					} catch (IOException e) {
						closeTag();
						failureCallback(ErrorEnums._3045);
					} catch (CardResponseException e) {
						closeTag();
						failureCallback(ErrorEnums._3045);
					}
				}
			}

		}
	}

	/**
	 * @param intent
	 * @param code
	 *            查询交易记录
	 */
	public void onNewIntent(Intent intent, String code) {

		super.onNewIntent(intent);
		boolean flag = super.checkIntent();
		if (flag) {
			Log.i("NFC", "checkIntent return = " + flag);
			// Branches on ctp; values other than "03" to "06" send no callback.
			if (super.checkCardType2()) {
				if (ctp.equals("03"))
				{
					try {
						if (isoService == null) {
							isoService = new TagIsoService(tag);
						}
						isoService.tagConnect();
						isoService.selectByName(NfcConstant.DDF1);
						isoService.selectByName(NfcConstant.ADF3);

						recordList = isoService.getRecord();
						isoService.tagClose();
						successCallback(recordList);
					} catch (IOException e) {
						closeTag();
						failureCallback(ErrorEnums._3045);
					} catch (CardResponseException e) {
						closeTag();
						failureCallback(ErrorEnums._3045);
					}
				} else if (ctp.equals("05") || ctp.equals("06")) {
					try {
						if (isoService == null) {
							isoService = new TagIsoService(tag);
						}
						isoService.tagConnect();
						// This branch selects SSF1 alone, without DDF1.
						isoService.selectByName(NfcConstant.SSF1);

						recordList = isoService.getRecord();
						isoService.tagClose();

						successCallback(recordList);

					} catch (IOException e) {
						closeTag();
						failureCallback(ErrorEnums._3045);
					} catch (CardResponseException e) {
						closeTag();
						failureCallback(ErrorEnums._3045);
					}
				} else if (ctp.equals("04")) {
					// 合并两个应用的记录, 按时间倒序, 最多10条
					try {
						if (isoService == null) {
							isoService = new TagIsoService(tag);
						}
						isoService.tagConnect();
						isoService.selectByName(NfcConstant.DDF1);
						isoService.selectByName(NfcConstant.ADF3);

						recordList = isoService.getRecord();
						recordLists = RecordData.parseFrom(recordList);

						isoService.selectByName(NfcConstant.SSF1);

						recordList.addAll(isoService.getRecord());
						recordLists.addAll(RecordData.parseFrom(isoService.getRecord()));

						// The arguments are reversed so the larger time string comes first, e.g.
						// "56-78 90:12" sorts before "12-34 56:78" because '5' > '1'.
						Collections.sort(recordLists, new Comparator<RecordData>() {
							@Override
							public int compare(RecordData arg0, RecordData arg1) {
								return arg1.time.compareTo(arg0.time);
							}
						});
						recordList = RecordData.toList(recordLists);
						if (recordList != null) {
							// With 7 records from one application and 6 from the other, the 13
							// sorted strings are cut to the first 10.
							if (recordList.size() > 10) {
								recordList = recordList.subList(0, 10);
							}
						}

						isoService.tagClose();

						successCallback(recordList);

					} catch (IOException e) {
						closeTag();
						failureCallback(ErrorEnums._3045);
					} catch (CardResponseException e) {
						closeTag();
						failureCallback(ErrorEnums._3045);
					}
				}
			}
		}
	}

	/**
	 * Each record is followed by a comma, so ["A","B"] becomes
	 * "responseCode=9000&responseMsg=A,B," and an empty list leaves only the prefix.
	 */
	protected void successCallback(List<String> recordList) {
		StringBuffer temp = new StringBuffer();
		temp.append("responseCode=9000&responseMsg=");
		for (int i = 0; i < recordList.size(); i++) {
			temp.append(recordList.get(i));
			temp.append(",");
		}
		Message msg = new Message();
		msg.what = 0;
		msg.obj = temp.toString();
		mHandler.sendMessage(msg);
	}

	public static class RecordData {
		// 余额
		public String balance;
		// 交易金额
		public String transAmount;
		// 交易类型
		public String transType;
		// 交易时间
		public String time;
		// 原始数据
		public String data;

		public static List<String> toList(List<RecordData> recordDatas) {
			List<String> ret = new ArrayList<String>();
			for (RecordData recordData : recordDatas) {
				ret.add(recordData.data);
			}
			return ret;
		}

		/**
		 * Returns one entry per string, in input order.
		 */
		public static List<RecordData> parseFrom(List<String> datas) {
			List<RecordData> recordDatas = new ArrayList<RecordData>();
			for (String data : datas) {
				RecordData recordData = parseFrom(data);
				recordDatas.add(recordData);
			}
			return recordDatas;
		}

		public static List<RecordData> parseFromNation(List<String> datas) {
			List<RecordData> recordDatas = new ArrayList<RecordData>();
			for (String data : datas) {
				RecordData recordData = parseFromNation(data);
				recordDatas.add(recordData);
			}
			return recordDatas;
		}

		/**
		 * Needs at least 46 characters, or substring throws an unchecked exception that the
		 * IOException and CardResponseException handlers do not catch; balance stays null.
		 */
		public static RecordData parseFrom(String data) {
			RecordData recordData = new RecordData();
			recordData.transAmount = data.substring(10, 18);
			recordData.transType = data.substring(18, 20);
			recordData.time = getFormatTime(data.substring(32, 46));
			recordData.data = data;
			return recordData;
		}

		/**
		 * Takes characters 4 to 12 in pairs, so "12345678901234" becomes "56-78 90:12".
		 */
		public static String getFormatTime(String s) {
			String time = s.substring(4, 6) + "-" + s.substring(6, 8) + " " + s.substring(8, 10) + ":"
					+ s.substring(10, 12);
			return time;
		}

		/**
		 * Rebuilds data as 54 characters: 10 zeros, the 12-character amount, the 2-character type,
		 * 12 zeros, the 14-character time and "9000". The input needs at least 86 characters.
		 */
		public static RecordData parseFromNation(String data) {
			RecordData recordData = new RecordData();
			recordData.transAmount = data.substring(12, 24);
			recordData.transType = data.substring(84, 86);
			recordData.time = "20" + data.substring(0, 12);
			recordData.data = "0000000000" + recordData.transAmount + recordData.transType + "000000000000" + recordData.time + "9000";
			return recordData;
		}

	}

}
