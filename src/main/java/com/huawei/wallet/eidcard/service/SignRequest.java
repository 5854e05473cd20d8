/*
 * Carries two strings across a binder as a Parcelable; writeToParcel writes serviceId then data,
 * and CREATOR reads them back in that order, so a null string comes back null.
 */
package com.huawei.wallet.eidcard.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to the wallet eID service: the caller's service id and the request's data.
 */
public class SignRequest implements Parcelable {
    private final String serviceId;
    private final String data;

    public SignRequest(String serviceId, String data) {
        this.serviceId = serviceId;
        this.data = data;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(serviceId);
        out.writeString(data);
    }

    public static final Creator<SignRequest> CREATOR = new Creator<SignRequest>() {
        public SignRequest createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills serviceId,
            // matching the write order.
            return new SignRequest(in.readString(), in.readString());
        }

        public SignRequest[] newArray(int size) {
            return new SignRequest[size];
        }
    };
}
