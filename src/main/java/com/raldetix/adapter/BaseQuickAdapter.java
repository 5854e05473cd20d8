/*
 * Copies the given items into its own list, gets a row helper per position from the subclass, and
 * lets convert bind the item to it. With a MultiItemTypeSupport, the view type count and each
 * row's type come from it; otherwise there is a single type, 0. Later changes to the caller's list
 * do not show; replaceAll swaps the data.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器基类（base-adapter-helper 写法）：子类在 convert 中通过 helper 绑定每一行。
 * 数据保存在自己的列表副本中，replaceAll 后刷新。
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter {

	protected final Context context;
	protected final int layoutResId;
	protected final List<T> data;
	protected MultiItemTypeSupport<T> mMultiItemSupport;

	public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// A null list becomes empty, so getCount never fails.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	/**
	 * 多种行布局：每行的布局和类型由 multiItemSupport 决定。
	 */
	public BaseQuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
		// The layout id is 0 because each row's layout comes from the multi-item support.
		this(context, 0, data);
		this.mMultiItemSupport = multiItemSupport;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return mMultiItemSupport != null ? mMultiItemSupport.getViewTypeCount() : 1;
	}

	@Override
	public int getItemViewType(int position) {
		return mMultiItemSupport != null ? mMultiItemSupport.getItemViewType(position, data.get(position)) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call runs convert, even on a reused helper, because recycled rows still hold the
		// previous item's values.
		H helper = getAdapterHelper(position, convertView, parent);
		convert(helper, getItem(position));
		return helper.getView();
	}

	/**
	 * 用新数据替换全部数据并刷新列表。
	 */
	public void replaceAll(List<T> elem) {
		// Clearing first means a null argument leaves an empty list.
		data.clear();
		if (elem != null) {
			data.addAll(elem);
		}
		notifyDataSetChanged();
	}

	protected abstract void convert(H helper, T item);

	protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);
}
