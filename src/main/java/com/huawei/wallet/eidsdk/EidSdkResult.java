/*
 * Package-private base giving each result bean a string code and description; both stay null until
 * set, so a freshly built result's code is null, not "0".
 */
package com.huawei.wallet.eidsdk;

/**
 * What the eID SDK's results share: the wallet's result code as text ("0" on success) and its
 * description.
 */
abstract class EidSdkResult {
    private String resultCode;
    private String resultDesc;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
