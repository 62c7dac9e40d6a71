/*
 * Binds the books inside one booklist into cells showing name, cover, explication and author, and
 * opens the book's index screen when one is tapped. setData replaces all items, while updateData
 * appends a further page; both ignore a null list. Each bind reads the item's nested book and that
 * book's author.
 */
package com.lordalio.module.discover.booklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BooklistItemAdapter extends BaseListAdapter<BooklistItemInfo> {

	public BooklistItemAdapter(Context context, List<BooklistItemInfo> mDatas,
			int layoutId) {
		super(context, mDatas, layoutId);
	}
	
	/**
	 * Unlike BooklistAdapter.setData there is no cap, and an empty list clears the grid.
	 */
	public void setData(List<BooklistItemInfo> booklists){
        if(booklists == null){
            return;
        }
        mDatas.clear();
        mDatas.addAll(booklists);
        notifyDataSetChanged();
    }
	
	/**
	 * Appends after the current items, for paging.
	 */
	@Override
	public void updateData(List<BooklistItemInfo> results){
        if(results != null){
            mDatas.addAll(results);
            notifyDataSetChanged();
        }
    }

	@Override
	public void convert(ViewHolder viewHolder, final BooklistItemInfo item) {
		viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
			    // Logs "book_list_topic" with the book, then opens BookIndexActivity keyed by the
			    // book's id.
			    UmengEventTracker.onBookEvent(mContext, "book_list_topic", item.getBook());
                Intent intent = new Intent(mContext, BookIndexActivity.class);
                intent.putExtra("bookid", item.getBook().getId());
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		viewHolder.setText(R.id.tv_book_name, item.getBook().getName());
		ImageView imgBookfaceView = (ImageView) viewHolder.getView(R.id.iv_book_face);
		// The cover is sized at a 0.25 scale and loaded from the medium-size URL ImageUrlUtil
		// derives, with nocover320_200 as the fallback.
		ViewUtil.setImageSize(mContext, imgBookfaceView, 0.25);
		ImageLoadUtil.displayBackgroundImage(imgBookfaceView, 
				ImageUrlUtil.getSizedUrl(item.getBook().getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200);
	    viewHolder.setText(R.id.tv_book_explication, item.getExplication());
	    // The author's nickname is shown prefixed with "by : ".
	    viewHolder.setText(R.id.tv_book_author, "by : " + item.getBook().getAuthor().getNickName());
	}
}
