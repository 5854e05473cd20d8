/*
 * Splits a hex string of TLV data into entry strings of tag, length and value, reading the first
 * tag as 2 hex characters and later ones as 4. Unreadable or overrunning lengths end parsing,
 * keeping the entries found so far.
 */
package com.evvonix.nfclibrary.util;

import java.util.ArrayList;
import java.util.List;

public class TLVParser {
	static final String PREFIX = "9F";

	static String getTag(String tlv, int prefix) {
		return tlv.substring(0, prefix);
	}

	static int getLength(String tlv, int prefix) {
		// The length byte counts bytes, so it is doubled into hex characters: "05" gives a
		// 10-character value.
		return Integer.valueOf(tlv.substring(prefix, prefix + 2), 16) * 2;
	}

	static String getValue(String tlv, int prefix) {
		return tlv.substring(prefix + 2, prefix + 2 + getLength(tlv, prefix));
	}

	public static List<String> parserTLV(String tlv) {
		List<String> tlvList = new ArrayList<String>();
		int prefix = 2;

		while (prefix + 2 <= tlv.length()) {
			int len;
			try {
				len = getLength(tlv, prefix);
			} catch (NumberFormatException e) {
				break;
			}
			prefix += 2;
			if (len < 0 || prefix + len > tlv.length()) {
				break;
			}
			String remainTLV = tlv.substring(prefix + len);
			String tmp = remainTLV.length() >= 2 ? getTag(remainTLV, 2) : remainTLV;
			// An entry ends only where the next tag starts with the prefix, or at the last one
			if (tmp.startsWith(PREFIX) || remainTLV.indexOf(PREFIX) < 0) {
				tlvList.add(tlv.substring(0, prefix + len));
				if (remainTLV.indexOf(PREFIX) >= 0) {
					tlv = remainTLV;
					prefix = 4;
				} else {
					break;
				}
			}
		}

		return tlvList;
	}
}
