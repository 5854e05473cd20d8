/*
 * Mutable holder of an int result code and a description; unlike EidSdkResult the code is numeric,
 * so an unset code reads 0.
 */
package com.huawei.wallet.eidsdk;

/**
 * A numeric result: code (0 on success, 1000 inner error) and description.
 */
public class BaseResult {
    private int resultCode;
    private String resultDesc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
