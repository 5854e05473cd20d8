/*
 * Shows complaint query records as list rows with an expandable detail section. Each row reads its
 * fields from a map, replacing null or the text "null" with "-", and alternates its background by
 * position. Tapping a row's header flips that row's viewState entry between "0" and "1" in the
 * backing map and refreshes the list. getView then hides or shows the detail section from that
 * value, so the expanded state lives in the data rather than in the recycled views.
 */
package com.evvonix.rechargelibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvonix.rechargelibrary.util.CPResourceUtil;

import java.util.List;
import java.util.Map;

public class ComplaintQueryInfoAdapter extends BaseAdapter {

    /**
     * Backing rows, read by key in getView; the adapter also writes viewState into them, so the
     * caller's maps are changed in place.
     */
    private List<Map<String, Object>> list;

    private Context context;

    public class ViewHolder {
        private LinearLayout layout_view;
        private TextView card_num;
        private TextView state;
        private TextView time;
        private TextView addrecharge_order_num;
        private TextView recharge_money;
        private TextView recharge_time;
        private TextView dotype;
        private TextView addrecharge_card_num;
        private TextView contact;
        private TextView contact_tel;
        private TextView doinfo;
        private TextView describe;
        private LinearLayout layout_info_view;
        private LinearLayout layout_info;
    }

    public ComplaintQueryInfoAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is then requested from getView.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed Integer 0 rather than a row map.
        return list == null ? 0 : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views looked up once; the holder is attached as the tag at
        // the end of getView, which is what lets a recycled convertView hand it back in the else
        // branch.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId(context, "lntsdk_item_complaint_select"), null);
            viewHolder.card_num = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_card_num"));
            viewHolder.state = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_state"));
            viewHolder.time = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_dotime"));
            viewHolder.addrecharge_order_num = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_addrecharge_order"));
            viewHolder.recharge_money = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_recharge_money"));
            viewHolder.recharge_time = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_recharge_time"));
            viewHolder.dotype = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_dotype"));
            viewHolder.addrecharge_card_num = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_addrecharge_num"));
            viewHolder.contact = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_contact"));
            viewHolder.contact_tel = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_contect_tel"));
            viewHolder.doinfo = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_doinfo"));
            viewHolder.describe = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_compalint_select_describe"));
            viewHolder.layout_view = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_view"));
            viewHolder.layout_info = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_layout"));
            viewHolder.layout_info_view = convertView.findViewById(CPResourceUtil.getId(context, "lntsdk_complaint_select_info_view"));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rebound on every call because a recycled row may now show a different position.
        setListener(viewHolder,position);
        // Odd positions get a white background and even ones green, e.g. position 0 green,
        // position 1 white.
        if (position % 2 == 1) {
            viewHolder.layout_view.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.layout_view.setBackgroundColor(Color.parseColor("#97d4be"));

        }
        String card_num = setNotNull((String) list.get(position).get("cardnum"));
        String state = setNotNull((String) list.get(position).get("status"));
        String time = setNotNull((String) list.get(position).get("rectime"));
        String addrecharge_order_num = setNotNull((String) list.get(position).get("norderid"));
        String recharge_money = setNotNull((String) list.get(position).get("chargeamt"));
        String recharge_time = setNotNull((String) list.get(position).get("chargetime"));
        String dotype = setNotNull((String) list.get(position).get("handletype"));
        String addrecharge_card_num = setNotNull((String) list.get(position).get("destcardnum"));
        String contact = setNotNull((String) list.get(position).get("customername"));
        String contact_tel = setNotNull((String) list.get(position).get("phone"));
        String doinfo = setNotNull((String) list.get(position).get("handlemsg"));
        String describe = setNotNull((String) list.get(position).get("descripts"));
        // viewState is not passed through setNotNull, so each row must carry it; "0" collapses the
        // detail section and any other value expands it.
        String viewState  = (String) list.get(position).get("viewState");

        viewHolder.card_num.setText(card_num);
        viewHolder.state.setText(state);
        viewHolder.time.setText(time);
        viewHolder.addrecharge_order_num.setText(addrecharge_order_num);
        // The currency suffix is added even when the amount is the placeholder "-".
        viewHolder.recharge_money.setText(recharge_money + "元");
        viewHolder.recharge_time.setText(recharge_time);
        viewHolder.dotype.setText(dotype);
        // 只显示卡号后10位
        if (addrecharge_card_num.length() > 10) {
            // E.g. an 18-character number keeps characters 8 to 17; ten or fewer are shown whole,
            // including the "-" placeholder.
            addrecharge_card_num = addrecharge_card_num.substring(addrecharge_card_num.length()-10,addrecharge_card_num.length());
        }
        viewHolder.addrecharge_card_num.setText(addrecharge_card_num);
        viewHolder.contact.setText(contact);
        viewHolder.contact_tel.setText(contact_tel);
        viewHolder.doinfo.setText(doinfo);
        viewHolder.describe.setText(describe);
        if(viewState.equals("0")){
            viewHolder.layout_info_view.setVisibility(View.GONE);
        }else {
            // The expanded detail gets its own grey background, separate from the alternating row
            // colour.
            viewHolder.layout_info_view.setBackgroundColor(Color.parseColor("#E8E8E8"));
            viewHolder.layout_info_view.setVisibility(View.VISIBLE);
        }
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Makes the row header toggle this position's expansion; notifyDataSetChanged re-runs getView,
     * which reads the new viewState. toString is called on the stored value, so a row without
     * viewState throws at click time.
     */
    private void setListener(ViewHolder holder,final int position) {
        if(holder != null){
            holder.layout_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list.get(position).get("viewState").toString().equals("0")){
                        list.get(position).put("viewState","1");
                    }else {
                        list.get(position).put("viewState","0");
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 把空值或者null转换成字符串-
     */
    private String setNotNull(String data) {
        // Only null and the exact text "null" are replaced; an empty string is returned unchanged.
        if (data == null || data.equals("null")) {
            data = "-";
        }
        return data;
    }
}
