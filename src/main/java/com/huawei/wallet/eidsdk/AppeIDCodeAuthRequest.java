/*
 * Adds an authData string to the inherited service id; a mutable bean that stores the value
 * without checks.
 */
package com.huawei.wallet.eidsdk;

/**
 * The app code's check: the service id and the code's data.
 */
public class AppeIDCodeAuthRequest extends EidSdkRequest {
    private String authData;

    public String getAuthData() {
        return authData;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }
}
