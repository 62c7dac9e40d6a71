/*
 * Shows the user's recent reading in one list whose adapter a segment control switches: segment 0
 * lists recent books from the local book table, and any other segment lists read-history entries.
 * On create, a background load of up to 100 books fills the list. When the user is logged in and
 * online, a chained server sync then refreshes the local table, uploads read times and reconciles
 * overdue history, and the chained AsyncTasks share one loading dialog. A title-bar toggle puts
 * both adapters into edit mode together, where select-all and delete act on whichever segment is
 * showing. A per-book popup menu offers offline download, details and comments, and EventBus
 * messages refresh book rows.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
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
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.net.request.ReadBookRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.HistoryAdapter;
import com.lordalio.module.bookshlef.adapter.RecentBookAdapter;
import com.lordalio.module.bookshlef.view.BookStorySegmentView;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.ActionMenuDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最近阅读
 */
public class RecentReadBooksActivity extends AnalyticsSupportActivity  implements View.OnClickListener{

	/**
	 * Anchor view for the book popup menu shown by showBookMenu.
	 */
	private View rootView;
	/**
	 * Banner that slides up and hides itself one second after showDownloadToast makes it visible.
	 */
	private TextView toastView;
	/**
	 * Title-bar label set in setupTitleBar. It works as the edit/cancel toggle and is hidden by
	 * updateEmptyState while the current segment is empty.
	 */
	private TextView rightTextView;
	
	/**
	 * A single ListView whose adapter is swapped between bookAdapter and historyAdapter on segment
	 * change.
	 */
	private ListView bookListView;
	private RecentBookAdapter bookAdapter;
	private HistoryAdapter historyAdapter;
	
	/**
	 * Holds the select-all and delete buttons. It is visible only while edit mode is on.
	 */
	private View bottomMenuBar;
	private Button selectAllButton;
	private Button deleteButton;
	
	private View emptyView;
	private TextView emptyTextView;
	
	/**
	 * Book the popup menu acts on. It is set by showBookMenu before the menu opens and read by the
	 * menu click handler and downloadCurrentBook.
	 */
	private ReadBook currentBook; 
	private ActionMenuDialog bookPopupMenu;
	/**
	 * Parallel to menuIcons. The popup click handler dispatches on the item position: 0 downloads
	 * offline, 1 opens details and 2 opens comments.
	 */
	private String[] menuTitles = {"离线作品到本地", "作品详情", "查看评论"};
	private int[] menuIcons = {R.drawable.popup_download, R.drawable.popup_info, R.drawable.popup_comm};
	/**
	 * Loading dialog created lazily by whichever load task starts first and shared by all of them.
	 * A book load that goes on to sync leaves it open until SyncRecommendTask dismisses it.
	 */
	private LoadingDialog progressDialog;
	private BookStorySegmentView segmentView;

	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main looper. That lets the sleeper thread in showDownloadToast run this animation on the UI
	 * thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Moves the banner from its place to minus its own measured height, so it slides up
			// out of view over 1000 ms. fillAfter keeps it there until the end listener hides it.
			TranslateAnimation animationSet = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0-toastView.getMeasuredHeight());
			animationSet.setFillAfter(true);
			animationSet.setDuration(1000);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding and clearing the animation resets the banner to GONE.
					// showDownloadToast checks for GONE, so the next call can show the banner
					// again.
					toastView.setVisibility(View.GONE);
					toastView.clearAnimation();
				}
			});
			toastView.startAnimation(animationSet);
		};
	};
	
	/**
	 * Must run after setupTitleBar and before setActionListener, which needs the adapters, buttons
	 * and menu created here. The book adapter is attached first, matching the default segment 0.
	 */
	private void initView() {
		rootView = findViewById(R.id.layout_recent_read_root);
		toastView = (TextView) findViewById(R.id.tv_recent_read_operation_done_toast);
		
		bookListView = (ListView) findViewById(R.id.list_recent_read_books);
		bookAdapter = new RecentBookAdapter(this);
		bookAdapter.setSortMode(1);
		bookListView.setAdapter(bookAdapter);
		
		historyAdapter = new HistoryAdapter(this);
		
		bottomMenuBar = findViewById(R.id.layout_recent_read_bottom_menu_bar);
		selectAllButton = (Button) findViewById(R.id.btn_recent_read_toggle_selecte_all);
		deleteButton = (Button) findViewById(R.id.btn_recent_read_delete_selecte_items);
		bookPopupMenu = new ActionMenuDialog(this, menuTitles, menuIcons);	
		emptyView = findViewById(R.id.layout_recent_read_empty);
		emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyTextView.setText("还没有阅读记录？马上发现精彩好故事");
		
		segmentView = (BookStorySegmentView) findView(R.id.view_segment);
	}
	
	/**
	 * Wires both adapters' check callbacks to updateSelectionControls. Row clicks open the reader
	 * or story index, book long-actions open the popup, and segment changes swap the list adapter.
	 */
	private void setActionListener(){
		bookAdapter.setCheckListener(new RecentBookAdapter.OnBookCheckListener() {	
			@Override
			public void onCheckChanged(View v) {
				updateSelectionControls();
			}
		});
		
		historyAdapter.setCheckListener(new HistoryAdapter.OnHistoryCheckListener(){

			@Override
			public void onCheckChanged(View v) {
				updateSelectionControls();
			}
			
		});
		
		bookAdapter.setClickListener(new RecentBookAdapter.OnBookClickListener() {			
			@Override
			public void onBookClick(ReadBook book) {
				showBookMenu(book);
			}
		});

		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The segment index decides the item type: at 0 the list holds ReadBook items from
				// bookAdapter, otherwise items come from historyAdapter and are read as ReadStory.
				if (segmentView.getSegmentIndex()==0) {
					ReadBook book = (ReadBook)parent.getAdapter().getItem(position);
					UmengEventTracker.onBookEvent(RecentReadBooksActivity.this, "recently_read_book", book);
					Intent intent = new Intent(RecentReadBooksActivity.this, ReadMainActivity.class);
					intent.putExtra("BookId", book.getId());
					startActivity(intent);
				}else {
					ReadStory story = (ReadStory) parent.getAdapter().getItem(position);
					StoryIndexActivity.start(RecentReadBooksActivity.this, story.getId());
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		bookPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				// Without a current book, the selection is only tracked and the menu stays open.
				if (currentBook==null) {
					SensorsDataAutoTrackHelper.trackListView(adapter, view, pos);
					return;
				}
				
				if (pos==0) {
					int netState = NetworkUtil.getNetworkState(RecentReadBooksActivity.this);
					int offlineFlag = AppSharedPrefs.getInstance().getOfflineLoadFlag();
					// The confirmation dialog appears only for network state 2 while the offline
					// flag is still 0. downloadCurrentBook sets the flag to 1, so after the first
					// download later downloads start without asking.
					if (netState==2&&offlineFlag==0) {
						LoginDialogHelper.showMobileNetworkDialog(RecentReadBooksActivity.this, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Only the dialog button reported as 2 starts the download. Any
								// other button just closes the dialog.
								if (which==2) {
									downloadCurrentBook();
								}
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
					}else {
						downloadCurrentBook();
					}
				}else if (pos==1) {
					UmengEventTracker.onBookEvent(RecentReadBooksActivity.this, "recently_read_book", currentBook);

					Intent intent = new Intent(RecentReadBooksActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", currentBook.getId());
					startActivity(intent);
				}else if (pos==2) {
					// The book object is handed over through IntentDataManger under a timestamp
					// key, and only the key and id go into the intent. For example, a click at
					// time 1700 stores the book under the key "1700".
					String bookInfoKey = String.valueOf(System.currentTimeMillis());
					IntentDataManger.Companion.getInstance().putData(bookInfoKey, currentBook);
					Intent intent = new Intent(RecentReadBooksActivity.this, CommentActivity.class);
					intent.putExtra("data_key", bookInfoKey);
					intent.putExtra("bookid", currentBook.getId());
					startActivity(intent);
				}
				bookPopupMenu.dismiss();
				SensorsDataAutoTrackHelper.trackListView(adapter, view, pos);
			}
			
		});
		
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		segmentView.setSegmentListener(new BookStorySegmentView.OnSegmentChangeListener() {
			@Override
			public void onSegmentChanged(int index) {
				// Switching segments always leaves edit mode on both adapters and hides the bottom
				// bar, so selections never carry over between segments.
				if (bookAdapter.isEditMode()||historyAdapter.isEditMode()) {
					rightTextView.setText("编辑");
					bookAdapter.setEditMode(false);
					historyAdapter.setEditMode(false);
					bottomMenuBar.setVisibility(View.GONE);
				}
				if (index==0) {
					bookListView.setAdapter(bookAdapter);
					updateEmptyState();
				}else {
					// updateEmptyState reads the segment index and the history adapter directly,
					// so calling it before the adapter swap still checks the right list.
					updateEmptyState();
					bookListView.setAdapter(historyAdapter);
					// History loads lazily: only the first switch to an empty history list queries
					// the database, and later switches reuse the loaded rows.
					if (historyAdapter.getCount()==0) {
						new LoadReadHistoryTask().execute();
					}
				}
			}
		});
		
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recent_read_delete_selecte_items:
			if (segmentView.getSegmentIndex()==0) {
				List<ReadBook> selectedBooks = bookAdapter.getSelectedBooks();
				if (selectedBooks.size()>0) {
					new DeleteBooksTask(selectedBooks).execute();
				}
			}else{
				List<ReadHistory> selectedHistories = historyAdapter.getSelectedHistories();
				if (selectedHistories.size()>0) {
					new DeleteHistoryTask(selectedHistories).execute();
				}
			}
			break;
		case R.id.btn_recent_read_toggle_selecte_all:
			if (segmentView.getSegmentIndex()==0) {
				// Select-all works as a toggle: if every row is already checked it clears the
				// selection, and the button label is kept in step.
				if (bookAdapter.isAllChecked()) {
					bookAdapter.clearSelection();
					selectAllButton.setText("全部选中");
				} else{
					bookAdapter.selectAll();
					selectAllButton.setText("取消全选");
				}
			}else {
				if (historyAdapter.isAllChecked()) {
					historyAdapter.clearSelection();
					selectAllButton.setText("全部选中");
				} else {
					historyAdapter.selectAll();
					selectAllButton.setText("取消全选");
				}
			}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_recently_read_books);
		setupTitleBar();
		initView();
		setActionListener();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		int recentSize = 100;
		// Loads up to 100 recent books on the parallel thread-pool executor. The other tasks use
		// execute(), which runs them one after another on the serial executor.
		new LoadRecentBooksTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recentSize);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage logoutMessage){
		// On logout only the book list is emptied. History rows stay in historyAdapter.
		if (bookAdapter!=null) {
			bookAdapter.clearBooks();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws both lists on return, so rows pick up changes made elsewhere, such as download
		// state.
		if(bookAdapter!= null){
			bookAdapter.notifyDataSetChanged();
		}
		if (historyAdapter!=null) {
			historyAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows the empty view instead of the list when the current segment's adapter has no rows. It
	 * also hides the edit toggle then, so edit mode cannot be entered on an empty list.
	 */
	private void updateEmptyState() {
		if (segmentView.getSegmentIndex()==0) {
			if (bookAdapter.getCount()==0) {
				emptyView.setVisibility(View.VISIBLE);
				bookListView.setVisibility(View.GONE);
				rightTextView.setVisibility(View.GONE);
			}else {
				emptyView.setVisibility(View.GONE);
				bookListView.setVisibility(View.VISIBLE);
				rightTextView.setVisibility(View.VISIBLE);
			}
		}else {
			if (historyAdapter.getCount()==0) {
				emptyView.setVisibility(View.VISIBLE);
				bookListView.setVisibility(View.GONE);
				rightTextView.setVisibility(View.GONE);
			}else {
				emptyView.setVisibility(View.GONE);
				bookListView.setVisibility(View.VISIBLE);
				rightTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void dismissLoadingDialog() {
		// The dialog is dismissed only while the activity is not destroyed.
		if(!isActivityDestroyed){
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}	
		}
	}
	
	/**
	 * Deletes the selected history rows one by one in the local database. On success it clears the
	 * adapter and reloads all history.
	 */
	class DeleteHistoryTask extends AsyncTask<String, Integer, Boolean>{
		private String errorMessage;
		
		public List<ReadHistory> selectedHistories;
		
		
		public DeleteHistoryTask(List<ReadHistory> selectedHistories) {
			super();
			this.selectedHistories = selectedHistories;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				ReadHistory history = null;
				for (int i = 0; i < selectedHistories.size(); i++) {
					history = selectedHistories.get(i);
					// The id is converted to text and parsed as an int. If parsing or a delete
					// throws, the loop stops, the rows already deleted stay deleted, and the task
					// returns null, so the error message is toasted.
					DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao().deleteHistoryById(Integer.parseInt(history.getId() + ""));
				}
				return true;
			}catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(Boolean.TRUE.equals(result)){
				// Clearing first matters because LoadReadHistoryTask leaves the adapter untouched
				// on an empty result. Without it, deleting the last rows would leave them on
				// screen.
				historyAdapter.clear();
				new LoadReadHistoryTask().execute();
			}else {
				ToastUtil.show(RecentReadBooksActivity.this, errorMessage);
			}
		}
		
	}
	
	class DeleteBooksTask extends AsyncTask<String, Integer, Boolean>{
		private String errorMessage;
		
		public List<ReadBook> selectedBooks;
		
		
		public DeleteBooksTask(List<ReadBook> selectedBooks) {
			super();
			this.selectedBooks = selectedBooks;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < selectedBooks.size(); i++) {
				ids.add(selectedBooks.get(i).getId());
			}
			Boolean result = false;
			// Logged in and online: the server deletes first, and only the ids it returns are
			// removed locally. Logged in but offline: result stays false with no error message,
			// which gives the "check network" toast. Logged out: all ids are removed locally.
			if(AccountManager.getInstance().isLoggedIn()){
				if(NetworkManager.getInstance().isNetworkAvailable()){
					// 同步删除服务器阅读历史
					try {
						ReadBookRequest readBookRequest = ReadBookRequest.getInstance();
						List<String> syncIds = readBookRequest.deleteReadHistory(ids);
						// A null or empty reply from the server skips the local delete but still
						// counts as success.
						if (syncIds!=null&&syncIds.size()>0) {
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().deleteSelectOverdueReadHistory(syncIds);
						}
						result = true;
					} catch (ErrorMsgException e) {
						e.printStackTrace();
						errorMessage = e.getErrorMsg();
						result = false;
					}
				}
			}else{
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().deleteSelectOverdueReadHistory(ids);
				result = true;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				SpannableString sp = new SpannableString("img成功删除阅读记录");   
		        ImageSpan span = new ImageSpan(RecentReadBooksActivity.this, R.drawable.icon_addtodownloadlist, ImageSpan.ALIGN_BASELINE);   
		        // The image span covers characters 0 to 3, so the icon replaces the three-letter
		        // "img" placeholder at the start of the text.
		        sp.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				toastView.setText(sp);
				showDownloadToast();
				// After a successful delete the page leaves edit mode and rechecks the empty
				// state, because removing every book must show the empty view.
				bookAdapter.removeBooks(selectedBooks);
				bookAdapter.setEditMode(false);
				rightTextView.setText("编辑");
				bottomMenuBar.setVisibility(View.GONE);
				updateEmptyState();
			}else {
				String msg = "";
				if(StringUtil.isNotBlank(errorMessage)){
					msg = "最近阅读删除异常：" + errorMessage; 
				} else{
					msg = "最近阅读删除失败，请检查网络情况！";
				}
				ToastUtil.show(RecentReadBooksActivity.this, msg);
			}
		}
		
	}
	/**
	 * Reads every history row from the local database behind the loading dialog. It is started on
	 * the first switch to the history segment and again after history deletes.
	 */
	class LoadReadHistoryTask extends AsyncTask<Void, Void, List<ReadHistory>>{

		@Override
		protected List<ReadHistory> doInBackground(Void... arg0) {
			List<ReadHistory> historyList = DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao().getAllReadHistory();
			return historyList;
		}

		@Override
		protected void onPreExecute() {
			// When destroyed, only the dialog is skipped. doInBackground and onPostExecute still
			// run.
			if (isActivityDestroyed) { 
				return;
			}

			if(progressDialog == null){
				progressDialog = new LoadingDialog(RecentReadBooksActivity.this, "正在同步...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(List<ReadHistory> result) {
			// A null or empty result keeps the adapter's current rows, and the empty state then
			// follows the adapter count.
			if (result!=null&&result.size()>0) {
				historyAdapter.updateData(result);
			}
			updateEmptyState();
			dismissLoadingDialog();

		}
		
	}
	
	/**
	 * Loads up to params[0] recent books from the local table. For a logged-in user it then hands
	 * the still-open dialog to the server sync.
	 */
	class LoadRecentBooksTask extends AsyncTask<Integer, Integer, List<ReadBook>>{

		@Override
		protected List<ReadBook> doInBackground(Integer... params) {
			int recentSize = params[0];
			List<ReadBook> recentBookList = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadList(recentSize);
			return recentBookList;
		}

		@Override
		protected void onPreExecute() {
			if (isActivityDestroyed) { 
				return;
			}

			if(progressDialog == null){
				progressDialog = new LoadingDialog(RecentReadBooksActivity.this, "正在同步...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			// A null result leaves the adapter as it was. The empty state is updated either way,
			// so the local data shows before any server sync.
			if (result!=null) {
				bookAdapter.setBooks(result);
			}
			updateEmptyState();
			if(AccountManager.getInstance().isLoggedIn()){
				if(NetworkManager.getInstance().isNetworkAvailable()){
					// The dialog is not dismissed here. SyncRecommendTask dismisses it when the
					// server sync finishes.
					new SyncRecommendTask().execute(100);
				} else{
					// Offline with nothing cached locally gives a network warning. With cached
					// books the local list is shown quietly.
					if(bookAdapter.getCount() == 0){
						ToastUtil.show(RecentReadBooksActivity.this, "网络连接异常，请检查网络情况！");
					}
					dismissLoadingDialog();
				}
			} else{// 未登录时不显示进度条
				dismissLoadingDialog();
			}
		}
		
	}
	
	/**
	 * Queues currentBook for offline download and records that a download has happened. Setting
	 * the offline flag to 1 stops the mobile-network prompt from appearing again. Requires
	 * currentBook to be non-null, which the menu handler checks.
	 */
	private void downloadCurrentBook(){
		TangYuanApp.getInstance().getDownloadManager().addBook(currentBook);
		AppSharedPrefs.getInstance().setOfflineLoadFlag(1);
		SpannableString sp = new SpannableString("img已加入离线作品列表");   
		ImageSpan span = new ImageSpan(this, R.drawable.icon_addtodownloadlist, ImageSpan.ALIGN_BASELINE);   
		sp.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		toastView.setText(sp);
		showDownloadToast();
		// Marks the book as loading and pushes it to the adapter, so its row shows the download
		// state without a reload.
		currentBook.setloadstatus(true);
		bookAdapter.updateBook(currentBook);
		
		String accountId = AccountManager.getInstance().getUserId() + "";
		AppSharedPrefs.getInstance().setSaveLoadUid(accountId, true);
	}
	
	/**
	 * If the banner is already showing, only its text (set by the caller) changes and no second
	 * hide timer starts. Otherwise a thread waits one second and then asks the handler to slide
	 * the banner away.
	 */
	private void showDownloadToast(){
		if (toastView.getVisibility()==View.GONE) {
			toastView.setVisibility(View.VISIBLE);
			new Thread(){
				public void run() {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * The right-hand label toggles edit mode. Both adapters always switch together, and
	 * bookAdapter's mode alone decides the next state.
	 */
	private void setupTitleBar() {
		titleBar.setTitle("最近阅读");
		rightTextView = titleBar.getRightTextView();
		titleBar.setRightTextViewText("编辑");
		titleBar.setRightTextViewTextSize(16);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		titleBar.setRightTextViewMargins(0, 0, 18, 0);
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (bookAdapter.isEditMode()) {
					rightTextView.setText("编辑");
					bookAdapter.setEditMode(false);
					historyAdapter.setEditMode(false);
					bottomMenuBar.setVisibility(View.GONE);
				} else {
					rightTextView.setText("取消");
					bookAdapter.setEditMode(true);
					historyAdapter.setEditMode(true);
					bottomMenuBar.setVisibility(View.VISIBLE);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	/**
	 * Called on every row check change. For the current segment it sets the select-all label and
	 * enables delete only when one or more rows are selected, in orange; with no selection the
	 * button is disabled and grey.
	 */
	private void updateSelectionControls(){
		if (segmentView.getSegmentIndex()==0) {
			if (bookAdapter.isAllChecked()) {
				selectAllButton.setText("取消全选");
			} else{
				selectAllButton.setText("全部选中");
			}
			boolean hasBooksSelected = bookAdapter.getSelectedBooks().size() > 0;
			deleteButton.setEnabled(hasBooksSelected);
			deleteButton.setTextColor(hasBooksSelected ? Color.parseColor("#FF6A00") : Color.parseColor("#cccccc"));
		}else {
			if (historyAdapter.isAllChecked()) {
				selectAllButton.setText("取消全选");
			} else {
				selectAllButton.setText("全部选中");
			}
			boolean hasBooksSelected = historyAdapter.getSelectedHistories().size() > 0;
			deleteButton.setEnabled(hasBooksSelected);
			deleteButton.setTextColor(hasBooksSelected ? Color.parseColor("#FF6A00") : Color.parseColor("#cccccc"));
		}
	}

	/**
	 * Stores the book before showing the menu, because the menu's click handler reads currentBook
	 * instead of the clicked row.
	 */
	public void showBookMenu(ReadBook book) {
		currentBook = book;
		bookPopupMenu.show(rootView);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookInfoUpdateMessage updateMessage){
		ReadBook book = updateMessage.getBook();
		if (book!=null) {
			// A message without a book is ignored. Otherwise the matching row is replaced in
			// bookAdapter.
			bookAdapter.updateBook(book);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookOfflineDownloadProgressMessage downloadProgressMessage){
		Bundle bundle = downloadProgressMessage.getData();
		String bookId = bundle.getString("bookid");
		
		// Determine if the book to update is visible currently.
		int bookIndex = bookAdapter.indexOfBook(bookId);
		int firstVisible = bookListView.getFirstVisiblePosition();
		int lastVisible =  bookListView.getLastVisiblePosition();
		if(bookIndex < firstVisible || bookIndex > lastVisible){// not visible currently
			return;
		}

		// Row views are recycled, so the holder's book id is checked again before its download
		// icon is changed.
		RecentBookAdapter.BookViewHolder holder = bookAdapter.findHolder(bookId);
		if(holder != null && holder.progressBar != null ){
			ReadBook book = holder.book;
			if(book != null && book.getId().equals(bookId)){
				holder.loadIcon.setVisibility(book.isLoad() ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	/**
	 * Passes the current server ids to overdueReadHistory, then sends every id that
	 * getOverdueReadHistory reports to the server for deletion. The ids the server confirms are
	 * deleted locally in onPostExecute, which runs on the main thread.
	 */
	class SyncOverdueHistoryTask extends AsyncTask<String, Integer, List<String>>{

		private List<String> overdueIds;
		public SyncOverdueHistoryTask(List<String> overdueIds) {
			super();
			this.overdueIds = overdueIds;
		}

		@Override
		protected List<String> doInBackground(String... params) {
			try {
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().overdueReadHistory(overdueIds);
				
				List<ReadBook> overdueBooks = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getOverdueReadHistory();
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < overdueBooks.size(); i++) {
					ids.add(overdueBooks.get(i).getId());
				}
				return ReadBookRequest.getInstance().deleteReadHistory(ids);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<String> syncIds) {
			if (syncIds!=null&&syncIds.size()>0) {
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().deleteOverdueReadHistory(syncIds);
			}
		}
	}
	
	/**
	 * Fetches up to params[0] recent books from the server starting at offset 0, upserts them into
	 * the local table, and returns the local list re-read with the same limit, so local-only rows
	 * are included. It returns null on a server error and keeps the message for a toast.
	 */
	class SyncRecommendTask extends AsyncTask<Integer, Integer, List<ReadBook>>{
		private String errorMessage;

		@Override
		protected List<ReadBook> doInBackground(Integer... params) {
			int recommendCount = params[0];
			
			try {
				List<ReadBook>  readBookList = null;
				ReadBookRequest readBookRequest = ReadBookRequest.getInstance();
				readBookList = readBookRequest.getRecentReadBooks(0, recommendCount);
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(readBookList);
				List<ReadBook> recentReadBooks = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadList(recommendCount);
				return recentReadBooks;
			}catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			bookAdapter.setBooks(result);
			updateEmptyState();
			if(result!=null&&result.size()>0&&AccountManager.getInstance().isLoggedIn()){
				// Maps book id to last read time. Duplicate ids collapse, with the later entry
				// winning, before the times are uploaded and the ids sent to the overdue sync.
				Map<String, Long> recentMap = new HashMap<String, Long>();
				for (int i = 0; i < result.size(); i++) {
					recentMap.put(result.get(i).getId(), result.get(i).getLastreadtime());
				}
				if (recentMap.size()>0) {
					new UploadReadTimeTask(recentMap).execute();
					List<String> bookIds = new ArrayList<String>(recentMap.keySet()); 
					if(bookIds.size() != 0){
						new SyncOverdueHistoryTask(bookIds).execute();
					}
				}
			}
			if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.show(RecentReadBooksActivity.this, "同步阅读记录异常:" + errorMessage);
			}
			// Ends the loading dialog that LoadRecentBooksTask left open for this sync, on both
			// success and failure.
			dismissLoadingDialog();
		}
		
	}
	
	/**
	 * Uploads the id-to-read-time map without showing anything. A server error is only logged, and
	 * the returned result is not used.
	 */
	class UploadReadTimeTask extends AsyncTask<String, Integer, Boolean>{
		
		private Map<String, Long> recentMap;
		
		public UploadReadTimeTask(Map<String, Long> recentMap) {
			super();
			this.recentMap = recentMap;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try{
				ReadBookRequest readBookRequest=ReadBookRequest.getInstance();
				result = readBookRequest.uploadReadTime(recentMap);
			} catch(ErrorMsgException ex){
				ex.printStackTrace();
			}
			return result;
		}
	}
	
	
}
