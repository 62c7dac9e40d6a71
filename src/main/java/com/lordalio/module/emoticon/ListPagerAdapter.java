/*
 * PagerAdapter whose pages are the given views themselves, each view also serving as its own page
 * key.
 */
package com.lordalio.module.emoticon;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组视图为页面的 PagerAdapter（列表可在外面修改后调用 notifyDataSetChanged）
 */
public class ListPagerAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public ListPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that already has a parent is returned without being added again, because
        // ViewGroup.addView throws for a child that is already attached.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged remove and rebuild all
        // pages, so changes to the outside list show up.
        return POSITION_NONE;
    }
}
