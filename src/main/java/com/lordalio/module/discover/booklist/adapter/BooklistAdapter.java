/*
 * Binds booklist entries into cover-and-title cells and opens the booklist detail screen when one
 * is tapped. listType is fixed at construction and picks both the analytics event name and the
 * cover scale and title lines. setData replaces the contents, optionally capped at three items,
 * while updateData appends a further page; both ignore null.
 */
package com.lordalio.module.discover.booklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.discover.booklist.BooklistDetailActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BooklistAdapter extends BaseListAdapter<BooklistInfoBasic> {
    //决定点击统计事件和封面尺寸
    private int listType = 1;

    public BooklistAdapter(Context context, List<BooklistInfoBasic> mDatas, int layoutId, int listType) {
        super(context, mDatas, layoutId);
        this.listType = listType;
    }
    
    /**
     * Appends a page after the existing items; an empty list still triggers a redraw.
     */
    @Override
    public void updateData(List<BooklistInfoBasic> results){
        if(results != null){
            mDatas.addAll(results);
            notifyDataSetChanged();
        }
    }
    
    //needLimit为true时只展示前三项
    public void setData(List<BooklistInfoBasic> booklists, boolean needLimit){
        // A null list leaves the contents unchanged while an empty one clears them; with
        // needLimit, a list of five keeps only its first three.
        if(booklists == null){
            return;
        }
        mDatas.clear();
        // The grid is notified once while empty and again after it is refilled.
        notifyDataSetChanged();
        if(needLimit && booklists.size() > 3){
            mDatas.addAll(booklists.subList(0, 3));
        }else{
            mDatas.addAll(booklists);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder viewHolder, final BooklistInfoBasic item) {
        // The listener is set on every bind because a recycled cell must open the item it now
        // shows.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(listType == 0){
                    UmengEventTracker.onEvent(TangYuanApp.getInstance(), "recommend_booklist", "booklist_title",
                            item.getTitle());
                }else if(listType == 1){
                    UmengEventTracker.onEvent(TangYuanApp.getInstance(), "booklist", "booklist_title",
                            item.getTitle());
                }
                // The detail screen receives the id plus the title, counts and summary already
                // held by the item, as extras.
                Intent intent = new Intent(mContext, BooklistDetailActivity.class);
                intent.putExtra("booklist_id", item.getId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("book_count", item.getBook_count());
                intent.putExtra("read_count", item.getRead_count());
                intent.putExtra("summary", item.getSummary());
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ImageView coverView = (ImageView) viewHolder.getView(R.id.iv_booklist_face);
        TextView nameView = (TextView) viewHolder.getView(R.id.tv_booklist_name);
        // A value of 0 gives a 0.31-scaled cover with a one-line title; any other value gives a
        // 0.45 cover with two 13dip lines.
        if(listType == 0){
            ViewUtil.setImageSize(TangYuanApp.getInstance(), coverView, 0.31);
            nameView.setSingleLine(true);
        }else{
            ViewUtil.setImageSize(TangYuanApp.getInstance(), coverView, 0.45);
            nameView.setLines(2);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
        nameView.setText(item.getTitle());
        // bg_booklist_face is passed as the fallback background for the cover.
        ImageLoadUtil.displayBackgroundImage(coverView, item.getCover_url(), R.drawable.bg_booklist_face);
    }
    
}
