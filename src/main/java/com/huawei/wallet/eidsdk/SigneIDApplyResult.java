/*
 * Pairs a SigneIDInfo with the shared result code and description; the setter stores the reference
 * it is given.
 */
package com.huawei.wallet.eidsdk;

/**
 * The eID's information (null when the wallet's answer could not be read).
 */
public class SigneIDApplyResult extends EidSdkResult {
    private SigneIDInfo eIDInfo;

    public SigneIDInfo geteIDInfo() {
        return eIDInfo;
    }

    public void seteIDInfo(SigneIDInfo eIDInfo) {
        this.eIDInfo = eIDInfo;
    }
}
