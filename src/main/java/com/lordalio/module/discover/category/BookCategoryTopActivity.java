/*
 * Top-level category grid, filled first from cached JSON and then from the server. onCreate builds
 * a three-column grid sized to the screen, loads cached tags, then runs FetchTopTagsTask;
 * pull-down and the no-network view's retry each start a fresh task. A successful fetch replaces
 * tags, caches the fetched list and shows the grid, while a failed one swaps the grid for the
 * no-network view. showTags appends a placeholder tag with id -1 before handing the list to the
 * adapter.
 */
package com.lordalio.module.discover.category;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.discover.category.adapter.BookCategoryGridAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.NoNetWorkView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类
 *
 * @description 一级分类页面
 */
public class BookCategoryTopActivity extends AnalyticsSupportActivity {

    // UI
    private PullToRefreshGridView gridView;
    private BookCategoryGridAdapter categoryAdapter;
    private NoNetWorkView noNetworkView;

    private List<BookTag> tags = new ArrayList<BookTag>();
    private String cacheKey = BookCategoryTopActivity.class.getSimpleName();
    /**
     * Sets both the column width and the column count passed to the adapter, so change it in one
     * place.
     */
    private int columnCount = 3;

    private void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.gird_book_top_category);
        gridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        gridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
       
        int screenWidth = DisplayUtil.getScreenSize(this)[0];
        // Integer division of the screen width, e.g. 1080 px / 3 gives 360 px per column; any
        // remainder is dropped.
        int columnWidth = screenWidth / columnCount;
        gridView.getRefreshableView().setColumnWidth(columnWidth);
        
        noNetworkView = (NoNetWorkView) findViewById(R.id.view_book_top_category_none_network);
    }

    private void setActionListener() {

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                FetchTopTagsTask task = new FetchTopTagsTask();
                task.execute();
            }

        });

        noNetworkView.setOnRefreshListener(new NoNetWorkView.RefreshListener() {
            @Override
            public void onRefresh() {
                FetchTopTagsTask task = new FetchTopTagsTask();
                task.execute();
            }
        });
    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_top_category);
        titleBar.setTitle("全部分类");
        initView();
        setActionListener();
        loadCachedTags();
        FetchTopTagsTask task = new FetchTopTagsTask();
        task.execute();
    }

    private void loadCachedTags() {
        String jsonStr = TangYuanApp.getInstance().getUrlCache(cacheKey);

        // A blank or missing cache leaves the initial view state. Only parsed, non-null data hides
        // the no-network view.
        if (StringUtil.isNotBlank(jsonStr)) {
            Gson gson = new Gson();
            TypeToken<ArrayList<BookTag>> result = new TypeToken<ArrayList<BookTag>>() {
            };
            List<BookTag> tags = gson.fromJson(jsonStr, result.getType());
            if (tags != null) {
                this.tags.clear();
                this.tags.addAll(tags);
                showNoNetwork(false);
                showTags(this.tags);
            }
        }

    }

    private void showTags(List<BookTag> tags_) {
        // Callers pass the tags field itself, so the placeholder with id -1 lands in the same list
        // the adapter receives. An empty list gets no placeholder.
        if (tags_ != null && tags_.size() > 0) {
            BookTag bookTag = new BookTag();
            bookTag.setId(-1);
            tags_.add(bookTag);
        }
        // The adapter is built on the first call and updated through setTags afterwards.
        if (categoryAdapter == null) {
            categoryAdapter = new BookCategoryGridAdapter(this, columnCount, tags);
            gridView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setTags(tags);
        }
    }

    private void showNoNetwork(boolean show) {
        if (show) {
            gridView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
        }
    }

    class FetchTopTagsTask extends AsyncTask<String, Integer, List<BookTag>> {

        private LoadingDialog loadingDialog;

        private String errorMessage;

        /**
         * Serialises only the fetched list. The -1 placeholder is added later, to tags, so it
         * never reaches the cache.
         */
        private void saveCache(List<BookTag> bookTags) {
            try {
                Gson gson = new Gson();
                TypeToken<ArrayList<BookTag>> result = new TypeToken<ArrayList<BookTag>>() {
                };
                String jsonStr = gson.toJson(bookTags, result.getType());
                TangYuanApp.getInstance().setUrlCache(jsonStr, cacheKey);
            } catch (JsonSyntaxException e) {
            }
        }

        @Override
        protected List<BookTag> doInBackground(String... params) {
            List<BookTag> tags_ = null;
            try {
                tags_ = UserSearchApi.getInstance().getTopBookTags();
            } catch (ErrorMsgException e) {
                // Only ErrorMsgException is caught, and its message is kept for the toast in
                // onPostExecute.
                errorMessage = e.getMessage();
            }
            return tags_;
        }

        @Override
        protected void onPreExecute() {
            // Unlike the category-more screen, this dialog is shown on every run, even over cached
            // content.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(BookCategoryTopActivity.this, "正在加载...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(List<BookTag> result) {
            // The refresh indicator and the dialog are cleared before the result is handled, on
            // success and failure alike.
            gridView.onRefreshComplete();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (result != null) {
                // tags is cleared before refilling, so the previous placeholder is dropped and
                // showTags adds at most one new one.
                tags.clear();
                tags.addAll(result);
                saveCache(result);
                showNoNetwork(false);
                showTags(tags);
            } else {
                // A null result shows the no-network view even if cached tags were on screen. The
                // toast appears only when a non-blank message was caught.
                showNoNetwork(true);
                if (StringUtil.isNotBlank(errorMessage)) {
                    ToastUtil.show(BookCategoryTopActivity.this, errorMessage);
                }
            }
        }

    }
}
