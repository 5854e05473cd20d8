/*
 * Holds one inflated list row. get reuses the helper tagged on a recycled row when its layout
 * matches, and getView(int) caches child views by id. The set* methods bind values and return the
 * helper for chaining. Background images load asynchronously, and a per-id token drops results
 * that arrive after the view was bound again.
 */
package com.raldetix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 一行视图的持有者：缓存行内控件，提供链式的绑定方法。图片地址通过 xUtils 的 x.image() 加载。
 */
public class BaseAdapterHelper {

	/**
	 * Child views by id, filled lazily on first lookup.
	 */
	private final SparseArray<View> views;
	/** 每个控件最近一次背景加载请求的标记 */
	private final SparseArray<Object> backgroundRequests = new SparseArray<Object>();
	private final Context context;
	/**
	 * Updated on reuse, so it always names the row currently bound.
	 */
	private int position;
	private final View convertView;
	/** 本行使用的布局 id（多布局时据此区分） */
	public int layoutId;

	protected BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.position = position;
		this.layoutId = layoutId;
		this.views = new SparseArray<View>();
		// Inflated against the parent for layout params but not attached; the list attaches the
		// returned view itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this helper again on a recycled row.
		convertView.setTag(this);
	}

	/**
	 * 复用 convertView 中的 helper；布局不同时新建一行。
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A new row is built when there is no view, the tag is not a helper, or the layout
		// differs. For example, a recycled row of layout A is never reused for layout B.
		if (convertView == null || !(convertView.getTag() instanceof BaseAdapterHelper)
				|| ((BaseAdapterHelper) convertView.getTag()).layoutId != layoutId) {
			return new BaseAdapterHelper(context, parent, layoutId, position);
		}
		BaseAdapterHelper existing = (BaseAdapterHelper) convertView.getTag();
		// Only the position changes on reuse; the cached child views stay valid because the layout
		// is the same.
		existing.position = position;
		return existing;
	}

	public View getView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// The first lookup per id goes through findViewById, and later calls hit the cache.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public int getPosition() {
		return position;
	}

	public BaseAdapterHelper setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setTextColor(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	/**
	 * 以资源 id 设置图片。
	 */
	public BaseAdapterHelper setImageDrawable(int viewId, int drawableResId) {
		ImageView view = getView(viewId);
		view.setImageDrawable(context.getResources().getDrawable(drawableResId));
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		View view = getView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	/**
	 * 通过 xUtils 加载网络图片到 ImageView。
	 */
	public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
		ImageView view = getView(viewId);
		x.image().bind(view, imageUrl);
		return this;
	}

	/**
	 * 通过 xUtils 加载网络图片，作为控件的背景。
	 */
	public BaseAdapterHelper setImageBlackGround(int viewId, String imageUrl) {
		final View view = getView(viewId);
		final int id = viewId;
		// Each call gets a fresh token, which replaces any earlier one for this view id.
		final Object request = new Object();
		backgroundRequests.put(id, request);
		x.image().loadDrawable(imageUrl, null, new Callback.CommonCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable result) {
				// Only the latest request for this id may set the background. When a recycled row
				// is rebound to another image, the older download is ignored.
				if (backgroundRequests.get(id) == request) {
					view.setBackground(result);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * 隐藏时保留占位（INVISIBLE）。
	 */
	public BaseAdapterHelper setVisibleWithIn(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		return this;
	}

	public BaseAdapterHelper setTag(int viewId, Object tag) {
		View view = getView(viewId);
		view.setTag(tag);
		return this;
	}

	public BaseAdapterHelper setChecked(int viewId, boolean checked) {
		// The cast fails if the view does not implement Checkable.
		Checkable view = (Checkable) getView(viewId);
		view.setChecked(checked);
		return this;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public BaseAdapterHelper setAdapter(int viewId, android.widget.Adapter adapter) {
		AdapterView view = getView(viewId);
		view.setAdapter(adapter);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}
}
