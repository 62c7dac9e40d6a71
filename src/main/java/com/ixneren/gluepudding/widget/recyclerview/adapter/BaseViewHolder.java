/*
 * Holder type for RecyclerArrayAdapter rows. The layout constructor inflates layoutRes against the
 * parent without attaching it, since RecyclerView attaches it. mContext caches the item view's
 * context. setData does nothing here; subclasses override it to bind one item.
 */
package com.ixneren.gluepudding.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerArrayAdapter 的列表项，setData 绑定一条数据
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    protected Context mContext;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public void setData(M data) {
    }

    public Context getContext() {
        return mContext;
    }

    public View getItemView() {
        return itemView;
    }
}
