/*
 * Holds a time in seconds and the local zone offset in seconds as two 4-byte arrays. now() fills
 * it from the current clock. toBytes lays it out as 8 bytes with the timestamp first and the
 * offset at index 4. It is parceled as two byte arrays.
 */
package com.example.celinkbluetoothmanager.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.example.celinkbluetoothmanager.util.ByteUtil;
import com.example.celinkbluetoothmanager.util.TimeUtil;

import java.util.TimeZone;

public final class TimeStruct implements Parcelable {

	/**
	 * 时间戳，单位：秒
	 */
	byte[] timestamp = new byte[4];
	/**
	 * 时区偏移（秒），可正可负。
	 */
	byte[] timezoneOffset = new byte[4];

	/**
	 * 时间结构体大小，单位：字节
	 */
	private static final int STRUCT_SIZE = 8;


	/**
	 * 构造函数
	 *
	 * @param timestamp 毫秒时间戳
	 * @param tz        时区偏移，单位：毫秒
	 */
	private TimeStruct(long timestamp, long tz) {
		// Milliseconds are divided down to seconds with truncation, for example 90500 ms becomes
		// 90.
		this.timestamp = ByteUtil.intToByte((int) (timestamp / 1000));
		// An offset of 28800000 ms (UTC+8) becomes 28800, and a negative offset such as -18000000
		// becomes -18000.
		timezoneOffset = ByteUtil.intToByte4((int) (tz / 1000));
	}


	/**
	 * Reads the two arrays in the same order writeToParcel writes them.
	 */
	protected TimeStruct(Parcel in) {
		timestamp = in.createByteArray();
		timezoneOffset = in.createByteArray();
	}

	/**
	 * 以当前时间和默认时区偏移创建时间结构体
	 *
	 * @return 时间结构体
	 */
	public static TimeStruct now() {
		long now = TimeUtil.now();
		// getOffset(now) includes any daylight saving in effect at that instant.
		return new TimeStruct(now, TimeZone.getDefault().getOffset(now));
	}


	public final byte[] toBytes() {
		// The size is the sum of the two array lengths, which is 8 for the default 4-byte arrays.
		byte[] bytes = new byte[this.timestamp.length + this.timezoneOffset.length];

		System.arraycopy(this.timestamp, 0, bytes, 0, this.timezoneOffset.length);
		// The zone offset always starts at index 4, right after a 4-byte timestamp.
		System.arraycopy(this.timezoneOffset, 0, bytes, 4, 4);

		return bytes;
	}


	/**
	 * 获取结构体大小
	 */
	public static int getStructSize() {
		return STRUCT_SIZE;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(timestamp);
		dest.writeByteArray(timezoneOffset);
	}

	/**
	 * 反序列化后的创建器
	 */
	public static final Creator<TimeStruct> CREATOR = new Creator<TimeStruct>() {
		@Override
		public final TimeStruct createFromParcel(Parcel in) {
			return new TimeStruct(in);
		}

		@Override
		public final TimeStruct[] newArray(int size) {
			return new TimeStruct[size];
		}
	};

}
