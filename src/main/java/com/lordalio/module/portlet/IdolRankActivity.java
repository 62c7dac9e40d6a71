/*
 * Shows a paged idol ranking list for one module, with a toolbar that turns from transparent to
 * white as the list scrolls. The module id comes from the intent in initData, which sets up the
 * list and requests page 0. loadRankPage turns a page number into an offset of page times
 * pageSize. Refresh resets the page to 0, load-more advances it, and showError rolls it back when
 * a later page fails. showIdolRank diffs a first page over rows already shown and appends
 * otherwise.
 */
package com.lordalio.module.portlet;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DataDiffUtil;
import com.ixneren.gluepudding.widget.recyclerview.OffsetLinearLayoutManager;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseRvActivity;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.rank.IdolRankElement;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.portlet.adapter.IdolRankAdapter;
import com.lordalio.module.portlet.contract.IdolRankView;
import com.lordalio.module.portlet.contract.IdolRankPresenter;

/**
 * 爱豆页面
 */
public class IdolRankActivity extends BaseRvActivity<IdolRankPresenter, HomePortletResult.BookInfo>
        implements IdolRankView {

    /**
     * Key of the intent extra that carries the module id read in initData.
     */
    public static String MODULE_ID_EXTRA = "module_id";
    private String moduleId;


    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    protected void setupScrollListener() {
        final OffsetLinearLayoutManager mLayoutManager =
                (OffsetLinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = mLayoutManager.findFirstVisibleItemPosition();
                // Only positions 0 and 1 change the toolbar style; from position 2 on, the last
                // style set stays, while the status bar is still updated on every scroll.
                if (position == 1) {
                    toolbar.setNavigationIcon(R.drawable.btn_back_selector);
                    toolbarTitleView.setTextColor(getResources().getColor(R.color.black));
                    toolbarRightTextView.setTextColor(getResources().getColor(R.color.black));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    toolbarWhite = true;
                    toolbarColor = R.color.white;
                } else if (position == 0) {
                    //顶部色
                    //白色
                    toolbarTitleView.setTextColor(getResources().getColor(R.color.white));
                    toolbarRightTextView.setTextColor(getResources().getColor(R.color.white));
                    toolbar.setNavigationIcon(R.drawable.btn_back_white);

                    toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

                    toolbarWhite = false;
                    toolbarColor = R.color.transparent;
                }
                updateStatusBar();
            }
        });
    }

    @Override
    protected void initData() {
        // The page is reset before the module id is read, and the first request goes out at offset
        // 0.
        page = 0;
        moduleId = getIntent().getStringExtra(MODULE_ID_EXTRA);
        setupRecyclerView(IdolRankAdapter.class, true, true);
        loadRankPage(0);
    }

    @Override
    protected void setupViews() {
        toolbarTitleView.setText("偶像Rank");
        toolbarRightTextView.setText("榜单规则");
        // The right toolbar text opens a left-aligned dialog with the ranking rules.
        ClickUtil.setViewClickListener(toolbarRightTextView, v -> {
            MessageDialog.Builder builder = new MessageDialog.Builder(context).setGravity(Gravity.LEFT);
            builder.setTitle("榜单规则")
                    .setMessage("1、偶像能量值：具有此标签的所有作品近24小时获得的能量值总和为偶像能量值。\n"
                            + "2、榜单排名仅展示前100名。\n"
                            + "3、可通过阅读偶像标签作品来提升偶像排名。")
                    .setConfirmButton("关闭", new RankRuleCloseListener(this));
            builder.create().show();
        });
    }

    @Override
    protected void applyReaderStyle(ActivityInjector activityInjector) {
        activityInjector.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_idolrank;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate, so they are already in place when the base onCreate
        // runs.
        toolbarColor = R.color.transparent;
        setRefreshEnabled(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh always asks for page 0, so showIdolRank will diff against the rows already
        // shown.
        page = 0;
        loadRankPage(page);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The page is advanced before the request; showError steps it back if that request fails.
        page += 1;
        loadRankPage(page);
    }

    @Override
    public void showError(Exception e) {
        // If page 3 fails, the page drops back to 2, so the next load-more asks for page 3 again.
        // A failure on page 0 changes nothing.
        if (page > 0) {
            page -= 1;
            // Shows the footer's retry row instead of a load that never ends.
            adapter.pauseMore();
        }
        mRecyclerView.setRefreshing(false);
    }

    private void loadRankPage(int page) {
        // The offset is the page times pageSize, so page 2 with a pageSize of 20 starts at 40.
        presenter.loadRank(moduleId, page * pageSize);
    }

    @Override
    public void showIdolRank(IdolRankElement data) {
        // Only a page-0 load over rows already shown is diffed; page 0 on an empty list, and any
        // later page, is appended.
        if (adapter.getCount() > 0
                && page == 0) {
            DataDiffUtil.diffResult(adapter, data.data.items, new DataDiffUtil.ItemSameCallBack<HomePortletResult.BookInfo>() {
                @Override
                public boolean isContentSame(HomePortletResult.BookInfo o, HomePortletResult.BookInfo t2) {
                    // Both callbacks return false, so the diff treats every row of the reloaded
                    // first page as different.
                    return false;
                }

                @Override
                public boolean isItemSame(HomePortletResult.BookInfo o, HomePortletResult.BookInfo t2) {
                    return false;
                }
            });
        } else {
            adapter.addAll(data.data.items);
        }
    }
}
