/*
 * Shows the favorited books that have new chapters, fetched from the server by a background task
 * when the screen opens. Tapping a row opens the book in the reader. The adapter's own click
 * stores the book in selectedBook and opens an action menu, whose handler reads that field to
 * download the book for offline use, open its details or open its comments. The title-bar button
 * clears the list at once and marks every unread updated book as read in the database on a
 * background task. EventBus events clear the list on logout and refresh a visible row's load icon
 * during offline downloads, and leaving with back posts a chapters-update message before
 * finishing.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UpdatingBooksRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.read.FavoriteBookChaptersUpdateMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.RecentBookAdapter;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.ActionMenuDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏的更新作品列表
 */
public class FavoritedUpadtingBooksActivity extends AnalyticsSupportActivity implements
		View.OnClickListener{
	/**
	 * View that the action menu is shown against.
	 */
	private View rootView;
	/**
	 * Right text view of the title bar, assigned in setupTitleBar. It is hidden when the list is
	 * empty or after mark-all-read completes.
	 */
	private TextView markReadButton;
	/**
	 * Banner that appears after a book is queued for download and then slides away.
	 */
	private TextView doneToast;

	private ListView booksList;
	private RecentBookAdapter adapter;
	private View emptyView;
	private TextView emptyText;
	
	/**
	 * Set by setSelectedBook just before the menu opens. The menu handler does nothing but track
	 * the click while it is null.
	 */
	private ReadBook selectedBook;
	
	private ActionMenuDialog actionMenu;
	/**
	 * The index order here is the position order the action menu handler switches on (0 download,
	 * 1 details, 2 comments), and menuIcons must match it.
	 */
	private String[] menuTitles = new String[] {"离线作品到本地", "作品详情", "查看评论"};
	private int[] menuIcons = new int[] {R.drawable.popup_download, R.drawable.popup_info, R.drawable.popup_comm};


	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs
	 * handleMessage on that thread's looper. This lets the sleeper thread in showDoneToast trigger
	 * the animation without touching views itself.
	 */
	Handler hideToastHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Moves the banner on Y from 0 to minus its own measured height, so it slides up out
			// of view. For example, a 40 px banner ends at -40.
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
					-doneToast.getMeasuredHeight());
			// Keeps the banner at its end position until onAnimationEnd hides it, so it does not
			// snap back for a frame.
			mHiddenAction.setFillAfter(true);
			mHiddenAction.setDuration(1000);
			mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			
				@Override
				public void onAnimationStart(Animation animation) {
				}
			
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			
				@Override
				public void onAnimationEnd(Animation animation) {
					// Setting it GONE lets the next showDoneToast pass its visibility check.
					// Clearing the animation makes the next showing start from the original
					// position.
					doneToast.setVisibility(View.GONE);
					doneToast.clearAnimation();
				}
			});
			doneToast.startAnimation(mHiddenAction);
		}
	};

	public void initView(){
		rootView = findViewById(R.id.layout_favorited_updating_root);
		
		////////////////////显示下载完成的toast//////////
		doneToast = (TextView) findViewById(R.id.tv_favorited_updating_operation_done_toast);
		
		// The leading "img" is only a placeholder. The ImageSpan covers characters 0 to 3 of it
		// and draws the icon there instead of the text.
		SpannableString spanText = new SpannableString("img已加入离线作品列表");
		ImageSpan span = new ImageSpan(this, R.drawable.icon_addtodownloadlist, ImageSpan.ALIGN_BASELINE);
		spanText.setSpan(span, 0, "img".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		doneToast.setText(spanText);

		booksList = (ListView) findViewById(R.id.list_favorited_updating_books);
		adapter = new RecentBookAdapter(this);
		adapter.setSortMode(2);
		booksList.setAdapter(adapter);
		actionMenu = new ActionMenuDialog(this, menuTitles, menuIcons);

		emptyView = findViewById(R.id.layout_favorited_updating_empty);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyText.setText("收藏的作品暂时都还木有更新呐");
	}
	
	@Override
	public void onBackPressed() {
		// Tells subscribers that the updated-books state may have changed before the screen
		// closes.
		EventBus.getDefault().post(new FavoriteBookChaptersUpdateMessage(true));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorited_updating_books);
		
		// Order matters here. setupTitleBar assigns markReadButton, which updateEmptyState uses.
		// initView creates adapter and actionMenu, which setActionListener needs.
		setupTitleBar();
		initView();
		setActionListener();
		
		// EventBus throws if the same subscriber registers twice, hence the check.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		
		// Started last because onPostExecute writes into the adapter and the empty-state views
		// created above.
		new SyncUpdatingBooksTask().execute();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {


		// Only reports the view to click tracking and performs no other action.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage message){
		if(adapter != null){
			adapter.clearBooks();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public void setActionListener(){
		// This adapter-level callback is separate from the row click below. It only selects the
		// book and opens the action menu.
		adapter.setClickListener(new RecentBookAdapter.OnBookClickListener() {

			@Override
			public void onBookClick(ReadBook book) {
				setSelectedBook(book);
			}

		});
		
		booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				
				UmengEventTracker.onBookEvent(FavoritedUpadtingBooksActivity.this, "favorited_updating_book", book);
				Intent intent = new Intent(FavoritedUpadtingBooksActivity.this, ReadMainActivity.class);
				// The reader takes the key "BookId", while the details and comment screens below
				// take "bookid".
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
				// The return skips actionMenu.dismiss(), so the menu stays open.
				if(selectedBook == null){

					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				if(position == 0){
					int netType = NetworkUtil.getNetworkState(FavoritedUpadtingBooksActivity.this);
					int flag = AppSharedPrefs.getInstance().getOfflineLoadFlag();
					// A warning dialog appears only when the network state is 2 and the offline
					// flag is still 0. downloadSelectedBook sets the flag to 1, so after the first
					// download this path goes straight to downloading.
					if(netType == 2 && flag == 0){
						LoginDialogHelper.showMobileNetworkDialog(FavoritedUpadtingBooksActivity.this, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Only the button that reports which == 2 starts the download. Any
								// other choice just closes the dialog.
								if(which == 2) {
									downloadSelectedBook();
								}


								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
					}else {
						downloadSelectedBook();
					}
				}else if(position == 1){
					UmengEventTracker.onBookEvent(FavoritedUpadtingBooksActivity.this, "favorited_updating_book", selectedBook);
					Intent intent = new Intent(FavoritedUpadtingBooksActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				}else if(position == 2){
					// The current time in milliseconds serves as a one-off key for handing the
					// whole book object to CommentActivity through IntentDataManger. The intent
					// itself carries only the key and the id.
					String dataKey = String.valueOf(System.currentTimeMillis());
					IntentDataManger.Companion.getInstance().putData(dataKey, selectedBook);

					Intent intent = new Intent(FavoritedUpadtingBooksActivity.this, CommentActivity.class);
					intent.putExtra("data_key", dataKey);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				}

				actionMenu.dismiss();


				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	/**
	 * Also hides the mark-read button, since an empty list leaves nothing to mark.
	 */
	private void updateEmptyState(){
		if(adapter.getCount() == 0){
			emptyView.setVisibility(View.VISIBLE);
			booksList.setVisibility(View.GONE);
			markReadButton.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			booksList.setVisibility(View.VISIBLE);
			markReadButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void setupTitleBar(){
		titleBar.setTitle("有更新作品");
		markReadButton = titleBar.getRightTextView();
		titleBar.setRightTextViewText("标记已读");
		titleBar.setRightTextViewTextSize(16);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		titleBar.setRightTextViewMargins(0, 0, 10, 0);
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(FavoritedUpadtingBooksActivity.this);
				builder.setMessage("是否全部标记为已读?") ;
				builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						// Runs only from the confirm button, so cancelling leaves the list and
						// database untouched.
						markAllRead();


						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();


				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	/**
	 * The list is emptied and the empty state shown immediately. The database update follows in
	 * the background and the UI does not wait for it.
	 */
	private void markAllRead(){
		adapter.clearBooks();
		updateEmptyState();
		new MarkAllReadTask().execute();
	}
	
	//提交已读操作
	class MarkAllReadTask extends AsyncTask<Integer, Integer, Boolean>{

		@Override
		protected void onPostExecute(Boolean result) {
			// doInBackground returns true on every path, including when logged out, so the button
			// is hidden whenever the task finishes.
			if(result){
				FavoritedUpadtingBooksActivity.this.markReadButton.setVisibility(View.GONE);
			}
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// A logged-out user gets no database change, only the cleared list.
			if(AccountManager.getInstance().isLoggedIn()){
				List<ReadBook> books = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookListUnRead();
				for (int i = 0; i < books.size(); i++) {
					ReadBook book = books.get(i);
					// Stored in seconds. For example, 1700000000123 ms becomes 1700000000.
					book.setLastreadtime(System.currentTimeMillis()/1000);
					//修改阅读状态
					book.setUpateread(0);
					book.setIsupdate(0);
					// Each book is written back one at a time, so every book updated before any
					// failure keeps its read state.
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
				}
			}
			return true;
		}
		
	}
	
	class SyncUpdatingBooksTask extends AsyncTask<Integer, Integer, List<ReadBook>>{
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in order, so
		 * the value is set before it is read.
		 */
		private String errorMessage;
		private LoadingDialog loadingDialog;
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			// The loading dialog is dismissed only while the activity is not destroyed. The list and
			// empty state update either way.
			if(!FavoritedUpadtingBooksActivity.this.isActivityDestroyed){
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			
			// result is null when the request threw, because doInBackground falls through to
			// return null.
			adapter.setBooks(result);
			updateEmptyState();
			
			if(StringUtil.isNotBlank(errorMessage)){
				String tip = "同步有更新作品异常:" + errorMessage;
				ToastUtil.show(FavoritedUpadtingBooksActivity.this, tip);
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created only once per task, and only while the activity is alive.
			if(!FavoritedUpadtingBooksActivity.this.isActivityDestroyed && loadingDialog == null){
				loadingDialog = new LoadingDialog(FavoritedUpadtingBooksActivity.this, "正在同步...");
			}
			
			loadingDialog.show();
		}

		@Override
		protected List<ReadBook> doInBackground(Integer... params) {
			try {
				return UpdatingBooksRequest.getInstance().fetchUpdatingBooks();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Keeps the server's message so onPostExecute can show it in a toast.
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
	}
	

	/**
	 * Queues the book with the download manager. Setting the offline flag to 1 suppresses the
	 * mobile-network dialog next time. The book is marked as loaded in memory so its row
	 * refreshes, and the current user id is recorded as having saved downloads.
	 */
	private void downloadSelectedBook(){
		TangYuanApp.getInstance().getDownloadManager().addBook(selectedBook);
		
		AppSharedPrefs.getInstance().setOfflineLoadFlag(1);
		
		showDoneToast();
		selectedBook.setloadstatus(true);
		adapter.updateBook(selectedBook);
		
		// Concatenating with an empty string turns the user id into text for the preference key.
		String userId = ""+AccountManager.getInstance().getUserId();
		AppSharedPrefs.getInstance().setSaveLoadUid(userId, true);
	}
	
	private void showDoneToast(){
		// If the banner is already showing, repeated downloads neither restart it nor start
		// another thread.
		if(doneToast.getVisibility() == View.GONE){
			doneToast.setVisibility(View.VISIBLE);
			// The thread sleeps 1000 ms and then asks the handler to slide the banner away. The
			// banner is therefore fully visible for about 1 s, then animates for another 1 s.
			new Thread(){
				public void run() {
					try {
						Thread.sleep(1000);
						hideToastHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * Reached from the adapter's book click. The menu is shown only after the field is set, so its
	 * handler sees this book.
	 */
	public void setSelectedBook(ReadBook book) {
		this.selectedBook = book;
		actionMenu.show(rootView);
	}
	

	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookOfflineDownloadProgressMessage downloadMessage){
		String bid = downloadMessage.getData().getString("bookid");
		int index = adapter.indexOfBook(bid);
		int firstVisiblePosition = booksList.getFirstVisiblePosition();
		int lastVisiblePosition = booksList.getLastVisiblePosition();
		// Only rows between the first and last visible positions have live views. For example,
		// with rows 3 to 9 visible, index 5 is updated and index 12 is skipped.
		if(firstVisiblePosition <= index  && index <= lastVisiblePosition){
			RecentBookAdapter.BookViewHolder holder = adapter.findHolder(bid);
			if(holder != null){
				if(holder.progressBar != null){
					ReadBook book = holder.book;
                    // A recycled holder may now show a different book, so its id is compared
                    // before touching the icon.
                    if(book != null && book.getId().equals(bid)){
						int loadstatus = book.isLoad() ? View.VISIBLE : View.GONE;
						holder.loadIcon.setVisibility(loadstatus);
					}
				}
			}
		}
	}
}
