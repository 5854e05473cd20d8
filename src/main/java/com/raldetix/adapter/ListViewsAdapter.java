/*
 * Shows rows of transaction-like data held as maps. Each row gets an amount with a sign, icon and
 * colour chosen by type, plus the type text and the date. The values are read under the keys
 * "sh_cost", "sh_type" and "sh_date" as Strings. getView asks setTime whether the date's first
 * "-"-separated part is "00", and blanks such rows instead of filling them. getItem and getItemId
 * do not expose the data, since they return null and 0.
 */
package com.raldetix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.R;

import java.util.List;
import java.util.Map;

public class ListViewsAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private Context context;
    static Dialog dialog;

    /**
     * Each map needs String values under all three keys. Any other type fails at the cast, and a
     * missing key gives null, which throws at split, length or equals.
     */
    private List<Map<String, Object>> listItems;

    public ListViewsAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        listContainer = LayoutInflater.from(context);
        listItems = data;

    }

    @Override
    public int getCount() {
        // listItems must be non-null, because its size is read directly.
        return listItems.size();
    }


    @Override
    public Object getItem(int position) {
        // Callers cannot reach row data through getItem or getItemId, since they give null and 0
        // for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListJlItem listBCItems = new ListJlItem();
        // A recycled view replaces the new holder with the one stored in its tag. Only the inflate
        // branch fills a holder and tags it.
        if (convertView != null) {
            listBCItems = (ListJlItem) convertView.getTag();
        } else {
            convertView = listContainer.inflate(R.layout.shuashua_jl_litm, null);
            listBCItems.sh_log_cost = (TextView) convertView.findViewById(R.id.transaction_record_list_view_item_tv_amount);
            listBCItems.sh_log_type = (TextView) convertView.findViewById(R.id.transaction_record_list_view_item_tv_type);
            listBCItems.sh_log_date = (TextView) convertView.findViewById(R.id.transaction_record_list_view_item_tv_time);
            listBCItems.item_im = (ImageView) convertView.findViewById(R.id.transaction_record_list_view_item_im);
            convertView.setTag(listBCItems);
        }

        String sh_cost = (String) listItems.get(position).get("sh_cost");
        String sh_type = (String) listItems.get(position).get("sh_type");
        String sh_date = (String) listItems.get(position).get("sh_date");
        // setTime returns true when the first "-"-separated part of the date is "00". Such rows
        // are shown blank.
        boolean skip = setTime(sh_date);
        if (!skip) {
            // Costs shorter than 4 characters get one "0" appended, so "1.5" becomes "1.50" while
            // "12.5" is left unchanged.
            if (sh_cost.length() < 4) {
                sh_cost += "0";
            }
            // Only the exact type "充值" gets the recharge icon, a "+" and orange-red text. Every
            // other type gets the consumer icon, a minus sign (U+2212) and dark grey text.
            if (sh_type.equals("充值")) {
                listBCItems.item_im.setImageResource(R.mipmap.electronicbilling_icon_recharge);
                listBCItems.sh_log_cost.setText("+" + sh_cost);
                listBCItems.sh_log_cost.setTextColor(Color.parseColor("#e8551f"));
            } else {
                listBCItems.item_im.setImageResource(R.mipmap.electronicbilling_icon_consumer);
                listBCItems.sh_log_cost.setText("−" + sh_cost);
                listBCItems.sh_log_cost.setTextColor(Color.parseColor("#333333"));
            }
            listBCItems.sh_log_type.setText(sh_type);
            listBCItems.sh_log_date.setText(sh_date);
            // Applied on each bind, in TextView's default unit (sp).
            listBCItems.sh_log_date.setTextSize(18);
        } else {
            // The row stays in the list but every field is cleared, so data from a recycled row
            // does not show through.
            listBCItems.item_im.setImageDrawable(null);
            listBCItems.sh_log_cost.setText("");
            listBCItems.sh_log_type.setText("");
            listBCItems.sh_log_date.setText("");
        }
        return convertView;
    }

    // 日期以 "00" 开头的记录不显示
    private boolean setTime(String sh_date) {
        // "00-1" splits to ["00", "1"] and returns true, while "10-1" returns false. An empty
        // string splits to [""] and returns false, and a null date throws.
        String[] date = sh_date.split("-");
        if (date.length > 0) {
            if (date[0].equals("00")) {
                return true;
            }
        }
        return false;
    }

    /**
     * ListView Item class
     */
    public final class ListJlItem {
        public TextView sh_log_cost;
        public TextView sh_log_type;
        public TextView sh_log_date;
        public ImageView item_im;
    }

    public final class ListBCItem {
        public TextView amount;
        public TextView operate;
        public TextView paytime;
        public TextView orderseq;
        public TextView logiccardnum;
        Button bc_button;
    }
}
