package com.huawei.wallet.eidsdk;

/**
 * The app code check's result.
 */
public class AppeIDCodeAuthResult extends EidSdkResult {
}
