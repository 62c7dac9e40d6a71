/*
 * Caches a list row's inflated view and the child views found in it, so an adapter can reuse rows.
 * get either reuses the holder kept in the row's tag or inflates a new row and tags it. getView
 * then remembers each findViewById result by id for later calls.
 */
package com.lordalio.module.campus.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * BaseListAdapter 的行视图缓存
 */
public class ViewHolder {

	/**
	 * Child views keyed by view id, filled lazily by getView. A null lookup result is stored as
	 * null, so the next call for that id searches again.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The holder kept in the tag is how get recognises this row later and skips inflation.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A convertView whose tag is missing or is not a holder is not reused, and a fresh row is
		// inflated. On reuse the row keeps the layout it was first inflated with, because layoutId
		// is only used for new rows.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Only the position changes on reuse. The cached child views still belong to the same row
		// view.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public <V extends View> V findViewById(int viewId) {
		return getView(viewId);
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
}
