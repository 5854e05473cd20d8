package com.raldetix.lnt_kc_xy;

import com.raldetix.util.LogUtil;

import java.io.ByteArrayOutputStream;

public class AsciiFormat {
    /**
     * 先将中文转成unicode，在转成16进制
     */
    public static String enStrToAsciiHex(String value) {
        // 格式 \\u4e16 去掉"\\u" 即 4e16
        value = value.replaceAll(" ", "");
        char[] chars = value.toCharArray();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            // At least two digits, so a control character such as a newline (0a) keeps the
            // decoder's pairs in step.
            stringBuffer.append(String.format("%02x", (int) chars[i]));
        }
        LogUtil.d("stringBuffer:" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * java 将16进制字符串转换为字符串
     */
    public static String deAsciiHexToStr(String hex) {
        String hexString = "0123456789ABCDEF";
        hex = hex.toUpperCase();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            baos.write((hexString.indexOf(hex.charAt(i)) << 4 | hexString.indexOf(hex.charAt(i + 1))));
        }
        return new String(baos.toByteArray());
    }

}
