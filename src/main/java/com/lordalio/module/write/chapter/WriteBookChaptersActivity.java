/*
 * Shows the chapter list of one local book and serves as the hub for per-chapter actions. The book
 * is loaded from the local database by the id in the launch intent. Chapters are reloaded on a
 * background thread on every resume and on refresh events, then handed to WriteChapterListAdapter
 * through updateChapterList. A chapter's action menu is answered by ChapterMenuListener, whose
 * publish paths go through TaskQueue callbacks back into PublishChapterTask or TimingPublishTask
 * defined here. Package-visible fields such as book, chapters, chapterDao and selectedChapter are
 * the state shared with those helper classes, and EventBus messages keep the list current.
 */
package com.lordalio.module.write.chapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.ad.ShareImageCache;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.content.net.request.WriteChapterSyncer;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshAllMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.queue.SyncQueueTask;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.searchwords.SearchAllWordsActivity;
import com.lordalio.module.share.ShareContent2;
import com.lordalio.module.share.ShareDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.write.BookOutLineIndexActivity;
import com.lordalio.module.write.WritePublishShareActivity;
import com.lordalio.module.write.adapter.BaseDateAdapter;
import com.lordalio.module.write.adapter.WriteChapterListAdapter;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.setting.LocalFileUtils;
import com.lordalio.module.write.setting.WriteBookInfoReplenishActivity;
import com.lordalio.module.write.view.TabPageIndicator;
import com.lordalio.module.write.view.WriteViewCallbacks;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品的章节列表页面的展现
 */
public class WriteBookChaptersActivity extends AnalyticsSupportActivity
        implements View.OnClickListener, BaseDateAdapter.OnChapterClickListener {
    /**
     * Created once in initViews; its content callbacks read selectedChapter when they run, so the
     * caller sets that field before showing the dialog.
     */
    ShareDialog shareDialog;
    private ListView chapterListView;
    private View createChapterLayout;
    private View createChapterFooter;
    private ImageView backCenterButton;
    private ImageView backTitleButton;
    private ImageView searchButton;
    private ImageView outlineButton;
    private ImageView sortingButton;
    private TextView titleNameLeft;
    private TextView titleNameCenter;

    private WriteChapterListAdapter chapterAdapter;
    private AppSharedPrefs accountManager;

    /**
     * Loaded from bookDao by localBookId in onCreate; a missing book ends the activity, and a
     * WriteBookUpdateMessage for this book reloads it.
     */
    WriteBook book;
    private WriteBookDao<WriteBook, Integer> bookDao;
    WriteChapterDao<WriteChapter, Integer> chapterDao;
    /**
     * Local id taken from the BookId extra, defaulting to 0; it is saved in onSaveInstanceState
     * and read back in onRestoreInstanceState.
     */
    private long localBookId;
    /**
     * True when the screen is opened from the editor. The list then works as a contents page: taps
     * open a preview, row actions are hidden, sorting is hidden and the create-chapter controls
     * stay out of view.
     */
    private boolean isFromEdit;

    /**
     * Replaced with a new dialog object each time showTimingPublishDialog runs.
     */
    private WriteViewCallbacks timingDialog;

    /**
     * Chapter whose share dialog is open; ChapterMenuListener sets it right before shareDialog is
     * shown.
     */
    WriteChapter selectedChapter;
    private TabPageIndicator indicator;
    /**
     * Lets updateChapterList jump to the end of the list only on its first non-empty call, so
     * later refreshes do not jump again.
     */
    boolean hasSelectedFirst;


    /**
     * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes; TimingPublishListener rejects scheduled times
     * earlier than now plus this delay.
     */
    long minPublishDelayMillis = 30 * 60 * 1000;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Sorting needs the network, at least two chapters and a login; WriteChapterSortActivity
        // receives both the server book id and the local id.
        if (id == R.id.iv_write_book_chapters_sorting) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.show(this, "网络连接异常,请检测网络情况!");
                // Tracked here because this early return skips the tracking call at the end of the
                // method.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (chapters.size() > 1) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(this, AccountLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, WriteChapterSortActivity.class);
                    intent.putExtra("bookId", book.getBook_id());
                    intent.putExtra("localBookId", localBookId);
                    startActivity(intent);

                }
            } else {
                ToastUtil.show(this, "您还没有足够的章节哦!");
            }
        } else if (id == R.id.iv_write_book_chapters_search) {
            UmengEventTracker.onEvent(this, "chapters_list_searchall");
            Intent intent = new Intent(WriteBookChaptersActivity.this, SearchAllWordsActivity.class);
            intent.putExtra("localBookId", localBookId);
            startActivity(intent);
        } else if (id == R.id.iv_back_center || id == R.id.iv_back_title) {
            this.onBackPressed();
        } else if (id == R.id.layout_create_chapter) {
            // The list footer added in updateChapterList also reaches this branch through
            // performClick, so both create-chapter controls behave the same.
            UmengEventTracker.onEvent(this, "createNewChapter_listview");
            Intent intent = new Intent(WriteBookChaptersActivity.this, WriteDraftEditActivity.class);
            intent.putExtra("ChapterEditMode", WriteDraftEditActivity.MODE_NEW);
            intent.putExtra("bookAuthor", book);
            intent.putExtra("ownershipFixed", true);   //新建章节时本书的所有权已经确定
            intent.putExtra("showTimeStamp", false);   //禁止开通时间戳
            startActivity(intent);
        } else if (id == R.id.iv_write_book_chapters_outline) {
            UmengEventTracker.onEvent(WriteBookChaptersActivity.this, "chapters_list_outline");
            // The outline screen gets the server book id, the local id and the book name.
            BookOutLineIndexActivity.start(WriteBookChaptersActivity.this, book.getBook_id(), book.getId(), book.getName());

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_book_chapters);
        // Guarded because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // chapterDao is package-visible because DeleteConfirmListener also moves chapters to the
        // trash through it.
        bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
        chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
        accountManager = AppSharedPrefs.getInstance();

        // Falls back to 0 when the extra is missing; the lookup result is checked for null just
        // below.
        localBookId = getIntent().getLongExtra("BookId", 0);
        isFromEdit = getIntent().getBooleanExtra("is_from_edit", false);
        book = bookDao.findByLocalBookId(localBookId);
        // Returning before initViews keeps the view setup, which reads book, from running without
        // a book.
        if (book == null) {
            ToastUtil.show(this, "作品不存在!");
            finish();
            return;
        }

        // bindListeners attaches to the views looked up in initViews, so it must come second.
        // checkBookOrderType runs last because it either shows a blocking dialog or sets the title
        // and starts the publish queue.
        initViews();
        bindListeners();
        checkBookOrderType();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteBookUpdateMessage message) {
        long bookId = message.getLocalBookId();
        // Only updates for this screen's local book are applied; updates for other books are
        // ignored.
        if (localBookId == bookId) {
            book = bookDao.findByLocalBookId(bookId);
            titleBar.setTitle(book.getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the book is re-read only when onCreate did not load one and
        // the saved id is positive.
        localBookId = savedInstanceState.getLong("localBookId");
        if (book == null && localBookId > 0) {
            book = bookDao.findByLocalBookId(localBookId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is re-read from the database each time the screen returns to the front, so
        // chapter changes saved while it was in the background appear. The sync queue for this
        // book is then restarted.
        if (this.book != null) {
            this.loadChapters();
        }
        refreshBookStats();
        if (book != null) {
            TaskQueue.start(book.getId(), false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the local id is saved; the book is looked up again from it.
        outState.putLong("localBookId", localBookId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 刷新对应的本地作品的目录
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteBookChaptersRefresh(WriteBookChaptersRefreshMessage message) {
        if (book != null) {
            // Compared with the book's local id, the same id used to query the chapters.
            if (message.getLocalBookId() == book.getId()) {
                loadChapters();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteBookChaptersRefreshAll(WriteBookChaptersRefreshAllMessage message) {
        // Reloads without checking any id, so the message TimingPublishTask posts with 0 still
        // refreshes this list.
        if (book != null) {
            loadChapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteChapterUpdate(WriteChapterUpdateMessage message) {
        long chapterId = message.getLocalChapterId();
        // The chapter is re-read from the database; indexOf finds the old entry through
        // WriteChapter.equals, and a chapter that is not in the list is ignored.
        WriteChapter updateChapter = chapterDao.findByLocalChapterId(chapterId);
        int index = chapters.indexOf(updateChapter);
        if (index > -1) {
            chapters.set(index, updateChapter);
            // hasChange is false because the count is unchanged. TimingReleaseCheckTask posts this
            // message from a worker thread, and ThreadMode.MAIN delivers it on the main thread.
            updateChapterList(chapters, false);
        }
    }

    /**
     * 初始化页面信息
     */
    private void initViews() {
        setTitleBar(findViewById(com.col.shenqi.R.id.title));
        titleNameLeft = (TextView) findViewById(R.id.title_name_left);
        titleNameCenter = (TextView) findViewById(R.id.title_name_center);
        backCenterButton = (ImageView) findViewById(R.id.iv_back_center);
        backTitleButton = (ImageView) findViewById(R.id.iv_back_title);
        searchButton = (ImageView) findViewById(R.id.iv_write_book_chapters_search);
        outlineButton = (ImageView) findViewById(R.id.iv_write_book_chapters_outline);
        sortingButton = (ImageView) findViewById(R.id.iv_write_book_chapters_sorting);

        // From the editor, the outline button replaces sorting, the left title shows a fixed label
        // and the centre back button is used; otherwise the centre title carries the book name.
        if (isFromEdit) {
            outlineButton.setVisibility(View.VISIBLE);
            sortingButton.setVisibility(View.GONE);
            titleNameLeft.setText("目录");
            backTitleButton.setVisibility(View.GONE);
        } else {
            titleNameCenter.setText(book.getName());
            backCenterButton.setVisibility(View.GONE);
        }

        createChapterLayout = findViewById(R.id.layout_create_chapter);

        chapterListView = (ListView) findViewById(R.id.list_write_book_chapters);

        indicator = (TabPageIndicator) findViewById(R.id.write_book_chapters_indicator);

        // Each method reads book and selectedChapter when it is called, not when the dialog is
        // built.
        shareDialog = new ShareDialog(this, new ShareContent2() {

            @Override
            public String getCoverUrl() {
                return book.getCover_url();
            }

            @Override
            public String getContentUrl() {
                // Prefers the chapter's downloaded content.xml in its local content folder and
                // falls back to the remote content url when that file does not exist.
                String localFilePath = BookOutlinePaths.getContentDir(selectedChapter.getId(), selectedChapter.getLocal_book_id()) + "/content.xml";
                if (new File(localFilePath).exists()) {
                    return localFilePath;
                } else {
                    //本地没有该章节内容时，使用线上地址
                    return selectedChapter.getContent_url();
                }
            }

            @Override
            public int getShareType() {
                return 513;
            }

            @Override
            public String getTitle() {
                return selectedChapter.getTitle();
            }

            @Override
            public String getShareUrl() {
                // Built from the server-side ids, book.getBook_id() and
                // selectedChapter.getChapter_id(), not from the local getId() values.
                return "http://i.novelshare.example/book/chapter/"
                        + book.getBook_id() + "/" + selectedChapter.getChapter_id() + "/index.html";
            }

            @Override
            public String getName() {
                return book.getName();
            }

            @Override
            public String getBookName() {
                return book.getName();
            }

            @Override
            public String getBookId() {
                return selectedChapter.getBook_id() + "";
            }

            @Override
            public String getChapterId() {
                return selectedChapter.getChapter_id() + "";
            }

            @Override
            public String getSource() {
                return "writeBookChapterList";
            }

            @Override
            public String getSummary() {
                return book.getSummary();
            }

            @Override
            public String getDefaultImagePath() {
                // The bundled default image is copied into the image folder before its path is
                // returned, so callers get a file path rather than an asset name.
                String imagePath = StoragePaths.IMAGE_DIR + File.separator + "img_share_to_sns_default.jpg";
                ShareImageCache.copyAsset("img_share_to_sns_default.jpg", imagePath);
                return imagePath;
            }

            @Override
            public String getImageUrl() {
                return null;
            }

            @Override
            public String getVideoUrl() {
                return null;
            }

            @Override
            public String getAudioUrl() {
                return null;
            }
        });
    }


    /**
     * 查询章节列表
     */
    private void loadChapters() {
        // Each call starts its own task, and every task that finishes clears and refills the
        // shared list.
        new AsyncTask<String, Integer, List<WriteChapter>>() {
            @Override
            protected List<WriteChapter> doInBackground(String... params) {
                // Runs on a pool thread; book.getId() is the local id.
                return chapterDao.findSortedChapterByLocalBookId(book.getId(), true);
            }

            @Override
            protected void onPostExecute(List<WriteChapter> result) {
                // The shared list is refilled in place, so the adapter and helper classes that
                // hold it see the new contents. originSize decides hasChange: for example, 40
                // chapters before and 41 after gives true.
                int originSize = chapters.size();
                chapters.clear();
                // A null or empty result leaves the list empty.
                if (result != null && result.size() > 0) {
                    chapters.addAll(result);
                }
                //结束后检查定时发布的内容
                new TimingReleaseCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // TimingReleaseCheckTask, started just above, copies chapters in its constructor
                // after the refill, so its background check works on the new list.
                updateChapterList(chapters, originSize != chapters.size());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 检查是否需要进行按时间顺序切换
     */
    private void checkBookOrderType() {
        if (book != null) {
            // An order type of 0 blocks the screen behind a non-cancelable dialog: online, the
            // author must run SortOrderTask; offline, the screen closes.
            if (book.getOrder_type() == 0) {
                if (NetworkManager.getInstance().isNetworkAvailable()) {  //有网
                    final AlertDialog.Builder checkOrderAlert = new AlertDialog.Builder(this);
                    checkOrderAlert.setMessage("亲爱的作者，为了让创作变的更简单、快乐。我们做了一个艰难的决定，文章的时间视图将被取消。你的这本作品将以普通的列表进行展示（作品内容绝对不会丢失！）。感谢你的支持，请继续努力创作哦！");
                    checkOrderAlert.setPositiveButton("开始切换", new DialogInterface.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The server book id is sent; SortOrderTask starts the publish queue
                            // when it finishes.
                            long bookId = book.getBook_id();
                            new SortOrderTask().execute(bookId);   //上传后会把标记置为1
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    checkOrderAlert.setCancelable(false);
                    checkOrderAlert.show();
                } else {
                    // Without a network the book cannot be switched, and this dialog's only button
                    // closes the screen.
                    final AlertDialog.Builder offLineOrderAlert = new AlertDialog.Builder(this);
                    offLineOrderAlert.setMessage("亲爱的作者，因版本升级，无网络情况下暂不能编辑本作品，请你连接网络后重试！");
                    offLineOrderAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            WriteBookChaptersActivity.this.finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    offLineOrderAlert.setCancelable(false);
                    offLineOrderAlert.show();
                }

            } else {
                // Books that are already switched start the publish queue straight away.
                titleBar.setTitle(book.getName());
                this.startPublishQueue(book.getId());
            }
        }
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        sortingButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backCenterButton.setOnClickListener(this);
        backTitleButton.setOnClickListener(this);
        outlineButton.setOnClickListener(this);

        createChapterLayout.setOnClickListener(this);

        // Row taps open a chapter; action menus come from the adapter's OnChapterClickListener,
        // which is set in updateChapterList.
        chapterListView.setOnItemClickListener(new ChapterItemClickListener());
        indicator.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every row fits on screen (for example, first visible 0 with 5 of 5 rows
                // visible), the floating create bar is hidden and the list footer is shown. Once
                // the list can scroll, the bar returns and the footer hides.
                if (!isFromEdit) {
                    if (firstVisibleItem == 0 && visibleItemCount == totalItemCount) {
                        createChapterLayout.setVisibility(View.GONE);
                        createChapterFooter.setVisibility(View.VISIBLE);
                    } else {
                        createChapterLayout.setVisibility(View.VISIBLE);
                        createChapterFooter.setVisibility(View.GONE);
                    }

                } else {
                    createChapterLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 统计作品的字数与图片数
     */
    private void refreshBookStats() {

        // The returned list holds the word count at index 0 and the image count at index 1.
        List<Long> statList = chapterDao.getBookWordAndImageCount(localBookId);
        long totalWordCount = statList.get(0);
        long totalImageCount = statList.get(1);
    }


    /**
     * 显示定时发布的dialog
     */
    final void showTimingPublishDialog(WriteChapter chapter) {
        if (chapter == null) {
            return;
        }
        // A fresh dialog is made on each call and preset with the chapter's current schedule when
        // it has one.
        timingDialog = new WriteViewCallbacks(this);
        int cron_release_time_value = chapter.getCron_release_time_value();
        // The release time is stored in seconds, with 0 meaning none. It is widened to long before
        // multiplying, so 2,000,000,000 s becomes 2,000,000,000,000 ms instead of overflowing int.
        if (cron_release_time_value != 0) {
            long l = Long.parseLong("" + cron_release_time_value) * 1000;
            timingDialog.setDefaultTimeMillis(l);
        }
        // The listener keeps this chapter so the dialog's choices act on it.
        timingDialog.setPublishTimeCallback(new TimingPublishListener(this, chapter));
        timingDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteBookDeleteMessage message) {
        // Finishes on any book deletion; the message's book id is not checked.
        finish();
    }


    /**
     * The single chapter list of this screen. The adapter, DeleteConfirmListener, the loaders and
     * the event handlers all work on this instance, so it is changed in place rather than
     * reassigned.
     */
    List<WriteChapter> chapters = new ArrayList<>();

    /**
     * 加载列表的adapter
     *
     * @param chapters
     * @param hasChange 数据是否发生增减
     */
    final void updateChapterList(List<WriteChapter> chapters, boolean hasChange) {
        // The first call builds the adapter, the footer and the indicator; later calls hand the
        // list to the adapter and rebuild the indicator tabs only when hasChange is true.
        if (chapterAdapter == null) {
            chapterAdapter = new WriteChapterListAdapter(this, chapters);
            chapterAdapter.setOnChapterClickListener(this);
            // A timed-release tap on a row reopens the scheduling dialog for that row's chapter.
            chapterAdapter.setTimedReleaseListener(new WriteChapterListAdapter.TimedReleaseListener() {
                @Override
                public void onTimedReleaseClick(WriteChapter mChapter) {
                    showTimingPublishDialog(mChapter);
                }
            });
            if (isFromEdit) {
                // Editor mode hides row actions and gets no footer.
                chapterAdapter.setActionsHidden(true);
            } else {
                // The footer count check stops the footer from being added twice, and the footer
                // goes in before setAdapter below, as older ListView versions require.
                if (chapterListView.getFooterViewsCount() == 0) {
                    //添加footer
                    createChapterFooter = LayoutInflater.from(this).inflate(R.layout.item_list_write_book_chapter_create, null);
                    createChapterFooter.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            // Reuses the create-chapter branch of onClick.
                            createChapterLayout.performClick();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    chapterListView.addFooterView(createChapterFooter);
                }

            }

            chapterListView.setAdapter(chapterAdapter);
            indicator.setListView(chapterListView);
            indicator.setStepSize(30);
        } else {
            chapterAdapter.setChapters(chapters);
            if (hasChange) {
                indicator.rebuildTabs();
            }
        }
        if (chapters.size() > 0 && !hasSelectedFirst) {
            // Selecting position chapters.size() moves past the last chapter row and scrolls to
            // the end of the list; for example, 12 chapters select position 12.
            chapterListView.setSelection(chapters.size());
            hasSelectedFirst = true;
        }
        // The indicator is shown only for 30 or more chapters: 29 chapters hide it and 30 show it.
        if (chapters.size() < 30) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogoutMessage message) {
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriteChapterContentDownloadedMessage message) {
        WriteChapter chapter = message.getWriteChapter();
        if (chapter != null) {
            // Marks the content as downloaded, which the delete menu item checks before allowing a
            // deletion.
            chapter.setLocal_download_flag(1);
            int position = chapters.indexOf(chapter);
            if (position > -1) {
                chapters.set(position, chapter);
                updateChapterList(chapters, false);

            }
            refreshBookStats();
        }
    }

    /**
     * 打开一个发布成功后的分享的界面
     *
     * @param localChapterId
     * @param tipWords
     */
    private void openPublishShare(long localChapterId, String tipWords, boolean forTimingRelease) {
        WritePublishShareActivity.start(this, localChapterId, tipWords, forTimingRelease);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JSShareToSNSMessage message) {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * 处理未同步的作品进行同步，并提交发布任务
     *
     * @param bookId
     */
    private void startPublishQueue(long bookId) {
        // The book needs syncing when the prefs have not recorded it as synced; the callback
        // records it when the queue reports back with any result string.
        final boolean isNeedSyncBook = !accountManager.isBookSynced(book.getId());
        //取一个随机写作小贴士
        String[] noticeWords = getResources().getStringArray(R.array.protocal_notice);
        // A random tip from the string array becomes the loading text, with a fixed fallback when
        // the picked entry is blank.
        int index = new Random().nextInt(noticeWords.length);
        String notice = "正在加载";
        if (StringUtil.isNotBlank(noticeWords[index])) {
            notice = noticeWords[index];
        }
        TaskQueue.submit(this, bookId, new SyncQueueTask.QueueCallback() {
            @Override
            public void onResult(String result) {
                //完成后标记作品已同步
                accountManager.markBookSynced(book.getId());
            }
        }, isNeedSyncBook, notice, true);
    }

    @Override
    public void onChapterClick(final WriteChapter chapter) {
        List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
        // A chapter counts as publishable when it was never published or its local publish status
        // is 1; otherwise share is offered instead of the two publish entries.
        boolean canPublish = (chapter.getPublished() == 0) || (chapter.getLocal_publish_status() == 1);
        if (canPublish) {
            menuItems.add(new ActionSheetItem(0, "立即发布", "#424242"));
            menuItems.add(new ActionSheetItem(0, "定时发布", "#424242"));
        } else {
            menuItems.add(new ActionSheetItem(0, "分享", "#424242"));
        }
        menuItems.add(new ActionSheetItem(0, "预览", "#424242"));
        menuItems.add(new ActionSheetItem(0, "本地历史", "#424242"));
        menuItems.add(new ActionSheetItem(0, "重新下载章节", "#424242"));

        // ChapterMenuListener matches these titles: the delete entry by containing the delete
        // word, and the others by exact text, so any change here must be mirrored there.
        String deleteEntry = "删除";
        if (book != null && book.getSigned() == 1 && chapter.getPublished() == 1) {  //不可删除
            deleteEntry = "删除(签约作品不能删除)";
        }
        // Checked after the signed case, so a published chapter of a book that is both signed and
        // guarded shows the guarded label.
        if (book != null && book.isGuard_flag() && chapter.getPublished() == 1) {  //不可删除
            deleteEntry = "删除(守护作品不能删除)";
        }
        menuItems.add(new ActionSheetItem(0, deleteEntry, "#FF0000"));

        ActionMenuPopup actionSheet = new ActionMenuPopup(this, menuItems);
        actionSheet.setItemSelectListener(new ChapterMenuListener(this, chapter));
        actionSheet.showAtBottom(rootView);
        // Closing the menu redraws the rows without rebuilding the indicator.
        actionSheet.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateChapterList(chapters, false);
            }
        });
    }

    /**
     * 打开作品信息完善页面
     * isDelay 是一个标志位，标识是定时发送的
     */
    private void openBookInfoReplenish(long localChapterTd, String tips, boolean isDelay) {
        Intent intent = new Intent(this, WriteBookInfoReplenishActivity.class);
        intent.putExtra("book_data", book);
        intent.putExtra("localchapterid", localChapterTd);
        // The tip words and the delay flag are sent only when tips is not blank.
        if (StringUtil.isNotBlank(tips)) {
            intent.putExtra("tipWords", tips);
            intent.putExtra("isDelay", isDelay);
        }
        startActivity(intent);
    }

    class ChapterItemClickListener implements AdapterView.OnItemClickListener {
        @SensorsDataInstrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes chapters directly; an out-of-range position leaves chapter null,
            // which is tracked and then ignored.
            if (isFromEdit) {
                WriteChapter chapter = null;
                try {
                    chapter = chapters.get(position);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (chapter == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                //进入本地预览
                UmengEventTracker.onEvent(WriteBookChaptersActivity.this, "chapter_list_preread");
                Intent goReatAct = new Intent(WriteBookChaptersActivity.this, ReadMainActivity.class);
                goReatAct.putExtra("IsPreview", true);
                goReatAct.putExtra("BookId", String.valueOf(chapter.getLocal_book_id()));
                goReatAct.putExtra("ChapterId", String.valueOf(chapter.getId()));
                startActivity(goReatAct);
            } else {
                WriteChapter chapter = null;
                try {
                    chapter = chapters.get(position);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (chapter == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                Intent writeDraftIntent = new Intent(WriteBookChaptersActivity.this, WriteDraftEditActivity.class);
                writeDraftIntent.putExtra("chapterEditMode", WriteDraftEditActivity.MODE_EDIT);
                writeDraftIntent.putExtra("bookAuthor", book);
                writeDraftIntent.putExtra("chapterAuthor", chapter);
                writeDraftIntent.putExtra("showTimeStamp", false);
                // The inverse of the publishable test in onChapterClick.
                boolean isPublished = !(chapter.getPublished() == 0 || chapter.getLocal_publish_status() == 1);
                writeDraftIntent.putExtra("isPublished", isPublished);
                startActivity(writeDraftIntent);
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    class SortOrderTask extends AsyncTask<Long, Integer, Boolean> {

        ProgressDialog dialog;
        String errorMsg = "";

        @Override
        protected Boolean doInBackground(Long... params) {
            // result stays false when the server call throws, and the local order type is set to 1
            // only after that call returns without an exception.
            boolean result = false;
            long bookId = params[0];
            try {
                result = BookApiClient.getInstance().changeOrderType(bookId);
                bookDao.updateBookChapterOrderType(bookId, 1);
            } catch (ErrorMsgException e) {
                errorMsg = e.getErrorMsg();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is created on the main thread before the server call and
            // dismissed in onPostExecute.
            if (dialog == null) {
                dialog = new ProgressDialog(WriteBookChaptersActivity.this);
                dialog.setMessage("正在切换...");
            }
            dialog.show();
        }

        /**
         * Whatever the outcome, the method ends by starting the publish queue, which is how books
         * that began with order type 0 reach it.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // An error message takes priority; otherwise true means the order was switched and
            // false means no switch was needed.
            if (StringUtil.isNotBlank(errorMsg)) {
                ToastUtil.show(WriteBookChaptersActivity.this, errorMsg);
            } else {
                if (result) {
                    ToastUtil.show(WriteBookChaptersActivity.this, "切换成功");
                } else {
                    ToastUtil.show(WriteBookChaptersActivity.this, "不是时间顺序，不需要切换");
                }
            }
            //开启补偿同步与发布机制
            startPublishQueue(book.getId());
        }

    }

    class TimingReleaseCheckTask extends AsyncTask<Object, Object, Object> {

        /**
         * Copied when the task is constructed on the main thread, so the background loop works on
         * this copy instead of the live list that the main thread refills.
         */
        private final List<WriteChapter> snapshot = new ArrayList<>(chapters);

        @Override
        protected Object doInBackground(Object... params) {
            //如果时间点已过，应强制刷新一次章节
            long nowTime = System.currentTimeMillis() / 1000;
            // Both sides are in seconds: a release time of 1,000 with now at 1,500 is in the past
            // and gets refreshed, while 0 means no schedule and is skipped.
            for (int i = 0; i < snapshot.size(); i++) {
                // Each chapter has its own try, so one failed refresh does not stop the rest of
                // the loop.
                try {
                    WriteChapter chapter = snapshot.get(i);
                    if (chapter != null) {
                        long time = chapter.getCron_release_time_value();
                        //比现在早就刷新获取去该状态
                        if (time < nowTime && time != 0) {
                            WriteChapterSyncer.getInstance().refreshChapterInfo(chapter);
                            // The update message makes the activity re-read this chapter from the
                            // database on the main thread.
                            EventBus.getDefault().post(new WriteChapterUpdateMessage(chapter.getId()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }


    public class PublishChapterTask extends AsyncTask<Long, String, HashMap<String, String>> {

        /**
         * Local chapter id, used for the database lookup and passed on to the share or replenish
         * screen.
         */
        long chapterId;

        public PublishChapterTask(long chapterId) {
            this.chapterId = chapterId;
        }

        @Override
        protected HashMap<String, String> doInBackground(Long... chapterIds) {
            // Re-read by local id, so the copy saved in the database is what gets published.
            WriteChapter chapter = chapterDao.findByLocalChapterId(chapterId);
            return WriteChapterSyncer.getInstance().publishChapter(chapter);
        }


        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            String isPublished = result.get("isPublished");
            // The map carries isPublished as text; only a value that Boolean.parseBoolean reads as
            // true counts as success.
            if (isPublished != null && Boolean.parseBoolean(isPublished)) {
                UmengEventTracker.onEvent(WriteBookChaptersActivity.this, "publish_chapter");
                //发布成功
                String tipWords = result.get("tipWords");
                // The tag and cover check runs once per book: the flag is set before checking, so
                // later publishes go straight to the share screen.
                if (accountManager.hasBookInfoReplenishChecked(book.getId())) {
                    openPublishShare(chapterId, tipWords, false);
                } else {
                    //需要进行标签和封面的检查
                    String tags = book.getTag_words();
                    String cover = book.getCover_url();
                    accountManager.markBookInfoReplenishChecked(book.getId());

                    boolean tagFlag = false;
                    if (StringUtil.isNotBlank(tags)) {
                        //由于存在非法标签的本地过滤，应查看验证保留标签的数量
                        List<String> filteredTags = LocalFileUtils.filterExistingFiles(Arrays.asList(tags.split(",")), StoragePaths.TAG_CACHE_DIR + "offical_tags");
                        tagFlag = filteredTags.size() > 0;
                    }
                    // Both a remaining tag and a non-blank cover are needed to skip the replenish
                    // screen.
                    boolean coverFlag = !StringUtil.isBlank(cover);
                    //两者都合法后方可跳过检查
                    if (tagFlag && coverFlag) {
                        openPublishShare(chapterId, tipWords, false);
                    } else {
                        //进入完善界面
                        openBookInfoReplenish(chapterId, tipWords, false);
                    }
                }
            } else {
                String errorTip = result.get("errorMsg");
                // A blank error message becomes an empty string, so the toast text never contains
                // null.
                if (!StringUtil.isNotBlank(errorTip)) {
                    errorTip = "";
                }
                ToastUtil.show(WriteBookChaptersActivity.this, "章节发布失败！\n" + errorTip);
            }
        }

    }


    public class TimingPublishTask extends ContextAsyncTask<Object, String, WriteChapter> {
        private WriteChapter chapter;

        private long timeMillis;
        /**
         * Set on the worker thread when the server call throws, and read in onPostExecute.
         */
        private String errorMessage;

        public TimingPublishTask(WriteChapter chapter, long timeMillis) {
            super(WriteBookChaptersActivity.this, "正在操作...");
            this.chapter = chapter;
            this.timeMillis = timeMillis;
        }

        @Override
        protected void onPostExecute(WriteChapter result) {
            super.onPostExecute(result);
            // The toast reports either the server error or success; the local update below depends
            // only on the returned chapter.
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtil.show(WriteBookChaptersActivity.this, errorMessage);
            } else {
                ToastUtil.show(WriteBookChaptersActivity.this, "操作成功!");
            }

            // A returned chapter with a non-zero server id has its release time stored locally,
            // and the refresh-all message with 0 then reloads this list.
            if (result != null && result.getChapter_id() != 0) {
                //更新定时发布时间
                chapterDao.updateTimingPublishTime(result.getChapter_id(), result.getCron_release_time_value());
                //通知更新
                EventBus.getDefault().post(new WriteBookChaptersRefreshAllMessage(0));
            }
        }

        @Override
        protected WriteChapter doInBackground(Object... params) {
            WriteChapter writeChapter = null;
            try {
                // Milliseconds become whole seconds, so 1,800,000 ms gives 1800; the publish-now
                // path passes 0, which stays 0.
                writeChapter = WriteChapterSyncer.getInstance().setCronRelease(chapter, (int) (timeMillis / 1000));
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return writeChapter;
        }

    }
}
