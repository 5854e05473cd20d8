/*
 * Holds two 2-byte counters from a card reply: parseFrom takes characters 0–4 as onlineSeq and 4–8
 * as offlineSeq and ignores anything after them.
 */
package com.evvonix.nfclibrary.iso;

/**
 * 交易序号
 * 
 */
public class TransSeq {
	public String onlineSeq;//联机交易序号
	public String offlineSeq;//脱机交易序号
	
	private TransSeq() {
	}
	
	public static TransSeq parseFrom(String responseHex){
		TransSeq transSeq = new TransSeq();
		String tmp = responseHex;
		transSeq.onlineSeq = tmp.substring(0, 4);
		transSeq.offlineSeq = tmp.substring(4, 8);
		return transSeq;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TransSeq [onlineSeq=" + onlineSeq + ",\n offlineSeq=" + offlineSeq + "\n]");
		return sb.toString();
	}
	
	
}
