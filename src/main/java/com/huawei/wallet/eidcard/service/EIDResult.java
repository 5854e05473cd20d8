/*
 * Immutable Parcelable value that carries one eID service reply across a binder.
 */
package com.huawei.wallet.eidcard.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The wallet eID service's answer: result code (0 on success), its description and the data.
 */
public class EIDResult implements Parcelable {
    private final int resultCode;
    private final String resultDesc;
    private final String data;

    public EIDResult(int resultCode, String resultDesc, String data) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getData() {
        return data;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order (int, string, string) must match createFromParcel; swapping the two
        // strings would exchange the description and the data without any error.
        out.writeInt(resultCode);
        out.writeString(resultDesc);
        out.writeString(data);
    }

    /**
     * Required by Parcelable: the framework uses it to rebuild EIDResult objects and arrays when
     * unmarshalling.
     */
    public static final Creator<EIDResult> CREATOR = new Creator<EIDResult>() {
        public EIDResult createFromParcel(Parcel in) {
            return new EIDResult(in.readInt(), in.readString(), in.readString());
        }

        public EIDResult[] newArray(int size) {
            return new EIDResult[size];
        }
    };
}
