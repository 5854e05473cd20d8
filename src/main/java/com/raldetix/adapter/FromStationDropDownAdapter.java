/*
 * Shows each Station in the inherited mItems as a single text row of
 * edit_drop_down_text_list_view_item. Only the station's name is displayed, and rows are recycled
 * through a tagged holder.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.Station;

import java.util.List;

public class FromStationDropDownAdapter extends Adapter<Station> {

	public FromStationDropDownAdapter(Context c, List<Station> items) {
		super(c, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditDropDownTextHolder holder;
		// The holder is built and tagged once per inflated row. After that it is read back from
		// the tag, which avoids repeated lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.edit_drop_down_text_list_view_item, null);
			holder = new EditDropDownTextHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.edit_drop_down_text_list_view_item_tv_name);
			
			convertView.setTag(holder);
		} else {
			holder = (EditDropDownTextHolder) convertView.getTag();
		}
		
		Station sta = mItems.get(position);
		// Only the name field is shown, and it is rewritten on every bind so reused rows stay
		// current.
		holder.tvName.setText(sta.name);
		
		return convertView;
	}

	class EditDropDownTextHolder {
		public TextView tvName;		// 名称
	}
}
