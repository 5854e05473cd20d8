/*
 * Drives an ISO 14443-4 card through Android's IsoDep. Each public method builds an ISO 7816 style
 * APDU, often from a hex string, and sends it over the one IsoDep the instance holds. It then
 * returns raw bytes or passes the hex text to a parser in the iso package. tagConnect must succeed
 * before any exchange, and tagClose ends the session. transceive routes replies through
 * checkResponse, so any status other than a trailing 90 00 becomes a CardResponseException;
 * transceiveFull and the record loops skip that check where other status words must be seen.
 */
package com.evvonix.nfclibrary.service;

import android.annotation.SuppressLint;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.util.Log;

import com.evvonix.nfclibrary.iso.BicycleDepositInfo;
import com.evvonix.nfclibrary.iso.CardStatusInfo;
import com.evvonix.nfclibrary.iso.InitializeForPurchase;
import com.evvonix.nfclibrary.iso.PbocInfo;
import com.evvonix.nfclibrary.iso.PublicInfo;
import com.evvonix.nfclibrary.iso.TransRecord;
import com.evvonix.nfclibrary.iso.TransSeq;
import com.evvonix.nfclibrary.util.StringUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * ISO 14443 Type A
 */
public class TagIsoService {

	private IsoDep isoTag = null;
	private Tag tag = null;
	/**
	 * Set true only after connect returns; tagClose clears it only when close succeeds, so a
	 * failed close leaves it true.
	 */
	public boolean flag = false;//当前是否连接
	public static final String TAG = "TagIsoService";
	
	@SuppressLint("NewApi")
	public TagIsoService(Tag tag) {
		Log.i("NFC", "TagIsoService tag = " + tag);
		this.tag = tag;
		// IsoDep.get returns null for a tag without IsoDep support, so the tag must support IsoDep
		// for any later call here to work.
		isoTag = IsoDep.get(this.tag);
	}

	public IsoDep getIsoTag() {
		return isoTag;
	}

	public void setIsoTag(IsoDep isoTag) {
		this.isoTag = isoTag;
	}

	@SuppressLint("NewApi")
	public void tagConnect() throws IOException {
		isoTag.connect();
		flag = true;
	}

	@SuppressLint("NewApi")
	public void tagClose() {
		// An IOException from close is swallowed, so the caller gets no signal and flag keeps its
		// old value.
		try {
			isoTag.close();
			flag = false;
		} catch (IOException e) {
		}
	}

	public byte[] getHistoricalBytes() {
		return isoTag.getHistoricalBytes();
	}

	@SuppressLint("NewApi")
	public short getSak() {
		// Opens a separate NfcA view of the same tag to log its timeout and read the SAK; isoTag
		// is not involved.
		Log.i("NFC", "nfc timeout = " + NfcA.get(tag).getTimeout());
		return NfcA.get(tag).getSak();
	}

	/**
	 * Returns the raw reply, status word included, only after checkResponse accepts it; callers
	 * that want data alone strip the last two bytes.
	 */
	public byte[] transceive(byte[] apdu) throws IOException, CardResponseException {
		byte[] response = isoTag.transceive(apdu);
		checkResponse(response);
		return response;
	}

	/**
	 * 命令发送全部返回内容
	 * 
	 * @param apdu
	 * @return
	 * @throws IOException
	 */
	public byte[] transceiveFull(byte[] apdu) throws IOException {
		return isoTag.transceive(apdu);
	}

	/**
	 * 城市卡 公共段信息(Public15)
	 * 
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public PublicInfo getPublicInfo() throws IOException, CardResponseException {
		// getPublic15 supplies 88 data bytes, which become the 176 hex characters parseFrom
		// consumes; the trailing 9000 is passed along but lies past every offset.
		return PublicInfo.parseFrom(StringUtil.byteArrayToHexString(getPublic15()));
	}

	/**
	 * 国标卡 公共段信息
	 * 
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public PublicInfo getNationPublicInfo() throws IOException, CardResponseException {
		// Only applicationNo gets filled from the 30-byte reply; every other PublicInfo field
		// stays null.
		return PublicInfo.parseNationFrom(StringUtil.byteArrayToHexString(getNationStandardPublic15()));
	}

	/**
	 * 读取公共应用基本信息文件(Public15)
	 * 
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public byte[] getPublic15() throws IOException, CardResponseException {
		// READ BINARY with P1 0x95, which equals sfi2p1(0x15), and Le 0x58, which asks for 88
		// bytes.
		return transceive(StringUtil.hexStringToByteArray("00B0950058"));// 88
	}

	/**
	 * 读取城市卡DF内国家标准文件公共应用基本信息文件
	 * 长度30字节
	 * SFI=21
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public byte[] getNationStandardPublic15() throws IOException, CardResponseException {
		// Same header as getPublic15 and only Le differs: 0x1E asks for 30 bytes instead of 88.
		return transceive(StringUtil.hexStringToByteArray("00B095001E"));// 1E
	}

	/**
	 * 根据AID选择应用
	 * 
	 * @param apdu
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public byte[] selectByName(byte... apdu) throws IOException, CardResponseException {
		// SELECT by name: header 00 A4 04 00, then Lc equal to the AID length, then the AID, with
		// no Le; for example, a 7-byte AID gives a 12-byte command.
		ByteBuffer buf = ByteBuffer.allocate(apdu.length + 5);
		buf.put((byte) 0x00).put((byte) 0xA4).put((byte) 0x04).put((byte) 0x00).put((byte) apdu.length).put(apdu);
		return transceive(buf.array());
	}

	/**
	 * 根据AID选择应用(不做响应码判断)
	 * 
	 * @param apdu
	 * @return
	 * @throws IOException
	 */
	public byte[] selectByNameWithOutCheck(byte... apdu) throws IOException {
		// Builds the same command as selectByName but sends it through transceiveFull, so a
		// non-9000 reply is returned instead of thrown.
		ByteBuffer buf = ByteBuffer.allocate(apdu.length + 5);
		buf.put((byte) 0x00).put((byte) 0xA4).put((byte) 0x04).put((byte) 0x00).put((byte) apdu.length).put(apdu);
		return transceiveFull(buf.array());
	}

	/**
	 * 获取卡片物理号
	 * 
	 * @return
	 * @throws IOException
	 */
	public byte[] getPhysicalNumber() throws IOException {
		// A non-9000 status is logged and turned into null while an IOException still propagates,
		// so callers must handle both.
		ByteBuffer buf = ByteBuffer.allocate(5);
		buf.put((byte) 0xC4).put((byte) 0xFE).put((byte) 0x00).put((byte) 0x00).put((byte) 0x00);
		try {
			return transceive(buf.array());
		} catch (CardResponseException e) {
			Log.i("NFC", "getPhysicalNumber erroy : " + e.getMessage());
			return null;
		}
	}

	/**
	 * 获取挑战码
	 * 
	 * @return
	 * @throws CardResponseException
	 * @throws IOException
	 */

	public byte[] getChallenge() throws CardResponseException, IOException {
		// GET CHALLENGE with Le 4; after the status word is cut, a 6-byte reply yields 4 bytes.
		byte[] apdu = new byte[] { 0x00, (byte) 0x84, 0x00, 0x00, 0x04 };

		byte[] response = transceive(apdu);

		byte[] result = new byte[response.length - 2];
		System.arraycopy(response, 0, result, 0, result.length);

		return result;
	}

	/**
	 * 更新二进制文件
	 * 
	 * @param sfi
	 */
	public byte[] updateBinary(byte sfi, int oldP2, byte... apdu) throws IOException, CardResponseException {
		// Uses class 04 and INS D6. P1 comes from sfi2p1, and oldP2 is cast directly to the P2
		// byte, so only its low 8 bits are sent.
		ByteBuffer buf = ByteBuffer.allocate(apdu.length + 5);
		buf.put((byte) 0x04).put((byte) 0xD6).put(sfi2p1(sfi)).put((byte) oldP2).put((byte) apdu.length).put(apdu);
		return transceive(buf.array());
	}

	/**
	 * 将SFI数据转为P1字节
	 * 
	 * @param sfi
	 *            文件标识符，有效值：01-1F（16进制表示）或00-30（10进制表示）
	 * @return
	 */
	public static byte sfi2p1(byte sfi) {
		// ORs in 0x80 so P1 carries the SFI in its low bits; for example, 0x15 gives 0x95, the P1
		// used by getPublic15 and getPboc15.
		return (byte) (0x80 | sfi);
	}

	/**
	 * 获取卡片当前钱包余额
	 * 
	 * @return
	 * @throws CardResponseException
	 * @throws IOException
	 */
	public byte[] getBalance() throws CardResponseException, IOException {
		// EP 80 5C 00 02 04
		byte[] apdu = StringUtil.hexString2Bytes("805C000204");// 80 5C 00 02 04

		// GET BALANCE asks for 4 bytes; dropping the two status bytes turns a 6-byte reply into
		// the 4 balance bytes.
		byte[] response = transceive(apdu);

		byte[] result = new byte[response.length - 2];
		System.arraycopy(response, 0, result, 0, result.length);
		return result;
	}
	
	
	/**
	 * 国标卡钱包取值 获取卡片当前钱包余额
	 * 
	 * @return
	 * @throws CardResponseException
	 * @throws IOException
	 */
	public byte[] getNationStandardBalance() throws CardResponseException, IOException {
		// EP 80 5C 00 02 04
		byte[] apdu = StringUtil.hexString2Bytes("805C000204");// 80 5C 00 02 04

		// Sends exactly the same command as getBalance and strips the status word the same way.
		byte[] response = transceive(apdu);

		byte[] result = new byte[response.length - 2];
		System.arraycopy(response, 0, result, 0, result.length);
		return result;
	}

	/**
	 * 获取钱包超支限额
	 * 
	 * @return
	 * @throws CardResponseException
	 * @throws IOException
	 */
	public byte[] getThresholdValue() throws CardResponseException, IOException {
		// READ RECORD with P1 0x18, P2 0x40 and Le 00; only the status word is cut from the reply.
		byte[] apdu = StringUtil.hexString2Bytes("00B2184000");// 00 B2 18 40 00

		byte[] response = transceive(apdu);

		byte[] result = new byte[response.length - 2];
		System.arraycopy(response, 0, result, 0, result.length);
		return result;
	}

	/**
	 * 圈存初始化
	 * 
	 * @param data
	 *            P1 第7位表示金额类型（0 表示电子现金 P2 P3 金额字段[补足8位，空位补0，（取决于几位转十六进制）最后一位是类型]
	 * @return
	 * @throws CardResponseException
	 * @throws IOException
	 */
	public InitializeForPurchase initForPurchase(String data) throws IllegalArgumentException, IOException,
			CardResponseException {

		// initializeForPurchase checks the length and sends the command; parseFrom then reads 30
		// hex characters (15 bytes) of the reply.
		byte[] response = initializeForPurchase(data);
		return InitializeForPurchase.parseFrom(StringUtil.byteArrayToHexString(response));
	}

	public byte[] debitForPurchase(String info) throws IOException, CardResponseException {
		// Lc 0x0F declares 15 bytes, which is 30 hex characters of info; shorter input is rejected
		// before anything is sent.
		if (info.length() < 30) {
			throw new IllegalArgumentException("参数长度不正确！");
		}
		String tmp = "805401000F" + info;
		return transceive(StringUtil.hexStringToByteArray(tmp));
	}	

	public byte[] debitForFullPurchase(String hex) throws IOException, CardResponseException {
		// Here the caller supplies the whole command as hex, and only the 30-character minimum is
		// enforced.
		if (hex.length() < 30) {
			throw new IllegalArgumentException("参数长度不正确！");
		}
		return transceive(StringUtil.hexStringToByteArray(hex));
	}

	/**
	 * 圈存初始化 5B-6B消费机终端机编号
	 * 
	 * @param hex
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public byte[] initializeForPurchase(String hex) throws IllegalArgumentException, IOException, CardResponseException {
		// Lc 0x0B declares 11 bytes, so hex needs at least 22 characters; a 22-character string
		// yields a 16-byte APDU.
		if (hex.length() < 22) {
			throw new IllegalArgumentException("参数长度不正确！" + hex);
		}
		String tmp = "805001020B" + hex;// 圈存初始化
		return transceive(StringUtil.hexStringToByteArray(tmp));
	}

	public BicycleDepositInfo getBicycleDeposit() throws CardResponseException, IOException {
        // READ BINARY at P1 0x91, which equals sfi2p1(0x11), with Le 5; the five data bytes become
        // BicycleDepositInfo's 10 hex characters.
        return BicycleDepositInfo.parseFrom(StringUtil.byteArrayToHexString(transceive((StringUtil.hexString2Bytes("00B0910005")))));
    }
	
	/**
	 * 获取交易序列号
	 * @return
	 * @throws IOException 
	 * @throws CardResponseException
	 */
	public TransSeq getTransSeq() throws IOException, CardResponseException {
		// Proprietary command with class C4; the parser takes the first 8 hex characters of the
		// checked reply as two 2-byte counters.
		ByteBuffer buffer = ByteBuffer.allocate(5);
		buffer.put((byte)0xc4).put((byte)0xFB).put((byte)0x00).put((byte)0x02).put((byte)0x00);
		return TransSeq.parseFrom(StringUtil.byteArrayToHexString(transceive(buffer.array())));
	}

	public String getBalanceHex() throws CardResponseException, IOException {
		return StringUtil.byteArrayToHexString(getBalance());
	}

	/**
	 * 交易验证 根据随机数和交易日期计算4位MAC ADF命令
	 * 
	 * @param prove
	 * @return
	 * @throws CardResponseException
	 * @throws IOException
	 */
	public byte[] getTransactionProve(byte[] prove) throws CardResponseException, IOException {
		// The buffer is prove.length plus 6: a four-byte header, Lc, the data, and a trailing Le
		// of 0x08.
		ByteBuffer buf = ByteBuffer.allocate(prove.length + 6);
		buf.put((byte) 0x80).put((byte) 0x5A).put((byte) 0x00).put((byte) 0x06).put((byte) prove.length).put(prove)
				.put((byte) 0x08);
		return transceive(buf.array());
	}

	/**
	 * 判断卡的PIN码是否认证成功
	 * 
	 * @param pin
	 * @return
	 * @throws IOException
	 */
	public boolean verify(String pin) throws IOException, CardResponseException {
		// Lc 03 expects a 3-byte PIN, written as 6 hex characters. transceive throws on any status
		// other than 90 00, so false is returned only when a reply ends in 90 00 but does not
		// begin with it.
		String tmp = "0020000003" + pin;
		byte[] response = transceive(StringUtil.hexStringToByteArray(tmp));
		if (response[0] == (byte) 0x90 && response[1] == (byte) 0x00) {
			return true;
		}
		return false;
	}

	private void checkResponse(byte[] response) throws CardResponseException {
		// Null or a reply shorter than 2 bytes fails before any indexing; otherwise the last two
		// bytes must be exactly 90 00.
		if (response == null || response.length < 2) {
			throw new CardResponseException("卡片返回状态异常:" + StringUtil.byteArrayToHexString(response));
		} else if (response[response.length - 2] != (byte) 0x90 || response[response.length - 1] != (byte) 0x00) {
			throw new CardResponseException("卡片返回状态异常:" + StringUtil.byteArrayToHexString(response));
		}
	}

	/**
	 * DF10 文件11
	 * 
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public CardStatusInfo getCardStatusInfo() throws IOException, CardResponseException {
		// getCardStatus11 returns 16 data bytes plus the status word, and CardStatusInfo reads the
		// first 30 hex characters of that.
		return CardStatusInfo.parseFrom(StringUtil.byteArrayToHexString(getCardStatus11()));
	}

	// 读取卡片当前状态信息 00B0910010
	public byte[] getCardStatus11() throws IOException, CardResponseException {
		StringUtil.hexStringToByteArray("00B0910010");
		return transceive(StringUtil.hexStringToByteArray("00B0910010"));
	}

	/**
	 * Pboc15
	 * 
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public PbocInfo getPbocInfo() throws IOException, CardResponseException {
		return PbocInfo.parseFrom(StringUtil.byteArrayToHexString(getPboc15()));
	}

	// 读取Pboc应用信息文件
	public byte[] getPboc15() throws IOException, CardResponseException {
		// Same P1 0x95 as getPublic15 but Le 0x21 (33 bytes), the 66 hex characters
		// PbocInfo.parseFrom consumes; which file an SFI read reaches depends on the currently
		// selected application.
		return transceive(StringUtil.hexStringToByteArray("00B0950021"));
	}

	/**
	 * 读取最后一条消费记录
	 * 
	 * @return
	 * @throws IOException
	 */
	public TransRecord lastRecord() throws IOException {
		// Same command as the first pass of getRecord, which reads record 1; a bad status yields
		// null after the stack trace is printed, while IOException propagates.
		byte[] recordCmd = StringUtil.hexStringToByteArray("00B201C400");
		TransRecord transRecord = null;
		try {
			transRecord = TransRecord.parseFrom(StringUtil.byteArrayToHexString(transceive(recordCmd)));
		} catch (CardResponseException e) {
			transRecord = null;
			e.printStackTrace();
		}
		return transRecord;
	}

	/**
	 * 
	 * 最后一条交易记录
	 * 
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public byte[] getLastRecord() throws IOException, CardResponseException {
		byte[] record = transceive(StringUtil.hexStringToByteArray("00B201C400"));

		// Copies everything except the final two status bytes, so the result length follows what
		// the card sent.
		byte[] recordByte = new byte[record.length - 2];
		System.arraycopy(record, 0, recordByte, 0, recordByte.length);

		return recordByte;
	}

	/**
	 * 获取近10条交易流水
	 * 
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public List<String> getRecord() throws IOException, CardResponseException {
		List<String> list = new ArrayList<String>();
		// Reads records 1 to 10, with i placed in P1; for example, i = 10 sends P1 0x0A.
		for (int i = 1; i < 11; i++) {
			byte[] cmd = StringUtil.hexStringToByteArray("00B2" + StringUtil.byteArrayToHexString(new byte[] { (byte) i })
					+ "C400");
			// 6A83 ends the loop before checkResponse; other non-9000 replies throw. Each entry
			// keeps its status word.
			byte[] response = isoTag.transceive(cmd);
			// 6A83：记录未找到
			if (response[response.length - 2] == 0x6A
					&& Integer.parseInt(StringUtil.byteToHexString(response[response.length - 1]), 16) == 0x83) {
				return list;
			}
			checkResponse(response);
			String hex = StringUtil.byteArrayToHexString(response);
			Log.i("NFC", "record = " + hex);
			list.add(hex);
		}
		return list;
	}

	/**
	 * 获取卡片交易明细(国标公共段)
	 * 
	 * @return
	 * @throws IOException
	 * @throws CardResponseException
	 */
	public List<String> getNationRecord() throws IOException, CardResponseException {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i < 11; i++) {
			// Same loop as getRecord, but P2 0x5C in place of 0xC4 reads another record file; 6A83
			// still ends the loop early and other errors still throw.
			byte[] cmd = StringUtil.hexStringToByteArray("00B2" + StringUtil.byteArrayToHexString(new byte[] { (byte) i })
					+ "5C00");
			byte[] response = isoTag.transceive(cmd);
			if (response[response.length - 2] == 0x6A
					&& Integer.parseInt(StringUtil.byteToHexString(response[response.length - 1]), 16) == 0x83) {
				return list;
			}
			checkResponse(response);
			String hex = StringUtil.byteArrayToHexString(response);
			Log.i("NFC", "record = " + hex);
			list.add(hex);
		}
		return list;
	}
}
