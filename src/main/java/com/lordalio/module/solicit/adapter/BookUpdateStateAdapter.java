/*
 * List adapter for entered books' update feed: each row shows the book name in title marks, the
 * update text and the time, with null fields shown as empty. Tapping a row that has an author tag
 * opens that book's index page. setData replaces the list and appendData adds to it.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;

import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

/**
 * 参赛作品的更新动态：作品、更新内容与时间，点击进入作品页
 */
public class BookUpdateStateAdapter extends BaseListAdapter<EssaycontestBookTag> {

	public BookUpdateStateAdapter(Context context, List<EssaycontestBookTag> datas) {
		super(context, datas, R.layout.item_solicit_update_state);
	}

	@Override
	public void convert(ViewHolder holder, final EssaycontestBookTag item) {
		final EssaycontestBookTag.AuthorTag book = item.getAuthorTag();
		holder.setText(R.id.tv_solicit_update_book_name, book == null ? "" : "《" + book.getName() + "》");
		holder.setText(R.id.tv_solicit_update_info, item.getUpdateInfo() == null ? "" : item.getUpdateInfo());
		holder.setText(R.id.tv_solicit_update_time, item.getUpdateTime() == null ? "" : item.getUpdateTime());
		// Rows without an author tag get no new click listener, since there is no book id to open.
		if (book != null) {
			holder.getConvertView().setOnClickListener(v -> BookIndexActivity.start(mContext, book.getId()));
		}
	}

	@Override
	public void updateData(List<EssaycontestBookTag> datas) {
		mDatas.clear();
		addData(datas);
	}

	public void setData(List<EssaycontestBookTag> datas) {
		updateData(datas);
	}

	public void appendData(List<EssaycontestBookTag> datas) {
		addData(datas);
	}
}
