/*
 * Single-choice list of books that can be submitted to a contest. The choice is kept as a book id,
 * not a row position, and each bind checks the box whose item id matches it.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.EssaycontestJoinableBook;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

/**
 * 可投稿的作品，单选；选中时把作品id告诉监听者
 */
public class SolicitBookAdapter extends BaseListAdapter<EssaycontestJoinableBook> {

	public interface OnBookSelectListener {
		void onBookSelected(int bookId);
	}

	private OnBookSelectListener listener;
	/**
	 * Starts at 0, so no box is checked before a tap unless a book has id 0; setBooks leaves the
	 * value unchanged.
	 */
	private int selectedBookId;

	public SolicitBookAdapter(Context context, List<EssaycontestJoinableBook> datas) {
		super(context, datas, R.layout.item_solicit_book);
	}

	public void setOnBookSelectListener(OnBookSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void convert(ViewHolder holder, final EssaycontestJoinableBook item) {
		holder.setText(R.id.tv_solicit_book_name, item.getName());
		((CheckBox) holder.getView(R.id.cb_solicit_book)).setChecked(item.getId() == selectedBookId);
		holder.getConvertView().setOnClickListener(v -> {
			selectedBookId = item.getId();
			// Rebinding every row clears the previously checked box before the listener hears the
			// new id.
			notifyDataSetChanged();
			if (listener != null) {
				listener.onBookSelected(selectedBookId);
			}
		});
	}

	@Override
	public void updateData(List<EssaycontestJoinableBook> datas) {
		mDatas.clear();
		addData(datas);
	}

	public void setBooks(List<EssaycontestJoinableBook> books) {
		updateData(books);
	}
}
