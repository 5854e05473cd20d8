/*
 * Binds Shift records to rows showing time, schedule code, area and station, level and price, each
 * with a buy button. Rows are reused through a TicketHolder stored as the view tag and refilled on
 * every call. The adapter itself is the click listener for every buy button, and tapping one only
 * shows a toast saying ticket purchase is not yet open.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.Shift;
import com.raldetix.util.NFCUtil;
import com.raldetix.util.ShowToast;

import java.util.List;

public class ShiftAdapter extends Adapter<Shift> implements View.OnClickListener{
	
	private NFCUtil mNfcUtil;
	
	public ShiftAdapter(Context context, List<Shift> items) {
		super(context, items);
		mNfcUtil = new NFCUtil(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.ticket_query_result_list_view_item, null);
			holder = new TicketHolder();
			holder.tvDateTime = (TextView)convertView.findViewById(R.id.ticket_query_result_tv_time);
			holder.tvSchCode = (TextView)convertView.findViewById(R.id.ticket_query_result_tv_end_station);
			holder.tvClassInfo = (TextView)convertView.findViewById(R.id.ticket_query_result_tv_class_info);
			holder.tvCarLevel = (TextView)convertView.findViewById(R.id.ticket_query_result_tv_car_level);
			holder.tvTicketPrice = (TextView)convertView.findViewById(R.id.ticket_query_result_tv_ticket_price);
			holder.btnBuy = (Button)convertView.findViewById(R.id.ticket_query_result_btn_buy);
			convertView.setTag(holder);
		} else{
			holder = (TicketHolder)convertView.getTag();
		}
		Shift shift = mItems.get(position);
		holder.tvDateTime.setText(shift.time);
		holder.tvSchCode.setText(shift.schno);
		// Area and station share one text view on two lines, joined by a newline.
		holder.tvClassInfo.setText(shift.area + "\n" + shift.stname);
		holder.tvCarLevel.setText(shift.level);
		holder.tvTicketPrice.setText("¥ " + shift.price);
		holder.btnBuy.setOnClickListener(this);
		// The button's tag is reset to the current shift on each bind, so a recycled button never
		// keeps an earlier row's shift; onClick does not read it.
		holder.btnBuy.setTag(shift);
		return convertView;
	}
	
	class TicketHolder {
		
		public TextView tvDateTime;
		
		public TextView tvSchCode;
		
		public TextView tvClassInfo;
		
		public TextView tvCarLevel;
		
		public TextView tvTicketPrice;
		
		public Button btnBuy;
		
	}

	@Override
	public void onClick(View v) {
		ShowToast.showToast(mContext,"购票接口未正式开通，敬请期待");
	}

}
