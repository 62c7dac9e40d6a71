/*
 * getView is final and forwards to getCoverFlowItem, so subclasses supply item views only there
 * and receive convertView as reusableView.
 */
package com.lordalio.verdor.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * FancyCoverFlow 的适配器，子类在 getCoverFlowItem 中提供每项的视图
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
