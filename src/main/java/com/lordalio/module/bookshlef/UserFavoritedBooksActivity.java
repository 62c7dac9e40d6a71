/*
 * Shows the signed-in user's favorites in one pull-to-refresh list that switches between books and
 * stories. Books are read page by page from the local database. When the local count is below the
 * stored favorite count, the books are synced from the server once and then reloaded. Stories come
 * from the server in a single request. Edit mode lets the user select items to download or delete.
 * EventBus messages from other screens reload or repaint the list, and the shared pageOffset ties
 * paging, syncing and reloading together.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.FavoriteStoryRequest;
import com.lordalio.content.net.request.StoryListRequest;
import com.lordalio.content.net.request.UpdatingBooksRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.read.BookshelfUnReadRemindMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.BookshelfEditAdapter;
import com.lordalio.module.bookshlef.adapter.StoryAdapter;
import com.lordalio.module.bookshlef.view.BookStorySegmentView;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.common.task.BookFavoriteTask;
import com.lordalio.module.common.task.DeleteFavoriteBooksTask;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.ActionMenuDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the title bar's left button, the offline-download button and the delete button through
 * onClick. Every other listener is an anonymous class set up in setActionListener.
 */
public class UserFavoritedBooksActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	private View rootLayout;
	private View emptyView;
	private PullToRefreshListView listView;//书籍
	private BookshelfEditAdapter bookAdapter;
	private StoryAdapter storyAdapter; //故事集合
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView offlineDoneTip;
    private Button offlineButton;
    private TextView deleteTextView;
    private View offlineBar;
	//书籍菜单
	private ActionMenuDialog bookPopupMenu;
    /**
     * popupItems and popupIcons run in parallel, and their index order matches the position cases
     * in the popup menu's click listener, so a reorder here must be matched there.
     */
    private String[] popupItems = new String[] {"离线作品到本地", "作品详情", "查看评论", "取消收藏"};
    private int[] popupIcons = new int[] {R.drawable.popup_download, R.drawable.popup_info, R.drawable.popup_comm, R.drawable.popup_fav};
    /**
     * Set by showBookPopup before the menu opens, and read by every popup action and by
     * downloadCurrentBook.
     */
    private ReadBook currentBook;
    /**
     * Counts how many book rows LoadFavoriteBooksTask has read so far. It is the start index of
     * the next pull-up page and is reset to 0 before any full reload.
     */
    private int pageOffset = 0;
    /**
     * Becomes true after one successful cloud sync, so a reload that still finds fewer local books
     * than favoriteCount does not sync again.
     */
    private boolean synced = false;
    /**
     * Read from prefs in onCreate only when logged in, otherwise it stays 0. Since the adapter
     * count is never below 0, the auto-sync check then never fires.
     */
    private int favoriteCount;
    private BookStorySegmentView segmentView;//书籍和故事段头

	/**
	 * Must run after setupTitleBar and before setActionListener, because the listeners are
	 * attached to the adapters, views and menu created here.
	 */
	private void initView() {
		rootLayout = findViewById(R.id.layout_root_favorited_books);
		offlineDoneTip = (TextView) findViewById(R.id.tv_favorited_books_offline_done_tip);
		SpannableString ss = new SpannableString("img已加入离线作品列表");
		ImageSpan img = new ImageSpan(this,R.drawable.icon_addtodownloadlist, ImageSpan.ALIGN_BASELINE);
		// Characters 0 to 3 hold the "img" placeholder, which the icon replaces.
		ss.setSpan(img, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		offlineDoneTip.setText(ss);
		listView = (PullToRefreshListView) findViewById(R.id.list_user_favorited_books);
		// Starts with pull-up disabled; LoadFavoriteBooksTask turns on BOTH only after it reads a
		// full page of 20.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		bookAdapter = new BookshelfEditAdapter(this, BookshelfEditAdapter.normalMode);
		listView.setAdapter(bookAdapter);
		storyAdapter = new StoryAdapter(this);//实例化故事碎片集合
		offlineBar = findViewById(R.id.layout_favorited_books_offline_bar);
		deleteTextView = (TextView) findViewById(R.id.tv_favorited_delete);
		offlineButton = (Button) findViewById(R.id.btn_favorited_books_offline_chose);
		emptyView = findViewById(R.id.layout_favorited_books_empty);
		bookPopupMenu = new ActionMenuDialog(this, popupItems, popupIcons);
        segmentView = (BookStorySegmentView) findView(R.id.view_segment);
	}

	/**
	 * Relies on leftTextView from setupTitleBar and on every view and adapter from initView being
	 * non-null.
	 */
	private void setActionListener() {
		bookAdapter.setBookClickListener(new BookshelfEditAdapter.OnBookClickListener() {
			@Override
			public void onBookClick(ReadBook book) {
				showBookPopup(book);
			}
		});
		
		bookAdapter.setSelectionListener(new BookshelfEditAdapter.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(View source) {
				updateSelectAllState();
			}
		});
		
		storyAdapter.setCheckListener(new StoryAdapter.OnStoryCheckListener() {
            @Override
            public void onCheckChanged(View source) {
                updateSelectAllState();
            }
        });
		
		// Pull-down fetches up to 200 favorites from the server into the database, then reloads
		// from offset 0. Pull-up reads the next 20 local rows starting at pageOffset.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				new SyncFavoriteBooksTask().execute(0, 200);//同步用户最近最多200本收藏图书
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				new LoadFavoriteBooksTask().execute(pageOffset, 20);//每次加载20本图书
			}
			
		});
		
		// The segment index decides which adapter is attached, so the item is cast to ReadBook for
		// segment 0 and to ReadStory otherwise. The reader gets the id under "BookId", the story
		// index gets it through its start helper.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(segmentView.getSegmentIndex()==0){
					ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
					UmengEventTracker.onBookEvent(UserFavoritedBooksActivity.this,"favorite_book",book);
					Intent intent = new Intent(UserFavoritedBooksActivity.this, ReadMainActivity.class);
					intent.putExtra("BookId", book.getId());
					startActivity(intent);
				}else {
                    ReadStory readStory = (ReadStory)parent.getAdapter().getItem(position);
                    StoryIndexActivity.start(UserFavoritedBooksActivity.this, readStory.getId());
                }
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		// Every action works on currentBook, the book whose row opened the menu. The menu is
		// dismissed after any choice, even an unknown position.
		bookPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				switch (position) {
				case 0://立即下载
					//This is warning for user if was not in wifi.
					int nState = NetworkUtil.getNetworkState(UserFavoritedBooksActivity.this);
					// The download starts right away unless the network state equals 2 and the
					// offline flag is still 0. In that case a dialog asks first, and only a click
					// reporting which == 2 downloads. Once a download sets the flag to 1, later
					// requests skip the dialog.
					int flag = AppSharedPrefs.getInstance().getOfflineLoadFlag();
					if(nState != 2 || flag != 0){
						downloadCurrentBook();
					}else {
						LoginDialogHelper.showMobileNetworkDialog(UserFavoritedBooksActivity.this, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(which==2){
									downloadCurrentBook();
								}
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
					}
					break;
				case 1://作品信息
					UmengEventTracker.onBookEvent(UserFavoritedBooksActivity.this,"favorite_books",currentBook);
					Intent intent = new Intent(UserFavoritedBooksActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", currentBook.getId());
					startActivity(intent);
					break;
				case 2://查看评论
					// The book is passed through IntentDataManger under a key made from the
					// current time in milliseconds, and the comment screen gets only that key and
					// the id.
					String key = String.valueOf(System.currentTimeMillis());
					IntentDataManger.Companion.getInstance().putData(key, currentBook);
					intent = new Intent(UserFavoritedBooksActivity.this, CommentActivity.class);
					intent.putExtra("bookid", currentBook.getId());
					intent.putExtra("data_key",key);
					startActivity(intent);
					break;
				case 3://取消收藏
					// Removing the favorite is left to BookFavoriteTask. If it posts a
					// BookFavoritedMessage, the subscriber below reloads the list.
					new BookFavoriteTask(UserFavoritedBooksActivity.this, currentBook, false, "userFavorite").execute();
					break;
				default:
					break;
				}
				bookPopupMenu.dismiss();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		leftTextView.setOnClickListener(this);
		offlineButton.setOnClickListener(this);
		// Each switch leaves edit mode, so selections never carry over between segments. Switching
		// to books only resets pageOffset and keeps the rows already loaded. Switching to stories
		// fetches from the server only when the story adapter is empty, and hides the offline
		// button because only books download.
		segmentView.setSegmentListener(new BookStorySegmentView.OnSegmentChangeListener() {
            @Override
            public void onSegmentChanged(int segmentIndex) {
					if(segmentIndex==0){
						listView.setAdapter(bookAdapter);
						pageOffset = 0;

						exitEditMode();
						offlineButton.setVisibility(View.VISIBLE);
						updateEmptyState();
					}else{
                        updateEmptyState();
                        listView.setAdapter(storyAdapter);
                        exitEditMode();
                        // The check is on the adapter count, so stories load once per activity and
                        // after that only when a BookFavoritedMessage clears them.
                        if (storyAdapter.getCount() ==0) {
                            pageOffset=0;
                            new LoadFavoriteStoriesTask().execute();
                        }
                        offlineButton.setVisibility(View.INVISIBLE);
                    }
            }
        });
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The left title button serves two purposes. In edit mode it toggles select-all for the
		// current segment and swaps its label to match. Otherwise it closes the activity.
		switch (v.getId()) {
		case R.id.tv_left:
			if(bookAdapter.isEditing()){
				if(segmentView.getSegmentIndex()==0) {
					if (bookAdapter.isAllSelected()) {
						bookAdapter.clearSelection();
						leftTextView.setText("全部选中");
					} else {
						bookAdapter.selectAll();
						leftTextView.setText("取消全选");
					}
				}else{
					if (storyAdapter.isAllChecked()) {
                        storyAdapter.clearSelection();
						leftTextView.setText("全部选中");
					} else {
                        storyAdapter.selectAll();
						leftTextView.setText("取消全选");
					}
				}
			}else{
				finish();
			}
			break;
		case R.id.btn_favorited_books_offline_chose://离线聚合选择
			//This is warning for user if was not in wifi.
			int nState = NetworkUtil.getNetworkState(UserFavoritedBooksActivity.this);
			int flag = AppSharedPrefs.getInstance().getOfflineLoadFlag();
			// Same network-state and flag gate as the popup's download item, but this path
			// downloads every selected book.
			if(nState != 2 || flag != 0){
				downloadSelected();
			}else{
				LoginDialogHelper.showMobileNetworkDialog(this, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(which==2){
							downloadSelected();
						}
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
			}
			break;
		case R.id.tv_favorited_delete://删除
			// An empty selection shows a toast and stops before the confirm dialog. Books are
			// deleted by DeleteFavoriteBooksTask, stories by LoadFavoriteStoriesTaskCancel on the
			// server.
			if(segmentView.getSegmentIndex()==0){
				final List<ReadBook> books = bookAdapter.getSelectedBooks();
				if(books.size() == 0){
					ToastUtil.show(mContext, "请选择要删除的条目");
					break;
				}
				ConfirmDialog.Builder builder = new ConfirmDialog.Builder(UserFavoritedBooksActivity.this);
				builder.setMessage("确定删除选中的收藏作品？");
				builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						// The selection is read again when the user confirms, and before
						// exitEditMode runs, so the task gets the books still selected at that
						// moment.
						final List<ReadBook> books = bookAdapter.getSelectedBooks();
						DeleteFavoriteBooksTask task = new DeleteFavoriteBooksTask(UserFavoritedBooksActivity.this, books);
				    	task.execute();
						exitEditMode();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
			}else {
                final List<ReadStory> storyList = storyAdapter.getSelectedStories();
                if (storyList.size() == 0) {
                    ToastUtil.show(mContext, "请选择要删除的条目");
                    break;
                }
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(UserFavoritedBooksActivity.this);
                builder.setMessage("确定删除选中的收藏故事？");
                builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The task copies the selected stories in its constructor, so it keeps its
                        // own list while exitEditMode resets the edit state.
                        LoadFavoriteStoriesTaskCancel task=new LoadFavoriteStoriesTaskCancel(storyAdapter.getSelectedStories());
                        task.execute();
                        exitEditMode();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.create().show();
            }
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before setupTitleBar and initView can look up their views.
		setContentView(R.layout.activity_user_favorited_books);
		setupTitleBar();
		initView();
		setActionListener();
		// The guard keeps a second register call from throwing if the activity is already
		// subscribed.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		if(AccountManager.getInstance().isLoggedIn()){
			long userId = AccountManager.getInstance().getUserId();
			favoriteCount = AppSharedPrefs.getInstance().getUserFaveCount(String.valueOf(userId));
		}
		// The first page is read from the local database. Its onPostExecute may then start a cloud
		// sync when favoriteCount says more exist.
		new LoadFavoriteBooksTask().execute(pageOffset, 20);//每次加载20本图书
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage message) {
		// On logout only the book list is emptied; the story adapter keeps its items.
		bookAdapter.clear();
		bookAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		// Both adapters are redrawn on return, so read, unread or download state changed on
		// another screen shows up. The null checks cover a resume before initView has created
		// them.
		super.onResume();
		if(bookAdapter!=null) {
			bookAdapter.notifyDataSetChanged();
		}
        if(storyAdapter!=null) {
            storyAdapter.notifyDataSetChanged();
        }
	}

    /**
     * Turns edit mode off in both adapters at once, so bookAdapter.isEditing() also tells the
     * title button whether the story list is in edit mode. The bottom padding is reset to 0
     * because the 40dp kept for the offline bar is no longer needed.
     */
    private void exitEditMode() {
		rightTextView.setText("编辑");
        leftTextView.setBackgroundResource(R.drawable.title_back);
        leftTextView.setText("");
        listView.getRefreshableView().setPadding(0, 0, 0, 0);
        
        bookAdapter.setEditing(false);
        storyAdapter.setEditMode(false);
        offlineBar.setVisibility(View.GONE);
        
	}

	/**
	 * Sets up the title, the orange 16sp left and right labels and the edit toggle. leftTextView
	 * and rightTextView are cached here for use by every edit-mode method.
	 */
	private void setupTitleBar(){
		titleBar.setTitle("全部收藏");
		rightTextView = titleBar.getRightTextView();
		leftTextView = titleBar.getLeftTextView();
		leftTextView.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
		leftTextView.setTextSize(16f);
		leftTextView.setPadding(DisplayUtil.dip2px(this, 8), 0, 0, 0);
		titleBar.setRightTextViewTextSize(16f);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		rightTextView.setText("编辑");
		titleBar.setRightTextViewMargins(0, 0, 8, 0);
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the book adapter's flag is checked, which works because enter and exit edit
                // mode always change both adapters together.
                if(bookAdapter.isEditing()){
                    exitEditMode();
                }else{
                    enterEditMode();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
	}
	
	/**
	 * Needs at least one selected book and a working network, otherwise it only shows a toast. On
	 * success it shows the tip, queues the books, sets the offline flag so the network dialog is
	 * skipped next time, records the user id for offline saves and leaves edit mode.
	 */
	private void downloadSelected() {
		List<ReadBook> books = bookAdapter.getSelectedBooks();
		if(books!=null && books.size()>0) {
			if(!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, "离线下载失败，请检查网络情况！"); 
				return;
			}
			showOfflineTip();
			TangYuanApp.getInstance().getDownloadManager().addBook(books);
			AppSharedPrefs.getInstance().setOfflineLoadFlag(1);
			if(AccountManager.getInstance().isLoggedIn()){
				String uid = ""+AccountManager.getInstance().getUserId();
				AppSharedPrefs.getInstance().setSaveLoadUid(uid,true);
			}
			exitEditMode();
		}else{
			ToastUtil.show(getApplicationContext(), "请选择要收藏的条目");
		}
	}
	
	/**
	 * The book is queued even with network state 0, but the tip and the download mark on its row
	 * appear only when the state is not 0.
	 */
	private void downloadCurrentBook() {
		TangYuanApp.getInstance().getDownloadManager().addBook(currentBook);
		AppSharedPrefs.getInstance().setOfflineLoadFlag(1);
		if(NetworkUtil.getNetworkState(this) !=0) {
			showOfflineTip();
			currentBook.setloadstatus(true);
			bookAdapter.updateBook(currentBook);//更新图书扉页状态
		}
		if(AccountManager.getInstance().isLoggedIn()){
			String uid = ""+AccountManager.getInstance().getUserId();
			AppSharedPrefs.getInstance().setSaveLoadUid(uid,true);
		}
	}
	
	private void enterEditMode() {
		rightTextView.setText("取消");
        leftTextView.setBackgroundResource(0);
        leftTextView.setText("全部选中");
        // Adds 40dp of bottom padding so the last rows can scroll clear of the offline bar that
        // becomes visible below.
        listView.getRefreshableView().setPadding(0, 0, 0, DisplayUtil.dip2px(this, 40));
        
        bookAdapter.setEditing(true);
        storyAdapter.setEditMode(true);
        offlineBar.setVisibility(View.VISIBLE);
	}

	/**
	 * The GONE check means calls made while the tip is already showing are ignored. The tip stays
	 * for about 1 second, slides up over 1 second, then is hidden again.
	 */
	private void showOfflineTip() {
		if(offlineDoneTip.getVisibility()==View.GONE){
			offlineDoneTip.setVisibility(View.VISIBLE);
			// The pause runs on a worker thread so the UI thread is not blocked. The animation is
			// then started on the thread that owns animHandler.
			new Thread(){
				@Override
				public void run(){
					try {
						Thread.sleep(1000);
						animHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so its
	 * messages run on the main looper and may touch views. The message content is ignored.
	 */
	Handler animHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Moves the tip up by its own measured height, from 0 to minus that height, so it
			// slides fully out of view. fillAfter keeps it there until the end listener hides it.
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
					-offlineDoneTip.getMeasuredHeight());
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
							// Hiding the tip and clearing the animation sets it back to GONE, so
							// the next showOfflineTip call can show it again.
							offlineDoneTip.setVisibility(View.GONE);
							offlineDoneTip.clearAnimation();
						}
					});
            offlineDoneTip.startAnimation(mHiddenAction);
		}
	};
	
	/**
	 * Called whenever a selection changes. It sets the left label to select all or clear all for
	 * the current segment and enables the offline and delete buttons only when at least one item
	 * is selected. Out of edit mode the label is blank.
	 */
	private void updateSelectAllState() {
		boolean enabled = false;
		if(segmentView.getSegmentIndex()==0){
			if(bookAdapter.isEditing()) {
				if(bookAdapter.isAllSelected()) {
					leftTextView.setText("取消全选");
				}else {
					leftTextView.setText("全部选中");
				}
			}else {
				leftTextView.setText("");
			}
            // The offline and delete buttons share the same enabled state and red or grey color,
            // based on whether the current segment has any selection.
            enabled = bookAdapter.getSelectedBooks().size() > 0;
		}else{
            if(storyAdapter.isEditMode()) {
                if(storyAdapter.isAllChecked()) {
                    leftTextView.setText("取消全选");
                }else {
                    leftTextView.setText("全部选中");
                }
            }else {
                leftTextView.setText("");
            }
            enabled = storyAdapter.getSelectedStories().size() > 0;
        }

		offlineButton.setEnabled(enabled);
        offlineButton.setTextColor(enabled?Color.parseColor("#EA4E3C"):Color.parseColor("#cccccc"));
		deleteTextView.setEnabled(enabled);
        deleteTextView.setTextColor(enabled?Color.parseColor("#EA4E3C"):Color.parseColor("#cccccc"));
	}

	/**
	 * 视图空状态
	 */
	public void updateEmptyState() {
		// Segment 0 checks the book adapter and segment 1 the story adapter. An empty list hides
		// both the list and the edit button, so edit mode cannot be entered with nothing to
		// select.
		if(segmentView.getSegmentIndex()==0&&bookAdapter.getCount() == 0) {
		    listView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
		}else if(segmentView.getSegmentIndex()==1&&storyAdapter.getCount()==0){
            listView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Reloads only the segment on screen. The other adapter keeps its old data until it is shown
	 * again and is reloaded another way.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookFavoritedMessage message) {
		//刷新整个列表
		pageOffset = 0;
		if (segmentView.getSegmentIndex() == 0) {
			bookAdapter.clear();
			new LoadFavoriteBooksTask().execute(pageOffset, 20);//每次加载20本图书
		}else{
			storyAdapter.clear();
			new LoadFavoriteStoriesTask().execute();
		}
		
	}
	
	/**
	 * Stores the tapped book first, because each popup action reads currentBook rather than
	 * receiving the book.
	 */
	public void showBookPopup(ReadBook book) {
		currentBook = book;
		bookPopupMenu.show(rootLayout);
	}
	
	/**
	 * Only the matching book row is refreshed, and a message without a book is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookInfoUpdateMessage event) {
		ReadBook book = event.getBook();
		if(book != null){
			bookAdapter.updateBook(book);//更新图书扉页状态
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)//书籍未读显示
	public void onEventMainThread(BookshelfUnReadRemindMessage event) {
		bookAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Repaints only the download icon of the matching book, and only when its adapter index falls
	 * inside the visible range. For example, index 12 with rows 5 to 11 visible is skipped and
	 * drawn correctly on the next scroll.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final BookOfflineDownloadProgressMessage message) {
		Bundle data = message.getData();
		String bookId = data.getString("bookid");
		//处理离线进度
		int start = listView.getRefreshableView().getFirstVisiblePosition();
        int end = listView.getRefreshableView().getLastVisiblePosition();
        int index = bookAdapter.indexOfBook(bookId);
        if (start <= index && index <= end) {
        	BookshelfEditAdapter.BookItemHolder holder = bookAdapter.findHolderById(bookId);
        	if(holder != null && holder.loadIcon != null){
        		ReadBook book = holder.book;
        		// The holder may have been reused for another row, so its book id is checked again
        		// before the icon is shown or hidden from isLoad.
        		if(book != null && book.getId().equals(bookId)) { 
        			int status = book.isLoad() ? View.VISIBLE : View.GONE;
        			holder.loadIcon.setVisibility(status);
        		}
        	}
        }
	} 
	
	/**
	 * Reads one page of favorite books from the local database with params start and count. It
	 * then updates the adapter, paging mode and empty state, and may start one cloud sync.
	 */
	class LoadFavoriteBooksTask extends AsyncTask<Integer, Integer, List<ReadBook>> {

		@Override
		protected List<ReadBook> doInBackground(Integer... params) {
			int start = params[0];
			int count = params[1];
			
			// The database query runs on the worker thread, and the result is used on the main
			// thread in onPostExecute.
			return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getFavBookList(start, count);
		}

		@Override
		protected void onPostExecute(List<ReadBook> books) {
			// Stops the pull spinner in every case, including empty or null results.
			listView.onRefreshComplete();
			if(books!=null && books.size()>0) {
				int count = books.size();
				// A page shorter than 20 means the end was reached, so a ReadBook with id "-1" is
				// appended as an end row. For example, 7 results become 8 rows.
				if(count<20) {//小于20本，认为加载全部了
					TagBook loadMoreBook = new ReadBook();
					loadMoreBook.setId("-1");
					((List) books).add(loadMoreBook);
				}
				// pageOffset 0 means a first load or reload, so the list is replaced; any other
				// value means pull-up, so rows are appended.
				if(pageOffset==0) {//首次加载或刷新
					bookAdapter.setBooks(books);
				}else{
					bookAdapter.addBooks(books);
				}
				// count was taken before the end row was added, so pageOffset counts only real
				// books. For example, 7 results move it from 0 to 7, not 8.
				pageOffset += count;
				// Pull-up stays enabled only after a full page. With exactly 20 books, one more
				// pull returns nothing and takes the branch below.
				listView.setMode(count == 20 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// An empty page after earlier results means the last page was exactly full. In
				// that case only the "-1" end row is appended and pull-up is turned off. An empty
				// first load adds nothing.
				if(bookAdapter.getCount()>0){//有数据，且没有没加载更多的了说明拉到底了
					TagBook loadMoreBook = new ReadBook();
					loadMoreBook.setId("-1");
					if(books == null) {
						books = new ArrayList<ReadBook>();
					}
					((List) books).add(loadMoreBook);
					bookAdapter.addBooks(books);
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			updateEmptyState();
			
			//这里加个同步机制，如果本地数据库的总条目少于实际数据，且没同步过，及网络正常，则自动同步一把
			if((bookAdapter.getCount()<0||bookAdapter.getCount()<favoriteCount)&&!synced && NetworkUtil.isNetworkAvailable(UserFavoritedBooksActivity.this)) {
				 // Runs only when the adapter count, end row included, is below favoriteCount, no
				 // sync has succeeded yet and a network is available. For example, 7 books plus
				 // the end row give 8, and 8 < 30 starts a sync. A failed sync leaves synced
				 // false, so the next load may try again.
				 new SyncFavoriteBooksTask().execute(0, 200);//同步用户最近最多200本收藏图书
			}
			
		}
	}
	
	/**
	 * Fetches up to count favorites starting at start from the server, writes them into the local
	 * book table, then reloads the first page from the database.
	 */
	class SyncFavoriteBooksTask extends AsyncTask<Integer, Integer, Boolean> {			
		private String errorMessage;
		private LoadingDialog loadingDialog;
		
        @Override
        protected Boolean doInBackground(Integer... params) {
    		boolean isSuccess = false;
        	int start = params[0];
    		int count = params[1];
    		try {
                // A null page or null dataset still counts as success, so only an
                // ErrorMsgException makes the result false and leaves its message for the toast.
                Pagination<ReadBook> cloudBooks = UpdatingBooksRequest.getInstance().getFavoriteBooks(start, count);
                if (cloudBooks != null) {
                    Collection<ReadBook> books = cloudBooks.getDataset();
                    if (books != null) {
                        DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo((List) books);
                    }
                }
                // synced is set to true in onPostExecute, so the reload it starts will not trigger
                // another automatic sync.
                isSuccess  = true;
    		} catch (ErrorMsgException e) {
    				e.printStackTrace();
    			errorMessage = e.getErrorMsg();
            }
    		return isSuccess;
    			
		}
			
        @Override
        protected void onPreExecute() {
        	// The loading dialog is shown only while the activity is not destroyed; dismissal
        	// applies the same check.
        	if(!isActivityDestroyed && loadingDialog==null) {
        		loadingDialog = new LoadingDialog(UserFavoritedBooksActivity.this, "正在同步...");
        		loadingDialog.show();
        	}
        }
			      
    	@Override
    	protected void onPostExecute(Boolean isSuccess) {
    		if(isSuccess){
    			synced = true;
    		}
    		if(!isActivityDestroyed && loadingDialog!=null) {
    			loadingDialog.dismiss();
    		}
    		listView.onRefreshComplete();	
    		// The reload starts over at offset 0, because the sync may have added books anywhere
    		// in the local ordering.
    		if(isSuccess){//成功了，就重新加载下列表
    			pageOffset = 0;
    			new LoadFavoriteBooksTask().execute(pageOffset, 20);//每次加载20本图书
    		}else{
    			if(StringUtil.isNotBlank(errorMessage)) {
    				ToastUtil.show(UserFavoritedBooksActivity.this, errorMessage);
    			}
    		}
   		    			
    	}
    		        
	}

    /**
     * 异步加载我的收藏故事
     */
    class LoadFavoriteStoriesTask extends AsyncTask<Void, Void, ArrayList<ReadStory>> {
        /**
         * One dialog per task instance, so the null check in onPreExecute only keeps the same
         * instance from creating a second one.
         */
        private LoadingDialog loadingDialog;
        private String errorMessage;

        @Override
        protected ArrayList<ReadStory> doInBackground(Void... voids) {
            try {
                // Always asks for the first 100 favorite stories. There is no paging for stories,
                // and pageOffset is not used here.
                return StoryListRequest.getInstance().getFavoriteStories(0, 100);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {//显示进度
            if (!isActivityDestroyed && loadingDialog == null) {
                loadingDialog = new LoadingDialog(UserFavoritedBooksActivity.this, "正在同步...");
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ReadStory> result) {
            if (!isActivityDestroyed && loadingDialog != null) {
                loadingDialog.dismiss();
            }
            listView.onRefreshComplete();
            // addStories appends, so a full reload depends on the adapter being cleared first, as
            // the BookFavoritedMessage subscriber does. An empty result with no error changes
            // nothing except the empty-state check.
            if (result != null && result.size() > 0) {
                pageOffset=0;
                storyAdapter.addStories(result);
            } else if (StringUtil.isNotBlank(errorMessage)) {
                ToastUtil.show(UserFavoritedBooksActivity.this, errorMessage);
            }
            updateEmptyState();
        }
    }

    /**
     *更新收藏信息
     */
    class LoadFavoriteStoriesTaskCancel extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Removes the given stories from the server's favorites and, on success, posts a
         * BookFavoritedMessage that reloads the current list.
         */
        private LoadingDialog loadingDialog;
        private String errorMessage;
        /**
         * The task's own list is filled once in the constructor.
         */
        List<ReadStory> selectedStories = new ArrayList<ReadStory>();
        public LoadFavoriteStoriesTaskCancel(List<ReadStory> stories) {
            selectedStories.clear();
            selectedStories.addAll(stories);
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            try {
                // A false result from the request and a caught ErrorMsgException both end as
                // false. Only the exception sets errorMessage, so a plain false shows no toast.
                return FavoriteStoryRequest.getInstance().cancelFavoriteStories(selectedStories);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return false;
        }

        @Override
        protected void onPreExecute() {//显示进度
            if (!isActivityDestroyed && loadingDialog == null) {
                loadingDialog = new LoadingDialog(UserFavoritedBooksActivity.this, "正在取消收藏...");
                loadingDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isActivityDestroyed && loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // This activity is itself subscribed to BookFavoritedMessage. Posting it clears the
            // story adapter and fetches the stories again, so the removed ones disappear.
            if(result){//成功，直接刷新
               EventBus.getDefault().post(new BookFavoritedMessage(null, false));
            }else{
                if(StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.show(UserFavoritedBooksActivity.this, errorMessage);
                }
            }
        }
    }
}
