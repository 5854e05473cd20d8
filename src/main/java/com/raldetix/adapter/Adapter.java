/*
 * Keeps the caller's list itself, not a copy, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：保存上下文、数据和 LayoutInflater，子类只需实现 getView。
 */
public abstract class Adapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mItems;
	protected LayoutInflater mInflater;

	public Adapter(Context context, List<T> items) {
		mContext = context;
		mItems = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem has no such guard.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}
}
