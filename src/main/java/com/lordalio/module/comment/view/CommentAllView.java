/*
 * Pull-to-refresh list of comments for a whole book or for one chapter. setCommentParams should be
 * called before loading, because load builds its URL from source, bookId, chapterId and orderType.
 * Pulling down, or calling loadComments, loads offset 0 and replaces the items, while pulling up
 * loads from nextOffset and appends. Each response moves nextOffset past the items received and
 * turns pull-up on only while the server reports has_more. release stops late responses from
 * touching the view.
 */
package com.lordalio.module.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.network.parser.CommentParser;
import com.lordalio.module.comment.CommentSource;
import com.lordalio.module.comment.adapter.CommentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
/**
 * 一个评论列表：作品的全部评论（按最新或最热）或某一章的评论，下拉刷新，上拉加载更多
 */
public class CommentAllView extends FrameLayout {

    /**
     * Number of comments requested per page.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private CommentListAdapter adapter;
    private int source = CommentSource.ALL;
    private String bookId;
    private String chapterId;
    /**
     * Sort order placed in the URL, which is "time" until setCommentParams changes it.
     */
    private String orderType = "time";
    /**
     * Offset for the next pull-up, equal to the number of items loaded so far. After two full
     * pages it is 40.
     */
    private int nextOffset;
    /**
     * Set by release and checked in the request callbacks, which may arrive after the page is
     * gone.
     */
    private boolean released;

    public CommentAllView(Context context) {
        this(context, null);
    }

    public CommentAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new PullToRefreshListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new CommentListAdapter(context, new ArrayList<Object>());
        listView.setAdapter(adapter);
        // Only pull-down is allowed at first. Pull-up is turned on once a response reports more
        // pages.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(nextOffset);
            }
        });
    }

    public void setCommentParams(int source, String bookId, String chapterId, String orderType) {
        this.source = source;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.orderType = orderType;
    }

    /** 从第一页重新加载 */
    public void loadComments() {
        load(0);
    }

    private void load(final int offset) {
        // Any source other than CHAPTER, including ALL and CALLBACK, uses the book URL.
        String url = source == CommentSource.CHAPTER
                ? String.format(ApiUrls.chapterCommentListUrl, bookId, chapterId, orderType)
                : String.format(ApiUrls.bookCommentListUrl, bookId, orderType);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(PAGE_SIZE));
        new ApiRequest(url).get(params, new TYJsonStringResponseHandler() {
            @Override
            public void success(String result) {
                if (released) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    JSONArray array = data.optJSONArray("comments");
                    List<Object> comments = new ArrayList<Object>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        comments.add(CommentParser.parse(array.getJSONObject(i)));
                    }
                    // Offset 0 means a refresh, so the items are replaced. Any other offset
                    // appends a page.
                    if (offset == 0) {
                        adapter.setItems(comments);
                    } else {
                        adapter.appendItems(comments);
                    }
                    // Counts what actually arrived. For example, offset 20 with 7 comments
                    // received gives 27.
                    nextOffset = offset + comments.size();
                    // If has_more is absent or false, pull-up is turned off and paging stops.
                    listView.setMode(data.optBoolean("has_more") ? PullToRefreshBase.Mode.BOTH
                            : PullToRefreshBase.Mode.PULL_FROM_START);
                } catch (Exception e) {
                    // A response that fails to parse is only logged, because the parse loop runs
                    // before items or nextOffset change.
                    e.printStackTrace();
                }
            }

            @Override
            public void end() {
                // The pull indicator is reset here rather than in success, and this step is
                // skipped once the view is released.
                super.end();
                if (!released) {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /** 页面销毁后不再处理返回的结果 */
    public void release() {
        released = true;
    }
}
