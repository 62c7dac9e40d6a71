/*
 * Backs a list of recently read books. getView inflates or reuses a row through BookViewHolder,
 * binds cover, name, time, progress text, load icon and signed marker, and wires an action button
 * and a checkbox to the row's ReadBook. Edit mode swaps the action button for the checkbox. Checks
 * live both on each ReadBook and in selectedBooks: BookCheckListener updates them per row, and
 * selectAll, clearSelection and setEditMode(false) reset them together. Every holder created is
 * remembered so findHolder can reach the row last bound to a given book id, and clicks and check
 * changes go to optional caller-set listeners.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookshelfUtils;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RecentBookAdapter extends BaseAdapter {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<ReadBook> books = new ArrayList<ReadBook>();
	private List<ReadBook> selectedBooks = new ArrayList<ReadBook>();
	/**
	 * Each distinct holder that getView has created. Holders are reused across rows, so each one
	 * points at whichever book it was last bound to.
	 */
	private List<BookViewHolder> holders = new ArrayList<RecentBookAdapter.BookViewHolder>();
	/**
	 * Value 1 shows the last read time; any other value shows the release time.
	 */
	private int sortMode = 1;// 排序方式
	boolean editMode = false;

	public RecentBookAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns true on an empty list, and false as soon as one unchecked book is found.
	 */
	public boolean isAllChecked() {
		boolean allCheck = true;
		for (ReadBook book : books) {
			if (!book.ischeck()) {
				allCheck = false;
				break;
			}
		}
		return allCheck;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void selectAll() {
		selectedBooks.clear();
		selectedBooks.addAll(books);
		for (ReadBook book : books) {
			book.setcheck(true);
		}
		RecentBookAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books == null ? null : books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookViewHolder holder;
		ReadBook book = books.get(position);
		// Only a fresh row inflates the layout and looks up its views. A recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			holder = new BookViewHolder();
			convertView = inflater.inflate(R.layout.item_list_bookshelf_recently_read_book, null);
			holder.bookName = (BookNameView) convertView.findViewById(R.id.bookname);
			holder.cover = (ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.timeText = (TextView) convertView.findViewById(R.id.left_tv);
			holder.loadIcon = (ImageView) convertView.findViewById(R.id.loadicon);
			holder.statusText = (TextView) convertView.findViewById(R.id.rigth_tv);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.load_progress);
			holder.actionButton = (TextView) convertView.findViewById(R.id.btn_list);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.signedLayout = convertView.findViewById(R.id.ll_signed);
			convertView.setTag(holder);
		} else {
			holder = (BookViewHolder) convertView.getTag();
		}

		String coverUrl = ImageUrlUtil.getSizedUrl(book.getCoverUrl(),
				ImageUrlUtil.TargetSize.BOOK_COVER_M);
		ImageLoadUtil.displayBackgroundImage(holder.cover, coverUrl, R.drawable.nocover320_200);

		ViewUtil.setImageSize(context, holder.cover, 320.0, 200.0, 0.2);
		holder.bookName.setBook(book);
		// Example: with sortMode 1 the text is the formatted last read time plus the read suffix.
		// After setSortMode(2), the next redraw formats getReleaseTime instead and adds the update
		// suffix.
		if (sortMode == 1) {
			holder.timeText.setText(DateFormatUtil.formatUpdateTime(book.getLastreadtime()) + "  阅读");
		} else {
			holder.timeText.setText(DateFormatUtil.formatUpdateTime(book.getReleaseTime()) + "  更新");
		}
		// This is assigned before the holder is recorded below, so findHolder never meets a
		// recorded holder without a book.
		holder.book = book;

		// indexOf uses BookViewHolder's default identity equality. Each holder object is therefore
		// added once, however often its row is rebound.
		if (holders.size() == 0 || holders.indexOf(holder) < 0) {
			holders.add(holder);
		}

		holder.loadIcon.setVisibility(book.isLoad() ? View.VISIBLE : View.GONE);
		String readProgress = BookshelfUtils.getReadProgressText(book);
		holder.statusText.setText(readProgress);
		holder.actionButton.setOnClickListener(new BookClickListener(book));
		holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The listener is replaced before setChecked. Any change that setChecked triggers then
		// updates this book and selectedBooks, not the book the recycled row showed before.
		holder.checkBox.setOnCheckedChangeListener(new BookCheckListener(book));
		holder.checkBox.setChecked(book.ischeck());
		// The action button and the checkbox are never visible together: one is shown per mode.
		holder.actionButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
		// Any nonzero signed value shows the signed marker.
		if (book.getSigned() == 0) {
			holder.signedLayout.setVisibility(View.GONE);
		} else {
			holder.signedLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void clearBooks() {
		books.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Copies the given books into the adapter's own list, and a null argument leaves it empty. The
	 * selection list is not changed here.
	 */
	public void setBooks(List<ReadBook> books) {
		this.books.clear();
		if (books != null) {
			this.books.addAll(books);
		}

		this.notifyDataSetChanged();
	}

	public List<ReadBook> getSelectedBooks() {
		return selectedBooks;
	}

	/**
	 * Removal matches by ReadBook equality. selectedBooks is not changed here.
	 */
	public void removeBooks(List<ReadBook> books) {
		this.books.removeAll(books);
		this.notifyDataSetChanged();
	}

	/**
	 * Linear scan by id that returns -1 when no book matches. Example: ids [a, b, c] and id b give
	 * 1.
	 */
	public int indexOfBook(String id) {
		int index = -1;
		for (int i = 0; i < books.size(); i++) {
			if (books.get(i).getId().equals(id)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Replaces the stored book at the position of the book with the same id, keeping list order. A
	 * null book or an unknown id changes nothing and skips the redraw.
	 */
	public void updateBook(ReadBook book) {
		if (book != null) {
			int index = indexOfBook(book.getId());
			if (index >= 0) {
				books.set(index, book);
				this.notifyDataSetChanged();
			}
		}

	}

	public void clearSelection() {
		selectedBooks.clear();
		for (ReadBook book : books) {
			book.setcheck(false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * No redraw happens here. The new mode appears on the next getView, for example after setBooks
	 * or notifyDataSetChanged.
	 */
	public void setSortMode(int mode) {
		this.sortMode = mode;

	}

	/**
	 * Returns the first recorded holder whose latest bound book has this id, or null if none does.
	 */
	public BookViewHolder findHolder(String bookId) {
		for (BookViewHolder holder : holders) {
			if (holder.book.getId().equals(bookId)) {
				return holder;
			}
		}
		return null;
	}

	public static class BookViewHolder {
		public ImageView cover = null;
		public BookNameView bookName = null;
		public TextView timeText = null;
		public ImageView loadIcon = null;
		public TextView statusText = null;
		public ProgressBar progressBar = null;
		public TextView actionButton = null;
		public View signedLayout;
		public ReadBook book = null;
		public CheckBox checkBox = null;
	}

	private OnBookClickListener clickListener;
	private OnBookCheckListener checkListener;

	/**
	 * Each row gets its own listener bound to its book, so a click reports exactly that book to
	 * clickListener.
	 */
	class BookClickListener implements View.OnClickListener {
		private ReadBook book;

		public BookClickListener(ReadBook book) {
			this.book = book;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onBookClick(book);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	class BookCheckListener implements CompoundButton.OnCheckedChangeListener {
		ReadBook book;

		public BookCheckListener(ReadBook book) {
			this.book = book;
		}

		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton checkBox, boolean ischeck) {
			book.setcheck(ischeck);
			if (ischeck) {
				if (!selectedBooks.contains(book)) {
					selectedBooks.add(book);
				}
			} else {
				if (selectedBooks.contains(book)) {
					selectedBooks.remove(book);
				}
			}
			if (checkListener != null) {
				checkListener.onCheckChanged(checkBox);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(checkBox);
		}

	}

	public void setClickListener(OnBookClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setCheckListener(OnBookCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	public interface OnBookClickListener {
		public void onBookClick(ReadBook book);
	}

	public interface OnBookCheckListener {
		public void onCheckChanged(View checkBox);
	}

	/**
	 * Leaving edit mode unchecks every book and empties the selection, while entering it keeps
	 * current checks. The redraw toggles checkbox and action button visibility.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (!this.editMode) {
			selectedBooks.clear();
			for (ReadBook book : books) {
				book.setcheck(false);
			}
		}
		notifyDataSetChanged();
	}
}
