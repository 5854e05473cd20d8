/*
 * Holds the busQRCode string returned by a QR code request.
 */
package com.evvonix.rechargelibrary.bean.apiResult.barCode;

import com.evvonix.rechargelibrary.bean.BaseBean;

public class QrCodeResult extends BaseBean {

    public String busQRCode;
}
