/*
 * Shows Menu items as rows with a logo image and a title, reusing views through a tagged holder. A
 * divider view is shown only under the last item.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.Menu;

import java.util.List;

public class IndexMenuAdapter extends Adapter<Menu> {

	public IndexMenuAdapter(Context c, List<Menu> items) {
		super(c, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexMenuHolder holder;
		// New rows look up their three child views once and store them in the holder tag. Recycled
		// rows reuse that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.index_menu_list_view_item, null);
			holder = new IndexMenuHolder();
			holder.ivIndexLogo = (ImageView) convertView.findViewById(R.id.index_menu_iv_logo);
			holder.tvIndexMenu = (TextView) convertView.findViewById(R.id.index_menu_tv_title);
			holder.view = convertView.findViewById(R.id.index_menu_view);
			
			convertView.setTag(holder);
		} else {
			holder = (IndexMenuHolder) convertView.getTag();
		}
		
		Menu menu = mItems.get(position);
		holder.ivIndexLogo.setImageResource(menu.logoResId);
		holder.tvIndexMenu.setText(menu.title);
		// With 4 items, only position 3 shows the view. Visibility is set on every bind because a
		// recycled row may still be VISIBLE from an earlier last position.
		holder.view.setVisibility(position == mItems.size() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class IndexMenuHolder {
		public ImageView ivIndexLogo;	// Logo
		public TextView tvIndexMenu;	// 菜单标题
		public View view;
	}
}
