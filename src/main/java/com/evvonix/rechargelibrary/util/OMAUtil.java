/*
 * Drives a SIM or embedded secure element through the SIM Alliance Open Mobile API. It binds an
 * SEService, opens a session and channel on a reader, sends fixed or server-supplied command lists
 * and reports the outcomes. All connection state lives in static LNTReData fields (mSEService,
 * mSession, mChannel, YCTChannel), so every method shares one channel. Calls therefore run in
 * order: a service is set, openCommunication opens the channel, commands are transmitted, and
 * closeCommunication clears session and channel so the next open can proceed. Results reach
 * callers as Handler messages told apart by their what code, through IsOMACallbackInterface, or as
 * responses and a card id stored in LNTReData.
 */
package com.evvonix.rechargelibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evvonix.rechargelibrary.bean.apiResult.VerifyRechargeAuthorityResult;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

public class OMAUtil {
	/**
	 * Result sink for airCard and isOMA; its methods are invoked from inside the SEService
	 * connection callback, not from the calling thread's stack.
	 */
	public interface IsOMACallbackInterface{
		void isSuccess();
		void isfail();
	}
	/**
	 * Ensures LNTReData.mSEService is bound, then signals the handler with what=109. On first use
	 * the message is sent only once the service reports connected; later calls send it at once, so
	 * callers see the same code either way.
	 */
	public static void connect(Context mContext, final Handler handler) throws Exception {
		if (LNTReData.mSEService == null) {
			new SEService(mContext, new SEService.CallBack() {
				@Override
				public void serviceConnected(SEService seService) {
					// The service is stored before the message is sent, so a handler reacting to
					// 109 can already call openCommunication.
					LNTReData.mSEService = seService;
					LNTReData.LntLog("OMAUtil", "连接成功");
					Message msg = new Message();
					msg.what = 109;
					handler.sendMessage(msg);
				}
			});
		} else {
			Message msg = new Message();
			msg.what = 109;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Releases session and channel first, because closeCommunication does nothing once mSEService
	 * is null, then shuts the service down and clears the field so the next connect builds a new
	 * one.
	 */
	public static void closeConnect() {
		if (LNTReData.mSEService != null) {
			closeCommunication();
			LNTReData.mSEService.shutdown();
			LNTReData.mSEService = null;
			LNTReData.LntLog("OMAUtil", "断开连接");
		} else {
			LNTReData.LntLog("OMAUtil", "断开连接");
		}
	}

	/**
	 * Opens a channel only when a service exists and neither session nor channel is set. Otherwise
	 * it just logs, and any channel left open by an earlier call is reused. Readers are tried in
	 * the order getReaders returns them, and the first channel that opens ends the search; if none
	 * opens, mChannel stays null.
	 */
	public static void openCommunication() throws Exception {
		if (LNTReData.mSEService != null && LNTReData.mSession == null && LNTReData.mChannel == null) {
			LNTReData.LntLog("OMAUtil", "getReader开始");
			Reader[] readers = LNTReData.mSEService.getReaders();
			for (Reader r : readers) {
				// The name is lowercased before the prefix test, so a reader called "SIM1"
				// matches; the eSE test below is case-sensitive.
				if (!TextUtils.isEmpty(r.getName()) && r.getName().toLowerCase().startsWith("sim")) {
					try {
						LNTReData.mSession = r.openSession();
						// Both this attempt and the fallback below pass the bare AID bytes.
						byte[] YCT_AID_PAY = { 80, 65, 89, 46, 65, 80, 80, 89 };
						LNTReData.mChannel = LNTReData.mSession.openLogicalChannel(YCT_AID_PAY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A non-null channel here means the first application selected; OMA_CTP is set
					// to "05" only on this path.
					if (LNTReData.mChannel != null) {
						LNTReData.OMA_CTP = "05";
						return;
					}
					// The fallback opens a fresh session on the same reader and tries the second
					// application; success on this path or the eSE path sets YCTChannel to
					// "USERChannel" instead.
					try {
						LNTReData.mSession = r.openSession();
						byte[] YCT_AID_USERR = { 89, 67, 84, 46, 85, 83, 69, 82 };
						LNTReData.mChannel = LNTReData.mSession.openLogicalChannel(YCT_AID_USERR);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (LNTReData.mChannel != null) {
						LNTReData.YCTChannel = "USERChannel";
						return;
					}
				}
				// On an eSE reader the application is opened on the basic channel rather than a
				// logical one.
				if (!TextUtils.isEmpty(r.getName()) && r.getName().startsWith("eSE")) {
					try {
						LNTReData.mSession = r.openSession();
						byte[] YCT_AID_USERR = { 89, 67, 84, 46, 85, 83, 69, 82 };
						LNTReData.mChannel = LNTReData.mSession.openBasicChannel(YCT_AID_USERR);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (LNTReData.mChannel != null) {
						LNTReData.YCTChannel = "USERChannel";
						return;
					}
				}
			}
		}else {
			LNTReData.LntLog("OMAUtil", "通道已打开");
		}
	}

	/**
	 * Same guard as openCommunication, but only SIM-named readers are tried, with a single
	 * application identifier, and neither OMA_CTP nor YCTChannel is touched. An eSE reader is
	 * skipped, so mChannel stays null unless a SIM reader succeeds.
	 */
	public static void openCommunicationFromAirCard() throws Exception {
		if (LNTReData.mSEService != null && LNTReData.mSession == null && LNTReData.mChannel == null) {
			LNTReData.LntLog("OMAUtil", "getReader开始");
			Reader[] readers = LNTReData.mSEService.getReaders();
			for (Reader r : readers) {
				if (!TextUtils.isEmpty(r.getName()) && r.getName().toLowerCase().startsWith("sim")) {
					try {
						LNTReData.mSession = r.openSession();
						byte[] YCT_AID_USERR = { (byte) 0xA0,0x00, 0x00, 0x00,0x04, 0x4C, 0x4E, 0x54, 0x53, 0x53, 0x44 };
						LNTReData.mChannel = LNTReData.mSession.openLogicalChannel(YCT_AID_USERR);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (LNTReData.mChannel != null) {
						return;
					}
				}
				else if (!TextUtils.isEmpty(r.getName()) && r.getName().startsWith("eSE")) {

				}
			}
		}else {
			LNTReData.LntLog("OMAUtil", "通道已打开");
		}
	}

	// 构造按名称选择应用的 SELECT 指令
	public static byte[] selectByName(byte... aid) {
		// The result is always aid.length + 5 bytes: four fixed header bytes, one length byte,
		// then the AID. A 3-byte AID gives an 8-byte array whose fifth byte is 3.
		ByteBuffer apdu = ByteBuffer.allocate(aid.length + 5);
		apdu.put((byte) 0x00).put((byte) 0xA4).put((byte) 0x04).put((byte) 0x00).put((byte) aid.length).put(aid);
		return apdu.array();
	}



	/**
	 * Runs only while a service is bound. The session is closed before the channel, and both
	 * fields are nulled so openCommunication's guard lets a new channel open. If a close throws,
	 * the steps after it are skipped and those fields keep their values.
	 */
	public static void closeCommunication() {
		if(LNTReData.mSEService != null){
        try {
            if(LNTReData.mSession != null){
                LNTReData.mSession.close();
                LNTReData.mSession = null;
            }
            if(LNTReData.mChannel != null){
                // The channel is closed only when not already closed, then the reference is
                // dropped either way.
                if(!LNTReData.mChannel.isClosed()){
                    LNTReData.mChannel.close();
                }
                LNTReData.mChannel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LNTReData.LntLog("OMAUtil", "关闭通道");
		}
	}

	/**
	 * Sends every command in order on the current channel and records each response in
	 * LNTReData.tc_log at the same index. Message 304 follows the last command and 305 is sent
	 * when data is null or no channel is open. An empty array sends no message at all.
	 */
	public static void sendTransmit(Handler handler, byte[][] data) {
		Log.i("OMAUtil", "data length = " + (data == null ? 0 : data.length));
		if (data != null && LNTReData.mChannel != null) {
			// A fresh array per call, so responses from an earlier batch never remain in it.
			LNTReData.tc_log = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				try {
					LNTReData.LntLog("OMAUtil", "send  " + i + "  = " + LNTReData.formatBytes(data[i]));
					String result = LNTReData.formatBytes(LNTReData.mChannel.transmit(data[i]));
					// An empty response leaves that slot null rather than storing an empty string.
					if (!TextUtils.isEmpty(result)) {
						LNTReData.LntLog("OMAUtil", "result  " + i + "  = " + result);
						LNTReData.tc_log[i] = result;
					}
				} catch (IOException e) {
					// A command that fails with IOException records "0000" in its slot, and the
					// loop still goes on to later commands.
					LNTReData.tc_log[i] = "0000";
				}
				if (i == data.length - 1) {
					Message msg = new Message();
					msg.what = 304;
					handler.sendMessage(msg);
				}
			}
		} else {
			Message msg = new Message();
			msg.what = 305;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Transmits only data[star] up to data[end - 1], or to the end of the array when end is 0.
	 * With star=2, end=5 it sends indexes 2, 3 and 4 and posts 304 after index 4. If star is not
	 * below that bound, nothing is sent and no message follows.
	 */
	public static void sendTransmitWithVerify(Handler handler, byte[][] data, int star, int end) {
		Log.i("OMAUtil", "data length = " + (data == null ? 0 : data.length));
		if (data != null && LNTReData.mChannel != null) {
			int lengths = 0;
			// With end 0 tc_log is not reallocated, so responses are written into the array a
			// previous call left; that array must exist and be long enough.
			if (end == 0) {
				lengths = data.length;
			} else {
				LNTReData.tc_log = new String[data.length];
				lengths = end;
			}
			for (int i = star; i < lengths; i++) {
				try {
					LNTReData.LntLog("OMAUtil", "send  " + i + "  = " + LNTReData.formatBytes(data[i]));
					String result = LNTReData.formatBytes(LNTReData.mChannel.transmit(data[i]));
					if (!TextUtils.isEmpty(result)) {
						LNTReData.LntLog("OMAUtil", "result  " + i + "  = " + result);
						LNTReData.tc_log[i] = result;
					}
				} catch (IOException e) {
					LNTReData.tc_log[i] = "0000";
				}
				// 304 is tied to the last index of the chosen range, not of the whole array.
				if (i == lengths - 1) {
					Message msg = new Message();
					msg.what = 304;
					handler.sendMessage(msg);
				}
			}
		} else {
			Message msg = new Message();
			msg.what = 305;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Same sending and 304/305 signalling as sendTransmit, but responses only go to the log and
	 * tc_log is left untouched.
	 */
	public static void sendTransmitWithOutLog(Handler handler, byte[][] data) {
		Log.i("OMAUtil", "data length = " + (data == null ? 0 : data.length));
		if (data != null && LNTReData.mChannel != null) {
			for (int i = 0; i < data.length; i++) {
				try {
					LNTReData.LntLog("OMAUtil", "send  " + i + "  = " + LNTReData.formatBytes(data[i]));
					String result = LNTReData.formatBytes(LNTReData.mChannel.transmit(data[i]));
					if (!TextUtils.isEmpty(result)) {
						LNTReData.LntLog("OMAUtil", "result  " + i + "  = " + result);
					}
				} catch (IOException e) {
				}
				if (i == data.length - 1) {
					Message msg = new Message();
					msg.what = 304;
					handler.sendMessage(msg);
				}
			}
		} else {
			Message msg = new Message();
			msg.what = 305;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Turns each ScriptDown's apduNumber string into bytes via LNTReData.StrToBytes, keeping list
	 * order and size. A null list or null apduNumber throws.
	 */
	public static byte[][] OMAtore2byte(List<VerifyRechargeAuthorityResult.ScriptDown> apduNumber) {
		byte[][] oma_apdu = new byte[apduNumber.size()][];
		for (int i = 0; i < apduNumber.size(); i++) {
			String str=apduNumber.get(i).apduNumber;
			// Only a lowercase "c4" prefix is rewritten, so "c4d8..." becomes "80d8..." while
			// "C4d8..." passes through unchanged.
			if(str.startsWith("c4")){
				str="80"+str.substring(2);
			}
			oma_apdu[i] = LNTReData.StrToBytes(str);
			LNTReData.LntLog("待发送指令：", ""+LNTReData.formatBytes(oma_apdu[i]));
		}
		return oma_apdu;
	}

	// 获取余额
	public static void getBalance(Handler handler, boolean isLJID) {


		// This branch sends one command, takes characters 16–31 of its response as the card id,
		// persists it under "oma_lj_cardid", and sends sh_log_cost of characters 32–39 as msg.obj
		// with what=306. A shorter response makes substring throw, which the catch turns into 307.
		if(LNTReData.YCTChannel.equals("YCTLOADChannel")){
			byte[][] oma_apdu = { { (byte) 0xC4, (byte) 0xD8, (byte) 0x02, (byte) 0x00, (byte) 0x01, (byte) 0x00 } };
			String result = "";
			try {
				openCommunication();
				if (LNTReData.mChannel != null) {
					for (int i = 0; i < oma_apdu.length; i++) {
						result = LNTReData.formatBytes(LNTReData.mChannel.transmit(oma_apdu[i]));

						if (i == 0) {
							LNTReData.oma_ljid = result.substring(16, 32);
							LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
							String log = LNTReData.sh_log_cost(result.substring(32, 40));
							closeCommunication();
							Message msg = new Message();
							msg.what = 306;
							msg.obj = log;
							handler.sendMessage(msg);
						}
					}
				} else {
					closeCommunication();
					Message msg = new Message();
					msg.what = 307;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				closeCommunication();
				Message msg = new Message();
				msg.what = 307;
				handler.sendMessage(msg);
			}
		}else {
			// The count of commands to send: 5 runs indexes 0–4; with isLJID, 6 adds the record
			// read at index 5.
			int a = 5;
			if (isLJID) {
				a = 6;
			}

			byte[][] oma_apdu = new byte[6][];
			oma_apdu[0] = new byte[] { (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD,
					(byte) 0xF1 };
			oma_apdu[1] = new byte[] { (byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08 };
			oma_apdu[2] = new byte[] { (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD,
					(byte) 0xF1 };
			oma_apdu[3] = new byte[] { (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD,
					(byte) 0xF3 };
			oma_apdu[4] = new byte[] { (byte) 0x80, (byte) 0x5C, (byte) 0x00, (byte) 0x02, (byte) 0x04 };
			// oma_apdu[5] stays null unless isLJID, which is why the loop bound a stops at 5 in
			// that case.
			if(isLJID){
				oma_apdu[5] = new byte[] { (byte) 0x00, (byte) 0xB2, (byte) 0x18, (byte) 0x40, (byte) 0x00 };
			}

			String result = "";
			try {
				openCommunication();
				if (LNTReData.mChannel != null) {
					for (int i = 0; i < a; i++) {
						result = LNTReData.formatBytes(LNTReData.mChannel.transmit(oma_apdu[i]));
						// The second response, at index 1, supplies the card id as its first 16
						// characters.
						if (i == 1) {
							LNTReData.oma_ljid = result.substring(0, 16);
							LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
						}
						if (isLJID) {
							if (i == 4) {
								// Drops the trailing four characters, the same tail other methods
								// compare with "9000", before passing the rest to sh_log_cost.
								result = result.substring(0, result.length() - 4);
								LNTReData.sh_log_cost(result);
							} else if (i == 5) {
								closeCommunication();
								Message msg = new Message();
								msg.what = 306;
								// In the isLJID case the sh_log_cost result above is discarded and
								// the message carries "-&" followed by the untrimmed index-5
								// response.
								msg.obj = "-" + "&" + result;
								handler.sendMessage(msg);
							}
						} else {
							if (i == 4) {
								result = result.substring(0, result.length() - 4);
								String log = LNTReData.sh_log_cost(result);
								closeCommunication();
								Message msg = new Message();
								msg.what = 306;
								msg.obj = log;
								handler.sendMessage(msg);
							}
						}
					}
				} else {
					closeCommunication();
					Message msg = new Message();
					msg.what = 307;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				closeCommunication();
				Message msg = new Message();
				msg.what = 307;
				handler.sendMessage(msg);
			}


		}
	}

	/**
	 * Sends the same selection commands as getBalance, then a balance command and, with isLJID,
	 * one more command. Unlike getBalance, success requires each relevant response to end in
	 * "9000", and the responses are passed on with that tail kept.
	 */
	public static void getCreditPayBalance(Handler handler,boolean isLJID){
		byte[][] oma_apdu = new byte[6][];
		oma_apdu[0] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD,
				(byte) 0xF1};
		oma_apdu[1] = new byte[]{(byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08};
		oma_apdu[2] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD,
				(byte) 0xF1};
		oma_apdu[3] = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD,
				(byte) 0xF3};
		oma_apdu[4] = new byte[]{(byte) 0x80, (byte) 0x5C, (byte) 0x01, (byte) 0x02, (byte) 0x00};
		if (isLJID) {
			oma_apdu[5] = new byte[]{(byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00, (byte) 0x04};
		}

		String result = "-";
		// 第 4 条指令（余额）的返回，供第 5 条指令时一并返回
		String balance = "-";
		try {
			openCommunication();
			if (LNTReData.mChannel != null) {
				for (int i = 0; i < (isLJID?6:5); i++) {
					result = LNTReData.formatBytes(LNTReData.mChannel.transmit(oma_apdu[i]));
					if (i == 1) {
						// Only the first 16 characters of the index-1 response are kept as the
						// card id; result is replaced by that trimmed value.
						result = result.substring(0, 16);
						LNTReData.oma_ljid = result;
						LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
					}
					if (isLJID) {
						if (i == 4) {
							balance = result;
						} else if (i == 5) {
							// Both responses must end in "9000"; for example "00001F409000" and
							// "A1B2C3D49000" yield msg.obj "00001F409000&A1B2C3D49000" with
							// what=306.
							if (balance == null || result == null || !balance.endsWith("9000") || !result.endsWith("9000")){
								closeCommunication();
								Message msg = new Message();
								msg.what = 307;
								handler.sendMessage(msg);
							}else {
								Message msg = new Message();
								msg.what = 306;
								msg.obj = balance + "&" + result;
								handler.sendMessage(msg);
							}
						}
					} else {
						// Without isLJID the index-4 response alone decides between 306 with that
						// response and 307.
						if (i == 4) {
							if (result == null || !result.endsWith("9000")){
								closeCommunication();
								Message msg = new Message();
								msg.what = 307;
								handler.sendMessage(msg);
							}else {
								closeCommunication();
								Message msg = new Message();
								msg.what = 306;
								msg.obj = result ;
								handler.sendMessage(msg);
							}
						} else {
							continue;
						}
					}
				}
			} else {
				closeCommunication();
				Message msg = new Message();
				msg.what = 307;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeCommunication();
			Message msg = new Message();
			msg.what = 307;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sends only the two commands, balance then the extra one, without the selection steps the
	 * other methods send first, and pairs their responses as getCreditPayBalance does with isLJID.
	 * The array has six slots but only indexes 0 and 1 are filled and used.
	 */
	public static void getCreditPayBalanceTaskOne(Handler handler){
		byte[][] oma_apdu = new byte[6][];
		oma_apdu[0] = new byte[]{(byte) 0x80, (byte) 0x5C, (byte) 0x01, (byte) 0x02, (byte) 0x00};
		oma_apdu[1] = new byte[]{(byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00, (byte) 0x04};
		String result = "-";
		String log = null;
		try {
			openCommunication();
			if (LNTReData.mChannel != null) {
				for (int i = 0; i < 2; i++) {
					result = LNTReData.formatBytes(LNTReData.mChannel.transmit(oma_apdu[i]));
					if (i == 0){
						log = result;
					}else if (i == 1){
						// Either response failing to end in "9000" yields 307; otherwise msg.obj
						// is "first&second" with what=306.
						if (log == null || result == null || !log.endsWith("9000") || !result.endsWith("9000")) {
							closeCommunication();
							Message msg = new Message();
							msg.what = 307;
							handler.sendMessage(msg);
						}else {
							Message msg = new Message();
							msg.what = 306;
							msg.obj = log + "&" + result;
							handler.sendMessage(msg);
						}
					}
				}

			} else {
				closeCommunication();
				Message msg = new Message();
				msg.what = 307;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeCommunication();
			Message msg = new Message();
			msg.what = 307;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Always constructs a new SEService, replacing any stored one, and opens the channel through
	 * openCommunicationFromAirCard. isSuccess is called when a channel is open, isfail when none
	 * opens or opening throws.
	 */
	public static void airCard(Context context, final IsOMACallbackInterface callback){
		try {
			new SEService(context, new SEService.CallBack() {
				@Override
				public void serviceConnected(SEService seService) {
					LNTReData.mSEService = seService;
					LNTReData.LntLog("LNT mSEService", "mSEService 初始化");
					try {
						OMAUtil.openCommunicationFromAirCard();
						// A null channel after the open call means no SIM reader accepted the
						// application, so the probe fails.
						if (LNTReData.mChannel == null) {
							callback.isfail();
						} else {
							callback.isSuccess();
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.isfail();
					}
				}
			});

		}catch (Exception e) {
			callback.isfail();
			e.printStackTrace();
		} catch (Throwable e) {
			callback.isfail();
			e.printStackTrace();
		}

	}

	// 获取卡交易记录
	public static void getRecord(Handler handler) {
		String result = "";
		// Reads the card id and twelve transaction records, storing each record's parsed fields
		// via fxjl in sh_cost, sh_type and sh_date and the raw response in sh_log. Message 308
		// follows the last record and 309 reports no channel or any exception.
		if(LNTReData.YCTChannel.equals("YCTLOADChannel")){
			byte[][] oma_apdu = {
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x02, (byte) 0x00, (byte) 0x01, (byte) 0x00 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x01 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x02 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x03 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x04 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x05 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x06 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x07 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x08 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x09 },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x0A },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x0B },
					{ (byte) 0xC4, (byte) 0xD8, (byte) 0x04, (byte) 0x00, (byte) 0x01, (byte) 0x0C } };
			try {
				openCommunication();
				if (LNTReData.mChannel != null) {
					for (int i = 0; i < oma_apdu.length; i++) {
						result = LNTReData.formatBytes(LNTReData.mChannel.transmit(oma_apdu[i]));
						if (i == 0) {
							result = result.substring(16, 32);
							LNTReData.oma_ljid = result;
							LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
						}
						// Records come from indexes 1–12 and land in array slots 0–11; fxjl is
						// called once per field on the same response.
						if (i > 0 && i < 13) {
							LNTReData.sh_cost[i - 1] = LNTReData.fxjl(result)[0];
							LNTReData.sh_type[i - 1] = LNTReData.fxjl(result)[1];
							LNTReData.sh_date[i - 1] = LNTReData.fxjl(result)[2];
							LNTReData.sh_log[i - 1] = result;
						}
						if (i == 12) {
							closeCommunication();
							Message msg = new Message();
							msg.what = 308;
							handler.sendMessage(msg);
						}
					}
				} else {
					closeCommunication();
					Message msg = new Message();
					msg.what = 309;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				closeCommunication();
				Message msg = new Message();
				msg.what = 309;
				handler.sendMessage(msg);
			}
		}else {
			byte[][] oma_apdu = {
					{ (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1 },
					{ (byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08 },
					{ (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1 },
					{ (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD, (byte) 0xF3 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x01, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x02, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x03, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x04, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x05, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x06, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x07, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x08, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x09, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x0A, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x0B, (byte) 0xC4, (byte) 0x00 },
					{ (byte) 0x00, (byte) 0xB2, (byte) 0x0C, (byte) 0xC4, (byte) 0x00 }, };
			try {
				openCommunication();
				if (LNTReData.mChannel != null) {
					for (int i = 0; i < oma_apdu.length; i++) {
						result = LNTReData.formatBytes(LNTReData.mChannel.transmit(oma_apdu[i]));
						if (i == 1) {
							result = result.substring(0, 16);
							LNTReData.oma_ljid = result;
							LNTReData.putString("oma_lj_cardid", LNTReData.oma_ljid);
						}
						// Records come from indexes 4–15 and land in slots i - 3, so index 4 fills
						// slot 1 and index 15 fills slot 12; the arrays need at least 13 slots.
						if (i > 3 && i < 16) {
							LNTReData.sh_cost[i - 3] = LNTReData.fxjl(result)[0];
							LNTReData.sh_type[i - 3] = LNTReData.fxjl(result)[1];
							LNTReData.sh_date[i - 3] = LNTReData.fxjl(result)[2];
							LNTReData.sh_log[i - 3] = result;
						}
						// Index 15 is the last of the sixteen commands, so the channel is closed
						// and 308 sent only after every record is stored.
						if (i == 15) {
							closeCommunication();
							Message msg = new Message();
							msg.what = 308;
							handler.sendMessage(msg);
						}
					}
				} else {
					closeCommunication();
					Message msg = new Message();
					msg.what = 309;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				closeCommunication();
				Message msg = new Message();
				msg.what = 309;
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * 判断是否OMA，结果通过 callback 返回
	 */
	public static void isOMA(Context mContext,final IsOMACallbackInterface callback) {

		// Builds a new SEService on every call and, once connected, opens a channel and sends a
		// short probe. The answer is judged by whether the deciding response ends in "9000". The
		// channel is left open afterwards, so a following openCommunication reuses it.
		try {
			new SEService(mContext, new SEService.CallBack() {
				@Override
				public void serviceConnected(SEService seService) {
					LNTReData.mSEService = seService;
					LNTReData.LntLog("LNT mSEService", "mSEService 初始化");
					if(LNTReData.YCTChannel.equals("YCTLOADChannel")){
						byte[][] oma_apdu = {
								{ (byte) 0xC4, (byte) 0xD8, (byte) 0x02, (byte) 0x00, (byte) 0x01, (byte) 0x00 } };
						try {
							OMAUtil.openCommunication();
							if (LNTReData.mChannel != null) {
								for (int i = 0; i < oma_apdu.length; i++) {
									String result = LNTReData.formatBytes(LNTReData.mChannel.transmit(oma_apdu[i]));
									if (i == 0) {
										// The last four characters decide the result; a response
										// under four characters makes substring throw, which the
										// catch reports as isfail.
										if (result.substring(result.length() - 4, result.length()).equals("9000")) {
											callback.isSuccess();
										}else {
											callback.isfail();
										}
									}
								}
							} else {
								callback.isfail();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							callback.isfail();
						}
					}else {
						byte[][] oma_apdu = {
								{ (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD,
										(byte) 0xF1 },
								{ (byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x08, (byte) 0x08 },
						};
						try {
							OMAUtil.openCommunication();
							if (LNTReData.mChannel != null) {
								for (int i = 0; i < oma_apdu.length; i++) {
									String result = LNTReData.formatBytes(LNTReData.mChannel.transmit(oma_apdu[i]));
									if (i == 1) {
										// Only the second response decides; the first command's
										// answer is not checked.
										if (result.substring(result.length() - 4, result.length()).equals("9000")) {
											callback.isSuccess();
										}else {
											callback.isfail();
										}

									}
								}
							} else {
								callback.isfail();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							callback.isfail();
						}
					}
				}
			});
		} catch (Exception e) {
			callback.isfail();
			e.printStackTrace();
		} catch (Throwable e) {
			callback.isfail();
			e.printStackTrace();
		}
	}
}
