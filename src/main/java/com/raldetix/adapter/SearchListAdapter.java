/*
 * Binds a list of Branch records to rows showing a name, a whole-number distance and an open/close
 * icon, plus a detail panel with name, type, phone, opening time and address. getView reuses
 * recycled rows through a SearchListHolder stored as the view tag, then resets every field for the
 * current position, because a recycled row still carries the previous branch's state. Row clicks
 * go through an ItemClickListener bound to that branch and are passed to whichever
 * OnItemClickListener was last set; with none set, clicks are dropped.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.R;
import com.raldetix.bean.Branch;
import com.raldetix.util.LogUtil;
import com.raldetix.util.Verification;

import java.util.List;

public class SearchListAdapter extends Adapter<Branch> {

	/**
	 * Read when a click happens, not when a row is bound, so it can be set or replaced after rows
	 * are already shown; while null, clicks do nothing.
	 */
	private OnItemClickListener onItemClickListener;
	
	public SearchListAdapter(Context context, List<Branch> items) {
		super(context, items);
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchListHolder holder = null;
		if(convertView == null){
			// Views are looked up only when a new row is inflated; the holder is saved as the tag
			// so recycled rows skip findViewById.
			convertView = mInflater.inflate(R.layout.search_list_list_view_item, null);
			holder = new SearchListHolder();
			holder.itemView = convertView.findViewById(R.id.search_list_view_item_view);
			holder.tvName = (TextView)convertView.findViewById(R.id.search_list_item_tv_name);
			holder.tvDistance = (TextView)convertView.findViewById(R.id.search_list_item_tv_distance);
			holder.ivOpenMark = (ImageView)convertView.findViewById(R.id.search_list_item_iv_open_mark);
			holder.hiddenView = convertView.findViewById(R.id.search_list_item_hide_layout);
			holder.tvHiddenName = (TextView)convertView.findViewById(R.id.search_list_item_hide_tv_name);
			holder.tvHiddenType = (TextView)convertView.findViewById(R.id.search_list_item_hide_tv_type);
			holder.tvHiddenPhone = (TextView)convertView.findViewById(R.id.search_list_item_hide_tv_phone);
			holder.tvHiddenOpenTime = (TextView)convertView.findViewById(R.id.search_list_item_hide_tv_open_time);
			holder.tvHiddenAddress = (TextView)convertView.findViewById(R.id.search_list_item_hide_tv_address);
			holder.llNameLayoutView = convertView.findViewById(R.id.search_list_list_item_name_layout);
			holder.llTypeLayoutView = convertView.findViewById(R.id.search_list_list_item_type_layout);
			holder.llPhoneLayoutView = convertView.findViewById(R.id.search_list_list_item_phone_layout);
			holder.llTimeLayoutView = convertView.findViewById(R.id.search_list_list_item_time_layout);
			holder.llAddressLayoutView = convertView.findViewById(R.id.search_list_list_item_address_layout);
			convertView.setTag(holder);
		} else{
			holder = (SearchListHolder)convertView.getTag();
		}
		// Rows are striped by position parity: positions 0, 2 and 4 take the first colour, and 1,
		// 3 and 5 take the second.
		if(position % 2 == 0){
			convertView.setBackgroundResource(R.color.search_list_list_view_item_odd_bg);
		} else {
			convertView.setBackgroundResource(R.color.search_list_list_view_item_F5F5F5_bg);
		}
		Branch branch = mItems.get(position);
		holder.tvName.setText(branch.name);
		// Keeps only the text before the first dot of the distance's string form: "1234.56" splits
		// into ["1234", "56"] and shows "1234"; a form with no dot is shown unchanged.
		String distanceStr = String.valueOf(branch.distance);
		int index = distanceStr.indexOf(".");
		String[] distances = distanceStr.split("\\.");
		LogUtil.d("distances length = " + distances.length);
		// 只显示距离的整数部分
		if(index!=-1) {
			distanceStr = distances[0];
		}
		holder.tvDistance.setText(distanceStr);
		
		// An open branch shows the detail panel with the stop icon; a closed one hides it and
		// shows the open icon. Both cases must set visibility, or a recycled row would keep its
		// previous state.
		if(branch.isOpen){
			holder.hiddenView.setVisibility(View.VISIBLE);
			holder.ivOpenMark.setImageResource(R.mipmap.icon_stop);
		}else{
			holder.hiddenView.setVisibility(View.GONE);
			holder.ivOpenMark.setImageResource(R.mipmap.icon_open);
		}
		
		// Each detail row is hidden when verificationData returns true for its text, and shown
		// otherwise.
		holder.llNameLayoutView.setVisibility(getVisibilityByText(branch.name));
		holder.llTypeLayoutView.setVisibility(getVisibilityByText(branch.type));
		holder.llPhoneLayoutView.setVisibility(getVisibilityByText(branch.phone));
		holder.llTimeLayoutView.setVisibility(getVisibilityByText(branch.openTime));
		holder.llAddressLayoutView.setVisibility(getVisibilityByText(branch.address));
		
		holder.tvHiddenName.setText(branch.name);
		holder.tvHiddenType.setText(branch.type);
		holder.tvHiddenPhone.setText(branch.phone);
		holder.tvHiddenOpenTime.setText(branch.openTime);
		holder.tvHiddenAddress.setText(branch.address);
		
		// A new listener on every bind holds this position's branch; keeping the old one on a
		// recycled row would report the wrong branch.
		holder.itemView.setOnClickListener(new ItemClickListener(branch));
		return convertView;
	}
	
	class ItemClickListener implements View.OnClickListener {
		
		private Branch mBranch;
		
		public ItemClickListener(Branch branch) {
			this.mBranch=branch;
		}

		@Override
		public void onClick(View v) {
			if(onItemClickListener != null){
				onItemClickListener.onItemClickListener(v,mBranch);
			}
			
		}
		
	} 

	class SearchListHolder {
		
		public View itemView;
		
		public TextView tvName;
		
		public TextView tvDistance;
		
		public ImageView ivOpenMark;
		
		public View hiddenView;
		
		public TextView tvHiddenName;
		
		public TextView tvHiddenType;
		
		public TextView tvHiddenPhone;
		
		public TextView tvHiddenOpenTime;
		
		public TextView tvHiddenAddress;

		public View llNameLayoutView;

		public View llTypeLayoutView;

		public View llPhoneLayoutView;

		public View llTimeLayoutView;

		public View llAddressLayoutView;
		
	}
	
	/**
	 * Receives the clicked item view and the branch that was bound to that row at the time of the
	 * click.
	 */
	public interface OnItemClickListener {
		
		public void onItemClickListener(View view,Branch branch);
		
	}
	
	
	
	private int getVisibilityByText(String text){
		return Verification.verificationData(text) ? View.GONE : View.VISIBLE;
	}
	
	
	
}
