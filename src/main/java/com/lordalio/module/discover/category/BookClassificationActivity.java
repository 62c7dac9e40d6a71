/*
 * Shows a paged list of books for one tag with two synchronized filter menus: one as the list
 * header and one floating over the list. A filter choice from either menu updates the other menu
 * and posts a BookClassificationEvent, which searchBooks turns into request strings for the
 * presenter. The presenter answers through showBookClassification or showError, which keep the
 * adapter and the page counter consistent. A scroll listener tracks the header's offset to choose
 * between hiding the floating menu and showing the collapsed status bar. Each non-empty page of
 * results may also trigger one ad load that inserts an ad row into the list.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.col.shenqi.R;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseRvActivity;
import com.lordalio.content.bean.book.BookClassificationResult;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.message.search.BookClassificationEvent;
import com.lordalio.module.discover.category.adapter.BookClassificationAdapter;
import com.lordalio.module.discover.category.contract.CategoryView;
import com.lordalio.module.discover.category.presenter.CategoryPresenterImpl;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.widget.classification.BookClassificationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookClassificationActivity extends BaseRvActivity<CategoryPresenterImpl, HomePortletResult.BookInfo>
        implements CategoryView {

    @BindView(R.id.view_book_classification)
    BookClassificationView mBookClassificationMenu;
    /*分类筛选的标签状态*/
    @BindView(R.id.tv_book_classification_menu)
    TextView mTvBookClassificationVew;
    @BindView(R.id.view_empty)
    View mViewEmpty;
    //菜单隐藏状态布局
    @BindView(R.id.view_menu_hide_status)
    View mVMenuHideState;
    BookClassificationView headerMenuView;
    private String tagId;
    /**
     * Request value for completion status; searchBooks derives it from finishedIndex.
     */
    private String finishedFilter = "-1";//-1全部 1完本 0连载
    /**
     * Request value for word count; searchBooks derives it from wordCountIndex.
     */
    private String wordCountFilter = "-1";//-1全部
    private String orderTypeFilter = "heat";//heat按热度，time按时间
    /*一个标记菜单滑动的距离*/
    private int scrollOffset;
    /**
     * Height of the header menu, refreshed on every scroll event; it is the threshold for
     * switching menu states.
     */
    private int menuHeight;
    /**
     * Labels are indexed by the same positions as finishedIndex, wordCountIndex and
     * orderTypeIndex, so those indices must stay within these lists.
     */
    private List<String> statusOptions;
    private List<String> wordCountOptions;
    private List<String> orderTypeOptions;

    /**
     * Currently selected positions in the three option lists, starting at 0 (the first option of
     * each), reused on refresh, load-more and header rebinding.
     */
    private int finishedIndex, wordCountIndex, orderTypeIndex;


    @Override
    protected int getLayoutId() {
        return R.layout.act_bookclassification;
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    public void complete() {
        hideLoading();
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The page is advanced before the request; showError steps it back if the request fails.
        page++;
        searchBooks(new BookClassificationEvent(finishedIndex, wordCountIndex, orderTypeIndex));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Page 0 makes showBookClassification clear the adapter before adding results.
        page = 0;
        searchBooks(new BookClassificationEvent(finishedIndex, wordCountIndex, orderTypeIndex));

    }

    /**
     * Runs on the main thread for events posted by either menu and directly for refresh, load-more
     * and first setup; it remembers the indices so later pages reuse the same filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchBooks(BookClassificationEvent event) {
        finishedIndex = event.finished;
        wordCountIndex = event.wordCount;
        orderTypeIndex = event.orderType;
        // Index 0/1/2 maps to "-1"/"1"/"0"; an index outside these cases leaves the previous value
        // unchanged.
        switch (event.finished) {
            case 0:
                finishedFilter = "-1";
                break;
            case 1:
                finishedFilter = "1";
                break;
            case 2:
                finishedFilter = "0";
                break;
        }
        // Word-count index i maps to the string of i - 1, so 0 gives "-1" and 4 gives "3".
        switch (event.wordCount) {
            case 0:
                wordCountFilter = "-1";
                break;
            case 1:
                wordCountFilter = "0";
                break;
            case 2:
                wordCountFilter = "1";
                break;
            case 3:
                wordCountFilter = "2";
                break;
            case 4:
                wordCountFilter = "3";
                break;
        }
        switch (event.orderType) {
            case 0:
                orderTypeFilter = "heat";
                break;
            case 1:
                orderTypeFilter = "time";
                break;

        }
        presenter.loadClassificationBooks(page, tagId, orderTypeFilter, wordCountFilter, finishedFilter);
        // The label lookups throw if an index is outside its list, and they need the lists that
        // initData fills.
        mTvBookClassificationVew.setText(String.format("%s状态·%s字数·%s的作品", statusOptions.get(finishedIndex), wordCountOptions.get(wordCountIndex), orderTypeOptions.get(orderTypeIndex)));
    }

    @Override
    public void showBookClassification(BookClassificationResult result) {
        hideLoading();
        mRecyclerView.setRefreshing(false);
        // A first page replaces the list instead of appending to it.
        if (page == 0) {
            if (adapter.getCount() != 0) {
                adapter.clear();
            }
        }
        List<HomePortletResult.BookInfo> books = result.data.books;
        if (books != null && books.size() != 0) {
            // The ad index is taken before addAll, so it is the count of rows already shown; with
            // 20 rows the ad targets position 21, just after the first new book.
            loadAd(adapter.getCount());
        }

        adapter.addAll(result.data.books);
        // The empty view only shows when a first page returns nothing; an empty later page keeps
        // the existing rows.
        if (page == 0) {
            List<HomePortletResult.BookInfo> tmpList = result.data.books;
            if (tmpList == null || tmpList.size() == 0) {
                mViewEmpty.setVisibility(View.VISIBLE);
            } else {
                mViewEmpty.setVisibility(View.GONE);
            }
        } else {
            mViewEmpty.setVisibility(View.GONE);
        }

        // After a new filter, the list returns to the top; scrollOffset is reset to match, and the
        // floating menu is hidden.
        if (page == 0) {
            //滚动到顶端
            mRecyclerView.scrollToPosition(0);
            scrollOffset = 0;
            mBookClassificationMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(Exception exception) {
        // Undoes the increment from onLoadMore so a retry requests the same page; page 0 is never
        // decremented.
        if (page > 0) {
            page--;
        }
        hideLoading();
        mRecyclerView.setRefreshing(false);
    }

    @Override
    protected void setupAdapter() {
        mViewEmpty.setVisibility(View.GONE);
        setupRecyclerView(BookClassificationAdapter.class, true, true, false);
        // Adding the header creates headerMenuView through MenuHeaderItemView, which the scroll
        // listener and the floating menu's click handler use.
        adapter.addHeader(new MenuHeaderItemView());
        // Issues the first request with all indices at 0.
        searchBooks(new BookClassificationEvent(finishedIndex, wordCountIndex, orderTypeIndex));
    }

    @Override
    protected void initData() {
        // Keys match those written by start.
        tagId = getIntent().getStringExtra("tag_id");
        statusOptions = new ArrayList<>();
        statusOptions.add("全部");
        statusOptions.add("完本");
        statusOptions.add("连载");
        wordCountOptions = new ArrayList<>();
        wordCountOptions.add("全部");
        wordCountOptions.add("2万字以下");
        wordCountOptions.add("2-10万字");
        wordCountOptions.add("10-30万字");
        wordCountOptions.add("30万字以上");
        orderTypeOptions = new ArrayList<>();
        orderTypeOptions.add("最热");
        orderTypeOptions.add("最新");
        // The floating menu starts with the first option of each list selected.
        mBookClassificationMenu.setStatusOptions(statusOptions, 0);
        mBookClassificationMenu.setWordCountOptions(wordCountOptions, 0);
        mBookClassificationMenu.setOrderTypeOptions(orderTypeOptions, 0);

        mBookClassificationMenu.setOnItemClickListener(new BookClassificationView.OnItemClickListener() {
            //筛选项标签中点击不同的选项后设置筛选信息
            @Override
            public void onItemClick(int finished, int wordCount, int orderType) {
                //回到最顶
                mRecyclerView.getRecyclerView().scrollTo(0, 0);
                // Reset before the event so searchBooks requests the first page.
                page = 0;
                headerMenuView.setStatusOptions(statusOptions, finished);
                headerMenuView.setWordCountOptions(wordCountOptions, wordCount);
                headerMenuView.setOrderTypeOptions(orderTypeOptions, orderType);
                showLoading();//创建加载框
                EventBus.getDefault().post(new BookClassificationEvent(finished, wordCount, orderType));
            }
        });
        //根据滑动距离切换悬浮筛选菜单和蒙层
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy accumulates into an estimate of how far the list has moved.
                scrollOffset += dy;
                menuHeight = headerMenuView.getLayoutHeight();
                // Once the header menu has scrolled out of view, the collapsed status bar is
                // shown; otherwise the floating menu is hidden.
                if (scrollOffset >= menuHeight) {
                    //显示菜单隐藏状态布局
                    updateMenuVisibility(2);

                } else {
                    //显示滚动菜单布局
                    updateMenuVisibility(1);
                }
                //标记开始滑动的位置是筛选菜单高度
                if (((LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    if (scrollOffset > menuHeight) {
                        scrollOffset = menuHeight;
                    }
                }
                // Scrolling back past the top cannot drive the offset negative.
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
        });
        // Tapping the collapsed status bar stops any fling and expands the floating menu.
        ClickUtil.setViewClickListener(mVMenuHideState, (v) -> {
            mRecyclerView.getRecyclerView().stopScroll();
            updateMenuVisibility(0);
        });
    }

    @Override
    protected void initToolbar() {
        String tag = getIntent().getStringExtra("tag");
        if (TextUtils.isEmpty(tag)) {
            toolbarTitleView.setText(tag);
        } else {
            toolbarTitleView.setText(Html.fromHtml(tag));
        }
        toolbarRightImageView.setImageResource(R.drawable.icon_search);
        toolbarRightImageView.setVisibility(View.VISIBLE);
        ClickUtil.setViewClickListener(toolbarRightImageView, (v) -> {
            GeneralSearchActivity.start(context, "");
        });
    }


    /**
     * Starts the screen for one tag; tag becomes the toolbar title and tagId is passed to each
     * book request.
     */
    public static void start(Context context, String tag, String tagId) {
        Intent intent = new Intent(context, BookClassificationActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("tag_id", tagId);
        context.startActivity(intent);
    }

    /**
     * Loads one ad per result page; index is the row count before the page was added, stored as
     * index + 1 in extrInfo and read back when the ad arrives.
     */
    private void loadAd(int index) {
        if (!AdSwitch.isAdEnabled()) {
            return;
        }

        String channel = AdConfig.getChannel("location_tag_list");
        String adId = AdConfig.getAppId("location_tag_list", channel);
        ADProxy adProxy = ADProxyFactory.create("location_tag_list", channel, channel.equals("CHANNEL_GUANGDIANTONG") ? "YOUR_GDT_TAG_LIST_POS_ID" : adId, AdConfig.getPositionId("location_tag_list", channel));
        Map<String, String> extrInfo = new HashMap<>();
        extrInfo.put("index", (index + 1) + "");
        adProxy.getParamers().extrInfo = extrInfo;
        adProxy.setParentView((ViewGroup) getWindow().getDecorView());//广告父组件默认整个屏幕
        adProxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData adData) {
                // Clamps the target position to the current row count; with 5 rows and a target of
                // 7 the ad goes at 4, before the last row, and with no rows nothing is inserted.
                int position = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));
                if (position >= adapter.getRealAllData().size()) {
                    position = adapter.getRealAllData().size() - 1;
                    if (position < 0) {
                        position = 0;
                    }
                }
                HomePortletResult.BookInfo bookInfo = new HomePortletResult.BookInfo();
                bookInfo.moduleName = "ad_common_image";
                bookInfo.setAd(true);
                bookInfo.setImage(adData.getImage());
                bookInfo.summary = adData.getDesc();
                bookInfo.name = adData.getTitle();
                bookInfo.authorName = "广告";
                // The hash code links this row to its ADProxy, which the adapter stores under the
                // same key.
                bookInfo.adHashCode = adProxy.hashCode();
                if (adapter.getRealAllData() != null && adapter.getRealAllData().size() > position) {
                    adapter.getRealAllData().add(position, bookInfo);
                    ((BookClassificationAdapter) adapter).putAdProxy(adProxy.hashCode(), adProxy);
                    // The adapter position is offset by the header count because the header row
                    // sits before the data rows.
                    adapter.notifyItemInserted(adapter.getHeaderCount() + position);
                }
                super.onADLoaded(adData);
            }

            @Override
            public void onAdFailed(String message) {
                super.onAdFailed(message);
            }

            @Override
            public void onAdDismiss() {
                // Redraws the whole list after the ad is dismissed.
                adapter.notifyDataSetChanged();
            }
        });
        adProxy.loadAD(context, BaseApp.getApp());
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Builds the header menu and keeps it in headerMenuView so that the activity can read its
     * height and update its selection.
     */
    class MenuHeaderItemView implements RecyclerArrayAdapter.ItemView {
        @Override
        public View onCreateView(ViewGroup parent) {
            headerMenuView = (BookClassificationView) LayoutInflater.from(context).inflate(R.layout.layout_book_classification_menu, parent, false);
            return headerMenuView;
        }

        @Override
        public void onBindView(View headerView) {
            // Rebinding restores the current filter selection, so a recycled header does not show
            // stale options.
            headerMenuView.setStatusOptions(statusOptions, finishedIndex);
            headerMenuView.setWordCountOptions(wordCountOptions, wordCountIndex);
            headerMenuView.setOrderTypeOptions(orderTypeOptions, orderTypeIndex);
            headerMenuView.setOnItemClickListener(new BookClassificationView.OnItemClickListener() {

                @Override
                public void onItemClick(int finished, int wordCount, int orderType) {
                    page = 0;
                    mBookClassificationMenu.setStatusOptions(statusOptions, finished);
                    mBookClassificationMenu.setWordCountOptions(wordCountOptions, wordCount);
                    mBookClassificationMenu.setOrderTypeOptions(orderTypeOptions, orderType);
                    showLoading();//创建加载框
                    EventBus.getDefault().post(new BookClassificationEvent(finished, wordCount, orderType));
                }
            });
            // Measuring with zero specs (MeasureSpec.UNSPECIFIED) gives the header a measured size
            // before it is laid out.
            headerMenuView.measure(0, 0);
        }
    }

    /**
     * Type 0 expands the floating menu, type 1 hides it, and type 2 shows the collapsed status
     * bar; every call first collapses the menu and hides the bar.
     */
    private void updateMenuVisibility(int type) {
        mBookClassificationMenu.collapse();
        mVMenuHideState.setVisibility(View.GONE);
        switch (type) {
            case 0:
                mBookClassificationMenu.expand();
                break;
            case 1:
                mBookClassificationMenu.setVisibility(View.GONE);
                break;
            case 2:
                if (menuHeight != 0) {
                    // Opacity grows with the scroll distance; with menuHeight 300 and scrollOffset
                    // 300 the alpha is 300 / 800 = 0.375.
                    mVMenuHideState.setAlpha(scrollOffset * 1.0f / (menuHeight + 500));
                }
                mVMenuHideState.setVisibility(View.VISIBLE);
                break;
        }
    }
}
