/*
 * Lists the books stored for offline reading, read from the database's cached-book query on a
 * background task at creation and again on pull-to-refresh. Tapping a row opens the reader. The
 * adapter's book click stores selectedBook and opens an action menu to re-download, show details,
 * open comments or delete the offline copy. EventBus events clear the list on logout, refresh a
 * changed book's row, and drive the progress bar of a visible row while it downloads.
 */
package com.lordalio.module.bookshlef;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.config.StoragePaths;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.BookshelfEditAdapter;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.ActionMenuDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已离线作品列表界面
 */
public class OfflinedBooksActivity extends AnalyticsSupportActivity {
	/**
	 * View that the action menu is shown against.
	 */
	private View rootView;
	private PullToRefreshListView booksList;
	private BookshelfEditAdapter adapter;
	private View emptyView;
	/**
	 * Set by setSelectedBook before the menu opens. The menu handler ignores clicks while it is
	 * null.
	 */
	private ReadBook selectedBook;
	private ActionMenuDialog actionMenu;
	/**
	 * Positions 0 to 3 in the menu handler follow this order, and menuIcons must match it.
	 */
	private String[] menuTitles = new String[] {"更新本地离线作品", "作品详情", "查看评论", "删除离线作品"};
	private int[] menuIcons = new int[] {R.drawable.popup_download, R.drawable.popup_info, R.drawable.popup_comm, R.drawable.popup_del};

	private void initView() {
		rootView = findViewById(R.id.layout_root_offlined_books);
		titleBar.setTitle("已离线作品");
		
		booksList = (PullToRefreshListView) findViewById(R.id.list_bookshelf_offlined_books);
		// Only pulling down from the top starts a refresh.
		booksList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new BookshelfEditAdapter(this);
		booksList.setAdapter(adapter);

		emptyView = findViewById(R.id.layout_offlined_books_empty);
		actionMenu = new ActionMenuDialog(this, menuTitles, menuIcons);
	}

	private void setActionListener(){
		adapter.setBookClickListener(new BookshelfEditAdapter.OnBookClickListener() {
			@Override
			public void onBookClick(ReadBook book) {
				setSelectedBook(book);
			}
		});
		
		booksList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A fresh task is created each time, because an AsyncTask instance can run only
				// once.
				new LoadCachedBooksTask().execute();
			}
		});
		
		booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				UmengEventTracker.onBookEvent(OfflinedBooksActivity.this, "offline_book", book);
				Intent intent = new Intent(OfflinedBooksActivity.this, ReadMainActivity.class);
				intent.putExtra("BookId", book.getId());
				startActivity(intent);


				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		actionMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The return skips dismiss, so the menu stays open.
				if(selectedBook == null){

					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				if(position == 0){
					// Re-queues the book. Progress comes back through the
					// BookOfflineDownloadProgressMessage handler below.
					TangYuanApp.getInstance().getDownloadManager().addBook(selectedBook);
				} else if(position == 1){
					UmengEventTracker.onBookEvent(OfflinedBooksActivity.this, "cached_books", selectedBook);
					Intent intent = new Intent(OfflinedBooksActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				} else if(position == 2){
					String dataKey = String.valueOf(System.currentTimeMillis());
					IntentDataManger.Companion.getInstance().putData(dataKey, selectedBook);

					Intent intent = new Intent(OfflinedBooksActivity.this, CommentActivity.class);
					intent.putExtra("data_key", dataKey);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				}else if(position == 3){//删除离线作品
					//删除数据库记录
					TangYuanApp.getInstance().getDownloadManager().deleteDownload(selectedBook);
					// The book is marked not loaded and saved to the database before it leaves the
					// list, so a later reload no longer finds it among the cached books.
					selectedBook.setloadstatus(false);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(selectedBook);
					adapter.removeBook(selectedBook);
					updateEmptyState();
					//删除本地文件夹
					File bookFolder = new File(StoragePaths.BOOKS_DIR+"/"+selectedBook.getId());
					FileUtil.deleteFiles(bookFolder);
				}

				actionMenu.dismiss();

				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// Runs before the load task returns, so the view reflects whatever the new adapter holds
		// until onPostExecute calls it again.
		updateEmptyState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_offline_books);

		initView();
		setActionListener();
		
		// EventBus throws on a second registration of the same subscriber.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}

		new LoadCachedBooksTask().execute();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage message){
		adapter.clear();
	}

	@Override
	public void onResume() {
		super.onResume();

		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	class LoadCachedBooksTask extends AsyncTask<String, Integer, List<ReadBook>>{
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			// Called after both the initial load and a pull refresh, which stops the pull spinner.
			booksList.onRefreshComplete();
			adapter.setBooks(result);
			updateEmptyState();
		}

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getCachedBooks();
		}
	}

	private void updateEmptyState(){
		if(adapter.getCount() == 0){
			emptyView.setVisibility(View.VISIBLE);
			booksList.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			booksList.setVisibility(View.VISIBLE);
		}
	}

	public void setSelectedBook(ReadBook book) {
		this.selectedBook = book;
		actionMenu.show(rootView);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookInfoUpdateMessage bookUpdateMessage){
		ReadBook book = bookUpdateMessage.getBook();
		if(book != null){
			adapter.updateBook(book);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookOfflineDownloadProgressMessage downloadMessage){
		Bundle bundle = downloadMessage.getData();
		String bid = bundle.getString("bookid");
		double loadsize = bundle.getDouble("loadsize");
		double finishsize = bundle.getDouble("finishsize");

		// For example, finishsize 30 and loadsize 120 give 25.0.
		double progress = (finishsize/loadsize) * 100; //下载进度百分比

		int index = adapter.indexOfBook(bid);

		int firstVisiblePosition = booksList.getRefreshableView().getFirstVisiblePosition();

		int lastVisiblePosition = booksList.getRefreshableView().getLastVisiblePosition();

		// The index from the adapter is compared with the visible range of the inner ListView.
		// Rows outside that range have no on-screen views to update.
		if(firstVisiblePosition <= index  && index <= lastVisiblePosition){
			BookshelfEditAdapter.BookItemHolder holder = adapter.findHolderById(bid);
            if(null == holder || holder.progressBar == null){
                return;
            }
            TagBook book = holder.book;
            // A recycled holder may now show another book, so ids must match before its bar
            // changes.
            if(book == null || !book.getId().equals(bid)) {
				return;
			}
			// The int cast truncates, so 99.7 shows as 99. The bar hides only when the truncated
			// value is exactly 100.
			holder.progressBar.setProgress((int)progress);
			if((int)progress == 100){
				holder.progressBar.setVisibility(View.GONE);
			}else if(holder.progressBar.getVisibility()==View.GONE){
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			holder.progressBar.invalidate();
		}
	}
}
