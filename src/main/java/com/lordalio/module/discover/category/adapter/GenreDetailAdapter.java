/*
 * Fills a category's tag grid with genre-detail cells in the same layout as book tags. Each cell
 * shows the name, hides the divider on the last of every four cells and shows the selected id in
 * orange. A tap opens the genre home screen only when no listener was supplied. With a listener,
 * the tap is only reported to Sensors analytics, since CategoryTagListener offers only a book-tag
 * callback.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.discover.category.listener.CategoryTagListener;
import com.lordalio.module.zhaomi.ZhaomiHomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 题材详情小类适配器
 */
public class GenreDetailAdapter extends BaseListAdapter<GenreDetail> {

    /**
     * Only tested for null here. None of its methods are called from this adapter.
     */
    private CategoryTagListener listener;

    private int selectedId;

    public GenreDetailAdapter(Context context, Category data, CategoryTagListener listener, int selectedId) {
        // Cells come from the category's genre details, and the category itself is not kept.
        this(context, data.getGenreDetails(), R.layout.item_category_tag_detail);
        this.listener = listener;
        this.selectedId = selectedId;
    }

    public GenreDetailAdapter(Context context, List<GenreDetail> datas, int layoutId) {
        super(context, datas, layoutId);

    }

    @Override
    public void updateData(List<GenreDetail> data) {
        mDatas.clear();
        // A null list empties the grid instead of failing inside addAll.
        mDatas.addAll(data == null ? new ArrayList<GenreDetail>() : data);
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, GenreDetail genreDetail) {
        TextView textView = (TextView) holder.getView(R.id.tv_tag_name);
        textView.setText(genreDetail.getName());
        // With four cells per row, position 7 gives 8 % 4 == 0, so that cell hides its divider,
        // while position 6 keeps it.
        if ((holder.getPosition() + 1) % 4 == 0 && holder.getPosition() != 0) { // 判断是列表的第四格
            holder.getView(R.id.view_vertical_divide_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.view_vertical_divide_line).setVisibility(View.VISIBLE);
        }
        // Both branches set a color, so a reused view drops any earlier highlight.
        if (genreDetail.getId() == selectedId) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tangyuan_main_orange));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.tangyuan_text_black));
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener == null) {
                    // The numeric id and the name are passed straight through to the genre screen.
                    ZhaomiHomeActivity.actionStart(mContext, genreDetail.getId(), genreDetail.getName());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
