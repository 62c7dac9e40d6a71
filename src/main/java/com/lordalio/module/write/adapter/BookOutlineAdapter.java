/*
 * Binds outline items into rows of the item_book_outline_index layout through BaseListAdapter's
 * convert callback. Each row shows the item's name and content and has a delete icon. A tap on
 * that icon goes to the registered OnOutlineDeleteListener with the row position and the item, and
 * the tap is then recorded for SensorsData analytics. Data arrives through updateData.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.bean.book.BookOutline.BookOutlineItem;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BookOutlineAdapter extends BaseListAdapter<BookOutline.BookOutlineItem> {

    private OnOutlineDeleteListener listener;

    @Override
    public void updateData(List<BookOutlineItem> mDatas) {
        // Keeps the caller's list object itself rather than a copy, so later edits to that list
        // show on the next refresh.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public BookOutlineAdapter(Context context) {
        // Starts with a null data list and the outline index layout.
        this(context, null, R.layout.item_book_outline_index);
    }

    public BookOutlineAdapter(Context mContext, List<BookOutlineItem> mDatas, int item_layout_id) {
        super(mContext, mDatas, item_layout_id);
    }

    @Override
    public void convert(final ViewHolder holder, final BookOutlineItem item) {
        ((TextView) holder.getView(R.id.tv_item_outline_index_title)).setText(item.getName());
        ((TextView) holder.getView(R.id.tv_item_book_outline_index_content)).setText(item.getContent());
        ImageView delete = (ImageView) holder.getView(R.id.iv_item_outline_index_delete);
        // A fresh listener is set on every bind, so a recycled row's icon reports the item it
        // shows now, not the one it was first built for.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener registered, a tap is only tracked.
                if (listener != null) {
                    listener.onItemDelete(holder.getPosition(), item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setOnDeleteClickListener(OnOutlineDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnOutlineDeleteListener {
        void onItemDelete(int position, BookOutlineItem item);
    }
}
