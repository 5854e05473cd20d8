package com.raldetix.adapter;

/**
 * Contract for adapters whose rows use more than one layout, chosen per position and item.
 */
public interface MultiItemTypeSupport<T> {

    int getViewTypeCount();

    int getItemViewType(int position, T t);

    int getLayoutId(int position, T t);
}
