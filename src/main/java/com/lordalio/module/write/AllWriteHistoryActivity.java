/*
 * Lists every saved chapter version found in the write-history table. On creation an AsyncTask
 * reads all WriteHistory rows off the main thread. It opens each version's HTML file at the path
 * ChapterHistoryFiles.getFilePath gives and turns it into a HistoryItem, and onPostExecute hands
 * the list to the adapter. Rows whose file is gone are skipped, and a file that fails to parse is
 * logged and skipped, so the list can hold fewer entries than the table.
 */
package com.lordalio.module.write;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.module.write.adapter.WriteHistoryAdapter;
import com.lordalio.module.write.chapter.ChapterHistoryFiles;
import com.lordalio.umeng.AnalyticsSupportActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部章节历史：当前用户所有章节保存过的版本，新的在前（标题、正文摘要、字数与时间）
 */
public class AllWriteHistoryActivity extends AnalyticsSupportActivity {

	/**
	 * Plain holder passed to WriteHistoryAdapter; content is the body's inner HTML, not plain
	 * text.
	 */
	public static class HistoryItem {
		public String title;
		public String content;
		public int wordCount;
		/** 保存时间（毫秒） */
		public String time;
	}

	private WriteHistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_write_history);
		titleBar.setTitle("全部历史");
		adapter = new WriteHistoryAdapter(this);
		((ListView) findViewById(R.id.list_all_history)).setAdapter(adapter);
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Void, List<HistoryItem>> {
		@Override
		protected List<HistoryItem> doInBackground(Void... params) {
			List<HistoryItem> items = new ArrayList<HistoryItem>();
			List<WriteHistory> histories = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteHistoryDao().findAllWriteHistory();
			for (WriteHistory history : histories) {
				File file = new File(ChapterHistoryFiles.getFilePath(history));
				if (!file.exists()) {
					continue;
				}
				try {
					Document doc = Jsoup.parse(file, "UTF-8");
					HistoryItem item = new HistoryItem();
					// An empty title element becomes a placeholder label rather than a blank line.
					item.title = doc.title().length() == 0 ? "无标题" : doc.title();
					item.content = doc.body().html();
					item.wordCount = history.getWordcount();
					// The stored time is multiplied by 1000 to give the milliseconds the time
					// field expects, then kept as a string, so 12 becomes "12000".
					item.time = String.valueOf(history.getTime() * 1000L);
					items.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<HistoryItem> items) {
			adapter.updateData(items);
		}
	}
}
