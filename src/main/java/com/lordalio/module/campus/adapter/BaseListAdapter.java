/*
 * Base for simple list adapters: getView obtains a ViewHolder for mItemLayoutId and calls the
 * subclass's convert with the item at that position, while each subclass decides how updateData
 * replaces the list.
 */
package com.lordalio.module.campus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表通用适配器：每行由 mItemLayoutId 布局生成，交给 convert 绑定数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public BaseListAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		// A non-null list is kept by reference, so outside changes to it show up here; null
		// becomes a new empty ArrayList, so mDatas is non-null after construction.
		this.mDatas = mDatas == null ? new ArrayList<T>() : mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/** 绑定一行数据 */
	public abstract void convert(ViewHolder holder, T item);

	/** 替换全部数据 */
	public abstract void updateData(List<T> datas);

	/** 追加数据 */
	public void addData(List<T> datas) {
		// A null list adds nothing, but the change notice still fires.
		if (datas != null) {
			mDatas.addAll(datas);
		}
		notifyDataSetChanged();
	}
}
