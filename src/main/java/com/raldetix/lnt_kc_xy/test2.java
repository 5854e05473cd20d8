/*
 * Standalone main that logs the MD5 hex digest of a fixed digit string through LogUtil.d.
 */
package com.raldetix.lnt_kc_xy;

import com.raldetix.util.LogUtil;

import org.apache.commons.codec.digest.DigestUtils;

public class test2 {

    public static void main(String[] args) {
        String cardids = "1434678921963";
        LogUtil.d(DigestUtils.md5Hex(cardids));
    }


}
