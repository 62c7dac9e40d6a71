/*
 * Adapter for the strip of chosen books: it tells ChosenAttachmentAdapter which item is the add
 * button (the one with a blank id), which cover URL to show for each book, and where taps on a
 * remove button go.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;

import java.util.List;

/**
 * 已选作品的封面。id 为空的一项是添加按钮（类型1），其余是作品（类型0）
 */
public class BooksAdapter extends ChosenAttachmentAdapter<ReadBook> {

	public interface OnBookRemoveListener {
		void onRemove(int position);
	}

	private OnBookRemoveListener onBookRemoveListener;

	public BooksAdapter(Context context, List<ReadBook> items) {
		super(context, items);
	}

	public void setOnBookRemoveListener(OnBookRemoveListener listener) {
		this.onBookRemoveListener = listener;
	}

	@Override
	boolean isAddItem(ReadBook item) {
		return StringUtil.isBlank(item.getId());
	}

	@Override
	String getImageUrl(ReadBook item) {
		return item.getCoverUrl();
	}

	@Override
	void onRemoveClicked(int position) {
		// Remove taps are ignored while no listener is set.
		if (onBookRemoveListener != null) {
			onBookRemoveListener.onRemove(position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the same blank-id test as isAddItem: 1 for the add item, 0 for a book.
		return isAddItem((ReadBook) getItem(position)) ? 1 : 0;
	}
}
