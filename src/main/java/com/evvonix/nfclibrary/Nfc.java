/*
 * Reads a contactless card from an NFC discovery intent and reports failures to the caller's
 * Handler. A subclass first passes the intent to onNewIntent, then checkIntent pulls the Tag out
 * of it. After that one of two check chains runs: checkCardType (searchCard, isCpuTag, then a
 * fixed sequence of selects and record reads) or checkCardType2 (searchCard, isNationStandardTag,
 * then cpuCardCheck or nationCardCheck depending on ctp). The checks share the isoService field:
 * each one creates a new TagIsoService on the current tag, and closeTag clears it again. Results
 * stay in public fields such as publicInfo, cpuPreBalance, walletType and ctp, and a failure sends
 * a FAILURE message carrying the error's description.
 */
package com.evvonix.nfclibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvonix.nfclibrary.enums.ErrorEnums;
import com.evvonix.nfclibrary.iso.BicycleDepositInfo;
import com.evvonix.nfclibrary.iso.CardStatusInfo;
import com.evvonix.nfclibrary.iso.PbocInfo;
import com.evvonix.nfclibrary.iso.PhysicalCard;
import com.evvonix.nfclibrary.iso.PublicInfo;
import com.evvonix.nfclibrary.iso.TransSeq;
import com.evvonix.nfclibrary.service.CardResponseException;
import com.evvonix.nfclibrary.service.TagIsoService;
import com.evvonix.nfclibrary.service.TagMifareService;
import com.evvonix.nfclibrary.util.StringUtil;

import java.io.IOException;

public class Nfc {
	/**
	 * Card category set by isNationStandardTag: "06", "04", "05" or "03" when it returns true, and
	 * "00" when the fallback select fails. checkCardType2 and the subclasses branch on it. It is
	 * not reset between cards, so a detection that throws before assigning it keeps the previous
	 * card's value.
	 */
	public String ctp="00";

	public Nfc(Activity mActivity, Handler mHandler) {
		super();
		this.mActivity = mActivity;
		this.mHandler = mHandler;
	}

	/**
	 * Values for Message.what: PAY_RESPROND marks a success message sent by the subclasses, and
	 * FAILURE marks one sent by failureCallback.
	 */
	protected static final int PAY_RESPROND = 0;
	protected static final int FAILURE = 1;

	protected Activity mActivity;
	protected Handler mHandler;
	protected Intent mIntent;

	protected Tag tag;

	// 卡标签
	protected TagMifareService m1Service;


	/**
	 * Shared by the check methods: each replaces it with a new TagIsoService on the current tag,
	 * and closeTag sets it back to null, so it holds a connection only within a single check.
	 */
	protected TagIsoService isoService;

	// cpu 用户卡
	public String thresholdValue;

	public boolean param1 = true;
	public boolean param2 = true;
	public boolean param3 = true;
	/**
	 * SAK of the NfcA layer, filled in by searchCard.
	 */
	public short sak;
	public PublicInfo publicInfo;
	public CardStatusInfo cardStatusInfo;
	public PbocInfo pbocInfo;
	/**
	 * Balance parsed from cpuPreBalanceHex as base 16; for example "000003E8" gives 1000, which
	 * NfcBalance reports as 10.0.
	 */
	public int cpuPreBalance;
	public String cpuPreBalanceHex;
	/**
	 * Set by checkCardType and cpuCardCheck: "02" when isCpuTag fails, "00" after a successful
	 * ADF1 select (which then fails the check), and "01" on the path that can return true.
	 */
	public String walletType;
	public String last;
	public BicycleDepositInfo bicycleDepositInfo;
	public TransSeq transSeq;

	public PhysicalCard physicalCard;

	public byte[] extraId;



	private MifareClassic nfcTag;

	/**
	 * 设置intent
	 * 
	 * @param intent
	 */
	protected void onNewIntent(Intent intent) {
		// The intent is stored before the Activity is checked, so a null Activity still replaces
		// mIntent. This must run before checkIntent, which reads mIntent.
		if(intent==null){
			throw new NullPointerException("Intent 不能这空！");
		}
		this.mIntent = intent;
		if(mActivity==null){
			throw new NullPointerException("Activity 不能这空！");
		}
	}

	/**
	 * 检测 Intent 通过动作，获取NFC的tech
	 * 
	 * @return boolean
	 */
	protected boolean checkIntent() {
		// Only ACTION_TECH_DISCOVERED intents are accepted; any other action reports _3021 and
		// leaves tag and extraId from the previous intent in place.
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(mIntent.getAction())) {
			extraId = mIntent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
			tag =  mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			Log.i("NFC", "checkIntent extraId = " + extraId);

		} else {
			Log.i("NFC", "操作错误：——3021");
			failureCallback(ErrorEnums._3021);
			return false;
		}
		return true;
	}


	@SuppressLint("NewApi")
	public boolean searchCard() {
		// NfcA.get returns null when the tag does not support NfcA, and the callers report that as
		// _3041.
		NfcA nfca = NfcA.get(tag);
		if(nfca!=null){
			sak = nfca.getSak();
			return true;
		}
		return false;
	}

	/**
	 * 寻访物理标签
	 */
	public boolean isCpuTag() {
		isoService = new TagIsoService(tag);
		if (isoService == null) {
			return false;
		}
		try {
			// Fixed command sent raw through transceive. The card counts as a CPU tag only if the
			// reply ends in status 9000, and then the whole reply, status included, is parsed into
			// physicalCard.
			byte[] phycialid = new byte[] { (byte)0xC4, (byte)0xFE, 0x00, 0x00, 0x00 };
			isoService.tagConnect();
			try {
				byte[] result = isoService.transceive(phycialid);
				String sPhycialid=StringUtil.byteArrayToHexString(result);
				Log.i("NFC", "sPhycialid = " + sPhycialid);
				// Takes the last four hex characters, that is the last two response bytes. A reply
				// shorter than two bytes makes substring throw, and the generic catch turns that
				// into false.
				String sFourByteSt=sPhycialid.substring(sPhycialid.length()-4, sPhycialid.length());
				if(sFourByteSt.equals("9000")){
					physicalCard = PhysicalCard.parseFrom(StringUtil.byteArrayToHexString(result));
				}else {
				return false;
				}
			} catch (CardResponseException e) {
				e.printStackTrace();

				return false;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit, including the false returns, so the connection opened here is
			// closed before the next check opens its own.
			closeTag();
			isoService = null;
		}
		return true;
	}
	/**
	 * 通过选AID的方式，寻访是否为国标卡
	 */
	public boolean isNationStandardTag() {
		isoService = new TagIsoService(tag);

		if (isoService == null) {
			return false;
		}
		try {

			isoService.tagConnect();

			// Decision tree on the SSF1 reply. A 9000 status without both "9F0C" and "0310487" in
			// the hex gives "06". A 9000 status with both tries SSF2, giving "04" if that also
			// ends in 9000 and "05" otherwise. Any other status tries SSF3, giving "03" on 9000,
			// or "00" and false otherwise.
			byte[] result = isoService.selectByNameWithOutCheck(NfcConstant.SSF1);
			String sPhycialid=StringUtil.byteArrayToHexString(result);
			Log.i("NFC", "sPhycialid = " + sPhycialid);
			String sFourByteSt=sPhycialid.substring(sPhycialid.length()-4, sPhycialid.length());
			if(sFourByteSt.equals("9000")  &&  (!sPhycialid.contains("9F0C") || (sPhycialid.contains("9F0C") && !sPhycialid.contains("0310487")))){
				ctp="06";
			}else if(sFourByteSt.equals("9000") && sPhycialid.contains("9F0C") && sPhycialid.contains("0310487")){
				byte[] resultssf2 = isoService.selectByNameWithOutCheck(NfcConstant.SSF2);
				String sResultssf2=StringUtil.byteArrayToHexString(resultssf2);
				String sResultssf2four=sResultssf2.substring(sResultssf2.length()-4, sResultssf2.length());
				if(sResultssf2four.equals("9000")){
					ctp="04";
				}else{
					ctp="05";
				}

			}else {
				byte[] result1 = isoService.selectByNameWithOutCheck(NfcConstant.SSF3);
				 String sResult1=StringUtil.byteArrayToHexString(result1);
				 String sFourByteSt1=sResult1.substring(sResult1.length()-4, sResult1.length());
			          if(!sFourByteSt1.equals("9000")){
			        	  ctp="00";
			          return false;
			          }else{

			            	  ctp="03";
			          }
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeTag();
			isoService = null;
		}
		return true;
	}
	/**
	 *  判断该卡是 MF1卡 或者 CPU卡
	 */
	@SuppressLint("NewApi")
	protected boolean checkCardType() {
		// CPU-card chain: NfcA check, the isCpuTag probe, DDF1, ADF1, DDF1 again, public and
		// status info, ADF3, PBOC info, the balance and optional extra records. Each failing step
		// sends one failure code and returns false; true means the fields read along the way
		// belong to this card.
		if(!searchCard()){
			failureCallback(ErrorEnums._3041);
			return false;
		}
		if (!isCpuTag()) {
			walletType = "02";
			closeTag();
			failureCallback(ErrorEnums._3041);
			return false;
		} else {
			// isCpuTag nulls isoService in its finally block, so a new service is created here for
			// the reading phase.
			isoService = new TagIsoService(tag);
			if (isoService.getIsoTag() == null) {
				failureCallback(ErrorEnums._3023);
				return false;
			}
			walletType = "01";
			try {
				isoService.tagConnect();

				try {
					isoService.selectByName(NfcConstant.DDF1);
				} catch (Exception e) {
					closeTag();
					failureCallback(ErrorEnums._3041);
					return false;
				}

				try {
					// A successful ADF1 select ends the check with _3024 whatever its status byte;
					// only a CardResponseException from this select lets the chain continue to the
					// DDF1 re-select.
					byte[] b2 = isoService.selectByName(NfcConstant.ADF1);

					walletType = "00";
					if (b2 == null || b2[b2.length - 2] != ((byte) 0x90)) {
						failureCallback(ErrorEnums._3024);
						closeTag();
						return false;
					} else {
						Log.i("NFC", "没有M1标签");
						failureCallback(ErrorEnums._3024);
						// 退出标签
						closeTag();
						return false;
					}
				} catch (CardResponseException e) {

					Log.i("NFC", "no ADF1");
				} catch (IOException e) {
					closeTag();
					failureCallback(ErrorEnums._3045);
					return false;
				}

				try {
					isoService.selectByName(NfcConstant.DDF1);
				} catch (Exception e) {
					closeTag();
					failureCallback(ErrorEnums._3341);
					return false;
				}
				publicInfo = isoService.getPublicInfo();

				cardStatusInfo = isoService.getCardStatusInfo();

				// userListMark must be "00"; any other value, null included, fails with _3043.
				if (!("00".equals(cardStatusInfo.userListMark))) {
					closeTag();
					failureCallback(ErrorEnums._3043);
					return false;
				}

				// This select has no inner catch, so a CardResponseException or IOException from
				// it reaches the outer catches and reports _3045.
				isoService.selectByName(NfcConstant.ADF3);
				pbocInfo = isoService.getPbocInfo();

				if (!("00".equals(pbocInfo.enabledFlag))) {
					closeTag();
					failureCallback(ErrorEnums._3150);
					return false;
				}

				try {
					cpuPreBalanceHex = isoService.getBalanceHex();
					// Balance and amountLimit are both hex. A balance above the limit, or a parse
					// failure of either, reports _3155; for example balance "00002710" (10000)
					// against limit "00001388" (5000) fails.
					cpuPreBalance = Integer.parseInt(cpuPreBalanceHex, 16);
					if (cpuPreBalance > Integer
							.parseInt(pbocInfo.amountLimit, 16)) {

						closeTag();
						failureCallback(ErrorEnums._3155);
						return false;
					}
				} catch (Exception e) {

					closeTag();
					failureCallback(ErrorEnums._3155);
					return false;
				}

				// Extra records are read only after setXiCardInfo(true); any failure among them
				// reports _3305.
				if (xiCardInfo) {
					try {
						transSeq = isoService.getTransSeq();
						// Keeps hex characters 6 to 15, that is bytes 3 through 7 of the threshold
						// reply; a reply under 8 bytes throws and takes the _3305 path.
						thresholdValue = StringUtil
								.byteArrayToHexString(
										isoService.getThresholdValue())
								.substring(6, 16);
						bicycleDepositInfo = isoService.getBicycleDeposit();
						// Last transaction
						last = StringUtil.byteArrayToHexString(isoService
								.getLastRecord());
					} catch (Exception e) {

						closeTag();
						failureCallback(ErrorEnums._3305);
						return false;
					}
				}

				closeTag();
			} catch (CardResponseException e) {
				closeTag();
				Log.i("NFC", "操作错误：——3045");
				failureCallback(ErrorEnums._3045);
				return false;
			} catch (IOException e) {
				failureCallback(ErrorEnums._3045);
				return false;
			}finally {
				// closeTag nulls isoService after closing, so this call does nothing when a branch
				// above has already closed the tag.
				closeTag();
			}
		}
		return true;
	}
	/**
	 * 针对非 M1卡
	 * */
	protected boolean checkCardType2() {
		// Chain for non-M1 cards: isNationStandardTag sets ctp, then "03" goes through
		// cpuCardCheck and "04", "05" or "06" through nationCardCheck, and any other outcome
		// reports _3025.
		if(!searchCard()){
			failureCallback(ErrorEnums._3041);
			return false;
		}
		if (isNationStandardTag()) {
			if(ctp.equals("03")){
			if(!cpuCardCheck()){
				return false;
			}
			}
			else if(ctp.equals("05")||ctp.equals("04")||ctp.equals("06")){
				if(!nationCardCheck()){
					return false;
				}
			}
		 else {
			failureCallback(ErrorEnums._3025);
			return false;
		}	
		}else{
			failureCallback(ErrorEnums._3025);
			return false;
			}		
		return true;
	}




	/**
	 * 判断是否为CPU卡
	 */
	protected boolean cpuCardCheck(){
		// Same reading sequence as the CPU branch of checkCardType, without the isCpuTag probe;
		// checkCardType2 uses it when ctp is "03".
		isoService = new TagIsoService(tag);
		if (isoService.getIsoTag() == null) {
			failureCallback(ErrorEnums._3023);
			return false;
		}
		walletType = "01";
		try {
			isoService.tagConnect();


			try {
				isoService.selectByName(NfcConstant.DDF1);
			} catch (Exception e) {
				closeTag();
				failureCallback(ErrorEnums._3041);
				return false;
			}


			try {
				byte[] b2 = isoService.selectByName(NfcConstant.ADF1);

				walletType = "00";
				if (b2 == null || b2[b2.length - 2] != ((byte) 0x90)) {
					failureCallback(ErrorEnums._3024);
					closeTag();
					return false;
				} else {
					Log.i("NFC", "没有M1标签");
					failureCallback(ErrorEnums._3024);

					closeTag();
					return false;
				}
			} catch (CardResponseException e) {

				Log.i("NFC", "no ADF1");
			} catch (IOException e) {
				closeTag();
				failureCallback(ErrorEnums._3045);
				return false;
			}

			try {
				isoService.selectByName(NfcConstant.DDF1);
			} catch (Exception e) {
				closeTag();
				failureCallback(ErrorEnums._3341);
				return false;
			}
			publicInfo = isoService.getPublicInfo();

			cardStatusInfo = isoService.getCardStatusInfo();

			if (!("00".equals(cardStatusInfo.userListMark))) {
				closeTag();
				failureCallback(ErrorEnums._3043);
				return false;
			}

			isoService.selectByName(NfcConstant.ADF3);
			pbocInfo = isoService.getPbocInfo();

			if (!("00".equals(pbocInfo.enabledFlag))) {
				closeTag();
				failureCallback(ErrorEnums._3150);
				return false;
			}

			try {
				cpuPreBalanceHex = isoService.getBalanceHex();
				cpuPreBalance = Integer.parseInt(cpuPreBalanceHex, 16);
				if (cpuPreBalance > Integer
						.parseInt(pbocInfo.amountLimit, 16)) {

					closeTag();
					failureCallback(ErrorEnums._3155);
					return false;
				}
			} catch (Exception e) {

				closeTag();
				failureCallback(ErrorEnums._3155);
				return false;
			}

			if (xiCardInfo) {
				try {
					transSeq = isoService.getTransSeq();
					thresholdValue = StringUtil
							.byteArrayToHexString(
									isoService.getThresholdValue())
							.substring(6, 16);
					bicycleDepositInfo = isoService.getBicycleDeposit();

					last = StringUtil.byteArrayToHexString(isoService
							.getLastRecord());
				} catch (Exception e) {

					closeTag();
					failureCallback(ErrorEnums._3305);
					return false;
				}
			}

			closeTag();
		} catch (CardResponseException e) {
			closeTag();
			Log.i("NFC", "操作错误：——3045");
			failureCallback(ErrorEnums._3045);
			return false;
		} catch (IOException e) {
			failureCallback(ErrorEnums._3045);
			return false;
		}finally {
			closeTag();
		}
		return true;
	}
	/**
	 * 判断该卡是否为国标卡
	 */
	protected boolean nationCardCheck(){
		// Handles cards classed "04", "05" or "06". It selects SSF1 (failure reports _3341), then
		// reads getNationPublicInfo and the balance, with no status, enable-flag or amount-limit
		// checks.
		isoService = new TagIsoService(tag);
		if (isoService.getIsoTag() == null) {
			failureCallback(ErrorEnums._3023);
			return false;
		}

		try {
			isoService.tagConnect();

			try {
				isoService.selectByName(NfcConstant.SSF1);
			} catch (Exception e) {
				closeTag();
				failureCallback(ErrorEnums._3341);
				return false;
			}

			publicInfo = isoService.getNationPublicInfo();

			try {
				cpuPreBalanceHex = isoService.getBalanceHex();
				cpuPreBalance = Integer.parseInt(cpuPreBalanceHex, 16);
			} catch (Exception e) {
				closeTag();
				failureCallback(ErrorEnums._3155);
				return false;
			}
			// For "04" cards SSF2 is selected again after the balance is read; its reply is not
			// examined.
			if (ctp != null && ctp.equals("04")) {
				isoService.selectByNameWithOutCheck(NfcConstant.SSF2);
			}
			closeTag();
		} catch (CardResponseException e) {
			closeTag();
			Log.i("NFC", "操作错误：——3045");
			failureCallback(ErrorEnums._3045);
			return false;
		} catch (IOException e) {
			failureCallback(ErrorEnums._3045);
			return false;
		}finally {
			closeTag();

		}
		return true;
	}


	protected void closeTag() {
		// Errors from closing are only logged, so cleanup does not change the result the caller is
		// about to return.
		if (isoService != null) {
			try {
				isoService.tagClose();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isoService = null;
		}
	}

	/**
	 * mHandler is used without a check, so it must be set; message.obj holds the error's
	 * description rather than the enum.
	 */
	protected void failureCallback(ErrorEnums errorEnums) {
		Message message = new Message();
		message.what = FAILURE;
		message.obj = errorEnums.getDesc();
		mHandler.sendMessage(message);
	}

	/**
	 * Off by default; while false, the checks skip the transaction sequence, threshold, deposit
	 * and last-record reads.
	 */
	private boolean xiCardInfo = false;

	public boolean isXiCardInfo() {
		return xiCardInfo;
	}

	public void setXiCardInfo(boolean xiCardInfo) {
		this.xiCardInfo = xiCardInfo;
	}

}
