/*
 * Fills order_list_view_item rows from Order items. Each row shows the route as "start-stop", the
 * date time, an HTML-formatted price line and a status label. The status background alternates by
 * row position.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.Order;

import java.util.List;

public class OrderAdapter extends Adapter<Order> {

	public OrderAdapter(Context c, List<Order> items) {
		super(c, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_list_view_item, null);
			holder = new OrderHolder();
			holder.tvFromStation = (TextView) convertView.findViewById(R.id.order_from_end_station);
			holder.tvDateTime = (TextView) convertView.findViewById(R.id.order_time_amount);
			holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.order_price);
			holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
			
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		
		Order order = mItems.get(position);
		// With start "A" and stop "B", the route reads "A-B".
		String route = order.start + "-" + order.stop;
		String dateTime = order.dateTime;
		// Rendered through Html.fromHtml so that only the amount is coloured. With count 2 and
		// amount 30, the row reads "2张票共30元" with 30 in #F8A339.
		String orderPrice = order.count + "张票共<font color='#F8A339'>" + order.amount + "</font>元";

		holder.tvFromStation.setText(route);
		holder.tvDateTime.setText(dateTime);
		holder.tvOrderPrice.setText(Html.fromHtml(orderPrice));
		holder.tvOrderStatus.setText(order.status);
		// The background depends only on the row position, not on order.status.
		holder.tvOrderStatus.setBackgroundResource(getOrderStatusBgColor(position));
		
		return convertView;
	}
	
	/**
	 * Returns a colour resource id for setBackgroundResource. Even positions (0, 2, …) get
	 * order_status_no_pay_or_use, and odd ones get order_status_time_out_or_used.
	 */
	private int getOrderStatusBgColor(int position) {
		if (position % 2 == 0) {
			return R.color.order_status_no_pay_or_use;
		} else {
			return R.color.order_status_time_out_or_used;
		}
	}

	class OrderHolder {
		public TextView tvFromStation;		// 出发站-到达站
		public TextView tvDateTime;			// 时间
		public TextView tvOrderPrice;		// 订单价格
		public TextView tvOrderStatus;		// 订单状态
	}
}
