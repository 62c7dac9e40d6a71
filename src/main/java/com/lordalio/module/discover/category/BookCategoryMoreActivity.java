/*
 * Screen listing extra book categories, shown from a local cache first and then refreshed from the
 * server. onCreate wires the views, loads the cached JSON into bookTags and the adapter, then
 * starts FetchMoreTagsTask; a pull-down starts another task. Each successful fetch replaces
 * bookTags, writes them back to the cache under the class's simple name and pushes them to the
 * adapter. The empty view and the content layout are toggled so only one of them is visible.
 */
package com.lordalio.module.discover.category;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.net.request.UserSearchApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.discover.category.adapter.BookCategoryMoreAdapter;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryMoreActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private PullToRefreshScrollView contentScroll;
    private WrapContentListView bookListView;
    private BookCategoryMoreAdapter categoryAdapter;
    private View btnBack;
    View emptyView = null;
    View contentLayout = null;

    private View searchButton;

    /**
     * Shared by the cache loader and the fetch task. onPreExecute shows the loading dialog only
     * while this list is empty, meaning nothing was loaded from the cache.
     */
    private List<BookTag> bookTags = new ArrayList<BookTag>();
    
    /**
     * Key into the app-wide URL cache. saveCache and loadCachedTags both use it, so what one
     * writes the other reads back.
     */
    String cacheKey = BookCategoryMoreActivity.class.getSimpleName();

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        searchButton = findViewById(R.id.search_more_tag);
        emptyView = findViewById(R.id.ev);
        contentLayout = findViewById(R.id.content_layout);
        contentScroll = (PullToRefreshScrollView) findViewById(R.id.layout_content);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh is left empty.
        contentScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        bookListView = (WrapContentListView) findViewById(R.id.list_book_category_more);
        categoryAdapter = new BookCategoryMoreAdapter(this);
        bookListView.setAdapter(categoryAdapter);
    }

    private void setActionListener() {
        btnBack.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        contentScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                FetchMoreTagsTask task = new FetchMoreTagsTask();
                task.execute("");
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.btn_back:
            this.finish();
            break;
        // This case continues into default and its break. The SensorsData click tracking after the
        // switch runs for every view.
        case R.id.search_more_tag:
            startActivity(new Intent(this, GeneralSearchActivity.class));
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category_more);
        initView();
        setActionListener();
        // Cached tags load before the fetch starts. That lets the list show at once, and lets the
        // task's onPreExecute see whether it needs to show a dialog.
        loadCachedTags();
        FetchMoreTagsTask task = new FetchMoreTagsTask();
        task.execute("");
    }
    
    public void saveCache(List<BookTag> bookTags) {
        try {
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic element type, so Gson serialises
            // each BookTag rather than a raw list.
            TypeToken<ArrayList<BookTag>> result = new TypeToken<ArrayList<BookTag>>() {};
            String jsonStr = gson.toJson(bookTags, result.getType());
            // Note the argument order: the JSON comes first and the key second.
            TangYuanApp.getInstance().setUrlCache(jsonStr, cacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCachedTags() {
        try {
            String jsonStr = TangYuanApp.getInstance().getUrlCache(cacheKey);
            // A missing cache entry shows the empty view. JSON that parses to null leaves the
            // views as they are, and any parse error is only printed.
            if (jsonStr != null) {
                Gson gson = new Gson();
                TypeToken<ArrayList<BookTag>> result = new TypeToken<ArrayList<BookTag>>() {};
                List<BookTag> tags = gson.fromJson(jsonStr, result.getType());
                if (tags != null) {
                    this.bookTags.clear();
                    this.bookTags.addAll(tags);
                    categoryAdapter.setTags(bookTags);
                    showEmptyState(false);
                }
            } else {
                showEmptyState(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void showEmptyState(boolean isEmpty){
        if(isEmpty){
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public class FetchMoreTagsTask extends AsyncTask<String, String, ArrayList<BookTag>> {

        private Dialog loadingDialog;
        private String errorMessage;

        @Override
        protected ArrayList<BookTag> doInBackground(String... params) {
            ArrayList<BookTag> bookTags = null;
            try {
                bookTags = (ArrayList<BookTag>) UserSearchApi.getInstance().getMoreBookTags();
            } catch (ErrorMsgException e) {
                errorMessage = e.getMessage();
            }
            return bookTags;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is skipped when cached tags are already on screen, so a refresh over
            // existing content shows only the pull-to-refresh indicator.
            if (BookCategoryMoreActivity.this.bookTags != null && BookCategoryMoreActivity.this.bookTags.size() <= 0) {
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(BookCategoryMoreActivity.this, R.style.progress_dialog);
                    loadingDialog.setContentView(R.layout.dialog_common_loading);
                    loadingDialog.setCancelable(true);
                    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    TextView msgText = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
                    msgText.setText("正在加载...");
                }
                loadingDialog.show();
            }

        }

        @Override
        protected void onPostExecute(ArrayList<BookTag> result) {
            super.onPostExecute(result);
            // The refresh indicator is cleared first, whether the fetch succeeded or not.
            contentScroll.onRefreshComplete();
            try {
                // Any exception from dismissing is swallowed, so the result handling below still
                // runs.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }
            
            if (result != null) {
                bookTags.clear();
                bookTags.addAll(result);
                saveCache(bookTags);
                categoryAdapter.setTags(bookTags);
                // An empty result clears the adapter but leaves the empty/content toggle as it
                // was.
                if(bookTags.size() > 0){
                    showEmptyState(false);
                }
            } else {
               // A null result keeps the old bookTags and cache. The toast shows the
               // ErrorMsgException message, if one was caught.
               ToastUtil.show(BookCategoryMoreActivity.this, errorMessage);
            }
        }
    }
}
