/*
 * A seven-byte device status record of type, subType, a four-byte payload and a checksum, passed
 * between components as a Parcelable. Only the Parcel constructor creates one here.
 */
package com.example.celinkbluetoothmanager.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备状态信息
 */
public final class StatusStruct implements Parcelable {
    byte type;
    byte subType;
    /**
     * The default 4-byte array is replaced by whatever array the Parcel holds.
     */
    byte[] payload = new byte[4];
    byte checksum;

    /**
     * 状态信息结构体的大小
     * <br/>
     * 7字节
     */
    private static final int STRUCT_SIZE = 7;

    protected StatusStruct(Parcel in) {
        type = in.readByte();
        subType = in.readByte();
        // createByteArray reads back the length-prefixed array written by writeByteArray. The
        // order must match writeToParcel.
        payload = in.createByteArray();
        checksum = in.readByte();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(type);
        dest.writeByte(subType);
        dest.writeByteArray(payload);
        dest.writeByte(checksum);
    }

    /**
     * 获取结构体大小
     */
    public static int getStructSize() {
        // 1 + 1 + 4 + 1 = 7 bytes.
        return STRUCT_SIZE;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<StatusStruct> CREATOR = new Creator<StatusStruct>() {
        @Override
        public final StatusStruct createFromParcel(Parcel in) {
            return new StatusStruct(in);
        }

        @Override
        public final StatusStruct[] newArray(int size) {
            return new StatusStruct[size];
        }
    };
}
