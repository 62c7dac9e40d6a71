/*
 * Searches the text of one book's chapters and reopens the chosen chapter in preview mode. A
 * search request goes out over EventBus to the service started in onCreate, and the matches come
 * back as a LucenerSearchResultMessage on the main thread. One ListView swaps between two
 * adapters: the history adapter while the input is empty, and the result adapter after a search. A
 * tap is read as a history entry or a result depending on whether the current keyword is empty.
 * The search history is kept newest first, holds at most five entries with no duplicates, and is
 * stored in shared preferences when the activity is destroyed.
 */
package com.lordalio.module.searchwords;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.lucene.LucenerActionMessage;
import com.lordalio.message.lucene.LucenerSearchResultMessage;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.searchwords.adapter.SearchHistoryAdapter;
import com.lordalio.module.searchwords.adapter.SearchResultAdapter;
import com.lordalio.module.searchwords.lucene.SearchService;
import com.lordalio.module.searchwords.lucene.SearchResult;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchAllWordsActivity extends AnalyticsSupportActivity {
    private EditText searchInput;
    private TextView searchButton;
    private ListView resultList;

    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter searchResultAdapter;
    private ArrayList<String> searchHistory;

    /**
     * Trimmed input is cut to this many characters as the user types.
     */
    private static int maxInputLength = 20;
    /**
     * The history list is capped at this many entries. Older entries are dropped from the end.
     */
    private static int maxHistorySize = 5;
    private LoadingDialog loadingDialog;

    private long localBookId;
    private String keyword;
    /**
     * Holds the last result list received from the search service. It may be null.
     */
    private List<SearchResult> searchResults;
    private TextView historyTitle;

    private WriteChapterDao<WriteChapter, Integer> chapterDao;

    private void initView() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        searchInput = findView(R.id.et_search_all_words);
        searchButton = findView(R.id.tv_search_all_words);
        resultList = findView(R.id.lv_search_all_words);
        historyTitle = findView(R.id.tv_history_title);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                search(searchInput.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is also updated by the setText calls below and in the item listener,
                // so it always follows the field's trimmed text.
                keyword = s.toString().trim();
                if (keyword.length() == 0) {
                    // An empty field restores the history list and its title.
                    resultList.setAdapter(historyAdapter);
                    historyAdapter.updateData(searchHistory);
                    historyTitle.setVisibility(View.VISIBLE);
                } else {
                    if (keyword.length() > maxInputLength) {
                        keyword = keyword.substring(0, maxInputLength);
                        // setText runs this watcher again with the 20-character text. That second
                        // pass does not truncate again, so the recursion stops after one extra
                        // call.
                        searchInput.setText(keyword);
                        searchInput.setSelection(keyword.length());
                    }
                    historyTitle.setVisibility(View.GONE);
                    // Clearing the history adapter empties the list while the user types, until a
                    // search replaces the adapter.
                    historyAdapter.updateData(null);
                }
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty keyword means the history adapter is showing, so the item is a String.
                // Putting it into the field also updates the keyword through the watcher before
                // the search runs.
                if (TextUtils.isEmpty(keyword)) {
                    keyword = (String) parent.getAdapter().getItem(position);
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword.length());
                    search(keyword);
                } else {
                    Object obj = parent.getAdapter().getItem(position);
                    if (obj instanceof SearchResult) {
                        SearchResult result = (SearchResult) obj;
                        // If the chapter id does not parse, the lookup goes ahead with -1. A null
                        // result then simply opens nothing.
                        long localChapterId = -1;
                        try {
                            localChapterId = Long.parseLong(result.chapterId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        WriteChapter chapter = chapterDao.findByLocalChapterId(localChapterId);
                        if (chapter != null) {
                            Intent intent = new Intent(SearchAllWordsActivity.this, ReadMainActivity.class);
                            intent.putExtra("IsPreview", true);
                            // The book and chapter ids are passed as strings, not longs.
                            intent.putExtra("BookId", "" + chapter.getLocal_book_id());
                            intent.putExtra("ChapterId", "" + localChapterId);
                            startActivity(intent);
                        }
                        ViewUtil.hideSoftInput(resultList);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        historyAdapter = new SearchHistoryAdapter(this);
        historyAdapter.updateData(searchHistory);
        searchResultAdapter = new SearchResultAdapter(this);
        resultList.setAdapter(historyAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_words);
        // The default is -1 when the caller passes no book id. The value is sent with every search
        // request.
        localBookId = getIntent().getLongExtra("localBookId", -1);
        searchHistory = (ArrayList<String>) sharedPrefUtil.getObject("search_all_words_history");
        if (searchHistory == null) {
            searchHistory = new ArrayList<String>();
        }
        // The check keeps the activity from registering a second time. Without registration, the
        // result messages would never arrive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
        initView();

        // The search service must be running to handle the action messages posted by search.
        startService(new Intent(this, SearchService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here means history added during this session is lost if the process ends before
        // onDestroy.
        sharedPrefUtil.saveObject("search_all_words_history", searchHistory);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LucenerSearchResultMessage message) {
        // Dismissing a dialog on a destroyed activity is avoided, but the results are still handed
        // to the adapter.
        if (!isActivityDestroyed() && loadingDialog != null) {
            loadingDialog.dismiss();
        }
        searchResults = message.getData();
        resultList.setAdapter(searchResultAdapter);
        searchResultAdapter.updateData(searchResults);

        // A toast is shown for both a null and an empty result list, after the empty list has
        // already been displayed.
        if (searchResults == null || searchResults.size() == 0) {
            ToastUtil.show(this, "没有搜索到任何结果");
        }
    }

    private void showLoading() {
        // The dialog is created once and reused. It cannot be cancelled, so it stays up until a
        // result message dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "搜索中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    private void search(String content) {
        // Only the emptiness check trims the text. The untrimmed text is what gets posted and
        // stored in history.
        if (content.trim().length() == 0) {
            ToastUtil.show(this, "搜索内容为空!");
            return;
        }

        UmengEventTracker.onEvent(this, "search_all_words");

        showLoading();
        EventBus.getDefault().post(LucenerActionMessage.createSearchMessage(content, localBookId));

        historyTitle.setVisibility(View.GONE);
        // A repeated query is not moved to the front. A new query goes first and the oldest is
        // dropped, so [a,b,c,d,e] plus f becomes [f,a,b,c,d].
        if (!searchHistory.contains(content)) {
            searchHistory.add(0, content);
            if (searchHistory.size() > maxHistorySize) {
                searchHistory.remove(maxHistorySize);
            }
        }
        ViewUtil.hideSoftInput(resultList);
    }
}
