/*
 * Lists the users who favorited one book, 20 per page, in a pull-to-refresh list whose rows open
 * that user's home screen. onCreate reads the book id from the intent and starts
 * CachedFavorUsersTask. That task fills the adapter from a cached JSON copy, if there is one, and
 * then always starts FavorUserPageTask for the first page. FavorUserPageTask shares the activity's
 * offset field. When offset is 0 it replaces the list and rewrites the cache; otherwise it
 * appends. It then moves offset past the rows it received and turns on pull-up only while the
 * server reports more.
 */
package com.lordalio.module.bookshlef;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.net.request.UpdatingBooksRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.bookshlef.adapter.FavorUserAdapter;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class BookFavorUserListActivity extends AnalyticsSupportActivity {
	
	/**
	 * Start of the next page to request. Pull-down resets it to 0, and each successful page moves
	 * it to the returned offset plus count.
	 */
	private int offset = 0;
	
	private ImageButton backButton;
	private PullToRefreshListView listView;
	
	private FavorUserAdapter adapter;
	
	private String bookId;
	
	private void initView() {
		backButton = (ImageButton)findViewById(R.id.btn_book_favorite_users_back);
		listView = (PullToRefreshListView)findViewById(R.id.list_book_favorite_users);
		// The empty view shows whenever the adapter has no rows, including before the first load
		// and after a failed one.
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		// Only pull-down is allowed at first. Pull-up is enabled by onPostExecute once a page
		// reports more rows.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new FavorUserAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) { 
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 before the task runs makes onPostExecute replace the list and
				// refresh the cache instead of appending.
				offset = 0;
				new FavorUserPageTask(bookId).execute(offset, 20);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
				// Reuses the offset left by the last successful page, so a failed page is simply
				// asked for again on the next pull.
				new FavorUserPageTask(bookId).execute(offset, 20);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent.getAdapter() != null) {
					BookFavorUser item = (BookFavorUser)parent.getAdapter().getItem(position);
					if (item != null) {
						item.getUser();
						Intent intent = new Intent(BookFavorUserListActivity.this, FriendHomeActivity.class);
						intent.putExtra(FriendHomeActivity.EXTRA_USER, item.getUser());
						startActivity(intent);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_favor_user_list);
		// The same id is used for the server request and in the cache key, so both tasks read and
		// write the same entry.
		bookId = getIntent().getStringExtra("BookId");
		initView();
		setActionListener();
		// Shows the cached list first and only then loads page one from the server, because that
		// task's onPostExecute starts the network load.
		new CachedFavorUsersTask(bookId).execute();
	}
	
	class FavorUserPageTask extends AsyncTask<Integer, Integer, Pagination<BookFavorUser> > {
		
		private LoadingDialog loadingDialog;
		
		private String bookId;
		private String errorMsg;
		
		public FavorUserPageTask(String bookId) {
			this.bookId = bookId;
		} 

		@Override
		protected Pagination<BookFavorUser> doInBackground(Integer... params) {
			// Arguments are expected in the order offset, then limit.
			int offset = params[0];
			int limit = params[1];
			try {
				return UpdatingBooksRequest.getInstance().getBookFavorUsers(bookId, offset, limit);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Only ErrorMsgException is caught. Its message is kept for onPostExecute, and
				// null is returned to mark the failure.
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// No dialog is created while isActivityDestroyed is set. onPostExecute checks the same
			// flag before dismissing.
			if (isActivityDestroyed) {
				return;
			}
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(BookFavorUserListActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(Pagination<BookFavorUser> result) {
			if (!isActivityDestroyed) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			// Called on success and failure alike, so the refresh spinner always stops.
			listView.onRefreshComplete();
			if (result != null) {
				ArrayList<BookFavorUser> favorites = (ArrayList<BookFavorUser>) result.getDataset();
				// This is the activity's shared offset field, not the local variable in
				// doInBackground, so the check reflects the pull that started the load.
				if (offset == 0) {
					adapter.setUsers(favorites);
					cacheFavorUsers(favorites);
				} else {
					adapter.addUsers(favorites);
				}
				// For example, a page returned with offset 20 and count 20 sets offset to 40 for
				// the next pull-up.
				offset = result.getOffset() + result.getCount();
				listView.setMode(result.isHasMore()? PullToRefreshBase.Mode.BOTH: PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.show(BookFavorUserListActivity.this, errorMsg);
				}
			}
		}
		
		/**
		 * Stores the first page as JSON under "FAVORUSERLIST" plus the book id. Any serialization
		 * or storage error is printed and ignored.
		 */
		public void cacheFavorUsers(ArrayList<BookFavorUser> users) {
			try {
				Gson gson = new Gson();
				String jsonString = gson.toJson(users, new TypeToken<ArrayList<BookFavorUser>>(){}.getType());
				TangYuanApp.getInstance().setUrlCache(jsonString, "FAVORUSERLIST" + bookId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	class CachedFavorUsersTask extends AsyncTask<Integer, Integer, ArrayList<BookFavorUser> > {
		
		private String bookId;
		
		public CachedFavorUsersTask(String bookId) {
			this.bookId = bookId;
		} 

		@Override
		protected ArrayList<BookFavorUser> doInBackground(Integer... params) {
			// The key must match the one written by cacheFavorUsers. A blank or missing entry
			// skips parsing and returns null.
			String jsonString = TangYuanApp.getInstance().getUrlCache("FAVORUSERLIST" + bookId);
			if (StringUtil.isNotBlank(jsonString)) {
				try {
					Gson gson = new Gson();
					return gson.fromJson(jsonString, new TypeToken<ArrayList<BookFavorUser>>(){}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<BookFavorUser> result) {
			if (result != null) {
				adapter.setUsers(result);
			}
			// Runs whether or not the cache had data. It asks for offset 0 and relies on the
			// offset field still being 0, so the fresh page replaces the cached rows.
			new FavorUserPageTask(bookId).execute(0, 20);
		}
	}
}
