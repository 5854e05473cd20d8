/*
 * Wraps an Android MifareClassic handle for one tag and reads and writes the card's fixed areas:
 * issue data in sector 1, wallet data and value blocks in sector 2, public data in sector 4, and
 * history records in sectors 12 to 15. Callers connect with tagConnect and then call the area
 * methods. Most of these authenticate their sector with key A, then read or write a block at an
 * offset from the sector's first block. Reads turn the bytes into a hex string for a parseFrom
 * call. Methods that take no key rely on an earlier authentication of the right sector, and
 * tagClose ends the session.
 */
package com.ellato.lnt.pay.nfc;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import com.ellato.lnt.pay.nfc.mifare.HistoryArea;
import com.ellato.lnt.pay.nfc.mifare.IssueArea;
import com.ellato.lnt.pay.nfc.mifare.PublicArea;
import com.ellato.lnt.pay.nfc.mifare.Wallet;
import com.ellato.lnt.pay.nfc.mifare.WalletArea;
import com.ellato.util.ArrayTookit;
import com.ellato.util.SdkLog;
import com.ellato.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TagMifareService {

	public static final String TAG = "TagMifareService";
	private Tag tag;
	/**
	 * Null when the tag does not support MIFARE Classic, because MifareClassic.get returns null
	 * then; every card operation here goes through this handle.
	 */
	private MifareClassic nfcTag;
	/**
	 * 历史记录块号：扇区12~15的数据块0~2
	 */
	private static final int[] historyBlock = new int[] { 12 * 4 + 0,
			12 * 4 + 1, 12 * 4 + 2, 13 * 4, 13 * 4 + 1, 13 * 4 + 2, 14 * 4,
			14 * 4 + 1, 14 * 4 + 2, 15 * 4, 15 * 4 + 1, 15 * 4 + 2 };

	public TagMifareService(Tag nfcTag) {
		this.tag = nfcTag;
		this.nfcTag = MifareClassic.get(tag);
	}

	public MifareClassic getNfcTag() {
		return nfcTag;
	}

	public void setNfcTag(MifareClassic nfcTag) {
		this.nfcTag = nfcTag;
	}

	/**
	 * Must succeed before any read, write or authenticate call; the connection stays open until
	 * tagClose.
	 */
	public void tagConnect() throws IOException {
		nfcTag.connect();
	}

	/**
	 * The IOException from close is swallowed, so closing an already closed or lost tag raises
	 * nothing.
	 */
	public void tagClose() {
		try {
			nfcTag.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Logs command and reply as hex only after a successful exchange; an IOException from the tag
	 * passes straight to the caller unlogged.
	 */
	public byte[] transceive(byte[] cmd) throws IOException {
		byte[] result = nfcTag.transceive(cmd);
		SdkLog.d(TAG, "SEND APDU=" + StringUtil.byteArrayToHexString(cmd)
				+ ",RESPONSE=" + StringUtil.byteArrayToHexString(result));
		return result;
	}

    /**
     * Reads block 0 of sector 1, which is block 4 when sectors hold four blocks, and throws
     * IOException if key A is rejected.
     */
    public IssueArea getIssueArea(byte[] keyA) throws IOException{
        final int sectorIndex = 1;
        boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
        if(!flg) {
            throw new IOException("读取发行区数据异常:" + (flg ? "" : " 块认证失败！"));
        }

        byte[] data = readBlock(sectorIndex, 0);
        String resultStr = StringUtil.byteArrayToHexString(data);
        IssueArea result = IssueArea.parseFrom(resultStr);

        return result;
    }

    /**
     * sectorIndex is passed to the tag unchecked, and only block 0 of that sector is parsed.
     */
    public HistoryArea getHistoryArea(int sectorIndex, byte[] keyA) throws IOException{
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("读取历史区数据异常:" + (flg ? "" : "块认证失败！"));
		}

		// 读主
		byte[] data = readBlock(sectorIndex, 0);

		String resultStr = StringUtil.byteArrayToHexString(data);
		HistoryArea result = HistoryArea.parseFrom(resultStr);
        return result;
    }

	public byte[] getPublicAreaData(byte[] keyA, boolean isBackup) throws IOException{
		final int sectorIndex = 4;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("读取公共信息区异常:" + (flg ? "" : "块认证失败！"));
		}

		// Offset 0 is the main copy and offset 1 the backup; on four-block sectors these are
		// blocks 16 and 17, the numbers the keyless writers use.
		byte[] data = readBlock(sectorIndex, isBackup ? 1 : 0);
		return data;
	}

    public PublicArea getPublicArea(byte[] keyA, boolean isBackup) throws IOException{
        byte[] data = getPublicAreaData(keyA, isBackup);
        String resultStr = StringUtil.byteArrayToHexString(data);
        PublicArea result = PublicArea.parseFrom(resultStr);

		SdkLog.d(TAG, "PublicArea-------", result);
		return result;
    }

	/**
	 * Returns raw block 0 of sector 2 (block 8), which is separate from the value blocks 9 and 10
	 * read by getWallet and getBalance.
	 */
	public byte[] getWalletAreaData(byte[] keyA) throws IOException{
		final int sectorIndex = 2;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("读取钱包区数据异常:" + (flg ? "" : "块认证失败！"));
		}

		byte[] data = readBlock(sectorIndex, 0);
		return data;
	}

	public WalletArea getWalletArea(byte[] keyA) throws IOException{
		byte[] data = getWalletAreaData(keyA);
		String resultStr = StringUtil.byteArrayToHexString(data);
		WalletArea result = WalletArea.parseFrom(resultStr);

		SdkLog.d(TAG, "WalletArea-------", result);
		return result;
	}

	public Wallet getWallet(byte[] keyA, boolean isBackup) throws IOException {
		final int sectorIndex = 2;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("读取钱包区数据异常:" + (flg ? "" : "块认证失败！"));
		}

		// 读主块或备份块
		byte[] data = readBlock(sectorIndex, isBackup ? 2 : 1);
		String resultStr = StringUtil.byteArrayToHexString(data);
		Wallet result = Wallet.parseFrom(resultStr);

		return result;
	}

	/**
	 * Does not authenticate, so sector 2 must already be authenticated in this session. With
	 * isBackup true, block 9 is loaded into the tag's value register and transferred into block
	 * 10, rebuilding the backup from the main block. With false, block 10 is copied into block 9.
	 * Always returns true; failures arrive as IOException.
	 */
	public boolean recoverWallet(boolean isBackup) throws IOException {
		//恢复钱包块
		nfcTag.restore(isBackup ? 9 : 10);
		//备份到其他块
		nfcTag.transfer(isBackup ? 10 : 9);

		return true;
	}

	/**
	 * Same copy as recoverWallet, but sector 2 is authenticated first and a rejected key A throws.
	 */
	public boolean coverWallet(boolean isBackup, byte[] keyA) throws IOException {
		final int sectorIndex = 2;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("钱包区数据覆盖异常:" + (flg ? "" : " 块认证失败！"));
		}

		//恢复钱包块
		nfcTag.restore(isBackup ? 9 : 10);
		//备份到其他块
		nfcTag.transfer(isBackup ? 10 : 9);

		return true;
	}

	/**
	 * 恢复公共信息扇区
     */
	public void recoverPublicArea(byte[] keyA, boolean isBackup) throws IOException {
		final int sectorIndex = 4;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("恢复公共信息区异常:" + (flg ? "" : " 块认证失败！"));
		}

		// isBackup names the copy being repaired: true overwrites block 1 with block 0, false
		// overwrites block 0 with block 1.
		if(isBackup) {
			//主块复制到备份块
			byte[] data = readBlock(sectorIndex, 0);
			writeBlock(sectorIndex, 1, data);
		} else {
			//备份块复制到主块
			byte[] data = readBlock(sectorIndex, 1);
			writeBlock(sectorIndex, 0, data);
		}
	}

	public byte[] getBalance(byte[] walletKeyA) throws IOException {
		final int sectorIndex = 2;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, walletKeyA);
		if(!flg) {
			throw new IOException("读取余额数据异常:" + (flg ? "" : "块认证失败！"));
		}
		//读块值
		byte[] data = readBlock(sectorIndex, 1);
		byte[] temp = new byte[4];
		System.arraycopy(data, 0, temp, 0, temp.length);

		byte[] newArray = ArrayTookit.invertArray(temp);

		return newArray;
	}

	public String getBalanceHex(byte[] walletKeyA) throws IOException{
		byte[] data = getBalance(walletKeyA);
		return StringUtil.byteArrayToHexString(data);
	}

	public void writePublicArea(byte[] keyA, byte[] data) throws IOException{
		final int sectorIndex = 4;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("写公共信息区异常:" + (flg ? "" : " 块认证失败！"));
		}
		writeBlock(sectorIndex, 0, data);
	}

    /**
     * Writes block 16 with no authentication, so sector 4 must already be authenticated; block 16
     * is sector 4's first block when sectors hold four blocks.
     */
    public void writePublicArea(byte[] data) throws IOException{
        writeBlock(16, data);
    }

	public void writePublicAreaBackup(byte[] keyA, byte[] data) throws IOException{
		final int sectorIndex = 4;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("写公共信息区副本异常:" + (flg ? "" : " 块认证失败！"));
		}
		writeBlock(sectorIndex, 1, data);
	}

	/**
	 * Block 17 is the backup next to block 16; sector 4 must already be authenticated.
	 */
	public void writePublicAreaBackup(byte[] data) throws IOException{
		writeBlock(17, data);
	}

    /**
     * A rejected key A does not throw here, unlike most area methods: the write is skipped and the
     * caller gets no sign of it.
     */
    public void writeIssueArea(byte[] keyA, byte[] data) throws IOException {
        final int sectorIndex = 1;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(flg) {
			writeBlock(sectorIndex, 0, data);
		}
    }


	/**
	 * 钱包主块（块9）减值并写回
     */
	public void decrement(byte[] keyA, int value) throws IOException{
		final int sectorIndex = 2;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(!flg) {
			throw new IOException("钱包减值异常:" + (flg ? "" : " 块认证失败！"));
		}

		// decrement only changes the tag's value register; the transfer into block 9 stores the
		// new value, and without it the card keeps the old balance.
		nfcTag.decrement(9, value);
		nfcTag.transfer(9);
	}


	/**
	 * recordPoint picks one of the 12 historyBlock entries, so valid values are 0 to 11. For
	 * example, 4 maps to block 13*4+1 = 53 in sector 53/4 = 13. The table leaves out each sector's
	 * fourth block, and a rejected key skips the write silently.
	 */
	public void writeRecord(int recordPoint, byte[]keyA, byte[] data) throws IOException{
		int blockIndex = historyBlock[recordPoint];
		int sectorIndex = blockIndex / 4;
		boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
		if(flg) {
			writeBlock(blockIndex, data);
		}
	}

    /**
     * Uses the same recordPoint mapping as writeRecord, but a rejected key A throws IOException,
     * and an index above 11 throws ArrayIndexOutOfBoundsException.
     */
    public HistoryArea readHisRecord(int recordPoint, byte[]keyA) throws IOException{
        int blockIndex = historyBlock[recordPoint];
        int sectorIndex = blockIndex/4;
        boolean flg = authenticateSectorWithKeyA(sectorIndex, keyA);
        if(!flg) {
            throw new IOException("读历史记录异常:" + (flg ? "" : " 块认证失败！"));
        }

        byte[] data = readBlock(blockIndex);
        String resultStr = StringUtil.byteArrayToHexString(data);
        HistoryArea result = HistoryArea.parseFrom(resultStr);

		return  result;
    }

	/**
	 * Returns the 12 history blocks in historyBlock order, so list index i matches recordPoint i.
	 * Each sector is authenticated with the same key A before its three blocks are read, and the
	 * authentication results are not checked.
	 */
	public List<byte[]> readRecord(byte[] keyA) throws IOException {
		List<byte[]> resultList = new ArrayList<byte[]>();
		int sectorIndex = 12;
		authenticateSectorWithKeyA(sectorIndex, keyA);
		byte[] data = readBlock(sectorIndex, 0);
		resultList.add(data);
		data = readBlock(sectorIndex, 1);
		resultList.add(data);
		data = readBlock(sectorIndex, 2);
		resultList.add(data);

		sectorIndex = 13;
		authenticateSectorWithKeyA(sectorIndex, keyA);
		data = readBlock(sectorIndex, 0);
		resultList.add(data);
		data = readBlock(sectorIndex, 1);
		resultList.add(data);
		data = readBlock(sectorIndex, 2);
		resultList.add(data);

		sectorIndex = 14;
		authenticateSectorWithKeyA(sectorIndex, keyA);
		data = readBlock(sectorIndex, 0);
		resultList.add(data);
		data = readBlock(sectorIndex, 1);
		resultList.add(data);
		data = readBlock(sectorIndex, 2);
		resultList.add(data);

		sectorIndex = 15;
		authenticateSectorWithKeyA(sectorIndex, keyA);
		data = readBlock(sectorIndex, 0);
		resultList.add(data);
		data = readBlock(sectorIndex, 1);
		resultList.add(data);
		data = readBlock(sectorIndex, 2);
		resultList.add(data);

		return resultList;
	}

	public boolean authenticateSectorWithKeyA(int sectorIndex, byte[] keyA) throws IOException {
		boolean result = nfcTag.authenticateSectorWithKeyA(sectorIndex, keyA);
		return result;
	}

	/**
	 * offset is added to the sector's first block from sectorToBlock; for example, sector 2 with
	 * offset 1 gives block 9 on a card with four blocks per sector.
	 */
	public byte[] readBlock(int sectorIndex, int offset) throws IOException {
		int bIndex = nfcTag.sectorToBlock(sectorIndex);
		byte[] result = nfcTag.readBlock(bIndex + offset);
		return result;
	}

	public byte[] readBlock(int bIndex) throws IOException {
		byte[] result = nfcTag.readBlock(bIndex);
		return result;
	}

	/**
	 * Computes the block number the same way as readBlock and returns the data array unchanged.
	 */
	private byte[] writeBlock(int sectorIndex, int offset, byte[] data) throws IOException{
		int bIndex = nfcTag.sectorToBlock(sectorIndex);
		int blockIndex = bIndex + offset;
		writeBlock(blockIndex, data);
		return data;
	}

	/**
	 * Logs before and after the write, so an opening log line with no closing line marks a write
	 * that threw.
	 */
	private void writeBlock(int blockIndex, byte[] data) throws IOException{
		SdkLog.d(TAG, blockIndex + "----写扇区----", data);
		nfcTag.writeBlock(blockIndex, data);
		SdkLog.d(TAG, blockIndex + "----写扇区---完-");
	}

	private int parseBalance(byte[] data){
		byte[] temp = new byte[4];
		System.arraycopy(data, 0, temp, 0, temp.length);

		byte[] newArray = ArrayTookit.invertArray(temp);

		// Parses the inverted bytes as base-16 text; for example, hex 00002710 gives 10000. Hex
		// above 7FFFFFFF does not fit an int, and Integer.parseInt throws NumberFormatException.
		return Integer.parseInt(StringUtil.byteArrayToHexString(newArray), 16);
	}
}
