/*
 * Binds ProvShift items to prov_ticket_query_result_list_view_item rows showing time, schedule
 * number, start and stop, vehicle level, price and remaining ticket count. Every row's buy button
 * uses this adapter as its click listener. A tap shows the same toast whichever shift the button
 * belongs to.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.ProvShift;
import com.raldetix.util.NFCUtil;
import com.raldetix.util.ShowToast;

import java.util.List;

/**
 * 省内班次查询 list view adapter
 *
 */
public class ProvShiftAdapter extends Adapter<ProvShift> implements View.OnClickListener {
    private NFCUtil mNfcUtil;

    public ProvShiftAdapter(Context c, List<ProvShift> items) {
        super(c, items);
        mNfcUtil = new NFCUtil(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketHolder holder;
        // Seven child views are looked up once per inflated row and kept in the tagged holder.
        // Recycled rows skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.prov_ticket_query_result_list_view_item, null);
            holder = new TicketHolder();
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.ticket_query_result_tv_time);
            holder.tvSchCode = (TextView) convertView.findViewById(R.id.ticket_query_result_tv_end_station);
            holder.tvClassInfo = (TextView) convertView.findViewById(R.id.ticket_query_result_tv_class_info);
            holder.tvCarLevel = (TextView) convertView.findViewById(R.id.ticket_query_result_tv_car_level);
            holder.tvTicketPrice = (TextView) convertView.findViewById(R.id.ticket_query_result_tv_ticket_price);
            holder.tvSurplusTicketCount = (TextView) convertView.findViewById(R.id.ticket_query_result_tv_ticket_surplus_count);
            holder.btnBuy = (Button) convertView.findViewById(R.id.ticket_query_result_btn_buy);

            convertView.setTag(holder);
        } else {
            holder = (TicketHolder) convertView.getTag();
        }

        ProvShift shift = mItems.get(position);

        holder.tvDateTime.setText(shift.time);
        holder.tvSchCode.setText(shift.schno);
        // Start and stop are shown on two lines within one TextView.
        holder.tvClassInfo.setText(shift.start + "\n" + shift.stop);
        holder.tvCarLevel.setText(shift.level);
        // The price is prefixed with U+00A5 and a space.
        holder.tvTicketPrice.setText("\u00A5 " + shift.price);    // 人民币标示
        // A surplusTicketCount of 5 is shown as "剩余:5张".
        holder.tvSurplusTicketCount.setText("剩余:" + shift.surplusTicketCount + "张");

        holder.btnBuy.setOnClickListener(this);
        // The shift is stored as the button's tag on each bind, so the tag matches the current
        // row. onClick does not read it.
        holder.btnBuy.setTag(shift);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        //购票功能
        ShowToast.showToast(mContext, "购票功能正在建设，敬请期待");
    }

    class TicketHolder {
        public TextView tvDateTime;            // 日期|时间
        public TextView tvSchCode;            // 班次代码|终点站
        public TextView tvClassInfo;        // 班次信息
        public TextView tvCarLevel;            // 车辆级别
        public TextView tvTicketPrice;        // 车票价格
        public TextView tvSurplusTicketCount;	// 剩余票数
        public Button btnBuy;                // 购票按钮
    }
}
