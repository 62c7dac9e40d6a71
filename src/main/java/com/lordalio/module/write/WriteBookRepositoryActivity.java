/*
 * Shows the signed-in author's books in a three-column pull-to-refresh grid read from the local
 * database, and locks the grid behind a mask while the account is flagged as logged in on the web
 * version. onCreate registers for EventBus messages, builds the views and runs LoadBooksTask with
 * code 1 to read local books. Pulling down runs it with code 2, which syncs through BookApiClient
 * but leaves the grid contents as they are. onResume rechecks the web-login flag, starts a
 * background sync when the network is up and decides whether the sync-error banner shows. Book
 * update and refresh messages patch the adapter, and the unlock button runs LogoutTask, which
 * clears the flag only on success.
 */
package com.lordalio.module.write;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.content.net.request.LogoutRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.module.write.adapter.WriteBookAdapter;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteBookRepositoryActivity extends AnalyticsSupportActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Compared in onActivityResult: a result under this code carrying IS_LOGIN true shows the
	 * web-login mask.
	 */
	public static int loginRequestCode = 1;
	
	private GridView gridView;
	private PullToRefreshGridView refreshGridView;

	private View emptyView;
	private View loginLockMask;
	private Button quitWebLoginButton;
	private ImageView createBookButton;
	private ImageView qrImage;

	private TextView signConditionView;

	private WriteBookAdapter adapter;
	private WriteBookDao<WriteBook, Integer> bookDao;

	/**
	 * Holds the preferences wrapper, not AccountManager; it stores the web-login flag per user,
	 * keyed by the user id as a string.
	 */
	private AppSharedPrefs accountManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_book_repository);

		accountManager = AppSharedPrefs.getInstance();
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();

		// Guarded because EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		setupTitleBar();
		initView();
		setListener();

		// Code 1 reads books from the local DAO; only this first load passes true to show a
		// progress dialog.
		new LoadBooksTask(true).execute(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only a logged-in user (id above zero) gets the mask check and the sync; with an id of 0
		// or less the mask keeps whatever state it had.
		long userId = AccountManager.getInstance().getUserId();
		if (userId > 0) {
			boolean isWebLogin = accountManager.isWebLoggedIn(String.valueOf(userId));
			if (isWebLogin) {
				showLoginMask();
			} else {
				hideLoginMask();
			}
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				// The sync result is discarded and this task has no onPostExecute, so nothing here
				// redraws the grid afterwards.
				new AsyncTask<String, Integer, Boolean>() {

					@Override
					protected Boolean doInBackground(String... params) {
						BookApiClient.getInstance().syncBooks();
						return true;
					}

				}.execute();
			}
		}

		// Runs on every resume, so errors cleared on the error screen hide the banner once the
		// user comes back.
		updateSignConditionVisibility();
	}

	private void setupTitleBar() {
		titleBar.setTitle("我的作品");

        // The title bar's right image becomes the create-book button; showLoginMask hides it so no
        // book can be created while locked.
        createBookButton = titleBar.getRightImageView();
        createBookButton.setImageResource(R.drawable.icon_create_new_book);
        
        createBookButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent createBookIntent = new Intent(WriteBookRepositoryActivity.this, WriteCreateNewBookActivity.class);
        		startActivity(createBookIntent);
        		SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void initView() {
		signConditionView = (TextView) findViewById(R.id.tv_sign_condition);
		// An alpha of 180 out of 255 makes the banner background about 70% opaque.
		signConditionView.getBackground().setAlpha(180);

        emptyView = findViewById(R.id.noneLayout);

        qrImage = (ImageView) findViewById(R.id.iv_qr);
        ViewUtil.setImageSize(this, qrImage, 640, 670, 1.0);

        refreshGridView = (PullToRefreshGridView) findViewById(
        		R.id.my_books_grid_view);
		// Only pull-down is enabled, so onPullUpToRefresh below is never reached.
		refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Code 2 syncs and returns null, so onPostExecute only stops the refresh
				// animation; no progress dialog is shown.
				new LoadBooksTask().execute(2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});

		gridView = refreshGridView.getRefreshableView();
		gridView.setGravity(Gravity.CENTER);
        // 10dp converted to pixels and used for both padding and cell spacing, e.g. 30px on a
        // screen with density 3.0.
        int padding = DisplayUtil.dip2px(this, 10);
		gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setNumColumns(3);
        // A white selector against the white background hides the default pressed highlight on
        // cells.
        gridView.setSelector(new ColorDrawable(Color.WHITE));
        gridView.setVerticalScrollBarEnabled(false);
        
        // Created with null data; LoadBooksTask and the EventBus handlers supply the books later.
        adapter = new WriteBookAdapter(this, null);
        gridView.setAdapter(adapter);

        loginLockMask = findViewById(R.id.view_web_login_lock_mask);
        quitWebLoginButton = (Button) loginLockMask.findViewById(R.id.btn_quit_web_login);
	}

	private void setListener() {
		quitWebLoginButton.setOnClickListener(this);
		signConditionView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);

		// Consuming every touch stops taps from reaching the views under the visible mask; the
		// quit button inside it still receives its own clicks first.
		loginLockMask.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});
	}

	/**
	 * Locked state: the grid leaves the layout (GONE) while the create button is hidden but keeps
	 * its space (INVISIBLE).
	 */
	private void showLoginMask() {
		createBookButton.setVisibility(View.INVISIBLE);
		loginLockMask.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
	}

	private void hideLoginMask() {
		createBookButton.setVisibility(View.VISIBLE);;
		loginLockMask.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

	/**
	 * The banner shows only when isPkinEnabled is false and at least one sync error is stored;
	 * tapping it opens WriteErrorMessageActivity.
	 */
	private void updateSignConditionVisibility() {
		if (AccountManager.getInstance().isPkinEnabled()) {
			signConditionView.setVisibility(View.GONE);
		} else {
			if (hasSyncError()) {
				signConditionView.setVisibility(View.VISIBLE);
			} else {
				signConditionView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null result and an empty result from findSyncError both count as no error.
	 */
	private boolean hasSyncError() {
		List<WriteQueueError> errorList = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getQueueErrorDao().findSyncError();
		if (errorList != null && errorList.size() > 0) {
			return true;
		}
		return false;
	}

	private List<WriteBook> loadMyWritingBooks() {
		List<WriteBook> bookList = new ArrayList<WriteBook>();
		bookList = bookDao.findMyWritingBooks();
		return bookList;
	}

	/**
	 * The first execute argument picks the job: 1 returns local books, 2 syncs and returns null,
	 * and any other value does nothing and returns null. The no-argument constructor leaves
	 * showProgress false.
	 */
	class LoadBooksTask extends
			AsyncTask<Integer, Integer, List<WriteBook>> {

		ProgressDialog progressDialog;

		boolean showProgress = false;

		public LoadBooksTask() {
			this(false);
		}

		public LoadBooksTask(boolean showProgress) {
			this.showProgress = showProgress;
		}

		@Override
		protected List<WriteBook> doInBackground(Integer... params) {
			// 1: load local books, 2: sync books
			int taskCode = params[0];
			if (taskCode == 1) {
				return loadMyWritingBooks();
			} else if (taskCode == 2) {
				BookApiClient.getInstance().syncBooks();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Exceptions while showing the dialog are swallowed, so the load itself still runs.
			try {
				if (showProgress) {
					progressDialog = new ProgressDialog(
							WriteBookRepositoryActivity.this);
					progressDialog.setMessage("正在加载 ...");
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(List<WriteBook> result) {
			if(showProgress){
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
			// Called for every code so the pull-to-refresh indicator stops even after the initial
			// load, which was not started by a pull.
			refreshGridView.onRefreshComplete();
			// A null result, from code 2 or an unknown code, keeps the current books rather than
			// clearing them.
			if(result != null){
				adapter.replaceBooks(result);
			}
			// Attached only here, so the no-books layout can only appear once a load has finished.
			gridView.setEmptyView(emptyView);
		}
	}
	
	/**
	 * Logging out of the app account unlocks the grid.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLogout(UserLogoutMessage message) {
		hideLoginMask();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookDelete(WriteBookDeleteMessage message) {
	}
	
	/**
	 * Reloads one book by its local id, attaches the PumpKin record found by the book's server id,
	 * then passes the book to the adapter's updateBook.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookUpdate(WriteBookUpdateMessage message) {
		long localBookId = message.getLocalBookId();
		WriteBook book = bookDao.findByLocalBookId(localBookId);
		book.setPumpKin(DatabaseHelper
				.getInstance().getTangYuanDatabase().getBookPumpKinDao()
				.findBookPumpKin(String.valueOf(book.getBook_id())));
		adapter.updateBook(book);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookRefreshLocal(WriteBookRefreshLocalMessage message) {
		// The subscriber runs in MAIN mode, so this database read happens on the UI thread.
		List<WriteBook> books = loadMyWritingBooks();
		adapter.replaceBooks(books);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.btn_quit_web_login) {
			// Web logout needs the network; offline, the user gets a toast and the mask stays.
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				new LogoutTask().execute();
			} else {
				ToastUtil.show(this, "退出网页版时，请保持手机网络通畅！");
			}
		} else if (v.getId() == R.id.tv_sign_condition) {
			Intent errorIntent = new Intent(this, WriteErrorMessageActivity.class);
			startActivity(errorIntent);
		}
		// Tracks every click with the analytics helper, whichever view was tapped.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Sends LogoutRequest off the main thread; an ErrorMsgException becomes false, so the failure
	 * toast shows and both mask and flag remain.
	 */
	class LogoutTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				return new LogoutRequest().execute();
			} catch (ErrorMsgException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success, unlocks the grid and stores false for the current user's flag so the
			// next onResume does not show the mask again.
			if (result) {
				hideLoginMask();
				long userId = AccountManager.getInstance().getUserId();
				accountManager.setWebLogin(String.valueOf(userId), false);
			} else {
				ToastUtil.show(WriteBookRepositoryActivity.this, "退出网页版失败，请在网络通畅时重新尝试！");
			}
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent chaptersIntent = new Intent(this, WriteBookChaptersActivity.class);
		// The item is taken from the grid's adapter at the tapped position, and its local id
		// travels as the BookId extra.
		WriteBook book = (WriteBook) parent.getAdapter().getItem(position);
		chaptersIntent.putExtra("BookId", book.getId());
		startActivity(chaptersIntent);
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an explicit IS_LOGIN true shows the mask; null data or a missing extra leaves it
    	// unchanged, and resultCode is not checked.
    	if(requestCode == loginRequestCode && data != null) {
    		if(data.getBooleanExtra("IS_LOGIN", false)) {
    			showLoginMask();
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
	}

}
