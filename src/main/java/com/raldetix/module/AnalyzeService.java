/*
 * Decodes hex-string payloads from the card module into protocol objects, and re-encodes a parsed
 * pre-consume record for the unfinished-deal command. Fixed-layout payloads are read front to back
 * with StringCut, so the order of the cut calls defines the field layout. Numbers go through
 * tranToInt, which reads big-endian for card reads and little-endian for pre-consume records.
 * Card-type codes become display text through ParameterValues lookups keyed "card_type_" plus the
 * code.
 */
package com.raldetix.module;

import com.raldetix.protocol.CardReadInfo;
import com.raldetix.protocol.ModuleVersion;
import com.raldetix.protocol.PreConsumeReceInfo;
import com.raldetix.protocol.UnCompleteDealSendInfo;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.StringUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AnalyzeService {
	
	/**
	 * Cursor over a hex string where each cut consumes two characters per byte, so one instance
	 * serves one parse. cut throws StringIndexOutOfBoundsException when too few bytes remain.
	 */
	private class StringCut{
		private String data;
		public StringCut(String data) {
			super();
			this.data = data;
		}
		
		public String cut(int length){
			length = length*2;
			String result = data.substring(0,length);
			data = data.substring(length);
			return result;
		}
	
	}
	
	
	ModuleVersion analyzeModuleVersion(String data){
		ModuleVersion moduleVersion = new ModuleVersion();
		// The hex is decoded to bytes and then to text with the platform default charset, then
		// split positionally on ";". Missing fields leave their setters uncalled, and split drops
		// trailing empty fields.
		data = new String(StringUtil.hex2byte(data));
		String[] data1 = data.split(";");
		if(data1.length>=1){
			moduleVersion.setVersionDate(data1[0]);
		}
		
		if(data1.length>=2){
			moduleVersion.setStoreVersion(data1[1]);
		}
		
		if(data1.length>=3){
			moduleVersion.setFunctionVersion(data1[2]);
		}		
		
		if(data1.length>=4){
			moduleVersion.setHardwareVersion(data1[3]);
		}	
		
		if(data1.length>=5){
			moduleVersion.setLogicalVersion(data1[4]);
		}	
	
		return moduleVersion;
	}
	

	CardReadInfo analyzeCardReadInfo(String send){
		// The layout spans 52 bytes (104 hex characters) in this cut order. A shorter body throws
		// from cut, and bytes past the region sub-code are ignored.
		StringCut c = new StringCut(send);
		CardReadInfo result = new CardReadInfo(); 

		//01-M1卡；02-CPU卡
		String cardCode = c.cut(1);
		result.setPhysicsNo(c.cut(8));
		result.setLogicNo(c.cut(8));
		result.setBalance(tranToInt(c.cut(4),true));
		result.setCount(tranToInt(c.cut(2),true));
		String cardType = c.cut(2);
		result.setAmtLowerLimit(tranToInt(c.cut(1),true));
		result.setAmtUpperLimit(tranToInt(c.cut(3),true));
		result.setCardDeposit(tranToInt(c.cut(4),true));
		result.setSak(c.cut(1));
		result.setAtqa(c.cut(2));
		
		result.setRegionCode(c.cut(1));
		result.setRegionCardSno(c.cut(8));
		
		String rCardType = c.cut(2);
		result.setRegionCardPeriod(c.cut(4));
		
		result.setRegionSubCode(c.cut(1));
		
		if("01".equals(cardCode)){
			result.setWalletType("M1");
			// cardType holds 4 hex characters, so an M1 card keeps only its first byte, e.g.
			// "0A01" becomes "0A". CPU and unknown cards look up both bytes.
			cardType = cardType.substring(0, 2);//是M1卡，那么只取第一个字节
		}else if("02".equals(cardCode)){
			result.setWalletType("CPU");
		}else{
			result.setWalletType("未知");
		}
		
		// A code without a "card_type_" entry leaves the field unset rather than storing the raw
		// code.
		String cardTypeValue = ParameterValues.getString("card_type_"+cardType);
		String rCardTypeValue = ParameterValues.getString("card_type_"+rCardType);
		if(cardTypeValue!=null){
			result.setCardType(cardTypeValue);
		}		
		if(rCardTypeValue!=null){
			result.setRegionCardType(rCardTypeValue);
		}			
		
		return result;
	}
	
	PreConsumeReceInfo analyzePreConsumeReceInfo(String origin){
		PreConsumeReceInfo result = new PreConsumeReceInfo();
		result.setOriginal(origin);
		// The record spans 90 bytes (180 hex characters) in this cut order, with numbers read
		// little-endian. The raw input is kept first.
		StringCut c = new StringCut(origin);
		result.setRecordType(c.cut(1));
		result.setRegionCode(c.cut(1));	
		result.setCardType(c.cut(2));
		String regionCardType = c.cut(2);	
		result.setOperatorCode(c.cut(3));
		result.setTranTermCode(c.cut(6));	
		result.setTranSno(tranToInt(c.cut(4), false));
		result.setTranDateTime(c.cut(7));
		result.setLogicNo(c.cut(8));
		result.setPhysicsNo(c.cut(8));
		
		result.setTranAmt(tranToInt(c.cut(4), false));
		result.setPrice(tranToInt(c.cut(4), false));
		
		result.setBalance(tranToInt(c.cut(4), false));
		result.setTranType(c.cut(1));	
		result.setAttachTranType(c.cut(1));
		
		result.setRechargeCount(tranToInt(c.cut(2), false));
		result.setConsumeCount(tranToInt(c.cut(2), false));
		
		result.setLastTermCode(c.cut(6));	
		result.setLastTranDateTime(c.cut(7));
		result.setTac(c.cut(4));
		
		result.setBackup(c.cut(13));	
		
		// The raw code is replaced by a label, and analyzeUnCompleteDealSendInfo tests that label
		// for "M1", which matches codes 01 and 03.
		if("01".equals(result.getRecordType())){
			result.setRecordType("新规范M1钱包消费");
		}else if("02".equals(result.getRecordType())){
			result.setRecordType("CPU钱包消费");
		}else if("03".equals(result.getRecordType())){
			result.setRecordType("旧规范M1钱包消费");
		}else{
			result.setRecordType("未知");	
		}
		
		String regionCardTypeValue = ParameterValues.getString("card_type_"+regionCardType);		
		
		if(regionCardTypeValue!=null){
			result.setRegionCardType(regionCardTypeValue);
		}			
		
		return result;
	}
	
	UnCompleteDealSendInfo analyzeUnCompleteDealSendInfo(PreConsumeReceInfo preConsumeReceInfo){
		UnCompleteDealSendInfo result = new UnCompleteDealSendInfo();
		result.setLogicNo(preConsumeReceInfo.getLogicNo());
		// The caller must pass a record already labelled by analyzePreConsumeReceInfo. For M1
		// records, the last 8 of the 16 physical-number hex characters move to the front and are
		// followed by eight zeros.
		if(preConsumeReceInfo.getRecordType().contains("M1")){
			result.setPhysicsNo(preConsumeReceInfo.getPhysicsNo().substring(8)+"00000000");
		}else{
			result.setPhysicsNo(preConsumeReceInfo.getPhysicsNo());
		}
		// Values are written back as hex text and padded with "0" to 4 or 8 characters by
		// formatStringLengthAddHead. For example, tranAmt 1000 becomes lowercase "3e8" before
		// padding.
		String tranCount = Integer.toHexString(preConsumeReceInfo.getConsumeCount());
		tranCount = StringUtil.formatStringLengthAddHead(tranCount, 4, "0");
		String tranAmt = Integer.toHexString(preConsumeReceInfo.getTranAmt());
		tranAmt = StringUtil.formatStringLengthAddHead(tranAmt, 8, "0");
		String balance = Integer.toHexString(preConsumeReceInfo.getBalance());
		balance = StringUtil.formatStringLengthAddHead(balance, 8, "0");
		result.setTranCount(tranCount);
		result.setTranAmt(tranAmt);
		result.setBalance(balance);
		return result;
	}
	
	/**
	 * Reads up to four bytes of hex text as an int. Big-endian text is padded with
	 * formatStringLengthAddHead, e.g. count "000A" gives 10. Little-endian text goes through
	 * formatStringLength and its first byte is least significant, e.g. "E8030000" gives 1000.
	 * Values above 0x7FFFFFFF come out negative.
	 */
	private static int tranToInt(String value,boolean bigEndian){
		ByteBuffer bb;
		if(bigEndian){
			bb = ByteBuffer.wrap(StringUtil.hex2byte(StringUtil.formatStringLengthAddHead(value,8, "0")));
			bb.order(ByteOrder.BIG_ENDIAN);
		}else{
			bb = ByteBuffer.wrap(StringUtil.hex2byte(StringUtil.formatStringLength(value,8, "0")));
			bb.order(ByteOrder.LITTLE_ENDIAN);
		}
		int result = bb.getInt();
		return result;
	}
	
}
