/*
 * Decodes a six-byte device-info record into unsigned fields and two derived version strings, and
 * carries it between components as a Parcelable. parse maps byte i to the i-th constructor
 * argument. The private constructor builds hardwareVer from the hardware byte and softwareVer as a
 * five-part dotted string. The Parcel constructor and writeToParcel use the same field order. The
 * no-arg constructor leaves every number at zero and both strings null.
 */
package com.example.celinkbluetoothmanager.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 设备信息，对应结构体Dev_Info_Struct_K3
 */
public final class DeviceInfo implements Parcelable {

    /**
     * First byte, unsigned 0..255. It appears in neither version string.
     */
    private int vendorId;
    /**
     * 软件主版本号
     */
    private int majorVersion;
    /**
     * 硬件版本号
     */
    private int hardwareVersion;
    /**
     * 软件次要版本号
     */
    private int minorVersion;
    /**
     * 软件修订版本号
     */
    private int patchVersion;
    /**
     * Sixth byte, used as the last segment of softwareVer.
     */
    private int buildNumber;

    /**
     * 硬件版本
     */
    String hardwareVer;
    /**
     * 软件版本
     */
    String softwareVer;

    /**
     * @param vendorId        第1字节
     * @param majorVersion    软件主版本号
     * @param hardwareVersion 硬件版本号
     * @param minorVersion    软件次要版本号
     * @param patchVersion    软件修订版本号
     * @param buildNumber     第6字节
     */
    private DeviceInfo(int vendorId, int majorVersion, int hardwareVersion, int minorVersion,
                       int patchVersion, int buildNumber) {
        this.vendorId = vendorId;
        this.majorVersion = majorVersion;
        this.hardwareVersion = hardwareVersion;
        this.minorVersion = minorVersion;
        this.patchVersion = patchVersion;
        this.buildNumber = buildNumber;
        hardwareVer = String.valueOf(hardwareVersion);
        // Order is major.hardware.minor.patch.build. For bytes {1,2,3,4,5,6}, this gives
        // "2.3.4.5.6" and hardwareVer "3".
        softwareVer = majorVersion + "." + hardwareVersion + "." + minorVersion + "." + patchVersion + "." + buildNumber;
    }

    /**
     * 解析设备信息
     *
     * @param devInfoData 获得的字节数组
     */
    public static DeviceInfo parse(byte[] devInfoData) {

        System.out.println("收到的设备信息字节:" + Arrays.toString(devInfoData));
        // Needs at least six bytes, otherwise indexing throws. Extra bytes are ignored. The & 0xff
        // makes each value unsigned, so byte -1 becomes 255.
        return new DeviceInfo(devInfoData[0] & 0xff, devInfoData[1] & 0xff, devInfoData[2] & 0xff, devInfoData[3] & 0xff, devInfoData[4] & 0xff, devInfoData[5] & 0xff);
    }

    @Override
    public final String toString() {
        return "Dev_Info_Struct_K3{" +
                "hardwareVer='" + hardwareVer + '\'' +
                ", softwareVer='" + softwareVer + '\'' +
                '}';
    }

    /**
     * 获取软件版本号
     *
     * @return 以点分隔的五段版本号
     */
    public final String getSoftwareVer() {
        return softwareVer;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or fields shift.
     */
    protected DeviceInfo(Parcel in) {
        vendorId = in.readInt();
        majorVersion = in.readInt();
        hardwareVersion = in.readInt();
        minorVersion = in.readInt();
        patchVersion = in.readInt();
        buildNumber = in.readInt();
        hardwareVer = in.readString();
        softwareVer = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vendorId);
        dest.writeInt(majorVersion);
        dest.writeInt(hardwareVersion);
        dest.writeInt(minorVersion);
        dest.writeInt(patchVersion);
        dest.writeInt(buildNumber);
        dest.writeString(hardwareVer);
        dest.writeString(softwareVer);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public final DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public final DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Leaves every number at 0 and both strings null, so toString prints null for them.
     */
    public DeviceInfo() {

    }
}
