/*
 * Lists a club's exhibited books, where an entry whose book id is blank is drawn as the add row
 * instead of a book. For managers each book row has a remove button that asks for confirmation and
 * then runs UnexhibitTask, which calls LiteratureClubApi.exhibitBook with false. The adapter never
 * removes the row itself: on success it reports the position to OnRemoveListener, and on failure
 * it toasts the error.
 */
package com.lordalio.module.campus.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 文学社的展示作品。id 为空的作品是“添加展示作品”一行；社长可以取消展示
 */
public class LiteratureClubBooksAdapter extends BaseAdapter {

	public interface OnRemoveListener {
		/**
		 * Called after a successful unexhibit with the row's position; this adapter always passes
		 * true for isRemove.
		 */
		void onRemove(int position, boolean isRemove);
	}

	private final Context context;
	private List<LiteratureClubBook> books;
	private final boolean canManage;
	private OnRemoveListener onRemoveListener;

	public LiteratureClubBooksAdapter(Context context, List<LiteratureClubBook> books, boolean canManage) {
		this.context = context;
		// The list is kept by reference and may be null, which getCount treats as empty.
		this.books = books;
		this.canManage = canManage;
	}

	public void setData(List<LiteratureClubBook> books) {
		this.books = books;
		notifyDataSetChanged();
	}

	public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
		this.onRemoveListener = onRemoveListener;
	}

	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_literature_club_book, parent, false);
		}
		final LiteratureClubBook clubBook = books.get(position);
		final ReadBook book = clubBook.getBook();
		// A blank id decides the row kind: the add view shows and the book layout hides, or the
		// reverse, and both are set on every bind.
		boolean isAddItem = StringUtil.isBlank(book.getId());
		convertView.findViewById(R.id.tv_club_book_add).setVisibility(isAddItem ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.layout_club_book).setVisibility(isAddItem ? View.GONE : View.VISIBLE);
		if (!isAddItem) {
			ImageLoadUtil.displayImage((ImageView) convertView.findViewById(R.id.iv_book_cover), book.getCoverUrl(), R.drawable.nocover320_200);
			((TextView) convertView.findViewById(R.id.tv_book_name)).setText(book.getName());
			((TextView) convertView.findViewById(R.id.tv_book_author)).setText(
					book.getAuthor() == null ? "" : "by: " + book.getAuthor().getNickName());
			View removeButton = convertView.findViewById(R.id.tv_club_book_remove);
			// Non-managers never see the remove button; its visibility is reset on each bind.
			removeButton.setVisibility(canManage ? View.VISIBLE : View.GONE);
			removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
					builder.setMessage("确定不再展示《" + book.getName() + "》吗？");
					builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// position and clubBook are captured when this row was bound, so the
							// task carries both in order to check them against the list later.
							new UnexhibitTask(position, clubBook).execute();
						}
					});
					builder.create().show();
				}
			});
		}
		return convertView;
	}

	class UnexhibitTask extends AsyncTask<Void, Integer, String> {
		private final int position;
		private final LiteratureClubBook clubBook;
		private String errorMsg;

		UnexhibitTask(int position, LiteratureClubBook clubBook) {
			this.position = position;
			this.clubBook = clubBook;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The club id comes from the book entry itself rather than from a field of the
				// adapter.
				return LiteratureClubApi.getInstance().exhibitBook(clubBook.getAssociationId(), clubBook.getBook().getId(), false);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				ToastUtil.show(context, errorMsg);
			} else if (onRemoveListener != null && position < getCount() && books.get(position) == clubBook) {
				onRemoveListener.onRemove(position, true);
			}
		}
	}
}
