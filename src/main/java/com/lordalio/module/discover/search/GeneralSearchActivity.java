/*
 * Runs the general search screen. A debounced text watcher asks the presenter for suggestions, and
 * they come back through showTipWords. History chips, the hot-word grid, the suggestion list and
 * the IME search key all lead to performSearch. That method records the keyword in a newest-first
 * history of at most 8 entries kept in AppSharedPrefs, swaps the hot-word pane for the result
 * frame and posts a SearchEvent on the default EventBus. The shouldFetchTips flag is shared by the
 * watcher, performSearch and showTipWords, and it suppresses suggestions for text that a search
 * has just set.
 */
package com.lordalio.module.discover.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.FlowLayout;
import com.col.shenqi.R;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.search.HotSearchWords;
import com.lordalio.content.bean.search.SearchTipResult;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.search.SearchEvent;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.discover.category.CategoryBookListActivity;
import com.lordalio.module.discover.search.adapter.HotKeywordAdapter;
import com.lordalio.module.discover.search.adapter.SearchTipAdapter;
import com.lordalio.module.discover.search.fragment.SearchContainerFragment;
import com.lordalio.module.discover.search.view.SearchView;
import com.lordalio.module.discover.search.presenter.SearchPresenter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.ad.CommonAdView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSearchActivity extends BaseActivity<SearchPresenter> implements SearchView {
    @BindView(R.id.btn_general_search_clear)
    View btnClear;
    @BindView(R.id.book_input_txt)
    TextView mTvInputTipWords;//智能提示：输入文字
    @BindView(R.id.tv_action_cancel)
    View mButtonCancel;
    /**
     * Static, so it is shared by every instance and keeps its value after the activity is
     * destroyed; it is written by the watcher, by performSearch and by the hot-word click.
     */
    public static String currentKeyword;
    /**
     * Taken from the "SEARCH_KEY" extra that start() passes; it is shown as the input hint and
     * used as the query when the search key is pressed on an empty box.
     */
    public static String hintKeyword;
    @BindView(R.id.fl_search_result)
    FrameLayout mSearchResultView;
    @BindView(R.id.edit_general_search_content)
    public EditText editSearch;
    @BindView(R.id.common_ad_view)
    CommonAdView mAdView;
    private SearchContainerFragment searchContainerFragment;

    @BindView(R.id.lv_general_search_history)
    WrapContentGridView mGradViewHotSearch;
    @BindView(R.id.fl_general_search_history)
    FlowLayout searchHistoryFlowLayout;
    @BindView(R.id.block_general_search_history_title)
    LinearLayout mLlSearchHistory;
    @BindView(R.id.ll_search_tip_words)
    View mRootTipWords;
    @BindView(R.id.lv_tip_words)
    ListView mLvTipWords;//智能提示lv

    private ScrollView hotSearchScrollView;
    private ImageView clearHistoryIcon;
    /**
     * In-memory copy of the "general_search_history" preference, newest first and capped at 8
     * entries by performSearch; the chips are rebuilt from it after each change.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();

    private HotKeywordAdapter hotWordsAdapter;

    private SearchTipAdapter tipWordsAdapter;
    /**
     * When false, the next debounced text change skips the suggestion request and showTipWords
     * hides the panel; the watcher sets it back to true after every emission, so it suppresses one
     * change only.
     */
    private boolean shouldFetchTips = true;
    /**
     * Suggestion item clicks index into this list by position, so it must always be the same list
     * last handed to tipWordsAdapter.
     */
    private List<SearchTipResult.TipWords> tipWords;
    private ADProxy adProxy;
    private Disposable textChangeDisposable;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_search;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initData() {
        mGradViewHotSearch.setBackgroundColor(Color.WHITE);
        mGradViewHotSearch.setGravity(Gravity.CENTER);
        mGradViewHotSearch.setNumColumns(2);
        mGradViewHotSearch.setVerticalScrollBarEnabled(false);
        // initView must run before setActionListener, because the listeners use
        // hotSearchScrollView and clearHistoryIcon, which are looked up in initView.
        initView();
        setActionListener();
        presenter.start();
        mSearchResultView.setVisibility(View.GONE);//默认隐藏搜索整体结果
        // Reuses a fragment the FragmentManager already holds under this tag, so recreating the
        // activity does not add a second copy.
        searchContainerFragment = (SearchContainerFragment) getSupportFragmentManager().findFragmentByTag("SearchContainerFragment");
        if (searchContainerFragment == null) {
            searchContainerFragment = SearchContainerFragment.newInstance();
        }
        // The fragment is attached inside fl_search_result, which is still GONE, so nothing shows
        // until performSearch makes that frame visible.
        showSearchResult();
        if (hintKeyword != null) {
            editSearch.setHint(hintKeyword);
        }
    }

    private void initView() {
        tipWordsAdapter = new SearchTipAdapter(context);
        mLvTipWords.setAdapter(tipWordsAdapter);//智能提示adapter
        hotSearchScrollView = (ScrollView) findViewById(R.id.sv_general_search_history_hot);
        clearHistoryIcon = (ImageView) findViewById(R.id.iv_clear_search_history);

        loadSearchHistory();
        hotWordsAdapter = new HotKeywordAdapter(this);
        mGradViewHotSearch.setAdapter(hotWordsAdapter);
        // skipInitialValue ignores the text present at subscription, and debounce emits only after
        // 200 ms without typing, so typing "abc" quickly gives one emission, "abc". debounce
        // delivers on a background scheduler, which is why observeOn moves the result to the main
        // thread before any view is touched.
        textChangeDisposable = RxTextView.textChangeEvents(editSearch).skipInitialValue().debounce(200, TimeUnit.MILLISECONDS).
                map(textViewTextChangeEvent -> textViewTextChangeEvent.view().getEditableText().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String text) -> {
                    currentKeyword = text;
                    // The keyword is HTML-escaped before it goes into the markup, so input such as
                    // "<b>" is shown literally and does not break Html.fromHtml.
                    if (shouldFetchTips && !TextUtils.isEmpty(currentKeyword)) {
                        presenter.loadTipWords(text);
                        mRootTipWords.setVisibility(View.VISIBLE);
                        mTvInputTipWords.setText(Html.fromHtml("以\"<font color=\"#EA4E3C\">" + TextUtils.htmlEncode(currentKeyword) + "</font>\"为关键词进行搜索"));
                    } else if (TextUtils.isEmpty(currentKeyword)) {
                        // Empty text clears and hides the suggestions. With non-empty text and
                        // shouldFetchTips false, neither branch runs and the panel keeps its
                        // current visibility.
                        tipWords = new ArrayList<>();
                        tipWordsAdapter.setTipWords(tipWords);
                        mRootTipWords.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(currentKeyword)) {
                        btnClear.setVisibility(View.VISIBLE);
                    } else {
                        btnClear.setVisibility(View.GONE);
                    }

                    // Re-arms suggestions for the next user edit, after one programmatic setText
                    // has been skipped.
                    shouldFetchTips = true;
                });//Rx监听EditText输入

        // Tapping the "search with this keyword" row searches with the trimmed box text.
        ClickUtil.setViewClickListener(mTvInputTipWords, v -> performSearch());//点击以XX进行搜索

        // With ads enabled, the search ad is loaded and the keyboard is not opened automatically;
        // otherwise the keyboard is opened after a 500 ms post.
        if (AdSwitch.isAdEnabled()) {
            loadSearchAd();
        } else {
            editSearch.postDelayed(() -> ViewUtil.showSoftInput(editSearch), 500);
        }
    }


    /**
     * Rebuilds the history chips from the persisted list. It is called at start and after every
     * history change, so the preference, the list and the chips stay in step.
     */
    private void loadSearchHistory() {
        searchHistory.clear();
        // A null result leaves the history empty, which hides the block below.
        ArrayList<String> cachedHistory = (ArrayList<String>) AppSharedPrefs.getInstance().getObject("general_search_history");
        if (cachedHistory != null) {
            searchHistory.addAll(cachedHistory);
        }

        // The non-empty branch does not make the history title visible; performSearch does that.
        if (searchHistory.size() == 0) {
            mLlSearchHistory.setVisibility(View.GONE);
            searchHistoryFlowLayout.setVisibility(View.GONE);
        } else {
            searchHistoryFlowLayout.setVisibility(View.VISIBLE);
            // Old chips are removed first, so reloading does not duplicate them.
            searchHistoryFlowLayout.removeAllViews();

            for (String keyword : searchHistory) {
                TextView view = new TextView(this);
                view.setText(keyword);
                view.setTextColor(getResources().getColor(R.color.gray));
                view.setPadding(DisplayUtil.dip2px(this, 12), DisplayUtil.dip2px(this, 6),
                        DisplayUtil.dip2px(this, 12), DisplayUtil.dip2px(this, 6));
                view.setBackgroundResource(R.drawable.selector_bg_gray_radius);
                // Every chip shares one listener, which reads the keyword back from the chip's own
                // text.
                view.setOnClickListener(historyClickListener);
                searchHistoryFlowLayout.addView(view);
            }
        }
    }

    /**
     * A history chip fills the box with its trimmed text, runs the search, puts the cursor at the
     * end and reports the keyword to both analytics trackers.
     */
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v instanceof TextView) {
                editSearch.setText(((TextView) v).getText().toString().trim());
                performSearch();
                editSearch.setSelection(editSearch.getText().toString().length());
                shouldFetchTips = false;
                try {
                    JSONObject mParams = new JSONObject();
                    mParams.put("searchText", currentKeyword);
                    AnalyticsManager.getInstance().trackWithUser(AnalyticsManager.SEARCH_HIS_CLICK, mParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UmengEventTracker.onEvent(GeneralSearchActivity.this, "search_history", "hotWord", currentKeyword);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Creates at most one ad proxy for the "location_search" placement; the channel from AdConfig
     * decides the app and position ids, and a loaded ad is handed to mAdView.
     */
    private void loadSearchAd() {
        if (adProxy == null) {
            mAdView.setVisibility(View.VISIBLE);
            String adSource = AdConfig.getChannel("location_search");
            adProxy = ADProxyFactory.create("location_search", adSource, AdConfig.getAppId("location_search", adSource),
                    AdConfig.getPositionId("location_search", adSource));
            adProxy.setListener(new ADListenerAdapter() {
                @Override
                public void onAdDismiss() {
                }

                @Override
                public void onADLoaded(ADData adData) {
                    super.onADLoaded(adData);
                    mAdView.setAdData(adProxy);
                }

                @Override
                public void onAdFailed(String s) {
                    super.onAdFailed(s);
                }
            });
            adProxy.loadAD(context, BaseApp.getApp());
        }
    }

    /**
     * History update example: [a,b,c] searched with "b" becomes [b,a,c]; eight entries [k1..k8]
     * searched with "new" become nine, and the last is dropped, giving [new,k1..k7].
     */
    private void performSearch() {
        shouldFetchTips = false;
        mRootTipWords.setVisibility(View.GONE);//隐藏智能提示
        // After the insertion below the history is never empty, so showing the title here matches
        // what loadSearchHistory will draw.
        mLlSearchHistory.setVisibility(View.VISIBLE);
        currentKeyword = editSearch.getText().toString().trim();
        if (searchHistory.contains(currentKeyword)) {
            searchHistory.remove(currentKeyword);
            searchHistory.add(0, currentKeyword);
        } else {
            searchHistory.add(0, currentKeyword);
            if (searchHistory.size() > 8) {
                searchHistory.remove(searchHistory.size() - 1);
            }
        }
        // The list is saved before loadSearchHistory runs, because that method reloads from the
        // preference and would otherwise drop the change.
        AppSharedPrefs.getInstance().saveObject("general_search_history", searchHistory);
        loadSearchHistory();

        ViewUtil.hideSoftInput(editSearch);

        if (hotSearchScrollView.getVisibility() == View.VISIBLE) {
            hotSearchScrollView.setVisibility(View.GONE);
        }
        mSearchResultView.setVisibility(View.VISIBLE);
        // An empty trimmed keyword is still recorded above; postSearchEvent then shows a toast
        // instead of posting.
        postSearchEvent(currentKeyword);
    }

    /**
     * Runs in one transaction: hide the fragment, add it only if the tag is not yet present, then
     * show it, so the net effect is a visible fragment.
     */
    private void showSearchResult() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideSearchFragment(transaction);
        if (manager.findFragmentByTag("SearchContainerFragment") == null) {
            transaction.add(R.id.fl_search_result, searchContainerFragment, "SearchContainerFragment");

        }
        transaction.show(searchContainerFragment);
        transaction.commit();
    }

    private void setActionListener() {
        // Clearing the text lets the debounced watcher hide the clear button and the suggestions;
        // the hot-word pane returns at once.
        ClickUtil.setViewClickListener(btnClear, v -> {
            editSearch.setText("");
            mRootTipWords.setVisibility(View.GONE);//隐藏智能提示
            mSearchResultView.setVisibility(View.GONE);
            hotSearchScrollView.setVisibility(View.VISIBLE);
        });
        ClickUtil.setViewClickListener(mButtonCancel, v -> {
            AnalyticsManager.getInstance().onEventValue(AnalyticsManager.SEARCH_CANCEL_CLICK);
            finish();
        });
        // Only IME_ACTION_SEARCH is consumed (returns true); other actions return false so default
        // handling goes on.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean b = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 输入框为空时使用提示中的默认关键词
                if (editSearch.getHint() != null && TextUtils.isEmpty(editSearch.getText()) && editSearch.getHint().equals(hintKeyword) && !editSearch.getHint().equals(getResources().getString(R.string.string_general_search_hint))) {
                    editSearch.setText(hintKeyword);
                    editSearch.setSelection(editSearch.getText().toString().length());
                }
                // Empty text and whitespace-only text show the same toast; only text with a
                // non-blank character reaches performSearch.
                if (editSearch.getEditableText() != null && editSearch.getEditableText().toString().length() > 0) {
                    if (editSearch.getEditableText().toString().trim().length() > 0) {
                        shouldFetchTips = false;
                        performSearch();
                        try {
                            JSONObject mParams = new JSONObject();
                            mParams.put("searchText", currentKeyword);
                            AnalyticsManager.getInstance().trackWithUser(AnalyticsManager.SEARCH_GO_CLICK, mParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show(this, "搜索关键字不能为空");
                    }
                } else {
                    ToastUtil.show(this, "搜索关键字不能为空");
                }
                b = true;
            }
            return b;
        });

        // Switches the result fragment to tab 0 before searching with the tapped hot word.
        mGradViewHotSearch.setOnItemClickListener((parent, view, position, id) -> {
            if (searchContainerFragment != null) {
                searchContainerFragment.setCurrentTab(0);
            }
            shouldFetchTips = false;
            currentKeyword = (String) parent.getItemAtPosition(position);
            editSearch.setText(currentKeyword);
            performSearch();
            editSearch.setSelection(currentKeyword.length());
            UmengEventTracker.onEvent(this, "search_hot", "keyword", currentKeyword);
            try {
                JSONObject mParams = new JSONObject();
                mParams.put("searchText", currentKeyword);
                AnalyticsManager.getInstance().trackWithUser(AnalyticsManager.SEARCH_HOT_CLICK, mParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });

        // Saves an empty list and reloads, which hides both the history title and the chips.
        ClickUtil.setViewClickListener(clearHistoryIcon, v -> {
            searchHistory.clear();
            AppSharedPrefs.getInstance().saveObject("general_search_history", searchHistory);
            loadSearchHistory();
            AnalyticsManager.getInstance().onEventValue(AnalyticsManager.SEARCH_TRASH_CLICK);
        });

        // The position indexes tipWords. item_type picks the action: "title" searches with the box
        // text, while "book", "tag" and "user" open a book, a category or a user home page with
        // item_id. Any other type opens nothing but still sends the event, with empty parameters.
        mLvTipWords.setOnItemClickListener((parent, view, position, id) -> {
            SearchTipResult.TipWords model = tipWords.get(position);
            //记录热词使用情况
            UmengEventTracker.onEvent(this, "search_history", "hotWord", currentKeyword);
            JSONObject mParams = new JSONObject();
            try {
                switch (model.item_type) {
                    case "title":
                        performSearch();
                        break;
                    case "book":
                        BookIndexActivity.start(context, model.item_id);
                        mParams.put("bookId", model.item_id);
                        mParams.put("bookName", model.title);
                        break;
                    case "tag":
                        // item_id is turned into a string by concatenation because openCategory
                        // takes a string id.
                        CategoryBookListActivity.openCategory(context, model.item_id + "", model.title, false, "");
                        mParams.put("tagId", model.item_id);
                        mParams.put("tag", model.title);
                        break;
                    case "user":
                        Intent openFriendHomeIntent = new Intent(context, FriendHomeActivity.class);
                        openFriendHomeIntent.putExtra(FriendHomeActivity.EXTRA_USER_ID, model.item_id);
                        context.startActivity(openFriendHomeIntent);
                        mParams.put("authorId", model.item_id);
                        mParams.put("authorName", model.title);
                        break;
                }
                AnalyticsManager.getInstance().trackWithUser(AnalyticsManager.SEARCH_ASS_CLICK, mParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    @Override
    protected void initViews() {
        // Null when the activity was started without the extra; initData then leaves the default
        // hint.
        hintKeyword = getIntent().getStringExtra("SEARCH_KEY");
    }

    /**
     * Back first steps from results to the hot-word pane and finishes only from the hot-word pane;
     * if neither is visible it does nothing, and super is never called.
     */
    @Override
    public void onBackPressed() {
        ViewUtil.hideSoftInput(hotSearchScrollView);
        if (mSearchResultView.getVisibility() == View.VISIBLE) {
            mSearchResultView.setVisibility(View.GONE);
            hotSearchScrollView.setVisibility(View.VISIBLE);
        } else if (hotSearchScrollView.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the debounced watcher from touching views after destruction; the ad
        // proxy is released as well.
        if (textChangeDisposable != null) {
            textChangeDisposable.dispose();
        }
        if (adProxy != null) {
            adProxy.onDestoryAD();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key to the custom onBackPressed and consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The key becomes hintKeyword in initViews.
     */
    public static void start(Context context, String key) {
        Intent intent = new Intent(context, GeneralSearchActivity.class);
        intent.putExtra("SEARCH_KEY", key);
        context.startActivity(intent);
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    private void postSearchEvent(String query) {
        if (TextUtils.isEmpty(query)) {
            ToastUtil.show(context, "请输入搜索内容");
            return;
        }
        EventBus.getDefault().post(new SearchEvent(query));
    }

    @Override
    public void showHotWords(HotSearchWords hotSearchWords) {
        // A null response or null data is ignored. The first word is saved through sharedPrefUtil
        // before the list is given to the grid adapter.
        if (hotSearchWords != null) {//返回热门关键词
            List<String> keywords = hotSearchWords.data;
            if (keywords != null) {
                if (keywords.size() != 0) {
                    sharedPrefUtil.setFirstHotWord(keywords.get(0));
                }
                hotWordsAdapter.setKeywords(keywords);
            }
        }
    }

    //智能提示
    @Override
    public void showTipWords(SearchTipResult result) {
        // Drops late suggestion results: if a search ran or the box was emptied after the request,
        // the panel is hidden instead.
        if (!shouldFetchTips || TextUtils.isEmpty(currentKeyword)) {
            mRootTipWords.setVisibility(View.GONE);
            return;
        }
        tipWords = new ArrayList<>();
        // Null or empty data still replaces the list, so the adapter shows no suggestions rather
        // than stale ones.
        if (result.data != null && result.data.size() > 0) {
            tipWords.addAll(result.data);
        }
        // Escaped the same way as the watcher's row, since the adapter gets the keyword as markup
        // text.
        tipWordsAdapter.setKeyword(TextUtils.htmlEncode(currentKeyword));
        tipWordsAdapter.setTipWords(tipWords);
        mRootTipWords.setVisibility(View.VISIBLE);
    }

    private void hideSearchFragment(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.hide(searchContainerFragment);
    }

    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }
}
