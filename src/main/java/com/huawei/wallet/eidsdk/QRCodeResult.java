/*
 * Adds one qrCode string to the shared result fields; null until set.
 */
package com.huawei.wallet.eidsdk;

/**
 * The eID digital identity (its QR code text).
 */
public class QRCodeResult extends EidSdkResult {
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
