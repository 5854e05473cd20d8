/*
 * Adds a signResultData string to the shared result fields; it is stored as given, with no hex
 * check.
 */
package com.huawei.wallet.eidsdk;

/**
 * A signature: its data as hex.
 */
public class SigneIDResult extends EidSdkResult {
    private String signResultData;

    public String getSignResultData() {
        return signResultData;
    }

    public void setSignResultData(String signResultData) {
        this.signResultData = signResultData;
    }
}
