/*
 * Shows transaction Record items in transaction_record_list_view_item_ rows. The record's time is
 * trimmed and then checked by setTime, and rows whose trimmed time starts with "00" are hidden.
 * Visible rows get an icon, sign and colour chosen from three type cases. The mType passed at
 * construction decides whether the balance is shown and what text size the time uses.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.Record;

import java.util.List;

public class RecordAdapter extends Adapter<Record> {
    /**
     * Stays 0 under the two-argument constructor, which shows the balance with 16-size time text.
     * Any other value hides the balance and uses size 18.
     */
    private int mType;

    public RecordAdapter(Context c, List<Record> items) {
        super(c, items);
    }

    public RecordAdapter(Context c, List<Record> items, int type) {
        super(c, items);
        this.mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        // New rows tag a holder with five child views. Recycled rows read it back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.transaction_record_list_view_item_, null);
            holder = new RecordHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.transaction_record_list_view_item_tv_time);
            holder.tvType = (TextView) convertView.findViewById(R.id.transaction_record_list_view_item_tv_type);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.transaction_record_list_view_item_tv_amount);
            holder.tvBalance = (TextView) convertView.findViewById(R.id.transaction_record_list_view_item_tv_balance);
            holder.img = (ImageView) convertView.findViewById(R.id.transaction_record_list_view_item_im);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        Record record = mItems.get(position);
        String time = record.time;
        Log.i("LNT", "time =" + " " + time);
        // Drops the first five characters, so "xxxx-00-yy" becomes "00-yy" and is then hidden.
        // Times of five characters or fewer are kept whole, and a null time throws here.
        if (time.length() > 5) {
            time = time.substring(5, time.length());
        }
        // The check runs on the trimmed time. If its first "-"-separated part is "00", the row
        // gets no text set and is hidden.
        boolean skip = setTime(time);
        // Visibility is set on every bind, so a recycled row hidden for one record shows again for
        // a record that passes.
        convertView.setVisibility(skip ? View.GONE : View.VISIBLE);
        if (!skip) {
            holder.tvTime.setText(time);
            holder.tvType.setText(record.type);
            String amount = "" + record.amount;
            // Amounts shorter than 4 characters get one "0" appended, so 1.5 is shown as "1.50".
            if (amount.length() < 4) {
                amount += "0";
            }
            // The type "充值" gets a "+" and the recharge icon. "客服" gets no sign and the customer
            // icon. Any other type gets a minus sign (U+2212), the consumer icon and dark grey
            // text.
            if (record.type.equals("充值")) {
                holder.img.setImageResource(R.mipmap.electronicbilling_icon_recharge);
                holder.tvAmount.setText("+" + amount + "\u5143");
                holder.tvAmount.setTextColor(Color.parseColor("#e8551f"));
            } else if (record.type.equals("客服")) {
                holder.img.setImageResource(R.mipmap.card_icon_customer);
                holder.tvAmount.setText(amount + "\u5143");
                holder.tvAmount.setTextColor(Color.parseColor("#e8551f"));
            } else {
                holder.img.setImageResource(R.mipmap.electronicbilling_icon_consumer);
                holder.tvAmount.setText("\u2212" + amount + "\u5143");
                holder.tvAmount.setTextColor(Color.parseColor("#333333"));
            }
            // 仅当 mType 为 0 时显示余额
            holder.tvBalance.setVisibility(mType == 0 ? View.VISIBLE : View.GONE);
            // The balance text is written even when mType hides the view.
            holder.tvBalance.setText("余额：  " + "" + record.balance + "\u5143");
            holder.tvTime.setTextSize(mType == 0 ? 16 : 18);
        }
        return convertView;
    }

    // 日期以 "00" 开头的记录不显示
    private boolean setTime(String date) {
        // A string without "-" splits to itself, so only an exact "00" prefix segment returns
        // true.
        String[] date1 = date.split("-");
        if (date1.length > 0) {
            if (date1[0].equals("00")) {
                return true;
            }
        }
        return false;
    }

    class RecordHolder {
        public TextView tvTime;    // 时间
        public TextView tvType;    // 类型
        public TextView tvAmount;    // 金额
        public TextView tvBalance;    // 余额
        public ImageView img;
    }
}
