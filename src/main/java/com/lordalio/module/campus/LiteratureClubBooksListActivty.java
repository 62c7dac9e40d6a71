/*
 * Shows a club's member books and, for managers, a button on each row that marks the book as
 * exhibited on the club home. onCreate reads the club id and the CanManagerBooks flag, then starts
 * LoadTask, which fetches books once with the fixed arguments 0 and 100 and replaces the adapter
 * contents. Tapping a row opens BookIndexActivity for that book; tapping the button runs
 * ExhibitTask, which only toasts the server's reply and does not reload the list.
 */
package com.lordalio.module.campus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.List;

/**
 * 社员的作品（LiteratureClubId）。社长（CanManagerBooks）可以把作品设为社团首页的展示作品
 */
public class LiteratureClubBooksListActivty extends AnalyticsSupportActivity {

	private long clubId;
	private boolean canManage;
	private BookAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_books_list);
		clubId = getIntent().getLongExtra("LiteratureClubId", 0);
		// Defaults to false, so the exhibit button stays hidden unless the caller passes
		// CanManagerBooks as true.
		canManage = getIntent().getBooleanExtra("CanManagerBooks", false);
		((TextView) findViewById(R.id.tv_title)).setText("社员作品");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView list = (ListView) findViewById(R.id.list_literature_club_books);
		adapter = new BookAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LiteratureClubBooksListActivty.this, BookIndexActivity.class);
				// The book id goes under the key bookid, taken from the item at the tapped
				// position.
				intent.putExtra("bookid", adapter.getItem(position).getBook().getId());
				startActivity(intent);
			}
		});
		new LoadTask(this).execute();
	}

	class BookAdapter extends BaseListAdapter<LiteratureClubBook> {

		BookAdapter(Context context) {
			super(context, null, R.layout.item_literature_club_book);
		}

		@Override
		public void convert(ViewHolder holder, LiteratureClubBook clubBook) {
			final ReadBook book = clubBook.getBook();
			// This row layout is also used by LiteratureClubBooksAdapter, which shows
			// tv_club_book_add for its add entry; here that view is always hidden.
			holder.getView(R.id.tv_club_book_add).setVisibility(View.GONE);
			ImageLoadUtil.displayImage((ImageView) holder.getView(R.id.iv_book_cover), book.getCoverUrl(), R.drawable.nocover320_200);
			holder.setText(R.id.tv_book_name, book.getName());
			// A null author gives an empty line; otherwise the nickname is prefixed with "by: ".
			holder.setText(R.id.tv_book_author, book.getAuthor() == null ? "" : "by: " + book.getAuthor().getNickName());
			// The layout's remove button is relabelled and reused as the exhibit button; its
			// visibility is set on every bind, so each row follows canManage either way.
			TextView exhibit = holder.getView(R.id.tv_club_book_remove);
			exhibit.setText("设为展示");
			exhibit.setVisibility(canManage ? View.VISIBLE : View.GONE);
			exhibit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ExhibitTask(LiteratureClubBooksListActivty.this, book.getId()).execute();
				}
			});
		}

		@Override
		public void updateData(List<LiteratureClubBook> books) {
			mDatas.clear();
			mDatas.addAll(books);
			notifyDataSetChanged();
		}
	}

	class LoadTask extends ContextAsyncTask<Void, Integer, Pagination<LiteratureClubBook>> {

		LoadTask(Context context) {
			super(context, true);
		}

		@Override
		protected Pagination<LiteratureClubBook> doInBackground(Void... params) {
			try {
				return LiteratureClubApi.getInstance().getClubBooks(clubId, 0, 100);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<LiteratureClubBook> page) {
			super.onPostExecute(page);
			if (page != null) {
				adapter.updateData(page.getDataset());
			} else {
				ToastUtil.show(LiteratureClubBooksListActivty.this, errorMsg);
			}
		}
	}

	class ExhibitTask extends ContextAsyncTask<Void, Integer, String> {
		private final String bookId;

		ExhibitTask(Context context, String bookId) {
			super(context, true);
			this.bookId = bookId;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// true marks the book as exhibited; LiteratureClubBooksAdapter calls the same API
				// with false to undo it.
				return LiteratureClubApi.getInstance().exhibitBook(clubId, bookId, true);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a toast follows; the list is left as it was.
			ToastUtil.show(LiteratureClubBooksListActivty.this, result != null ? result : errorMsg);
		}
	}
}
