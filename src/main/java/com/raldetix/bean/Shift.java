/*
 * Parcelable bus shift record with id, name, station, time, level, a text form of the level,
 * price, gate and date. All fields are written and read in declaration order.
 */
package com.raldetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Shift implements Parcelable {

	// 车次id
	public String schno;

	// 车次名称
	public String schname;

	// 汽车站名称
	public String stname;

	// 发车时间
	public String time;

	// 班次级别
	public String level;

	// 班次级别文字说明
	public String info;

	// 票价
	public double price;

	// 检票口
	public String area;

	// 车次日期
	public String date;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		// This sequence must mirror createFromParcel exactly, since Parcel values carry no field
		// names.
		parcel.writeString(schno);
		parcel.writeString(schname);
		parcel.writeString(stname);
		parcel.writeString(time);
		parcel.writeString(level);
		parcel.writeString(info);
		parcel.writeDouble(price);
		parcel.writeString(area);
		parcel.writeString(date);
	}

	public static final Creator<Shift> CREATOR = new Creator<Shift>() {

		@Override
		public Shift[] newArray(int size) {
			return new Shift[size];
		}

		@Override
		public Shift createFromParcel(Parcel source) {
			// Rebuilds the shift by reading each value in the same order it was written above.
			Shift shift = new Shift();
			shift.schno = source.readString();
			shift.schname = source.readString();
			shift.stname = source.readString();
			shift.time = source.readString();
			shift.level = source.readString();
			shift.info = source.readString();
			shift.price = source.readDouble();
			shift.area = source.readString();
			shift.date = source.readString();
			return shift;
		}
	};

}
