/*
 * Lists the saved history snapshots of one chapter and opens a chosen snapshot in
 * WriteChapterHistoryViewActivity. onCreate reads the book and chapter ids and the title from the
 * intent and builds the screen title. It then sets the layout, loads the records from
 * WriteHistoryDao, creates the adapter and binds the listeners, in that order. The adapter reads
 * historyList directly, so the list has to be loaded before the first render. Pull-to-refresh is
 * turned off, and the list is not reloaded after onCreate.
 */
package com.lordalio.module.write.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteHistoryDao;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WriteChapterHistoryActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	private PullToRefreshListView pullListView;
	private ListView listView;
	private HistoryAdapter adapter;
	
	private long localBookId;
	private long localChapterId;
	private String title;
	
	/**
	 * loadHistory replaces this list as a whole; the adapter reads the field on every call, so a
	 * replaced list shows up after the next notify.
	 */
	private List<WriteHistory> historyList = new ArrayList<WriteHistory>();
	private WriteHistoryDao<WriteHistory,Integer> historyDao;
	
	private class HistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public WriteHistory getItem(int position) {
			return historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; row lookups go through the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView  = LayoutInflater.from(WriteChapterHistoryActivity.this).inflate(R.layout.item_write_chapter_history, null);
				convertView.setTag(new HistoryItemHolder(convertView));
			}
			
			HistoryItemHolder holder = (HistoryItemHolder)convertView.getTag();
			holder.bind(getItem(position));
			return convertView;
		}
		
		private class HistoryItemHolder{
			TextView timeView,wordCountView;
			
			HistoryItemHolder(View view){
				timeView = (TextView)view.findViewById(R.id.txt_time);
				wordCountView = (TextView)view.findViewById(R.id.word_count);
			}
			
			public void bind(WriteHistory item) {
				// getTime is in seconds, so it is multiplied by 1000 to get milliseconds; for
				// example, 1 becomes 1000 ms, one second after the epoch.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
				Date date = new Date(item.getTime()*1000L);
				timeView.setText(sdf.format(date));
				
				// Type 2 records get the conflict-draft label with word and image counts; all
				// other types show only the word count.
				if(item.getType() == 2)
					wordCountView.setText("[冲突草稿]"+item.getWordcount()+"字"+item.getImgcount()+"图");
				else 
					wordCountView.setText(item.getWordcount()+"字");
			}
		}
		
	}
	
	
	private void loadHistory(){
		// Runs before initView in onCreate, so the adapter's first layout already has these
		// records.
		historyList = historyDao.findWriteHistory(localChapterId, localBookId);
	}
	
	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ChapterHistoryFiles maps the record to its saved file; the path goes out as the
				// "filePath" extra, which the view activity reads.
				WriteHistory history = (WriteHistory)listView.getAdapter().getItem(position);
				String filePath = ChapterHistoryFiles.getFilePath(history);
				Intent intent =new Intent();
			    intent.setClass(WriteChapterHistoryActivity.this, WriteChapterHistoryViewActivity.class);
			    intent.putExtra("filePath", filePath);
			    startActivity(intent);
			    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		// Both callbacks are empty, and the mode is set to DISABLED in initView.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}
	
	private void initView() {
		pullListView = (PullToRefreshListView)findViewById(R.id.history_list);
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		// 设置空页面
		View emptyView = getLayoutInflater().inflate(R.layout.view_common_empty, null);
		// The empty view is shown while historyList has no records.
		pullListView.setEmptyView(emptyView);
		
		listView = pullListView.getRefreshableView();
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// titleBar is not declared here; the title set on it is the one built in onCreate.
		titleBar.setTitle(title);
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras default to 0.
		localBookId = getIntent().getLongExtra("localBookId", 0l);
		localChapterId = getIntent().getLongExtra("localChapterId", 0l);
		title = getIntent().getStringExtra("title");
		// The title is normalised: an empty one gets a default text, and one longer than 10
		// characters keeps its first 10 plus "...", so a 12-character title becomes 10 characters
		// and "...". The result is then wrapped in brackets with the history suffix.
		if(StringUtil.isEmpty(title)){
			title="无标题";
		}
		if(title.length()>10){
			title = title.substring(0, 10)+"...";
		}
		title="["+title+"]的章节历史";
		setContentView(R.layout.activity_book_chapters_history);
		
		historyDao = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteHistoryDao();
		loadHistory();
		initView();
		bindListeners();
	}
 

}
