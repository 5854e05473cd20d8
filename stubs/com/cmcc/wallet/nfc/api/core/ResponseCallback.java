package com.cmcc.wallet.nfc.api.core;

/**
 * Stand-in for the China Mobile wallet SDK's answer callback (the SDK talks to the wallet app, a host
 * that is not on this phone): result 0 is success, else a CardErrorCode; methodName is the
 * OperationStep the answer belongs to.
 */
public interface ResponseCallback {
    void onResponse(int result, String msg, int methodName, String data);
}
