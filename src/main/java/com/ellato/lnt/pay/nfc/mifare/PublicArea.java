/*
 * Parses a 32-character hex string into the wallet transaction-mark fields, keeps the raw string,
 * and can rebuild a string from the fields with toBlock. checkFan compares transCount and
 * processMark with their counterpart fields after passing those through ArrayTookit.reverse.
 * checking and ch build on that result and, when it fails, fall back to comparing transCount with
 * a backup copy. equals looks only at the raw string.
 */
package com.ellato.lnt.pay.nfc.mifare;

import com.ellato.util.ArrayTookit;
import com.ellato.util.StringUtil;

/**
 * 多功能钱包交易标识
 */
public class PublicArea {
	/**
	 * 01 交易记录指针
	 * 02 交易计数器
	 * 04 交易过程标识
	 * 05 多功能累计充值计数器
	 * 07 记录过程标识 (强读写表标识)
	 * 08 钱包状态
	 * 09 交易计数器反码
	 * 11 交易过程标识反码
	 * 12 系统保留
	 */
	public String recordPointer;
	/**
	 * Byte n of the Javadoc's numbering starts at character 2(n−1), so transCount, at bytes 02–03,
	 * is characters 2–6, and systemTakes, at bytes 12–16, is characters 22–32.
	 */
	public String transCount;
	public String processMark;
	public String multiplyRechargeCount;
	public String listMark;
	public String walletStatus;
	public String transCountFan;
	public String processMarkFan;
	public String systemTakes;
	/**
	 * Holds the exact string given to parseFrom and is read only by equals; it stays null for an
	 * instance not built by parseFrom, and later field edits never update it.
	 */
	private  String block;
	
	public static PublicArea parseFrom(String data){
		PublicArea info = new PublicArea();
		info.block = data;
		info.recordPointer = data.substring(0, 2);
		info.transCount = data.substring(2, 6);
		info.processMark = data.substring(6, 8);
		info.multiplyRechargeCount = data.substring(8, 12);

		info.listMark = data.substring(12, 14);
		info.walletStatus = data.substring(14, 16);
		
		info.transCountFan = data.substring(16, 20);
		info.processMarkFan = data.substring(20, 22);
		info.systemTakes = data.substring(22, 32);
		
		return info;
	}
	
	/**
	 * Concatenates the fields in parse order, so right after parseFrom it returns the first 32
	 * characters of the input; unlike block and equals, it reflects any later field changes.
	 */
	public String toBlock(){
	    return new StringBuilder().append(recordPointer).append(transCount)
	            .append(processMark).append(multiplyRechargeCount)
	            .append(listMark).append(walletStatus).append(transCountFan)
	            .append(processMarkFan).append(systemTakes).toString();
	}
	
	/**
	 * Returns false for every flag except 2; with 2 the result comes from ch against bakup.
	 */
	public boolean checking(int  flag, PublicArea bakup){
		boolean result = false;
		//仅 flag 为 2 时与备份比对校验
		if(flag  == 2){
			 result = ch( bakup);
		}
		return result;
	}
	
	/**
	 * Both comparisons use equalsIgnoreCase against the hex of ArrayTookit.reverse applied to the
	 * counterpart field's bytes, and both must match for true.
	 */
	public boolean checkFan(){
	    byte[] d = StringUtil.hexStringToByteArray(transCountFan);
	    String tCountFan = StringUtil.byteArrayToHexString(ArrayTookit.reverse(d));
	    String pmFan = StringUtil.byteArrayToHexString(ArrayTookit.reverse(StringUtil.hexStringToByteArray(processMarkFan)));
	    return this.transCount.equalsIgnoreCase(tCountFan) &&
                this.processMark.equalsIgnoreCase(pmFan);
	}
	
	/**
	 * Passes whenever checkFan holds, without touching bakup; otherwise both transCount values are
	 * read as hex, e.g. "009F" is 159 and a backup "009E" is 158, and 159 equal to 158 + 1 passes.
	 * Non-hex text throws NumberFormatException.
	 */
	private boolean ch(PublicArea bakup){
	    boolean result = true;
	    //反码不一致时，交易计数器须比备份加 1
	    if(!checkFan()){ 
	       int zCount = Integer.parseInt(this.transCount, 16);
           int bCount = Integer.parseInt(bakup.transCount, 16);
           if(zCount != bCount+1){
               result = false;
           }
	    }
	    
	    return result;
	}
	
	@Override
    public boolean equals(Object o) {
        boolean son = true;
        if (this == o) {
            son = true;
        } else {
            if (o instanceof PublicArea) {
            	PublicArea w = (PublicArea) o;
                if (!this.block.equals(w.block)) {
                    son = false;
                }
            } else {
                son = false;
            }
        }
        
        
        return son;
    }

	
	@Override
	public String toString() {
		return "PublicArea [recordPointer=" + recordPointer + ",\n transCount=" + transCount + ",\n processMark="
				+ processMark + ",\n multiplyRechargeCount=" + multiplyRechargeCount + ",\n listMark=" + listMark
				+ ",\n walletStatus=" + walletStatus + ",\n transCountFan=" + transCountFan + ",\n processMarkFan="
				+ processMarkFan + ",\n systemTakes=" + systemTakes + "\n]";
	}


	public static void main(String[] args) {
		String data = "02009E0100000000FF61FE10019D009D";
		
		PublicArea info = PublicArea.parseFrom(data);
		System.out.println(info);
	}
}
