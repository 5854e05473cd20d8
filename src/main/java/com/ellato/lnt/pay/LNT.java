/*
 * Base for card jobs started by a tag Intent. The subclass passes the Intent to onNewIntent, then
 * runs checkIntent to take the tag and checkCardType2 to find the wallet type and read the CPU
 * card's files, then hands off to async tasks. Those tasks call back into the protected hooks.
 * Every failure ends in failureCallback, which posts a FAILURE message with the error's
 * description to mHandler. Card data read here is left in public fields for the tasks and
 * subclasses.
 */
package com.ellato.lnt.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;

import com.ellato.lnt.pay.enums.ErrorEnums;
import com.ellato.lnt.pay.nfc.CardResponseException;
import com.ellato.lnt.pay.nfc.TagIsoService;
import com.ellato.lnt.pay.nfc.TagMifareService;
import com.ellato.lnt.pay.nfc.iso.CardStatusInfo;
import com.ellato.lnt.pay.nfc.iso.PbocInfo;
import com.ellato.lnt.pay.nfc.iso.PhysicalCard;
import com.ellato.lnt.pay.nfc.iso.PublicInfo;
import com.ellato.lnt.pay.nfc.mifare.IssueArea;
import com.ellato.lnt.trans.protocol.AbstractMessage;
import com.ellato.lnt.trans.protocol.ParseException;
import com.ellato.util.HttpTookit;
import com.ellato.util.MsgUtil;
import com.ellato.util.SdkLog;
import com.ellato.util.StringUtil;
import com.evvonix.nfclibrary.NfcConstant;
import com.evvonix.rechargelibrary.app.DomainLNT;

import java.io.IOException;

/**
 * 业务基类：读卡（CPU 钱包 "01"、CPU 模拟 M1 钱包 "00"、M1 钱包 "02"），查黑名单，与支付平台通信。
 * 结果发给 mHandler：what 0 成功（obj 为 "responseCode=9000&responseMsg=..."），what 1 失败（obj 为错误说明）。
 */
public abstract class LNT {
	private static final String TAG = "LNT";

	protected static final int SUCCESS = 0;
	protected static final int FAILURE = 1;

	protected Activity mActivity;
	protected Handler mHandler;
	protected Intent mIntent;
	protected Tag tag;

	protected TagIsoService isoService;
	protected TagMifareService m1Service;

	/**
	 * "00", "01" or "02", set by checkCardType2; LNTPay picks its debit path by it.
	 */
	public String walletType;
	/**
	 * Read by LNTPay.step1Valid, where "40" sends the card to TaskBlackList.
	 */
	public String blackList;
	public String platTrans;
	public String terminalNo;
	public byte[] extraId;
	public byte[] IssueKeyA;
	public byte[] WalletKeyA;
	public byte[] PublicKeyA;
	public IssueArea issueArea;
	/**
	 * Wallet balance read in checkCardType2, as the hex balance parsed to an int.
	 */
	public int cpuPreBalance;
	public PhysicalCard physicalCard;
	public PublicInfo publicInfo;
	public PbocInfo pbocInfo;
	public boolean param1 = true;
	public boolean param2 = true;
	public boolean param3 = true;

	public LNT(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	public Context getContext() {
		return mActivity;
	}

	/**
	 * Must run before checkIntent, which reads mIntent without a null check.
	 */
	public void onNewIntent(Intent intent) {
		if (intent == null) {
			throw new NullPointerException("Intent 不能为空！");
		}
		this.mIntent = intent;
	}

	/** 只接受发现标签的 Intent */
	protected boolean checkIntent() {
		// An Intent with any other action fails with _3021 before the tag is touched.
		if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(mIntent.getAction())) {
			failureCallback(ErrorEnums._3021);
			return false;
		}
		extraId = mIntent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		tag = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			failureCallback(ErrorEnums._3022);
			return false;
		}
		return true;
	}

	/**
	 * 判断钱包类型并读 CPU 卡的公共信息、状态与钱包：回不了物理卡号的是 M1 卡（"02"）；
	 * 有 ADF1 的是 CPU 模拟 M1 钱包（"00"），否则是 CPU 钱包（"01"）
	 */
	protected boolean checkCardType2() {
		// Both services are built from the same tag; which one answers decides the card kind.
		m1Service = new TagMifareService(tag);
		isoService = new TagIsoService(tag);
		// No ISO access but Mifare access means a plain M1 card: type "02" is set, and nothing is
		// read or connected here.
		if (isoService.getIsoTag() == null) {
			if (m1Service.getNfcTag() == null) {
				failureCallback(ErrorEnums._3022);
				return false;
			}
			walletType = "02";
			return true;
		}
		try {
			isoService.tagConnect();
			physicalCard = PhysicalCard.parseFrom(StringUtil.byteArrayToHexString(isoService.getPhysicalNumber()));
			// ADF1 is looked for under DDF1; a card error on that select only means there is none,
			// hence "01".
			isoService.selectByName(Constant.DDF1);
			try {
				isoService.selectByName(NfcConstant.ADF1);
				walletType = "00";
			} catch (CardResponseException e) {
				walletType = "01";
			}
			// DDF1 is selected again because a successful ADF1 select moves away from it, and the
			// public info and status are read from DDF1.
			isoService.selectByName(Constant.DDF1);
			publicInfo = isoService.getPublicInfo();
			CardStatusInfo cardStatusInfo = isoService.getCardStatusInfo();
			// Only a user list mark of "00" may go on; anything else fails with _3043.
			if (!"00".equals(cardStatusInfo.userListMark)) {
				failureCallback(ErrorEnums._3043);
				return false;
			}
			isoService.selectByName(Constant.ADF3);
			pbocInfo = isoService.getPbocInfo();
			if (!"00".equals(pbocInfo.enabledFlag)) {
				failureCallback(ErrorEnums._3150);
				return false;
			}
			// The balance comes as hex text, for example "000003E8" becomes 1000.
			cpuPreBalance = Integer.parseInt(isoService.getBalanceHex(), 16);
			return true;
		} catch (CardResponseException e) {
			failureCallback(ErrorEnums._3023);
		} catch (IOException e) {
			failureCallback(ErrorEnums._3045);
		} finally {
			// Runs on every path through the try, so the tag is closed whether reading passed or
			// failed.
			isoService.tagClose();
		}
		return false;
	}

	/** 向平台查询卡的黑名单状态与钱包开关 */
	protected void backListQuery() {
		new TaskBlackQuery(this).execute();
	}

	/** 查询通过后的业务 */
	protected abstract void backListQueryValid();

	protected void backListQueryInvalid(ErrorEnums errorEnums) {
		failureCallback(errorEnums);
	}

	/** 卡已置黑：不再办理业务 */
	protected void afterBlackList() {
		failureCallback(ErrorEnums._3151);
	}

	protected void failureCallback(ErrorEnums errorEnums) {
		SdkLog.d(TAG, "-------failure-------", errorEnums);
		// what is FAILURE (1) and obj is the error's description text, the shape the handler gets
		// for every error.
		Message m = new Message();
		m.what = FAILURE;
		m.obj = errorEnums.getDesc();
		mHandler.sendMessage(m);
	}

	/**
	 * 发送报文到支付平台（NfcConstant.urlBytes，设了 DomainLNT.SETTING 时为其所指的服务器），解析应答报文
	 */
	public AbstractMessage accessServer(byte[] data) throws ParseException, HttpTookit.HttpStatusException,
			HttpTookit.HttpException, HttpTookit.HttpTimeoutException {
		String url = NfcConstant.urlBytes;
		int path = url.indexOf('/', url.indexOf("//") + 2);
		byte[] reply = HttpTookit.post(DomainLNT.base(url.substring(0, path)) + url.substring(path), data);
		try {
			return MsgUtil.toMsg(reply);
		} catch (RuntimeException e) {
			throw new ParseException(e);
		}
	}
}
