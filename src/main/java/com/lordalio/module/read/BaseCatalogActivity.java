/*
 * Base class for the catalog screen. onCreate loads the book from the local database, wires the
 * buttons, applies colors, registers with EventBus and asks ReaderIntentService for the chapter
 * list. The list arrives later as a ReaderMessage on the main thread, fills the chapters list
 * shared with the inner adapter, and scrolls to the last-read chapter. Subclasses supply the
 * colors and theme switching and decide what opening a chapter or pressing back does. chapters is
 * kept in displayed order, so a row position indexes it directly in both the adapter and the click
 * handler.
 */
package com.lordalio.module.read;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.core.BaseActivity;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.message.reader.ReaderMessage;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.reader.ColorProvider;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品目录：章节列表（已存到本地的、上次读到的章节用不同颜色），可倒序，可整本离线下载。
 *
 * Intent 参数：BookId，HighLightChapterId（上次读到的章节），IsFromBookIndex（从详情页进入时用应用的主题）。
 */
public abstract class BaseCatalogActivity extends BaseActivity {

    protected ReadBook book;
    protected AppSharedPrefs sharedPrefUtil;
    /** 为 true 时按阅读器保存的主题取颜色 */
    protected boolean useSavedTheme;
    protected ColorProvider colorProvider;

    private String bookId;
    private String highLightChapterId;
    private final List<ReadChapter> chapters = new ArrayList<ReadChapter>();
    private boolean positiveOrder = true;
    private ChapterAdapter adapter;
    private View rootView;
    private ImageButton backButton;
    private ImageButton orderButton;
    private ImageButton downloadButton;
    private TextView bookNameText;
    private TextView authorText;
    private ListView chapterList;

    protected abstract void changeTheme();

    /**
     * applyThemeColors runs just before applyColors, which reads colorProvider. This class never
     * assigns colorProvider, so a subclass must have set it by then.
     */
    public abstract void applyThemeColors();

    public abstract void onChapterSelected(String bookId, String chapterId);

    /**
     * The default does nothing, so the back button has no effect unless a subclass overrides this.
     */
    protected void onBackClicked(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_catalog);
        sharedPrefUtil = AppSharedPrefs.getInstance();
        bookId = getIntent().getStringExtra("BookId");
        highLightChapterId = getIntent().getStringExtra("HighLightChapterId");
        // A missing extra counts as false, so useSavedTheme is true unless the caller passes
        // IsFromBookIndex as true.
        useSavedTheme = !getIntent().getBooleanExtra("IsFromBookIndex", false);
        // book is null when the id is not in the database, and both the header and the download
        // button check for that.
        book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);

        rootView = findViewById(R.id.layout_catalog_root);
        backButton = (ImageButton) findViewById(R.id.btn_catalog_back);
        orderButton = (ImageButton) findViewById(R.id.btn_catalog_order);
        downloadButton = (ImageButton) findViewById(R.id.btn_catalog_download);
        bookNameText = (TextView) findViewById(R.id.tv_catalog_book_name);
        authorText = (TextView) findViewById(R.id.tv_catalog_book_author);
        chapterList = (ListView) findViewById(R.id.list_catalog_chapters);
        adapter = new ChapterAdapter();
        chapterList.setAdapter(adapter);

        if (book != null) {
            bookNameText.setText(book.getName());
            if (book.getAuthor() != null) {
                authorText.setText(book.getAuthor().getNickName());
            }
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveOrder = !positiveOrder;
                // Reversing in place keeps positions matching the screen: [c1, c2, c3] becomes
                // [c3, c2, c1], and tapping row 0 then opens c3.
                Collections.reverse(chapters);
                orderButton.setImageResource(colorProvider.getOrderIcon(positiveOrder));
                adapter.notifyDataSetChanged();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book != null) {
                    // Queues the whole book, and does nothing when book is null.
                    TangYuanApp.getInstance().getDownloadManager().addBook(book);
                    ToastUtil.show(BaseCatalogActivity.this, "已加入离线下载");
                }
            }
        });
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChapterSelected(bookId, chapters.get(position).getChapterId());
            }
        });

        applyThemeColors();
        applyColors();
        changeTheme();
        // Registering before the catalog request means a reply posted right away still reaches
        // onReaderMessage.
        EventBus.getDefault().register(this);
        ReaderIntentService.loadCatalog(bookId);
    }

    private void applyColors() {
        rootView.setBackgroundColor(colorProvider.getBgColor());
        backButton.setImageResource(colorProvider.getBackIcon());
        orderButton.setImageResource(colorProvider.getOrderIcon(positiveOrder));
        downloadButton.setImageResource(colorProvider.getDownloadIcon());
        bookNameText.setTextColor(colorProvider.getBookNameColor());
        authorText.setTextColor(colorProvider.getBookAuthorColor());
        chapterList.setDivider(new ColorDrawable(colorProvider.getListDividerColor()));
        // Divider height is in pixels, so the divider stays one pixel thick at any density.
        chapterList.setDividerHeight(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderMessage(ReaderMessage message) {
        // Ignores messages of another type, messages for another book, and every message when no
        // BookId was passed.
        if (message.getType() != ReaderMessage.TYPE_CATALOG || bookId == null
                || !bookId.equals(message.getBookId())) {
            return;
        }
        chapters.clear();
        if (message.getChapters() != null) {
            chapters.addAll(message.getChapters());
        }
        // A fresh list arrives in its original order, so it is reversed again if the user chose
        // reverse order. This keeps the list in agreement with the order icon.
        if (!positiveOrder) {
            Collections.reverse(chapters);
        }
        adapter.notifyDataSetChanged();
        // An empty or null chapter list is treated as a load failure, though the adapter is still
        // refreshed first.
        if (chapters.isEmpty()) {
            ToastUtil.show(this, "目录加载失败，请检查网络");
        }
        // The loop does not stop at a match, so if an id appeared twice the later row would be
        // selected. The index is in the current display order.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getChapterId().equals(highLightChapterId)) {
                chapterList.setSelection(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super keeps catalog messages from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class ChapterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows use the platform two-line layout, and their views are looked up on every call
            // instead of being held.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            ReadChapter chapter = chapters.get(position);
            TextView title = (TextView) convertView.findViewById(android.R.id.text1);
            TextView subTitle = (TextView) convertView.findViewById(android.R.id.text2);
            title.setText(chapter.getChapterName());
            String sub = chapter.getWordCount() + "字";
            // With subscript flag 1 and user subscript flag 0, the coin price is added: 3200 words
            // and 5 coins give "3200字  5金币".
            if (chapter.getSubscript_flag() == 1 && chapter.getUser_subscript_flag() == 0) {
                sub += "  " + chapter.getChapter_coins() + "金币";
            }
            // In the same way, the guard note appears only when the chapter has the guard flag and
            // the user guard flag is false.
            if (chapter.isGuard_flag() && !chapter.isUser_guard_flag()) {
                sub += "  守护章节";
            }
            subTitle.setText(sub);
            // Colors go by priority: the last-read chapter first, then chapters that
            // ReaderIntentService reports as stored, then all the rest.
            if (chapter.getChapterId().equals(highLightChapterId)) {
                title.setTextColor(colorProvider.getLastReadTitleColor());
                subTitle.setTextColor(colorProvider.getLastReadSubTitleColor());
            } else if (ReaderIntentService.isChapterStored(bookId, chapter.getChapterId())) {
                title.setTextColor(colorProvider.getCachedTitleColor());
                subTitle.setTextColor(colorProvider.getCachedSubTitleColor());
            } else {
                title.setTextColor(colorProvider.getNotCachedTitleColor());
                subTitle.setTextColor(colorProvider.getNotCachedSubTitleColor());
            }
            return convertView;
        }
    }
}
