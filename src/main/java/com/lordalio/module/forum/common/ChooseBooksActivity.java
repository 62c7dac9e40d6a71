/*
 * Lists the user's selectable works and returns the tapped one with RESULT_OK, leaving out any
 * whose id appears in the ExcludeBookIds string list. LoadBooksTask fetches and filters the list
 * in the background and hands it to BookAdapter in onPostExecute. A failed fetch leaves the list
 * empty and shows the error message as a toast.
 */
package com.lordalio.module.forum.common;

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
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.request.HttpRequestManager;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一部自己的作品插入帖子。ExcludeBookIds 中的作品不列出，选中的作品以 Book 返回
 */
public class ChooseBooksActivity extends AnalyticsSupportActivity {

	private BookAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_choose_list);
		((TextView) findViewById(R.id.tv_title)).setText("选择作品");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView list = (ListView) findViewById(R.id.list_forum_choose);
		adapter = new BookAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The tapped ReadBook goes back under the key "Book", and finish() closes the
				// picker at once.
				data.putExtra("Book", adapter.getItem(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Loading starts right away, and the list stays empty until it finishes.
		new LoadBooksTask(this).execute();
	}

	class BookAdapter extends BaseListAdapter<ReadBook> {

		BookAdapter(Context context) {
			super(context, null, R.layout.item_forum_choose);
		}

		@Override
		public void convert(ViewHolder holder, ReadBook book) {
			ImageLoadUtil.displayImage((ImageView) holder.getView(R.id.iv_forum_choose_cover), book.getCoverUrl(), R.drawable.nocover320_200);
			holder.setText(R.id.tv_forum_choose_name, book.getName());
			holder.setText(R.id.tv_forum_choose_desc, book.getSummary());
		}

		@Override
		public void updateData(List<ReadBook> books) {
			// Replaces the contents instead of appending, so a second load would not duplicate
			// rows.
			mDatas.clear();
			mDatas.addAll(books);
			notifyDataSetChanged();
		}
	}

	class LoadBooksTask extends ContextAsyncTask<Void, Integer, List<ReadBook>> {
		/**
		 * Set only when the background fetch fails and read afterwards on the main thread.
		 */
		private String errorMsg;

		LoadBooksTask(Context context) {
			super(context);
		}

		@Override
		protected List<ReadBook> doInBackground(Void... params) {
			try {
				// Copying into a new ArrayList means the removals below never touch the list the
				// request manager returned.
				List<ReadBook> books = new ArrayList<ReadBook>(HttpRequestManager.getInstance().getSelectableBooks());
				List<String> excluded = getIntent().getStringArrayListExtra("ExcludeBookIds");
				// Walks backwards so that removing index i does not shift elements not yet
				// visited. A null extra stops the loop at once, so nothing is filtered.
				for (int i = books.size() - 1; excluded != null && i >= 0; i--) {
					if (excluded.contains(books.get(i).getId())) {
						books.remove(i);
					}
				}
				return books;
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				// A null result tells onPostExecute that the fetch failed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ReadBook> books) {
			super.onPostExecute(books);
			if (books != null) {
				adapter.updateData(books);
			} else {
				// Only ErrorMsgException is caught, so this toast covers just that failure.
				ToastUtil.show(ChooseBooksActivity.this, errorMsg);
			}
		}
	}
}
