/*
 * Converts between byte arrays and lowercase hex text, logs byte arrays, and classifies card
 * responses by their final two status bytes. Every method is static; the only shared state is the
 * public static fields holding the log tag and integer return codes, which callers can reassign.
 */
package com.braberen.card.util;

import android.util.Log;

public class CommonFunction {
    public static  String LOG_TAG = "YCTCardService";
    public static  int     RetLengthErr=1;
    public static  int     RetParaErr=2;
    public static  int     RetCardErr=3;
    public static  int     RectEncryptErr=4;
    public static  int     RectDecryptErr=5;
    public static  int     RetInit=-1;

    public static  int     CardRetRight=0;   /*0x00  */
    public static  int     CardRetErr=1;   /*0x01  */

    public static int CheckCardRet(byte[] strret) //90 00  =0  ; other=1
    {
        if(strret != null && strret[strret.length-2]==(byte)0x90
                && strret[strret.length-1]==0x00)
            return CardRetRight;
        else
            return CardRetErr;
    }

    /**
     * Builds one lowercase hex string of the whole array and writes it at error level under
     * LOG_TAG.
     */
    public static void LogeBytes(String strlog,byte[] MyBytes)
    {
        StringBuffer strbuf = new StringBuffer();
        for(int i=0;i < MyBytes.length;i++)
            strbuf.append(CommonFunction.toHEXString(MyBytes[i]));
        Log.e(CommonFunction.LOG_TAG, strlog + " : " + strbuf.toString());
    }
    /**
     * 把指定的字节码转换成十六进制的形式
     *
     * @param b 待转换的字节
     * @return 表示字节码的字符串
     */
    public static String toHEXString(byte b) {
        // Forcing the upper 24 bits to one always yields eight hex digits, so dropping six leaves
        // exactly two: 0x0A gives "ffffff0a", then "0a"; -1 gives "ff".
        return Integer.toHexString((b & 0xFF) | 0xFFFFFF00).substring(6);
    }

    /**
     * Callers must keep iposstart+ilen within the array; zero ilen returns an empty string.
     */
    public static String BytesToHEXString(byte[] bret,int iposstart,int ilen)
    {
        StringBuilder strret = new StringBuilder();
        for(int i=0;i<ilen;i++)
            strret.append(toHEXString(bret[iposstart+i]));
        return strret.toString();
    }
    public static String HexStringToDecimalString(String strvalue)
    {
        // Parses base 16, so "1f" becomes "31".
        return "" + Integer.parseInt(strvalue, 16);
    }

    public static String formatBytes(byte[] buffer) {
        String value;
        if (buffer != null) {
            value = formatBytes(buffer, buffer.length, "");
        } else {
            value = null;
        }
        return value;
    }

    public static String formatBytes(byte[] buffer, int count, String splitChar) {
        StringBuffer ret = new StringBuffer();
        int i;
        for (i = 0; i < count; i++) {
            int v = buffer[i];
            if (v < 0) {
                v += 256; // convert signed bytes to unsigned
            }
            String valStr = Integer.toHexString(v);
            if (valStr.length() == 1) {
                ret.append("0").append(splitChar);
            }
            ret.append(valStr);
        }
        return ret.toString();
    }

    public static byte[] StrToBytes(String strbytes) {
        int k;
        if (strbytes == null)
            return null;
        if ((strbytes.length() / 2) < 1)
            return null;
        byte[] bret = new byte[strbytes.length() / 2];
        for (int i = 0; i < (strbytes.length() / 2); i++) {
            // Reads two hex digits per byte; an odd trailing character is ignored, and a string
            // under two characters returns null above.
            k = Integer.parseInt(strbytes.substring(i * 2, i * 2 + 2), 16);
            // Folds 128..255 into the signed byte range, so "ff" becomes -1.
            if (k > 127)
                k = k - 256;
            bret[i] = (byte) k;
        }
        return bret;
    }


}
