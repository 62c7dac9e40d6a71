/*
 * Reorders a book's published chapters. onCreate loads the book's chapters from the local database
 * in their stored order, keeps only those with a server chapter id, and lists their titles. Each
 * tap moves the tapped chapter up one place and rebuilds the titles. On 完成 a background task
 * numbers the chapters from 1 in the current order and sends them to WriteChapterSyncer keyed by
 * server id. Success closes the screen; failure keeps it open for another try.
 */
package com.lordalio.module.write.chapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.net.request.WriteChapterSyncer;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 章节排序：已发布的章节按现有顺序列出，点一章把它上移一位，"完成" 把新顺序提交到服务器
 */
public class WriteChapterSortActivity extends AnalyticsSupportActivity {

	private long bookId;
	/**
	 * The working order. List rows mirror it by position, so a tapped position indexes straight
	 * into it.
	 */
	private final List<WriteChapter> chapters = new ArrayList<WriteChapter>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_chapter_sort);
		titleBar.setTitle("章节排序");
		// The server book id, used only for the upload; localBookId only selects rows in the local
		// database.
		bookId = getIntent().getLongExtra("bookId", 0);
		long localBookId = getIntent().getLongExtra("localBookId", 0);
		for (WriteChapter chapter : DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
				.findSortedChapterByLocalBookId(localBookId, true)) {
			// Only chapters the server knows can be reordered there.
			if (chapter.getChapter_id() > 0) {
				chapters.add(chapter);
			}
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles());
		ListView listView = (ListView) findViewById(R.id.list_write_chapter_sort);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					// Swaps the tapped chapter with the one before it, so tapping position 2 of
					// A,B,C gives A,C,B. The first row has nowhere to go, so a tap on it does
					// nothing.
					chapters.add(position - 1, chapters.remove(position));
					adapter.clear();
					adapter.addAll(titles());
				}
			}
		});
		titleBar.setRightTextViewText("完成");
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SaveOrderTask().execute();
			}
		});
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (WriteChapter chapter : chapters) {
			titles.add(chapter.getTitle());
		}
		return titles;
	}

	class SaveOrderTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			HashMap<Long, WriteChapter> map = new HashMap<Long, WriteChapter>();
			for (int i = 0; i < chapters.size(); i++) {
				WriteChapter chapter = chapters.get(i);
				// Order values start at 1 and follow list position. They are written onto the
				// chapter objects held in chapters before the upload.
				chapter.setOrder_value(i + 1);
				map.put(chapter.getChapter_id(), chapter);
			}
			return WriteChapterSyncer.getInstance().updateChapterOrder(bookId, map);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				ToastUtil.show(WriteChapterSortActivity.this, "章节顺序已保存");
				finish();
			} else {
				ToastUtil.show(WriteChapterSortActivity.this, "保存章节顺序失败，请稍后重试");
			}
		}
	}
}
