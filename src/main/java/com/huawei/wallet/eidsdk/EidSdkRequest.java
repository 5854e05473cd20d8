/*
 * Package-private base so every request bean shares one mutable service id, null until set.
 */
package com.huawei.wallet.eidsdk;

/**
 * What the eID SDK's requests share: the caller's service id.
 */
abstract class EidSdkRequest {
    private String serviceId;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
