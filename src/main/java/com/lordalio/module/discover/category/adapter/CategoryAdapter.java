/*
 * Lists homepage categories, each row holding a title and a nested grid of its tags. For each row,
 * the category's tag_type chooses the grid adapter: a BookTagAdapter over its items or a
 * GenreDetailAdapter over its genre details. Both receive this adapter's listener and selectedId.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.col.shenqi.R;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.discover.category.listener.CategoryTagListener;
import com.lordalio.widget.WrapContentGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 首页分类的adapter
 */
public class CategoryAdapter extends BaseListAdapter<Category> {
    private CategoryTagListener listener;
    /**
     * 是否隐藏底部分割线
     */
    private boolean hideDivideLine;

    /**
     * Copied into each nested adapter when a row is bound. A change made through setSelectedId
     * reaches only rows converted after it.
     */
    private int selectedId;

    public CategoryAdapter(Context context, List<Category> datas, CategoryTagListener listener, boolean hideDivideLine, int selectedId) {
        this(context, datas, R.layout.item_category_tag);
        this.listener = listener;
        this.hideDivideLine = hideDivideLine;
        this.selectedId = selectedId;
    }

    @Override
    public void updateData(List<Category> data) {
        mDatas.clear();
        mDatas.addAll(data == null ? new ArrayList<Category>() : data);
        this.notifyDataSetChanged();
    }

    /**
     * Private, so outside callers go through the public constructor, which fixes the row layout.
     */
    private CategoryAdapter(Context context, List<Category> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void convert(ViewHolder holder, Category category) {
        holder.setText(R.id.tv_category_name, category.getTitle());
        // The grid adapter is rebuilt on every bind, so the grid reflects this row's category and
        // the current selectedId.
        GridView gridView = (WrapContentGridView) holder.getView(R.id.grid_category_tag);
        // Only an exact "tag_book" gets book tags; every other tag_type falls through to the genre
        // grid.
        if (category.getTag_type().equals("tag_book")) {
            gridView.setAdapter(new BookTagAdapter(mContext, category, listener, selectedId));
        } else {
            gridView.setAdapter(new GenreDetailAdapter(mContext, category, listener, selectedId));
        }
        // The same flag applies to every row.
        if (hideDivideLine) {
            holder.getView(R.id.view_divide_line).setVisibility(View.GONE);
        }
    }
}
