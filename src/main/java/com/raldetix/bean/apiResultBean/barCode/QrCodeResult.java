/*
 * One public string field, busQRCode, carrying the returned QR code.
 */
package com.raldetix.bean.apiResultBean.barCode;

import com.raldetix.bean.BaseBean;

/**
 * 用于承载二维码结果的类
 */
public class QrCodeResult extends BaseBean {
    public String busQRCode;
}
