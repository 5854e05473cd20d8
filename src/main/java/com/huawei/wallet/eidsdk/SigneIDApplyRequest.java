package com.huawei.wallet.eidsdk;

/**
 * A request of the eID SDK that carries only the service id.
 */
public class SigneIDApplyRequest extends EidSdkRequest {
}
