/*
 * Fills one category's tag grid with book-tag cells. Each cell shows the tag name, hides its right
 * divider on the last cell of every four, and colors the tag whose id equals selectedId orange. A
 * tap either opens the category book list directly or, when a listener was given, hands the tag
 * and its category title to that listener instead. Each tap is then reported to Sensors analytics.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.discover.category.listener.CategoryTagListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 书籍tag的适配器
 */
public class BookTagAdapter extends BaseListAdapter<BookTag> {
    /**
     * Supplies the title passed on click. Only the four-argument constructor sets it, so the
     * three-argument constructor leaves it null.
     */
    private Category category;
    private CategoryTagListener listener;
    /**
     * Compared with each tag's id in convert to choose the highlight color.
     */
    private int selectedId;

    public BookTagAdapter(Context context, Category data, CategoryTagListener listener, int selectedId) {
        // The cells come from the category's items, and the fixed tag-detail layout is used.
        this(context, data.getItems(), R.layout.item_category_tag_detail);
        this.category = data;
        this.listener = listener;
        this.selectedId = selectedId;
    }

    public BookTagAdapter(Context context, List<BookTag> datas, int itemResLayoutId) {
        super(context, datas, itemResLayoutId);
    }

    @Override
    public void updateData(List<BookTag> data) {
        mDatas.clear();
        // A null list empties the grid instead of failing inside addAll.
        mDatas.addAll(data == null ? new ArrayList<BookTag>() : data);
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final BookTag bookTag) {
        TextView textView = (TextView) holder.getView(R.id.tv_tag_name);
        textView.setText(bookTag.getName());
        // Cells sit four to a row, so positions 3, 7, 11 and so on (where position + 1 divides by
        // 4) drop the vertical divider. Position 0 gives 1, so its divider is always shown.
        if ((holder.getPosition() + 1) % 4 == 0 && holder.getPosition() != 0) { // 判断是列表的第四格
            holder.getView(R.id.view_vertical_divide_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.view_vertical_divide_line).setVisibility(View.VISIBLE);
        }
        // A color is set in both branches, so a reused convert view never keeps an earlier tag's
        // highlight.
        if (bookTag.getId() == selectedId) {
            textView.setTextColor(mContext.getResources().getColor(R.color.tangyuan_main_orange));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.tangyuan_text_black));
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener == null) {
                    // The tag id is sent as a string. The official flag goes through
                    // Boolean.parseBoolean, so any value other than "true" (in any case) opens as
                    // not official.
                    CategoryBookListActivity.openCategory(mContext, bookTag.getId() + "", bookTag.getName(), Boolean.parseBoolean(bookTag.getOfficial()), category.getTitle());
                } else {
                    listener.onBookTagClick(category.getTitle(), bookTag);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
