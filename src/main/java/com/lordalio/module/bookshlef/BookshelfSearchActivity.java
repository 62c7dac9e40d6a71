/*
 * Searches the books stored in the local database by keyword and acts on the result. Typing, the
 * keyboard search action and the submit button each start a SearchTask. That task queries the book
 * DAO in the background, fills the adapter, and switches between the result list and the "no
 * result" text. Tapping a row opens the reader. The adapter's book callback instead records
 * selectedBook and opens a three-item menu: offline download, book details, comments. The activity
 * registers with EventBus for offline-download progress so visible rows can update their loaded
 * icon. Adding a book to downloads shows a banner that slides away after one second.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.module.bookshlef.adapter.BookshelfEditAdapter;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.comment.CommentActivity;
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

public class BookshelfSearchActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private View rootView;
	
	private ImageButton backButton;
	private EditText keywordEdit;
	private ImageButton clearButton;
	private TextView submitButton;
	
	private ListView listView;
	private BookshelfEditAdapter adapter;
	
	private TextView noResultView;
	
	private TextView toastView;
	
	private ReadBook selectedBook;
	private ActionMenuDialog popupMenu;
	
	/**
	 * Parallel to popupIcons. The index of each entry is the position the popup click handler
	 * switches on: 0 is download, 1 is details, 2 is comments.
	 */
	private String[] popupItems = {"离线作品到本地", "作品详情", "查看评论"};
	private int[] popupIcons = {R.drawable.popup_download, R.drawable.popup_info, R.drawable.popup_comm};
	
	private void initView() {
		rootView = findViewById(R.id.layout_root_bookshelf_search);
		setTitleBar(findViewById(R.id.layout_top_search_bar));
		backButton = (ImageButton)findViewById(R.id.btn_bookshelf_search_back);
		keywordEdit = (EditText)findViewById(R.id.edit_bookshelf_search_keyword);
		clearButton = (ImageButton)findViewById(R.id.btn_bookshelf_search_clear_keyword);
		submitButton = (TextView)findViewById(R.id.tv_bookshelf_search_submit);
		listView = (ListView)findViewById(R.id.list_bookshelf_search_books);
		adapter = new BookshelfEditAdapter(this);
		listView.setAdapter(adapter);
		noResultView = (TextView)findViewById(R.id.tv_bookshelf_search_none_result);
		toastView = (TextView)findViewById(R.id.tv_bookshelf_search_result_item_operation_toast);
		// The first three characters are placeholder text that the ImageSpan below replaces with
		// the icon, so the span range 0 to 3 must cover exactly them.
		SpannableString ss = new SpannableString("img已加入离线作品列表");
        ImageSpan span = new ImageSpan(this,R.drawable.icon_addtodownloadlist,ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toastView.setText(ss);
		popupMenu = new ActionMenuDialog(this, popupItems, popupIcons);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		keywordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every non-blank edit starts a new search. Blank text, such as after the clear
				// button, starts none, so the previous results stay on screen.
				String keyword = s.toString();
				if (StringUtil.isNotBlank(keyword)) {
					new SearchTask().execute(keyword);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = keywordEdit.getEditableText().toString();
					if (StringUtil.isNotBlank(keyword)) {
						new SearchTask().execute(keyword);
					}
					// The search action is consumed even when the keyword is blank, so the
					// keyboard does nothing further for it.
					return true;
				}
				return false;
			}
		});
		adapter.setBookClickListener(new BookshelfEditAdapter.OnBookClickListener() {
			@Override
			public void onBookClick(ReadBook book) {
				showPopupForBook(book);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadBook book = (ReadBook)parent.getAdapter().getItem(position);
				// The last-read chapter id is fetched from the database and set on the adapter's
				// book object before the analytics event. Only the book id is passed to the
				// reader.
				String lastReadChapterId = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLastReadChapterID(book.getId());
				book.setLast_read_chapterid(lastReadChapterId);
				UmengEventTracker.onBookEvent(BookshelfSearchActivity.this, "search_book", book);
				Intent intent = new Intent(BookshelfSearchActivity.this, ReadMainActivity.class);
				intent.putExtra("BookId", book.getId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no book selected, the click is only tracked, and the menu stays open.
				if (selectedBook == null) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				if (position == 0) {
					int netState = NetworkUtil.getNetworkState(BookshelfSearchActivity.this);
					// Offline-load flag 0 means no book has been saved yet. Together with network
					// state 2, that first asks for confirmation in a dialog. Only the dialog
					// button value 2 goes on to add the book.
					boolean isFirstSaveBook = AppSharedPrefs.getInstance().getOfflineLoadFlag() == 0;
					if (netState == 2 && isFirstSaveBook) {
						LoginDialogHelper.showMobileNetworkDialog(BookshelfSearchActivity.this, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (which == 2) {
									addBookToDownloadList();
								}
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
					} else {
						addBookToDownloadList();
					}
				} else if (position == 1) {
					UmengEventTracker.onBookEvent(BookshelfSearchActivity.this, "search_book", selectedBook);
					Intent intent = new Intent(BookshelfSearchActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				} else if (position == 2) {
					// The book object goes through IntentDataManger under a timestamp key instead
					// of in the intent, and CommentActivity receives only that key and the book
					// id.
					String dataKey = String.valueOf(System.currentTimeMillis());
					IntentDataManger.Companion.getInstance().putData(dataKey, selectedBook);
					Intent intent = new Intent(BookshelfSearchActivity.this, CommentActivity.class);
					intent.putExtra("data_key", dataKey);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				}
				// Reached for any position 0 to 2. After position 0, the menu closes even while
				// the confirmation dialog is still shown.
				popupMenu.dismiss();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bookshelf_search_back:
			onBackPressed();
			break;
		case R.id.btn_bookshelf_search_clear_keyword:
			// Setting empty text fires onTextChanged with a blank string, which starts no search.
			keywordEdit.setText("");
			break;
		case R.id.tv_bookshelf_search_submit:
			String keyword = keywordEdit.getText().toString();
			if (StringUtil.isNotBlank(keyword)) {
				new SearchTask().execute(keyword);
			} else {
				ToastUtil.show(BookshelfSearchActivity.this, "搜索关键字不为空");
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
		setContentView(R.layout.activity_bookshelf_search);
		initView();
		setActionListener();
		// Guards against registering twice, since EventBus rejects a second registration of the
		// same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookOfflineDownloadProgressMessage msg) {
		Bundle bundle = msg.getData();
		String bookId = bundle.getString("bookid");
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		int index = adapter.indexOfBook(bookId);
		// Only rows currently on screen are touched. The book's position in the adapter must lie
		// between the first and last visible positions.
		if (start <= index && index <= end) {
			BookshelfEditAdapter.BookItemHolder holder = adapter.findHolderById(bookId);
			if (holder != null && holder.loadIcon != null) {
				ReadBook book = holder.book;
				// A holder's views can be reused for another book, so the id is checked again
				// before the icon is changed.
				if (book != null && book.getId().equals(bookId)) {
					holder.loadIcon.setVisibility(book.isLoad()? View.VISIBLE: View.GONE);
				}
			}
		}
	}
	
	/**
	 * Queues selectedBook for download, then sets the offline-load flag to 1 so the confirmation
	 * dialog is skipped from then on. The banner shows only while the network is available, and
	 * the user id is recorded only when someone is logged in.
	 */
	private void addBookToDownloadList() {
		TangYuanApp.getInstance().getDownloadManager().addBook(selectedBook);
		AppSharedPrefs.getInstance().setOfflineLoadFlag(1);
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			showAddedToast();
		}
		if (AccountManager.getInstance().isLoggedIn()) {
			String uid = AccountManager.getInstance().getUserId() + "";
			AppSharedPrefs.getInstance().setSaveLoadUid(uid, true);
		}
	}
	
	/**
	 * Created with the activity, on the main thread, so handleMessage runs there and may touch
	 * views. It slides the banner up by its measured height over 1000 ms, keeps the final
	 * position, then hides the banner and clears the animation so it can be shown again.
	 */
	Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TranslateAnimation animation = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, 
					Animation.ABSOLUTE, -toastView.getMeasuredHeight());
			animation.setFillAfter(true);
			animation.setDuration(1000);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					toastView.setVisibility(View.GONE);
					toastView.clearAnimation();
				}
			});
			toastView.startAnimation(animation);
		}
	};
	
	private void showAddedToast() {
		// While the banner is still visible, another add starts no second timer and no second
		// animation.
		if (toastView.getVisibility() == View.GONE) {
			toastView.setVisibility(View.VISIBLE);
			// Waits one second off the main thread, then posts to animHandler, which starts the
			// slide-out on the main thread.
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(1000);
						animHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	class SearchTask extends AsyncTask<String, Integer, List<ReadBook>> {

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			String keyword = params[0];
			// params[0] is the single keyword passed to execute. The DAO's result list is handed
			// straight to onPostExecute.
			return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().searchBooks(keyword);
		}
		
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			if (result != null) {
				adapter.setBooks(result);
				result.clear();
			}
			// Runs even when the query returned null, so the view always matches what the adapter
			// currently holds.
			refreshResultVisibility();
		}
	}
	
	/**
	 * The list shows only when the adapter has at least one book. Otherwise it is hidden and the
	 * "no result" text shows.
	 */
	public void refreshResultVisibility() {
		if (adapter.getCount() > 0) {
			noResultView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			noResultView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * selectedBook has to be set before the menu shows, because every menu action reads it.
	 */
	private void showPopupForBook(ReadBook book) {
		selectedBook = book;
		popupMenu.show(rootView);
	}
}
