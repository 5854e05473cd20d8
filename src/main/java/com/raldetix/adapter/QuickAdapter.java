/*
 * Picks each row's layout, from the multi-item support when present or else the fixed layout, and
 * passes it to BaseAdapterHelper.get so rows are reused only within the same layout.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 使用 BaseAdapterHelper 的通用适配器，只需实现 convert(helper, item)。
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemSupport) {
		super(context, data, multiItemSupport);
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		// For example, with no support set, every row uses layoutResId.
		int layoutId = mMultiItemSupport != null
				? mMultiItemSupport.getLayoutId(position, data.get(position)) : layoutResId;
		return BaseAdapterHelper.get(context, convertView, parent, layoutId, position);
	}
}
