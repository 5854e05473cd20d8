/*
 * Lists pay types from a shared list of mutable maps. Each row shows the "desc" text and a check
 * mark when "viewState" is "1". A tap rewrites every map's viewState so that only the tapped one
 * is "1", redraws the list, and passes that row's paytype to the static
 * CustomPaytypeBoard.payTypeCallback.
 */
package com.belrero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvonix.rechargelibrary.R;
import com.belrero.view.CustomPaytypeBoard;

import java.util.List;
import java.util.Map;

/**
 * The payment board's pay type rows, each {desc, paytype, viewState}: a tap marks that row chosen (viewState "1",
 * the others "0") and hands its paytype to the board (CustomPaytypeBoard.payTypeCallback).
 */
public class ListViewAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not copied: the caller's maps are changed in place when a row is tapped.
     */
    private final List<Map<String, Object>> data;

    public ListViewAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound completely, including a new click listener for the current
        // item.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.lntsdk_item_paytype, parent, false);
        final Map<String, Object> item = data.get(position);
        ((TextView) row.findViewById(R.id.lntsdk_item_paytype_text)).setText(String.valueOf(item.get("desc")));
        row.findViewById(R.id.lntsdk_item_paytype_img_choise)
                .setVisibility("1".equals(item.get("viewState")) ? View.VISIBLE : View.INVISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Map<String, Object> other : data) {
                    // Identity comparison, so two rows with equal contents are still told apart.
                    other.put("viewState", other == item ? "1" : "0");
                }
                notifyDataSetChanged();
                // The board must have set payTypeCallback before any tap.
                CustomPaytypeBoard.payTypeCallback.setPayType(String.valueOf(item.get("paytype")));
            }
        });
        return row;
    }
}
