/*
 * Adds one static helper to the recharge library's widget utilities: it sizes a ListView to show
 * every row at once, given a fixed row height.
 */
package com.raldetix.util;

import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvonix.rechargelibrary.util.WidgetUtilLNT;

/**
 * 控件属性的工具：与充值库的 WidgetUtilLNT 相同，另加按固定行高设置ListView高度
 */
public class WidgetUtilLNP extends WidgetUtilLNT {

    /**
     * 按每行固定高度itemHeight（像素）设置ListView的总高度，含分隔线
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int itemHeight) {
        if (listView == null)
            return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int count = listAdapter.getCount();
        // The ListView must already have layout params, i.e. it must sit in a layout, or the next
        // line throws.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 5 rows of 60 px with a 2 px divider give 5*60 + 2*4 = 308 px; an empty adapter
        // gives 0, since max keeps the divider count from becoming -1.
        params.height = itemHeight * count
                + (listView.getDividerHeight() * Math.max(count - 1, 0));
        // Setting the params back is what makes the view lay itself out again with the new height.
        listView.setLayoutParams(params);
    }
}
