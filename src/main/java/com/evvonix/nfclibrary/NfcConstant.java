/*
 * Holds shared constants for the NFC code: a shared key name, two endpoint strings and a send
 * mode, all three left mutable, and the application names that Nfc passes to its card select
 * commands.
 */
package com.evvonix.nfclibrary;

public final class NfcConstant {
	
	public static final String IssueKeyASharedKey = "_Shared_Issue";

	
	/**
	 * Not final, so other code can replace the endpoint at run time.
	 */
	public static String urlBytes = "http://203.0.113.10:6969/transaction/doBytes.htm";
	
	public static String urlParam = "http://203.0.113.10:8080/transaction/doParam.htm";
	
	public static int sendType=0;

	/**
	 * Application name passed to selectByName. SSF3 below has the same bytes, so the fallback
	 * select in isNationStandardTag targets the same application as the DDF1 selects in the CPU
	 * checks.
	 */
	public final static byte[] DDF1 = new byte[] { 0x50, 0x41, 0x59, 0x2E, 0x41,
			0x50, 0x50, 0x59 };
	public final static byte[] ADF3 = new byte[] { 0x50, 0x41, 0x59, 0x2E, 0x54,
			0x49, 0x43, 0x4c };
	public final static byte[] ADF1 = new byte[] { 0x50, 0x41, 0x59, 0x2E, 0x4d,
			0x46, 0x31, 0x58 };	
	public final static byte[] SSF1 = new byte[] {
		(byte)0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x05
	};
	public final static byte[] SSF4 = new byte[] {
		(byte)0xA0, 0x00, 0x00, 0x06, 0x32, 0x01, 0x01, 0x06
	};
	public final static byte[] SSF2 = new byte[]
	{ 
		0x59, 0x43, 0x54, 0x2E, 0x55, 0x53, 0x45, 0x52
	};
	public final static byte[] SSF3 = new byte[]
	{ 0x50, 0x41, 0x59, 0x2E, 0x41,
		0x50, 0x50, 0x59 };
	
}
