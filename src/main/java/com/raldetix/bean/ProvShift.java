/*
 * Bus shift record holding id, name, station, departure time, level, price, gate, date, remaining
 * seats and the route endpoints, copied through a Parcel field by field.
 */
package com.raldetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProvShift implements Parcelable {

	// 班次id
	public String schno;

	// 班次名称
	public String schname;

	// 汽车站名称
	public String stname;

	// 发车时间
	public String time;

	// 班次级别
	public String level;

	// 路网终点id
	public String dstNode;
	
	// 出发站编码
	public String startStationCode;

	// 票价
	public double price;

	// 检票口
	public String area;

	// 车次日期
	public String date;

	// 剩余座位、票数
	public int surplusTicketCount;

	// 出发地
	public String start;

	// 目的地
	public String stop;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(schno);
		dest.writeString(schname);
		dest.writeString(stname);
		dest.writeString(time);
		dest.writeString(level);
		// The write order differs from declaration order: startStationCode comes before price, and
		// dstNode comes after the seat count. Only the match with createFromParcel matters, not
		// the declaration order.
		dest.writeString(startStationCode);
		dest.writeDouble(price);
		dest.writeString(area);
		dest.writeString(date);
		dest.writeInt(surplusTicketCount);
		dest.writeString(dstNode);
		dest.writeString(start);
		dest.writeString(stop);
	}

	public static final Creator<ProvShift> CREATOR = new Creator<ProvShift>() {

		@Override
		public ProvShift[] newArray(int size) {
			return new ProvShift[size];
		}

		@Override
		public ProvShift createFromParcel(Parcel source) {
			// Reads back in the same positional order as writeToParcel. Reordering only one side
			// would shift every later field, for example price would read bytes meant for a
			// string.
			ProvShift shift = new ProvShift();
			shift.schno = source.readString();
			shift.schname = source.readString();
			shift.stname = source.readString();
			shift.time = source.readString();
			shift.level = source.readString();
			shift.startStationCode  =source.readString();
			shift.price = source.readDouble();
			shift.area = source.readString();
			shift.date = source.readString();
			shift.surplusTicketCount = source.readInt();
			shift.dstNode = source.readString();
			shift.start = source.readString();
			shift.stop = source.readString();
			return shift;
		}
	};

}
