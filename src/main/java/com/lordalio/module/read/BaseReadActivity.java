/*
 * Runs the reading screen for one book. onCreate reads the Intent extras, sets up both page views
 * and registers on EventBus, then gets the book from a preview source, the local database or a
 * BookLoadTask network fetch. Once the book is known, onBookReady builds the menus and asks
 * ReaderIntentService for the catalog. Catalog and chapter results come back as ReaderMessage
 * events on the main thread: onCatalogLoaded fills chapterManager and hands its list to the
 * primary page view, and chapter content is stored on the matching Chapter. Chapter changes and
 * scroll stops reported by the page view go through onChapterShown and onPositionChanged, which
 * save the position and prefetch the next chapter, while subclasses supply the end view, the menus
 * and the empty hooks.
 */
package com.lordalio.module.read;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.ad.AdView;
import com.ixneren.gluepudding.core.BaseActivity;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.application.config.ReaderLayoutStyle;
import com.lordalio.config.ActionDispatcher;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.BookRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.read.ReadChapterChangeMessage;
import com.lordalio.message.reader.ReaderMessage;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.GuardLockView;
import com.lordalio.module.read.view.SubscribeView;
import com.lordalio.module.read.view.YView;
import com.lordalio.module.reader.listener.ReadPageListener;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读页的骨架：读入作品和目录，通过 ReaderIntentService 取章节内容，交给页面视图排版翻页，
 * 记下阅读位置。菜单、广告和结束页由子类提供。
 *
 * Intent 参数：BookId（必需），ChapterId（从哪一章开始，缺省为上次读到的一章或第一章）。
 */
public abstract class BaseReadActivity extends BaseActivity implements ReadPageListener {

    /**
     * Null until loaded. Catalog loading starts only after it is set, so onCatalogLoaded can use
     * it without a null check.
     */
    protected ReadBook book;
    /**
     * Every ReaderMessage is checked against this id so results for other books are ignored. It is
     * also the key for saved in-chapter offsets.
     */
    protected String bookId;
    protected String bookKey;
    protected AppSharedPrefs prefs;
    protected YView primaryPageView;
    protected YView secondaryPageView;
    /**
     * The list returned by its getChapters is passed to the page view, so the in-place refill done
     * by setChapters is seen there as well.
     */
    protected ChapterManager chapterManager = new ChapterManager();
    protected ViewGroup rootView;
    protected ViewGroup topMenuContainer;
    protected ViewGroup bottomMenuContainer;
    protected ViewGroup favoriteTipContainer;
    protected ViewGroup adContainer;
    protected TextView bottomBarFirst;
    protected TextView bottomBarSecond;
    /** 1 上下滑动，2 左右翻页 */
    protected int pageOrientation;
    /** 本次阅读的秒数，由子类计时 */
    protected int readDuration;
    protected boolean bookEnded;
    /**
     * True between onStop and the next onStart.
     */
    protected boolean activityStopped;

    private ViewGroup contentAdContainer;
    private AdView adView;
    /**
     * Start chapter from the Intent. It is used when the first catalog arrives, and getChapterId
     * returns it while no chapter is current.
     */
    private String startChapterId;
    /** 作者预览本地章节（BookId、ChapterId 是本地 id），不记阅读位置 */
    private boolean isPreview;

    /**
     * 作品的目录。换目录时保留已取到内容的章节对象。
     */
    public static class ChapterManager {
        /**
         * Always the same list instance; setChapters replaces its contents instead of the
         * reference.
         */
        private final ArrayList<Chapter> chapters = new ArrayList<Chapter>();

        public List<Chapter> getChapters() {
            return chapters;
        }

        /**
         * Linear search by id. A null id fails the loop condition at once and gives -1, as does an
         * id that is not in the catalog.
         */
        public int indexOf(String chapterId) {
            for (int i = 0; chapterId != null && i < chapters.size(); i++) {
                if (chapterId.equals(chapters.get(i).getChapterId())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Out-of-range indexes give null instead of throwing, including -1 from indexOf and size()
         * from a next-chapter lookup at the end.
         */
        public Chapter get(int index) {
            return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
        }

        /**
         * Rebuilds the catalog in the new order. An old Chapter is reused only if it already holds
         * content and both subscription flags match, so fetched content survives unless purchase
         * state changed. For example, a loaded chapter with flags (1,0) is kept when the new info
         * has (1,0), but replaced by a fresh empty Chapter when it has (1,1). Old chapters that
         * are not carried over have their blocks released.
         */
        void setChapters(List<ReadChapter> infos) {
            ArrayList<Chapter> list = new ArrayList<Chapter>();
            for (ReadChapter info : infos) {
                int old = indexOf(info.getChapterId());
                Chapter chapter = new Chapter(info);
                if (old >= 0 && chapters.get(old).hasContent()
                        && chapters.get(old).getSubscript_flag() == info.getSubscript_flag()
                        && chapters.get(old).getUser_subscript_flag() == info.getUser_subscript_flag()) {
                    chapter = chapters.get(old);
                }
                list.add(chapter);
            }
            // Chapters equal by id, so a replaced one is told from a kept one by identity
            for (Chapter old : chapters) {
                int kept = list.indexOf(old);
                if (kept < 0 || list.get(kept) != old) {
                    old.releaseBlocks();
                }
            }
            // Refilled rather than reassigned because this list has been handed to the page view.
            chapters.clear();
            chapters.addAll(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 页面视图一画出来就要读阅读样式
        ActionDispatcher.dispatch(new ReaderLayoutStyle(getApplicationContext()));
        setContentView(R.layout.activity_base_read);
        prefs = AppSharedPrefs.getInstance();
        // 阅读页可以分享（菜单、结束页、打赏后），分享客户端要先准备好
        ShareClient.init(getApplicationContext(), prefs);
        bookId = getIntent().getStringExtra("BookId");
        bookKey = getIntent().getStringExtra("BookKey");
        startChapterId = getIntent().getStringExtra("ChapterId");
        // Preview mode sends catalog and chapter loading through the preview calls, and makes
        // saveReadPosition write nothing.
        isPreview = getIntent().getBooleanExtra("IsPreview", false);

        rootView = (ViewGroup) findViewById(R.id.layout_reader_root);
        topMenuContainer = (ViewGroup) findViewById(R.id.layout_read_top_menu);
        bottomMenuContainer = (ViewGroup) findViewById(R.id.layout_read_bottom_menu);
        favoriteTipContainer = (ViewGroup) findViewById(R.id.layout_read_favorite_tip);
        adContainer = (ViewGroup) findViewById(R.id.layout_read_bottom_ad);
        contentAdContainer = (ViewGroup) findViewById(R.id.layout_read_content_ad);
        adView = (AdView) findViewById(R.id.view_read_end_ad);
        bottomBarFirst = (TextView) findViewById(R.id.tv_read_bottom_bar_first);
        bottomBarSecond = (TextView) findViewById(R.id.tv_read_bottom_bar_second);
        primaryPageView = (YView) findViewById(R.id.read_page_primary);
        secondaryPageView = (YView) findViewById(R.id.read_page_secondary);
        // Each page view gets its own new lock and subscribe overlays and this activity as
        // listener. Only the primary one later gets the end view and the catalog.
        setupPageView(primaryPageView, (FrameLayout) findViewById(R.id.layout_read_page_primary));
        setupPageView(secondaryPageView, (FrameLayout) findViewById(R.id.layout_read_page_secondary));

        // Orientation, font size and line gap are applied before any content loads. Size and gap
        // are stored in dp (defaults 20 and 12) and converted to pixels for the shared paints.
        pageOrientation = prefs.getReaderPageOrientation(YView.ORIENTATION_PAGE);
        primaryPageView.setOrientation(pageOrientation);
        secondaryPageView.setOrientation(pageOrientation);
        ReaderPaints.getInstance().setTextSize(DisplayUtil.dip2px(this, prefs.getFontSize(20)));
        ReaderPaints.getInstance().setLineGap(DisplayUtil.dip2px(this, prefs.getReadLineGap(12)));

        // The check prevents a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both hooks run before the book is known; subclasses override them.
        setupAdView();
        checkStoragePermission();

        // Lookup order is preview source, then local database. A missing preview book finishes at
        // once, while a missing normal book is fetched from the network and finishes only if that
        // fails.
        if (isPreview) {
            book = ReaderIntentService.previewBook(bookId);
        } else {
            book = TextUtils.isEmpty(bookId) ? null
                    : DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
        }
        if (book != null) {
            onBookReady();
        } else if (isPreview) {
            finish();
        } else {
            new BookLoadTask().execute(bookId);
        }
    }

    /**
     * Puts a lock overlay and a subscribe overlay into the page's container and registers both
     * with the page view.
     */
    private void setupPageView(YView pageView, FrameLayout container) {
        GuardLockView lockView = new GuardLockView(this);
        SubscribeView subscribeView = new SubscribeView(this);
        container.addView(lockView);
        container.addView(subscribeView);
        pageView.setOverlays(lockView, subscribeView);
        pageView.setPageListener(this);
    }

    /**
     * 作品信息到手后才能搭菜单和结束页，然后读目录。
     */
    private void onBookReady() {
        setupMenuViews();
        primaryPageView.setEndView(createReaderView());
        applyCurrentTheme();
        refreshReader();
        // This dialog is hidden when the catalog fails or when the current chapter's content
        // arrives.
        showLoadingDialog();
        if (isPreview) {
            ReaderIntentService.loadPreviewCatalog(bookId);
        } else {
            ReaderIntentService.loadCatalog(bookId);
        }
    }

    /**
     * Results arrive later as TYPE_CHAPTER messages, handled in onReaderMessage.
     */
    private void loadChapter(String chapterId) {
        if (isPreview) {
            ReaderIntentService.loadPreviewChapter(bookId, chapterId);
        } else {
            ReaderIntentService.loadChapter(bookId, chapterId);
        }
    }

    /** 网络上取作品信息并存到本地 */
    class BookLoadTask extends AsyncTask<String, Integer, ReadBook> {
        /**
         * Server message from ErrorMsgException. When it is non-empty it is shown instead of the
         * generic failure toast.
         */
        private String error;

        @Override
        protected ReadBook doInBackground(String... params) {
            try {
                // Runs on a background thread. The fetched book is stored locally so the next open
                // finds it in the database; only ErrorMsgException is caught.
                ReadBook result = BookRequest.getInstance().getBookInfo(params[0]);
                DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(result);
                return result;
            } catch (ErrorMsgException e) {
                error = e.getErrorMsg();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ReadBook result) {
            // The task can outlive the activity. After destroy nothing is shown and onBookReady
            // does not run.
            if (isActivityDestroyed()) {
                return;
            }
            if (result == null) {
                ToastUtil.show(BaseReadActivity.this, TextUtils.isEmpty(error) ? "作品信息加载失败" : error);
                finish();
                return;
            }
            book = result;
            onBookReady();
        }
    }

    /**
     * ReaderIntentService 的结果：目录或章节内容。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderMessage(ReaderMessage message) {
        // Dropped when no book id is set, when the message is for another book, or after destroy.
        if (bookId == null || !bookId.equals(message.getBookId()) || isActivityDestroyed()) {
            return;
        }
        if (message.getType() == ReaderMessage.TYPE_CATALOG) {
            onCatalogLoaded(message.getChapters());
        } else if (message.getType() == ReaderMessage.TYPE_CHAPTER) {
            // An id no longer in the catalog gives index -1 and a null chapter, so the content is
            // discarded.
            int index = chapterManager.indexOf(message.getChapterId());
            Chapter chapter = chapterManager.get(index);
            if (chapter == null) {
                return;
            }
            // Content is stored for prefetched chapters too. Only for the current chapter is the
            // dialog hidden, a null content reported as failure, and the page reloaded.
            chapter.setContent(message.getContent(), message.getBaseUri());
            if (chapter == getCurrentChapter()) {
                hideLoadingDialog();
                if (message.getContent() == null) {
                    ToastUtil.show(this, "章节加载失败，请检查网络");
                }
                primaryPageView.reloadPage();
                updateBottomBars();
            }
        }
    }

    /**
     * On the first catalog the start chapter is chosen in this order: the Intent id, the book's
     * last-read id, then the first chapter; it opens at that chapter's saved offset. For example,
     * an Intent id missing from the catalog and a last-read id at index 5 opens index 5. Later
     * catalogs only update the page view's list.
     */
    private void onCatalogLoaded(List<ReadChapter> infos) {
        // A null or empty catalog leaves any existing chapters untouched.
        if (infos == null || infos.isEmpty()) {
            hideLoadingDialog();
            ToastUtil.show(this, "目录加载失败，请检查网络");
            return;
        }
        // Checked before setChapters fills the list.
        boolean first = chapterManager.getChapters().isEmpty();
        chapterManager.setChapters(infos);
        ArrayList<Chapter> chapters = (ArrayList<Chapter>) chapterManager.getChapters();
        if (!first) {
            // Keeps the current chapter's index, or 0 if it vanished from the catalog.
            int index = Math.max(0, chapterManager.indexOf(getChapterId()));
            primaryPageView.updateChapters(index, chapters);
            return;
        }
        String chapterId = startChapterId;
        if (chapterManager.indexOf(chapterId) < 0) {
            chapterId = book.getLast_read_chapterid();
        }
        int index = chapterManager.indexOf(chapterId);
        if (index < 0) {
            index = 0;
            chapterId = chapters.get(0).getChapterId();
        }
        int offset = prefs.getReadProgress(bookId, chapterId);
        primaryPageView.loadArticle(chapters.size() - 1, chapterId, chapters, index, offset, true, false);
        // On the first catalog every Chapter is newly built without content, so this records the
        // position and requests the start chapter.
        onChapterShown(primaryPageView, chapters.get(index));
    }

    /**
     * 换到了新的一章：记下阅读位置，取本章和下一章的内容，通知阅读页章节变了。
     */
    public void onChapterShown(YView view, Chapter chapter) {
        String chapterId = chapter.getChapterId();
        // An offset of -1 keeps the chapter's saved offset and only updates the last-read chapter.
        saveReadPosition(chapterId, -1);
        if (!chapter.hasContent()) {
            if (chapter == getCurrentChapter()) {
                showLoadingDialog();
            }
            loadChapter(chapterId);
        }
        // Prefetches the following chapter without a dialog. At the last chapter, get(size)
        // returns null and nothing is fetched. For example, showing index 3 with neither loaded
        // requests 3 and then 4.
        Chapter next = chapterManager.get(chapterManager.indexOf(chapterId) + 1);
        if (next != null && !next.hasContent()) {
            loadChapter(next.getChapterId());
        }
        updateBottomBars();
        EventBus.getDefault().post(new ReadChapterChangeMessage());
    }

    /** 翻页或滑动停下后记下章节内的位置 */
    public void onPositionChanged(YView view, int offsetY) {
        // Before any chapter is current, getChapterId falls back to the Intent start id.
        saveReadPosition(getChapterId(), offsetY);
        updateBottomBars();
    }

    /**
     * 阅读位置：章节内偏移存在偏好里（offsetY 小于 0 时不动），最后读的章节存到作品记录
     * （书架、详情页的“继续阅读”）和偏好里。
     */
    protected void saveReadPosition(String chapterId, int offsetY) {
        if (book == null || chapterId == null || isPreview) {
            return;
        }
        if (offsetY >= 0) {
            prefs.setReadProgress(bookId, chapterId, offsetY);
        }
        // The database row is written only when the chapter changes; the preference copy is saved
        // on every call.
        if (!chapterId.equals(book.getLast_read_chapterid())) {
            book.setLast_read_chapterid(chapterId);
            book.setLastreadtime(System.currentTimeMillis());
            // A database failure is printed and ignored. The in-memory book and the preferences
            // are still updated.
            try {
                DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().update(book);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        prefs.saveLastReadBookInfo(book, chapterId);
    }

    /** 换到上一章（从末页开始）或下一章 */
    public void turnChapter(boolean forward) {
        // If the current chapter is not found, indexOf gives -1: forward then goes to index 0, and
        // back shows the first-chapter toast.
        int index = chapterManager.indexOf(getChapterId()) + (forward ? 1 : -1);
        if (index < 0) {
            ToastUtil.show(this, "已经是第一章了");
        } else if (index >= chapterManager.getChapters().size()) {
            ToastUtil.show(this, "已经是最后一章了");
        } else if (getPageView().getArticle() != null) {
            // The target's stored offset is reset to 0. Going back still lands on the last page,
            // because jumpToIndex is told to start from the end.
            prefs.setReadProgress(bookId, chapterManager.get(index).getChapterId(), 0);
            getPageView().getArticle().jumpToIndex(index, !forward);
        }
    }

    /**
     * The page number is the last page whose top is at or above scrollY. For example, tops [0,
     * 800, 1600] and scrollY 900 give page index 1, shown as 2/3. The count is blank while the
     * chapter is not laid out.
     */
    private void updateBottomBars() {
        Chapter chapter = getCurrentChapter();
        if (chapter == null || bottomBarFirst == null) {
            return;
        }
        bottomBarFirst.setText(chapter.getChapterName());
        YView view = getPageView();
        if (view.getArticle() != null && chapter.isLaidOut()) {
            ArrayList<Integer> tops = view.getArticle().getPageTops();
            int page = 0;
            for (int i = 0; i < tops.size(); i++) {
                if (tops.get(i) <= view.getScrollY()) {
                    page = i;
                }
            }
            bottomBarSecond.setText((page + 1) + "/" + tops.size());
        } else {
            bottomBarSecond.setText("");
        }
    }

    @Override
    public void onCenterTapped() {
        Chapter chapter = getCurrentChapter();
        if (chapter != null && chapter.getContentType() == Chapter.CONTENT_FAILED) {
            showLoadingDialog();
            loadChapter(chapter.getChapterId());
            return;
        }
        toggleMenu();
        toggleTopMenu();
    }

    public boolean isMenuShown() {
        return (topMenuContainer != null && topMenuContainer.getVisibility() == View.VISIBLE)
                || (bottomMenuContainer != null && bottomMenuContainer.getVisibility() == View.VISIBLE);
    }

    public ReadBook getBook() {
        return book;
    }

    public YView getPageView() {
        return primaryPageView;
    }

    public Chapter getCurrentChapter() {
        return getPageView() == null ? null : getPageView().getCurrentChapter();
    }

    /**
     * Returns the Intent start id, which may be null, until a chapter is current.
     */
    public String getChapterId() {
        Chapter chapter = getCurrentChapter();
        return chapter == null ? startChapterId : chapter.getChapterId();
    }

    /** 订阅视图显示的章节，就是当前章节 */
    public Chapter getSubscriptChapter() {
        return getCurrentChapter();
    }

    public ViewGroup getAdContainer() {
        return contentAdContainer;
    }

    public ViewGroup getReaderRootView() {
        return rootView;
    }

    public AdView getAdView() {
        return adView;
    }

    /** 按当前主题、字号重新设置阅读样式并重画 */
    public void refreshReader() {
        // A fresh style is dispatched first so the colors read right after belong to the current
        // theme.
        ActionDispatcher.dispatch(new ReaderLayoutStyle(getApplicationContext()));
        rootView.setBackgroundColor(ActionDispatcher.getInstance().getBackgroundColor());
        int textColor = ActionDispatcher.getInstance().getTextColor();
        if (bottomBarFirst != null) {
            bottomBarFirst.setTextColor(textColor);
            bottomBarSecond.setTextColor(textColor);
        }
        primaryPageView.refreshSkin();
        primaryPageView.refreshStatus("刷新阅读器");
        refreshAdLayout();
        updateBottomBars();
    }

    /**
     * 重新取作品信息（订阅、守护状态可能变了）。reload 为 true 时（比如刚购买了章节）
     * 还要重新取目录和当前章节的内容。
     */
    public void refreshBookState(final boolean reload) {
        if (book == null) {
            return;
        }
        new AsyncTask<String, Integer, ReadBook>() {
            @Override
            protected ReadBook doInBackground(String... params) {
                try {
                    ReadBook result = BookRequest.getInstance().getBookInfo(params[0]);
                    DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
                            .insertOrUpdateBookInfo(result, result.isbookFav());
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ReadBook result) {
                if (result != null && !isActivityDestroyed()) {
                    result.setLast_read_chapterid(book.getLast_read_chapterid());
                    book = result;
                }
                if (reload && !isActivityDestroyed()) {
                    Chapter chapter = getCurrentChapter();
                    if (chapter != null) {
                        ReaderIntentService.removeChapter(bookId, chapter.getChapterId());
                        // Clearing content marks the chapter as failed until the reload arrives,
                        // so a center tap in the meantime retries it.
                        chapter.setContent(null, null);
                        showLoadingDialog();
                        ReaderIntentService.loadChapter(bookId, chapter.getChapterId());
                    }
                    ReaderIntentService.loadCatalog(bookId);
                }
            }
        }.execute(bookId);
    }

    public void turnPagePrev() {
        getPageView().turnPage(false);
    }

    public void turnPageNext() {
        getPageView().turnPage(true);
    }

    /** 字号，像素 */
    public void setFontSize(int size) {
        ReaderPaints.getInstance().setTextSize(size);
        relayout();
    }

    /** 行距，dp */
    public void setLineGap(int lineGap) {
        ReaderPaints.getInstance().setLineGap(DisplayUtil.dip2px(this, lineGap));
        relayout();
    }

    /**
     * Each chapter is invalidated so it re-lays out on its next ensureLayout. The view returns to
     * the chapter top and offset 0 is saved, since old offsets no longer match the new line
     * heights.
     */
    private void relayout() {
        for (Chapter chapter : chapterManager.getChapters()) {
            chapter.invalidateLayout();
        }
        primaryPageView.reloadPage();
        primaryPageView.setOffsetY(0);
        saveReadPosition(getChapterId(), 0);
        updateBottomBars();
    }

    /**
     * Both page views change together, then the ad layout hook runs.
     */
    public void setPageOrientation(int orientation) {
        pageOrientation = orientation;
        primaryPageView.setOrientation(orientation);
        secondaryPageView.setOrientation(orientation);
        refreshAdLayout();
    }

    /** 翻页动画只在左右翻页时起作用，偏好由设置菜单保存 */
    public void setPageAnim(int anim) {
        primaryPageView.refreshView();
    }

    public void actionButtonClick(View v) {
    }

    public void hideAllMenus() {
    }

    /**
     * By default the map is returned unchanged.
     */
    public Map<String, Object> filterTrackParams(Map<String, Object> customParams) {
        return customParams;
    }

    @Override
    public void onBackPressed() {
        // 没收藏的作品，退出时问一下要不要放进书架
        if (book != null && !book.isbookFav() && AccountManager.getInstance().isLoggedIn()) {
            new AlertDialog.Builder(this).setMessage("喜欢这部作品就加入书架吧")
                    .setPositiveButton("加入书架", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Adding to the shelf goes to onExitRequested, which by default only
                            // finishes; subclasses can override it.
                            onExitRequested();
                        }
                    })
                    .setNegativeButton("不了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityStopped = false;
    }

    @Override
    protected void onStop() {
        activityStopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // unregistered first: a closed reader must not react to the next reader's messages
        EventBus.getDefault().unregister(this);
        // Blocks are released here for every chapter, because setChapters only releases chapters
        // that a new catalog replaced.
        for (Chapter chapter : chapterManager.getChapters()) {
            chapter.releaseBlocks();
        }
        if (book != null) {
            // Runs only if a book was loaded.
            onReadingEnded();
        }
        super.onDestroy();
    }

    /** 结束页 */
    public abstract View createReaderView();

    /** 菜单，作品信息到手后调用 */
    protected abstract void setupMenuViews();

    protected void setupAdView() {
        // The default keeps both ad views hidden; it is called from onCreate before the book is
        // known.
        adView.setVisibility(View.GONE);
        contentAdContainer.setVisibility(View.GONE);
    }

    protected void checkStoragePermission() {
    }

    protected void showLoadingDialog() {
    }

    protected void hideLoadingDialog() {
    }

    protected void onReadingEnded() {
    }

    protected void onExitRequested() {
        finish();
    }

    protected void refreshAdLayout() {
    }

    protected void applyCurrentTheme() {
    }
}
