/*
 * Wraps an NFC tag's IsoDep channel to send ISO 7816 style APDU commands to a transit card and
 * then parse or return the replies. Callers connect with tagConnect, send commands, then call
 * tagClose; the tag and IsoDep fields are the only shared state. Most commands are built as a hex
 * string or ByteBuffer and passed through transceive, which logs the exchange and throws
 * CardResponseException unless the reply ends in 90 00. The typed getters run a raw read and feed
 * its hex text to a parser class, while getRecord and lastRecord handle card errors in their own
 * ways.
 */
package com.ellato.lnt.pay.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;

import com.ellato.lnt.pay.nfc.iso.CardStatusInfo;
import com.ellato.lnt.pay.nfc.iso.InitializeForPurchase;
import com.ellato.lnt.pay.nfc.iso.PbocInfo;
import com.ellato.lnt.pay.nfc.iso.PublicInfo;
import com.ellato.lnt.pay.nfc.iso.TransRecord;
import com.ellato.lnt.pay.nfc.iso.TransSeq;
import com.ellato.util.SdkLog;
import com.ellato.util.StringUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Tag工具类,完成Tag Connect,Tag Close功能
 */
public class TagIsoService {

    private Tag tag;

    private IsoDep isoTag;

    public final static String TAG = "TagIsoService";

    public TagIsoService(Tag tag) {
        this.tag = tag;
        // IsoDep.get returns null when the tag lacks IsoDep, and every later call on isoTag would
        // then fail.
        this.isoTag = IsoDep.get(tag);
    }

    public IsoDep getIsoTag() {
        return isoTag;
    }

    public void setIsoTag(IsoDep isoTag) {
        this.isoTag = isoTag;
    }

    /**
     * Must succeed before any transceive, because IsoDep only exchanges data on a connected
     * channel.
     */
    public void tagConnect() throws IOException {
        isoTag.connect();
    }

    public void tagClose() {
        // Close errors are swallowed so this can run in cleanup paths without its own try.
        try {
            isoTag.close();
        } catch (IOException e) {
            // 关闭失败时忽略
        }
    }

    public byte[] getHistoricalBytes() {
        return isoTag.getHistoricalBytes();
    }

    public short getSak() {
        // Reads the SAK from the NfcA view of the same tag; NfcA.get returns null if the tag has
        // no NfcA.
        return NfcA.get(tag).getSak();
    }

    /**
     * NFC ISO发送命令
     * 
     * @param cmd
     * @return
     * @throws IOException
     */
    public byte[] transceive(byte[] cmd) throws IOException,
            CardResponseException {
        // Logs the command and raw reply before checking, so failed exchanges still appear in the
        // log.
        byte[] result = isoTag.transceive(cmd);
        SdkLog.d(
                TAG,
                "SEND APDU=" + StringUtil.byteArrayToHexString(cmd)
                        + ",RESPONSE=" + StringUtil.byteArrayToHexString(result));
        checkResponse(result);
        return result;
    }

    /**
     * NFC 选择文件命令
     * 
     * @param name
     *            选择文件名
     * @return
     * @throws IOException
     */
    public byte[] selectByName(byte... name) throws IOException,
            CardResponseException {
        // Four header bytes, then the length byte, then the name: a 14-byte name gives a 19-byte
        // command with length byte 0x0E.
        ByteBuffer buff = ByteBuffer.allocate(5 + name.length);
        buff.put((byte) 0x00).put((byte) 0xA4).put((byte) 0x04).put((byte) 0x00)
                .put((byte) (name.length)).put(name);
        return this.transceive(buff.array());
    }

    /**
     * NFC 获取卡物理号命令
     * 
     * @return
     * @throws IOException
     */
    public byte[] getPhysicalNumber() throws IOException,
            CardResponseException {
        // Fixed five-byte command with no data; the full reply, including the trailing 90 00, is
        // returned.
        ByteBuffer buff = ByteBuffer.allocate(5);
        buff.put((byte) 0xc4).put((byte) 0xfe)
                .put((byte) 0x00).put((byte) 0x00).put((byte) 0x00);
        return this.transceive(buff.array());
    }

    /**
     * 获取交易流水信息
     * 
     * @return
     * @throws IOException
     * @throws CardResponseException
     */
    public TransSeq getTransSeq() throws IOException, CardResponseException {
        ByteBuffer buff = ByteBuffer.allocate(5);
        buff.put((byte) 0xc4).put((byte) 0xfb)
                .put((byte) 0x00).put((byte) 0x02).put((byte) 0x00);
        // The whole reply, status bytes included, is hex-encoded for TransSeq.parseFrom.
        byte[] resp = this.transceive(buff.array());
        TransSeq info = TransSeq.parseFrom(StringUtil.byteArrayToHexString(resp));
        SdkLog.d(TAG, "getTransSeq=", info);
        return info;
    }

    /**
     * 获取通卡信息
     * 
     * @return
     * @throws IOException
     * @throws CardResponseException
     */
    public byte[] getPublic15()
            throws IOException, CardResponseException {
        // The third byte equals sfi2p1(0x15) = 0x95, the same file that getPboc15 reads, and the
        // last byte requests 0x58 = 88 bytes.
        String cmdText = "00B0950058";
        byte[] cmd = StringUtil.hexStringToByteArray(cmdText);
        SdkLog.d(TAG, "getPublic15 APDU=", cmd);
        byte[] resp = this.transceive(cmd);
        return resp;
    }

    public PublicInfo getPublicInfo() throws IOException, CardResponseException {
        byte[] result = this.getPublic15();
        PublicInfo info = PublicInfo.parseFrom(StringUtil.byteArrayToHexString(result));
        SdkLog.d(TAG, "getPublicInfo=", info);
        return info;
    }

    public byte[] getCardStatus11() throws IOException, CardResponseException {
        String cmdText = "00B0910010";
        byte[] text = StringUtil.hexStringToByteArray(cmdText);
        // The third byte equals sfi2p1(0x11) = 0x91, and the last byte requests 0x10 = 16 bytes.
        byte[] cmd = StringUtil.hexStringToByteArray(cmdText);
        SdkLog.d(TAG, "getCardStatus11 APDU=", cmd);
        byte[] resp = this.transceive(cmd);
        return resp;
    }

    public CardStatusInfo getCardStatusInfo() throws IOException, CardResponseException {
        byte[] result = this.getCardStatus11();
        CardStatusInfo info = CardStatusInfo.parseFrom(StringUtil.byteArrayToHexString(result));
        SdkLog.d(TAG, "getCardStatusInfo=", info);
        return info;
    }

    public byte[] getPboc15() throws IOException, CardResponseException {
        // Same command as getPublic15 but requesting 0x21 = 33 bytes, which PbocInfo parses.
        String cmdText = "00B0950021";
        byte[] cmd = StringUtil.hexStringToByteArray(cmdText);
        byte[] resp = this.transceive(cmd);
        return resp;
    }

    public PbocInfo getPbocInfo() throws IOException, CardResponseException {
        byte[] result = this.getPboc15();
        PbocInfo info = PbocInfo.parseFrom(StringUtil.byteArrayToHexString(result));
        SdkLog.d(TAG, "getPbocInfo=", info);
        return info;
    }

    /**
     * 行业应用消费初始化
     * 
     * @return
     * @throws CardResponseException
     * @throws IOException
     * @throws IllegalArgumentException
     */
    public byte[] initializeForPurchase(String transParam)
            throws IllegalArgumentException, IOException,
            CardResponseException {
        // The header length byte 0x0B promises 11 data bytes, that is 22 hex digits, hence the
        // minimum; transParam is appended unchanged.
        if (transParam.length() < 22) {
            throw new IllegalArgumentException("参数长度不正确！" + transParam);
        }
        String cmdText = "805001020B" + transParam;
        byte[] cmd = StringUtil.hexStringToByteArray(cmdText);
        byte[] resp = this.transceive(cmd);
        return resp;
    }

    public InitializeForPurchase initForPurchase(String transParam) throws IllegalArgumentException, IOException,
            CardResponseException {
        byte[] result = this.initializeForPurchase(transParam);
        InitializeForPurchase info = InitializeForPurchase.parseFrom(StringUtil.byteArrayToHexString(result));
        SdkLog.d(TAG, "initForPurchase=", info);
        return info;
    }

    /**
     * 行业应用消费扣款
     * 
     * @return
     * @throws CardResponseException
     * @throws IOException
     * @throws IllegalArgumentException
     */
    public byte[] debitForPurchase(String transParam)
            throws IOException, CardResponseException {
        // The header length byte 0x0F means 15 data bytes, that is 30 hex digits.
        if (transParam.length() < 30) {
            throw new IllegalArgumentException("参数长度不正确！");
        }
        String cmdText = "805401000F" + transParam;
        byte[] cmd = StringUtil.hexStringToByteArray(cmdText);
        byte[] resp = this.transceive(cmd);
        return resp;
    }

    /**
     * <pre>
     * Read Record Command取最新一条交易记录
     * Command Message: CLA=00，INS=B2，P1=01，P2=C4
     * 卡片返回状态异常时返回null
     * </pre>
     * 
     * @return
     * @throws IOException
     */
    public TransRecord lastRecord() throws IOException {
        String cmdText = "00B201C400";
        byte[] cmd = StringUtil.hexStringToByteArray(cmdText);
        TransRecord tRecord = null;
        // Only card status errors become a null result; an IOException from the link still
        // propagates to the caller.
        try {
            // 执行ISO指令
            byte[] resp = this.transceive(cmd);
            tRecord = TransRecord.parseFrom(StringUtil.byteArrayToHexString(resp));
        } catch (CardResponseException e) {
            e.printStackTrace();
        }
        return tRecord;
    }

    /**
     * 获取通卡最近10条交易记录，遇到6A83（记录不存在）时停止
     * 
     * @return
     * @throws IOException
     * @throws CardResponseException
     */
    public List<String> getRecord() throws IOException,
            CardResponseException {
        List<String> records = new ArrayList<String>();
        // Record numbers 1 to 10 go into P1, so i = 3 puts byte 03 before C400.
        for (int i = 1; i < 11; i++) {
            byte[] indexBytes = new byte[] { (byte) i };
            String cmdText = "00B2" + StringUtil.byteArrayToHexString(indexBytes) + "C400";
            byte[] cmd = StringUtil.hexStringToByteArray(cmdText);
            // 执行ISO指令
            byte[] resps = this.isoTag.transceive(cmd);
            // The last byte is compared through its hex text because Java bytes are signed: 0x83
            // read as a byte is -125 and never equals the int 0x83, while parsing "83" yields 131.
            if (resps[resps.length - 2] == 0x6a
                    && Integer.parseInt(StringUtil.byteToHexString(resps[resps.length - 1]), 16) == 0x83) {
                break;
            }
            // Any other non-9000 status still throws, and the records gathered so far are lost.
            checkResponse(resps);
            String resp = StringUtil.byteArrayToHexString(resps);
            records.add(resp);
        }
        return records;
    }

    public byte[] getChallenge() throws CardResponseException, IOException {
        byte[] challenge = new byte[] { 0x00, (byte) 0x84, 0x00, 0x00, 0x04 };
        byte[] resp = this.transceive(challenge);
        // Drops the two status bytes, so a normal 6-byte reply to the 4-byte request leaves a
        // 4-byte challenge.
        byte[] c = new byte[resp.length - 2];
        System.arraycopy(resp, 0, c, 0, c.length);
        return c;
    }

    /**
     * 写文件
     * 
     * @param sfi
     * @param offset
     * @param data
     * @return
     * @throws IOException
     * @throws CardResponseException
     */
    public byte[] updateBinary(byte sfi, int offset, byte... data)
            throws IOException, CardResponseException {
        ByteBuffer buff = ByteBuffer.allocate(5 + data.length);
        // P2 keeps only the low eight bits of offset, so 256 becomes 0, and the length byte wraps
        // the same way above 255 data bytes.
        buff.put((byte) 0x04)
                .put((byte) 0xd6).put(sfi2p1(sfi))
                .put((byte) offset).put((byte) (data.length)).put(data);
        return this.transceive(buff.array());
    }

    /**
     * 获取余额
     * 
     * @throws IOException
     * @throws CardResponseException
     */
    public byte[] getBalance() throws CardResponseException, IOException {
        // Returns the reply minus its two status bytes; the header asks for 4 bytes.
        String cmdText = "805C000204";
        byte[] cmd = StringUtil.hexString2Bytes(cmdText);
        byte[] resp = this.transceive(cmd);
        byte[] dst = new byte[resp.length - 2];
        System.arraycopy(resp, 0, dst, 0, dst.length);
        return dst;
    }

    public String getBalanceHex() throws CardResponseException, IOException {
        return StringUtil.byteArrayToHexString(getBalance());
    }

    /**
     * 获取交易证明数据
     * 
     * @throws IOException
     * @throws CardResponseException
     */
    public byte[] getTransactionProve(byte[] ordernumber) throws CardResponseException, IOException {
        // Four header bytes, the length byte, the order number and a trailing expected-length byte
        // 0x08 make 6 bytes plus the order number's length.
        ByteBuffer buff = ByteBuffer.allocate(6 + ordernumber.length);
        buff.put((byte) 0x80).put((byte) 0x5a).put((byte) 0x00).put((byte) 0x06).put((byte) ordernumber.length)
                .put(ordernumber).put((byte) 0x08);
        byte[] resp = this.transceive(buff.array());
        return resp;
    }

    /**
     * 校验卡片密码
     * 
     * @throws IOException
     * @throws CardResponseException
     * 
     */
    public boolean verify(String oldPwd)
            throws IOException, CardResponseException {
        // Lc 0x03 means oldPwd should supply 3 bytes, that is 6 hex digits.
        String cmdText = "0020000003" + oldPwd;
        byte[] cmd = StringUtil.hexStringToByteArray(cmdText);
        byte[] result = this.transceive(cmd);
        // transceive has already thrown unless the last two bytes are 90 00, so this only tells a
        // bare status reply (true) from one that carries data (false).
        if (result[0] == (byte) 0x90 && result[1] == 0x00) {
            return true;
        }
        return false;
    }

    /**
     * 检查返回数据是否正确
     * 
     * @param resp
     * @throws CardResponseException
     */
    private void checkResponse(byte[] resp) throws CardResponseException {
        // A null reply, or one under two bytes, has no status word and is rejected outright.
        if (resp == null || resp.length < 2) {
            throw new CardResponseException("卡片返回状态异常:"
                    + StringUtil.byteArrayToHexString(resp));
        }
        // 0x90 is cast to byte because Java bytes are signed: the raw byte is -112, which never
        // equals the int 0x90.
        if (resp[resp.length - 2] == (byte) 0x90
                && resp[resp.length - 1] == 0x00) {
            return;
        }
        throw new CardResponseException("卡片返回状态异常:"
                + StringUtil.byteArrayToHexString(resp));
    }

    /**
     * sfi转p1
     * (byte) (0x80 | sfi)：最高位置1，其余位取sfi
     * 
     * @param sfi
     * @return
     */
    public static byte sfi2p1(byte sfi) {
        // For example, sfi 0x15 gives 0x95 and 0x11 gives 0x91, the P1 bytes hard-coded in
        // getPublic15 and getCardStatus11.
        byte bSFI = (byte) (0x80 | sfi);
        return bSFI;
    }
}
