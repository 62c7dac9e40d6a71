/*
 * Answers search requests that arrive on EventBus by scanning chapter files directly. A
 * LucenerActionMessage with the search action runs search on a background thread. search picks the
 * book ids, and match reads each chapter's draft or saved content and builds an escaped,
 * highlighted snippet. The collected list is then posted back as a result message.
 */
package com.lordalio.module.searchwords.lucene;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.lucene.LucenerSearchResultMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全文搜索作者自己的章节：在一本书（或全部作品）的章节标题与正文（编辑中的草稿优先）里找关键字，
 * 结果以 LucenerSearchResultMessage 发出。章节文件就是被搜索的内容，更新与删除无需另建索引。
 */
public class SearchService extends Service {

    /**
     * Number of characters kept on each side of the first hit in the snippet.
     */
    static final int SNIPPET_RADIUS = 30;
    static final String MARK = "<font color='#FF6600'>%s</font>";

    @Override
    public void onCreate() {
        super.onCreate();
        // The check stops the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * ASYNC runs the search off the main thread, so file reads and database queries do not block
     * the UI.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onAction(LucenerActionMessage message) {
        if (message.getAction() == LucenerActionMessage.ACTION_SEARCH) {
            EventBus.getDefault().post(new LucenerSearchResultMessage(search(message.getKeyword(), message.getLocalBookId())));
        }
    }

    /** Chapters of the book (localBookId > 0) or of all the user's books that hold the keyword. */
    public static List<SearchResult> search(String keyword, long localBookId) {
        List<SearchResult> results = new ArrayList<SearchResult>();
        // A null or empty keyword returns an empty list without touching the database.
        if (TextUtils.isEmpty(keyword)) {
            return results;
        }
        List<Long> bookIds = new ArrayList<Long>();
        // A zero or negative id means all of the user's writing books are searched.
        if (localBookId > 0) {
            bookIds.add(localBookId);
        } else {
            for (WriteBook book : DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks()) {
                bookIds.add(book.getId());
            }
        }
        for (long bookId : bookIds) {
            for (WriteChapter chapter : DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
                    .findSortedChapterByLocalBookId(bookId, true)) {
                SearchResult result = match(chapter, keyword);
                if (result != null) {
                    results.add(result);
                }
            }
        }
        return results;
    }

    private static SearchResult match(WriteChapter chapter, String keyword) {
        String title = chapter.getTitle() == null ? "" : chapter.getTitle();
        String text = "";
        // The draft's content.xml is preferred, and the saved chapter file is used only when no
        // draft exists.
        File file = new File(BookOutlinePaths.getDraftDir(chapter.getId(), chapter.getLocal_book_id()), "content.xml");
        if (!file.exists()) {
            file = new File(BookOutlinePaths.getChapterContentPath(chapter.getId(), chapter.getLocal_book_id()));
        }
        if (file.exists()) {
            try {
                Document doc = Jsoup.parse(file, "UTF-8");
                StringBuilder sb = new StringBuilder();
                // Only direct children of body are read: text nodes are appended, br becomes a
                // space, and any other element is skipped along with its contents.
                for (Node node : doc.body().childNodes()) {
                    if (node instanceof TextNode) {
                        sb.append(((TextNode) node).getWholeText());
                    } else if (node instanceof Element && "br".equals(((Element) node).tagName())) {
                        sb.append(' ');
                    }
                }
                text = sb.toString();
            } catch (Exception e) {
                // A parse failure leaves text empty, so only the title can still match.
                e.printStackTrace();
            }
        }
        int inText = text.indexOf(keyword);
        if (!title.contains(keyword) && inText < 0) {
            return null;
        }
        SearchResult result = new SearchResult();
        result.chapterId = String.valueOf(chapter.getId());
        result.title = mark(TextUtils.htmlEncode(title), keyword);
        // Example: a keyword of length 2 at index 50 in 200 characters gives start 20 and end 82.
        // When the keyword is only in the title, inText is -1 and the snippet is the first 60
        // characters.
        int start = Math.max(0, inText - SNIPPET_RADIUS);
        int end = inText < 0 ? Math.min(text.length(), 2 * SNIPPET_RADIUS) : Math.min(text.length(), inText + keyword.length() + SNIPPET_RADIUS);
        // The text is HTML-escaped before marking, so the inserted markup is the only HTML in the
        // result.
        result.content = mark(TextUtils.htmlEncode(text.substring(inText < 0 ? 0 : start, end)), keyword);
        return result;
    }

    private static String mark(String html, String keyword) {
        // The keyword is escaped the same way as the text so that it still matches after escaping;
        // a keyword containing & matches &amp; in the text.
        String k = TextUtils.htmlEncode(keyword);
        return html.replace(k, String.format(MARK, k));
    }
}
