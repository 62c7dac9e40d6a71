/*
 * Shows books that passed review as rows with name, author, activity tag and a rounded cover, and
 * opens a book's index page when its row is tapped. appendData adds a page and updateData replaces
 * the list, and each refreshes the view. convert binds one ReviewPassedBook to each row.
 */
package com.lordalio.module.discover.contribute.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.homepageContribute.ReviewPassedBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ReviewPassedBookAdapter extends BaseListAdapter<ReviewPassedBook> {

	public ReviewPassedBookAdapter(Context context,
			List<ReviewPassedBook> datas) {
		this(context,datas,R.layout.item_review_passed_book_adapter);
	}
	
	/**
	 * A null page is ignored, leaving the current rows unchanged.
	 */
	public void appendData(List<ReviewPassedBook> books) {
		if (books != null) {
			mDatas.addAll(books);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void updateData(List<ReviewPassedBook> books) {
		mDatas.clear();
		mDatas.addAll(books != null ? books : new ArrayList<ReviewPassedBook>());
		notifyDataSetChanged();
	}
	
	public ReviewPassedBookAdapter(Context context,
			List<ReviewPassedBook> datas,int resId) {
		super(context,datas,resId);
	}

	@Override
	public void convert(ViewHolder holder, final ReviewPassedBook book) {
		holder.setText(R.id.tv_book_name, book.getName());
		// 作者名字
		holder.setText(R.id.tv_book_author, "by：" + book.getAuthor_nickname());
		// 活动标签
		holder.setText(R.id.tv_book_official_tag, book.getOfficial_tag());
		ImageView iv = (ImageView) holder.getView(R.id.iv_book_cover);
		// Screen width minus four 14dp gaps. For example, a 1080px screen at 3x density gives 1080
		// - 42*4 = 912px.
		int width = DisplayUtil.getScreenSize(mContext)[0] - DisplayUtil.dip2px(mContext, 14) * 4;
		// The last argument is one third of that width as a fraction of the screen width, here 912
		// / 3 / 1080 ≈ 0.28, passed together with the 320 and 200 values.
		ViewUtil.setImageSize(mContext, iv, 320, 200, width / 3d / DisplayUtil.getScreenSize(mContext)[0]);
		ImageLoadUtil.displayRoundCornerImage(iv,
				ImageUrlUtil.getSizedUrl(book.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, 4);
		
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The id goes to BookIndexActivity as a string, and the book name is logged with
				// the click event.
				BookIndexActivity.start(mContext, String.valueOf(book.getId()));
				UmengEventTracker.onEvent(mContext, "click_review_passed_book", "bookname", book.getName());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
	}

}
