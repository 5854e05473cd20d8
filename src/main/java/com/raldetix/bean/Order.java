/*
 * Ticket order record that is passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel copy all twenty-one public fields in one fixed order.
 */
package com.raldetix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Order implements Parcelable {

	// 订单号
	public String orderId;

	// 二维码密码
	public String password;

	// 二维码校验码
	public String securityCode;

	//用户交通卡号
	public String cardNum;
	
	// 出发地id(路网dstnodeguid)
	public String start;

	// 目的地id(路网dstnodeguid)
	public String stop;

	// 乘车人姓名
	public String name;

	// 手机号码
	public String phone;

	// 身份证
	public String idNum;

	// 购票数量
	public int count;

	// 上车地点
	public String address;

	// 邮箱
	public String email;

	// 总费用
	public double amount;

	// 二维码交易结果
	public String status;
	
	// 二维码交易时间
	public String dateTime;
	
	// 班次的id
	public String schno;
	
	// 班次的名称
	public String schname;
	
	// 有效时间
	public int time;
	
	//为了在单班加载（获取二维码和状态）的时候 用在请求里的
	public String nfcOrderId;
	
	
	//座位号
	public String seatNo;

	// 状态：0 正常，-1 已过时间，-2 已检票，-3 已退票
	public String userTicketType;
	
	

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel is read by position, so this write order must match the read order in
		// createFromParcel field for field. A new field has to go in at the same position in both
		// methods, or every later value is read into the wrong field.
		dest.writeString(orderId);
		dest.writeString(password);
		dest.writeString(securityCode);
		dest.writeString(cardNum);
		dest.writeString(start);
		dest.writeString(stop);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(idNum);
		dest.writeInt(count);
		dest.writeString(address);
		dest.writeString(email);
		dest.writeDouble(amount);
		dest.writeString(status);
		dest.writeString(dateTime);
		dest.writeString(schno);
		dest.writeString(schname);
		dest.writeInt(time);
		dest.writeString(nfcOrderId);
		dest.writeString(seatNo);
		dest.writeString(userTicketType);

	}

	/**
	 * Static factory that the platform uses to rebuild Order objects from a Parcel and to allocate
	 * arrays of them.
	 */
	public static final Creator<Order> CREATOR = new Creator<Order>() {

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}

		@Override
		public Order createFromParcel(Parcel source) {
			// Builds with the implicit no-argument constructor and fills the public fields
			// directly, in write order.
			Order order = new Order();
			order.orderId = source.readString();
			order.password = source.readString();
			order.securityCode = source.readString();
			order.cardNum = source.readString();
			order.start = source.readString();
			order.stop = source.readString();
			order.name = source.readString();
			order.phone = source.readString();
			order.idNum = source.readString();
			order.count = source.readInt();
			order.address = source.readString();
			order.email = source.readString();
			order.amount = source.readDouble();
			order.status =  source.readString();
			order.dateTime =  source.readString();
			order.schno = source.readString();
			order.schname = source.readString();
			order.time = source.readInt();
			order.nfcOrderId= source.readString();
			order.seatNo= source.readString();
			order.userTicketType= source.readString();
			

			return order;
		}
	};

}
