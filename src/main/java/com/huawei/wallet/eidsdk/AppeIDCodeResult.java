/*
 * Adds one encrypted-data string to the shared result code and description; it stays null until
 * set.
 */
package com.huawei.wallet.eidsdk;

/**
 * The app code: its encrypted data.
 */
public class AppeIDCodeResult extends EidSdkResult {
    private String appeIDCodeEncryptData;

    public String getAppeIDCodeEncryptData() {
        return appeIDCodeEncryptData;
    }

    public void setAppeIDCodeEncryptData(String appeIDCodeEncryptData) {
        this.appeIDCodeEncryptData = appeIDCodeEncryptData;
    }
}
