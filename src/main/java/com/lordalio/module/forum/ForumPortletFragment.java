/*
 * Shows the forum as a tabbed pager: page 0 lists boards, page 1 shows hot threads, and each
 * further page shows threads of one official board. setupViews binds the views and listeners,
 * registers a local broadcast receiver, and then starts a background cache read and a network
 * request for the forum index. Both results go through applyIndexData, which either rebuilds every
 * page or only retitles the existing ones, and a network result is also written back to the cache.
 * The sort popup, the edit button and the receiver all act on the page the pager currently shows,
 * and the receiver is unregistered in onDestroy.
 */
package com.lordalio.module.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseFragment2;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ForumRequest;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.message.forum.ForumThreadListMessage;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.forum.adapter.BoardPagerAdapter;
import com.lordalio.module.forum.board.BaseForumFragment;
import com.lordalio.module.forum.board.BoardThreadListFragment;
import com.lordalio.module.forum.board.ForumBoardFragment;
import com.lordalio.module.forum.board.ForumHotFragment;
import com.lordalio.module.user.BindPhoneDialogHelper;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import platform.http.callback.HttpCallback;

public class ForumPortletFragment extends BaseFragment2 {
    TextView newRevertView;
    TextView essenceView;
    private ImageView titleImage;
    private TextView sortTypeView;
    private ImageButton editButton;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private NoNetWorkView noNetworkView;
    private BoardPagerAdapter pagerAdapter;

    /**
     * Position rule kept by applyIndexData: index 0 is a BoardThreadListFragment, index 1 a
     * ForumHotFragment, and index i >= 2 a ForumBoardFragment for board i - 2. The same list
     * object is handed to the pager adapter, so it must be changed in place and never reassigned.
     */
    private ArrayList<BaseForumFragment> fragments = new ArrayList<BaseForumFragment>();
    /**
     * Holds the index data last applied; applyIndexData compares its boards with incoming ones to
     * choose between retitling and rebuilding.
     */
    private ForumIndexData indexData = new ForumIndexData();
    /**
     * The same key is used to read the cached JSON in CacheLoadTask and to write it in
     * cacheIndexData, so both must stay equal.
     */
    private String cacheKey = ForumPortletFragmentActivity.class.getSimpleName();
    private PopupWindow sortPopup = null;
    private String sortType;
    /**
     * Starts as the BoardId argument, which setupBoards matches against board ids to preselect a
     * tab; after the user selects a page it holds that page index instead.
     */
    private int boardIndex=1;
    /**
     * Reloads the page currently shown when a thread is published. Before any index data arrives
     * the list is empty, so get throws IndexOutOfBoundsException, which is caught and ignored. The
     * action string must match the one registered in registerPublishReceiver.
     */
    private BroadcastReceiver publishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ForumThreadPublihsed".equals(action)) {
                try {
                    BaseForumFragment fragment = fragments.get(viewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.reloadData();
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    };

    private void dismissSortPopup() {
        if (this.sortPopup != null && this.sortPopup.isShowing()) {
            this.sortPopup.dismiss();
        }
    }

    private void initViews() {
        // The title bar gets a top margin equal to the status bar height so that its content sits
        // below the status bar.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        margin.setMargins(0, statusBarHeight, 0, 0);
        // getView is non-null only after the view is created, so initViews must run from
        // setupViews and not earlier.
        View contentView = ForumPortletFragment.this.getView();
        noNetworkView = ((NoNetWorkView)contentView.findViewById(R.id.no_network_view));
        titleImage = (ImageView) contentView.findViewById(R.id.iv_forum_portlet_title);
        sortTypeView = (TextView) contentView.findViewById(R.id.tv_forum_portlet_board_sort_type);
        editButton = (ImageButton) contentView.findViewById(R.id.btn_forum_portlet_thread_edit);
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.scroll_forum_top_navigate_bar);
        viewPager = (ViewPager) contentView.findViewById(R.id.parger_forum_portlet_content_container);
        // Keeps up to 8 pages on each side of the current one alive, so board pages keep their
        // state while the user swipes between them.
        viewPager.setOffscreenPageLimit(8);
    }

    private void loadIndexData() {
        final Dialog loadingDialog = new Dialog(getActivity(), R.style.progress_dialog);
        loadingDialog.setContentView(R.layout.dialog_common_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText("正在加载...");
        // The cast fails with ClassCastException unless the host activity implements
        // ActivityStatusInterFace; the dialog is shown only while that activity is alive.
        ActivityStatusInterFace activity = (ActivityStatusInterFace) getActivity();
        // 如果activity没有销毁则显示对话框
        if (activity != null && !activity.isActivityDestroyed()) {
            loadingDialog.show();
        }

        ForumRequest.getInstance().getForumIndex(new HttpCallback<ForumIndexData>() {

            @Override
            public void end() {
                super.end();
                // The activity is looked up again here because the request can finish after the
                // activity is destroyed, and a dialog must not be dismissed on a dead window.
                ActivityStatusInterFace activity = (ActivityStatusInterFace) getActivity();
                // 如果activity没有销毁则关闭对话框
                if (activity != null && !activity.isActivityDestroyed()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onSuccess(ForumIndexData result) {
                // A null result leaves the views as they are. On success the data is cached before
                // it is applied, so a later cache load sees the same boards.
                if (result != null) {
                    ForumPortletFragment.this.noNetworkView.setVisibility(View.GONE);
                    ForumPortletFragment.this.viewPager.setVisibility(View.VISIBLE);
                    cacheIndexData(result);
                    applyIndexData(result);
                }
            }
        });
    }

    private void loadCache() {
        // Runs off the main thread; onPostExecute hands the result back on the main thread.
        new CacheLoadTask().execute();
    }

    private void registerPublishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ForumThreadPublihsed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(publishReceiver, filter);
    }

    private void setListeners() {
        // A retry from the no-network view repeats only the network request, not the cache read.
        noNetworkView.setOnRefreshListener(new NoNetWorkView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadIndexData();
            }
        });
        sortTypeView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Pages 0 and 1 show the title image; board pages show the sort label matching
                // that page's category. Selecting page 3 whose category is "all" shows the first
                // label, and any other category shows the second.
                if (1 == index || index == 0) {
                    titleImage.setVisibility(View.VISIBLE);
                    sortTypeView.setVisibility(View.GONE);
                } else {
                    titleImage.setVisibility(View.GONE);
                    sortTypeView.setVisibility(View.VISIBLE);
                    if ("all".equals(((ForumBoardFragment) fragments.get(index)).getCategory())) {
                        sortTypeView.setText("最新回复");
                    } else {
                        sortTypeView.setText("只看精华");
                    }
                }

                // boardIndex now holds a page position, not a board id.
                boardIndex = index;
                // Board pages call getThreadAdapter on their fragment. Page 1 is the hot page and
                // gets onPageShown. Page 0 is skipped.
                if (!(fragments.get(boardIndex) instanceof BoardThreadListFragment)) {
                    if (fragments.get(boardIndex) instanceof ForumBoardFragment) {
                        ForumBoardFragment boardFragment = ((ForumBoardFragment) fragments.get(boardIndex));
                        boardFragment.getThreadAdapter();
                    } else {
                        ((ForumHotFragment) fragments.get(boardIndex)).onPageShown();
                    }
                }
                // The selected tab title is sent as an analytics event value.
                String title = (String) pagerAdapter.getPageTitle(index);
                UmengEventTracker.onEvent(TangYuanApp.getInstance(),"threadFragment", "board_title", title);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void showSortMenu() {
        // The popup and its two options are built once and reused; the option views stay in fields
        // so the highlight below can be updated on every show.
        if (null == sortPopup) {
            View smView = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_forum_thread_sort_menu, null);
            newRevertView = (TextView) smView.findViewById(R.id.btn_forum_new_revert);
            essenceView = (TextView) smView.findViewById(R.id.btn_forum_only_essence);
            // The popup is one third of the screen width; for a screen 1080 px wide that is 360
            // px.
            sortPopup = new PopupWindow(smView, DisplayUtil.getScreenSize(getActivity())[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a background set and outside touch enabled, a tap outside the popup dismisses
            // it, which then runs the alpha reset below.
            sortPopup.setBackgroundDrawable(new BitmapDrawable());
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);
            newRevertView.setOnClickListener(this);
            essenceView.setOnClickListener(this);
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Undoes the dimming applied in showSortMenu by restoring full window opacity.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
        }
        // The option whose text equals the current sort label is highlighted in orange, and the
        // other is drawn in the normal text color.
        if (sortTypeView.getText().toString().equals(newRevertView.getText().toString())) {
            newRevertView.setTextColor(Color.parseColor("#FF6505"));
            essenceView.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
        } else {
            newRevertView.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
            essenceView.setTextColor(Color.parseColor("#FF6505"));
        }
        // Anchors the popup below the sort label, shifted 20 dp to the left.
        sortPopup.showAsDropDown(sortTypeView, DisplayUtil.dip2px(getActivity(), -20), 0);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole window to half opacity while the popup is open.
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
    }

    private void unregisterPublishReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(publishReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the current page receives the result; the size check avoids an index error before
        // any pages exist.
        if (fragments.size() > 0) {
            fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forum_portlet_thread_edit:
                UmengEventTracker.onEvent(TangYuanApp.getInstance(),"btn_edit_thread");
                // A user who is not logged in is shown the login dialog; a logged-in user who
                // cannot comment is asked to bind a phone, and only then does the editor open.
                if (!(AccountManager.getInstance().isLoggedIn())) {
                    LoginDialogHelper.showLoginDialog(getActivity());
                } else {
                    if (!AccountManager.getInstance().canComment()) {
                        BindPhoneDialogHelper.showUserBindPhoneDialog(getActivity());
                        return;
                    }

                    Intent intentEdit = new Intent(getActivity(), ThreadEditActivity.class);
                    // On a board page the editor is preset to that board, using the offset of two
                    // fixed pages: page 4 maps to board 2 of the official boards.
                    if (viewPager.getCurrentItem() >= 2 && indexData != null && indexData.getOfficialBoards() != null) {
                        OfficialBoard board = indexData.getOfficialBoards().get(viewPager.getCurrentItem() - 2);
                        intentEdit.putExtra("DefaultBoardId", board.getId());
                        intentEdit.putExtra("DefaultBoardName", board.getName());
                    }
                    startActivity(intentEdit);
                }
                break;
            case R.id.tv_forum_portlet_board_sort_type:
                showSortMenu();
                break;
            // Each sort option closes the popup, updates the label, and applies its category to
            // the current board page.
            case R.id.btn_forum_new_revert:
                dismissSortPopup();
                sortTypeView.setText("最新回复");
                sortType = "all";
                applySortFilter(sortType);
                break;
            case R.id.btn_forum_only_essence:
                dismissSortPopup();
                sortTypeView.setText("只看精华");
                sortType = "essential";
                applySortFilter(sortType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in setupViews.
        unregisterPublishReceiver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the cached index JSON and parses it with Gson. A missing entry or a parse error yields
     * null.
     */
    public class CacheLoadTask extends AsyncTask<String, Integer, ForumIndexData> {

        @Override
        protected ForumIndexData doInBackground(String... params) {
            try {
                String content = TangYuanApp.getInstance().getUrlCache(cacheKey);
                if (content != null) {
                    Gson gson = new Gson();
                    ForumIndexData board = gson.fromJson(content, new TypeToken<ForumIndexData>() {
                    }.getType());
                    return board;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ForumIndexData result) {
            try {
                // Results are dropped once the activity is destroyed. The catch also covers a null
                // activity or one of another type, in which case processing continues.
                if (((AnalyticsSupportFragmentActivity) getActivity()).isActivityDestroyed()) {
                    return;
                }
            } catch (Exception e) {
            }
            // Without cached data the no-network view is shown only when the network is down;
            // otherwise the pending network request is left to fill the pages.
            if (result != null) {
                applyIndexData(result);
            } else {
                // 检测网络是否可用
                if (!NetworkUtil.isNetworkAvailable(BaseApp.getApp())) {
                    ForumPortletFragment.this.noNetworkView.setVisibility(View.VISIBLE);
                    ForumPortletFragment.this.viewPager.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Nothing to refresh until index data has built the pages.
        if (fragments.size() == 0) {
            return;
        }
        BaseForumFragment currentFragment = fragments.get(viewPager.getCurrentItem());
        currentFragment.refresh();
    }

    /**
     * The board id is stored as the "BoardId" argument, which setupViews reads into boardIndex.
     */
    public static ForumPortletFragment newInstance(int boardId) {
        ForumPortletFragment fragment = new ForumPortletFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BoardId",boardId);
        fragment.setArguments(bundle);

        return fragment;
    }

    public void setupBoards(List<OfficialBoard> boards) {
        // Two fixed titles followed by one per board; with 3 boards the array holds 5 titles.
        String[] titles = new String[2 + boards.size()];
        titles[0] = "板块";
        titles[1] = "热帖推荐";
        for (int i = 0; i < boards.size(); i++) {
            titles[i + 2] = boards.get(i).getName();
        }
        // A new adapter replaces any earlier one and shares the fragments list filled by
        // applyIndexData just before this call.
        pagerAdapter = new BoardPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        // set indicator color
        tabStrip.setIndicatorMarginBottom(1);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.tangyuan_main_orange));
        // Selects the tab of the board whose id equals boardIndex. If BoardId is 17 and the second
        // board has id 17, tab 3 is selected; if no id matches, no tab is changed.
        if(boardIndex > 0) {
            for (int i = 0; i < boards.size(); i++) {
                if (boardIndex == boards.get(i).getId()) {
                    tabStrip.selectTab(i + 2);
                    break;
                }
            }
        }
    }

    @Override
    public void setupViews() {
        // Falls back to 1 when no BoardId argument was given.
        boardIndex = getArguments().getInt("BoardId",1);
        initViews();
        setListeners();
        registerPublishReceiver();
        // The cache load and the network load run concurrently. The first to finish builds the
        // pages. The second normally takes the in-place update path in applyIndexData, because the
        // boards match.
        loadCache();
        loadIndexData();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            AnalyticsManager.getInstance().onEventValue("ForumPortletFragment");
        }
    }

    @Override
    protected void inject(ActivityInjector event) {

    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forum_portlet;
    }

    /**
     * Pages are matched by count and board ids. If the count equals 2 plus the board count and the
     * board ids match in order, the existing fragments are updated and retitled. Otherwise every
     * page is rebuilt, the adapter is
     * replaced, and listeners are notified.
     */
    private void applyIndexData(ForumIndexData result) {
        List<OfficialBoard> boards = result.getOfficialBoards();
        // The same boards in the same order refresh only the titles, so existing board pages keep
        // matching board ids.
        if (fragments.size() == 2 + boards.size() && sameBoards(indexData.getOfficialBoards(), boards)) {
            // The instanceof checks keep these casts from failing if the fixed pages are not in
            // their expected positions.
            if (fragments.get(0) instanceof BoardThreadListFragment) {
                ((BoardThreadListFragment) fragments.get(0)).setBoards(boards);
            }
            if (fragments.get(1) instanceof ForumHotFragment) {
                ((ForumHotFragment) fragments.get(1)).setIndexData(result);
            }
            updateBoardAdapter(boards);
        } else {
            // A full rebuild clears the shared list and refills it in position order before
            // setupBoards creates the new adapter.
            fragments.clear();
            BoardThreadListFragment boardThreadListFragment = new BoardThreadListFragment();
            boardThreadListFragment.setBoards(boards);
            fragments.add(boardThreadListFragment);
            ForumHotFragment hotFragment = new ForumHotFragment();
            fragments.add(hotFragment);
            hotFragment.setIndexData(result);
            for (int i = 0; i < boards.size(); i++) {
                int boardId = boards.get(i).getId();
                // Each board page gets its pager position and its board id, so position and board
                // stay tied as described for the fragments field.
                fragments.add(ForumBoardFragment.newInstance(i + 2, boardId));
            }

            setupBoards(boards);
            // Other listeners receive the new board list only on a rebuild, not when the pages are
            // only retitled.
            EventBus.getDefault().post(new ForumThreadListMessage(boards));
        }
        // Runs on both paths; indexData is replaced last so the next call compares against these
        // boards.
        tabStrip.notifyDataSetChanged();
        indexData = result;
    }

    /**
     * Compares boards by id in order only, so names may differ. A null old list or a different
     * size gives false, and ids [3, 5] against [5, 3] also give false.
     */
    static boolean sameBoards(List<OfficialBoard> oldBoards, List<OfficialBoard> newBoards) {
        if (oldBoards == null || oldBoards.size() != newBoards.size()) {
            return false;
        }
        for (int i = 0; i < newBoards.size(); i++) {
            if (oldBoards.get(i).getId() != newBoards.get(i).getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Serializes the index to JSON under cacheKey; any failure is printed and otherwise ignored,
     * leaving the previous cache entry.
     */
    public void cacheIndexData(ForumIndexData result) {
        try {
            Gson gson = new Gson();
            String cacheData = gson.toJson(result, new TypeToken<ForumIndexData>() {
            }.getType());
            TangYuanApp.getInstance().setUrlCache(cacheData, cacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applySortFilter(String category) {
        // The cast assumes a board page is current; the sort label that opens this menu is visible
        // only on pages 2 and above.
        int index = viewPager.getCurrentItem();
        ((ForumBoardFragment) fragments.get(index)).setCategory(category);

    }

    /**
     * Builds the titles in the same scheme as setupBoards but keeps the existing adapter and
     * fragments; it does nothing if no adapter exists yet.
     */
    public void updateBoardAdapter(List<OfficialBoard> boards) {
        String[] titles = new String[2 + boards.size()];
        titles[0] = "板块";
        titles[1] = "热帖推荐";
        for (int i = 0; i < boards.size(); i++) {
            titles[i + 2] = boards.get(i).getName();
        }
        if (pagerAdapter != null) {
            pagerAdapter.setTitles(titles);
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
