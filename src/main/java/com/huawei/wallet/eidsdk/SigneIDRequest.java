/*
 * Adds the signData string to the inherited service id; the bean stores it as given and does not
 * check that it is JSON.
 */
package com.huawei.wallet.eidsdk;

/**
 * A signing request: the service id and the data to sign (JSON).
 */
public class SigneIDRequest extends EidSdkRequest {
    private String signData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
