/*
 * Wraps a ListView in a popup whose width is given in dp. setItemOnClickListener wraps the
 * caller's listener so that every pick also closes the popup.
 */
package com.raldetix.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raldetix.R;

/**
 * 下拉框弹窗：一个列表，宽度按 dp 给出；点选一项后回调并关闭。
 */
public class DropDownPopupWindow extends PopupWindow {

	private ListView listView;

	public DropDownPopupWindow(Context context, float width) {
		super(context);
		listView = new ListView(context);
		listView.setId(R.id.drop_down_list); // the start command picks a row by this id
		setContentView(listView);
		// Converts dp to pixels, rounded to nearest: 85 dp at density 1.5 is 127.5, and adding 0.5
		// gives 128.
		setWidth((int) (width * context.getResources().getDisplayMetrics().density + 0.5f));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable, with a background set, lets a touch outside or
		// the back key close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.drop_down_bg)));
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setItemOnClickListener(final AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The caller's listener runs before dismiss, while the popup is still showing.
				listener.onItemClick(parent, view, position, id);
				dismiss();
			}
		});
	}
}
