/*
 * Paged vertical book list for one module, whose id arrives in the module_id extra set by start.
 * The presenter loads pages by number and reports back through showModule or showError. initData
 * and onRefresh ask for page 0, and onLoadMore raises page before asking for the next one.
 * showModule sets the toolbar title and adapter view type from the response, then either diffs the
 * rows or appends them.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.ixneren.gluepudding.util.DataDiffUtil;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseRvActivity;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.portlet.adapter.VerticalBookListAdapter;
import com.lordalio.module.portlet.contract.ModuleView;
import com.lordalio.module.portlet.presenter.ModulePresenterImpl;

public class BookListActivity extends BaseRvActivity<ModulePresenterImpl,
        HomePortletResult.BookInfo> implements ModuleView {

    private String moduleId;

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
        injector.inject(this);
    }

    public static void start(Context context, String moduleId) {
        Intent i = new Intent(context, BookListActivity.class);
        i.putExtra("module_id", moduleId);
        context.startActivity(i);
    }

    @Override
    public void complete() {
        mRecyclerView.setRefreshing(false);
    }

    @Override
    protected void readArgs() {
        page = 0;
        moduleId = getIntent().getStringExtra("module_id");
        // Without a module id there is nothing to request, so the screen closes.
        if (null == moduleId) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_booklist;
    }

    @Override
    protected void setupViews() {
        toolbarTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    protected void initData() {

        setupRecyclerView(VerticalBookListAdapter.class
                , true, true);
        presenter.loadModulePage(page, moduleId);
    }

    @Override
    public void onItemClick(int position) {
        // The clicked book's target is handed to LinkRouter to open.
        LinkRouter.open(context, adapter.getItem(position).getTarget());
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // page is raised before the request; showError lowers it again if that page fails.
        page++;
        presenter.loadModulePage(page,moduleId);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh goes back to page 0, which showModule treats as a diff against rows already
        // shown.
        page = 0;
        presenter.loadModulePage(page,moduleId);
    }

    @Override
    public void showModule(HomePortletResult.ModuleBean data) {
        this.hideLoading();
        mRecyclerView.setRefreshing(false);
        if (null == data){
            return;
        }

        toolbarTitleView.setText(data.name);

        ((VerticalBookListAdapter)this.adapter).setViewType(data.image_orientation);

        // A page 0 result arriving while rows exist comes from a refresh, so it is diffed against
        // the adapter instead of appended, which would duplicate rows. Example: after pages 0 and
        // 1 are shown, a refresh diffs the new page 0 against both. An empty adapter or any later
        // page appends.
        if (this.adapter.getCount() > 0 && page == 0){
            DataDiffUtil.diffResult(adapter, data.data, new DataDiffUtil.ItemSameCallBack<HomePortletResult.BookInfo>() {
                @Override
                public boolean isContentSame(HomePortletResult.BookInfo item1, HomePortletResult.BookInfo item2) {

                    // Content counts as unchanged only when both names are present and equal; two
                    // null names count as changed.
                    if (item1.name != null && item2.name != null){
                        if (item1.name.equals(item2.name))
                            return true;
                        else
                            return false;
                    }
                    return false;
                }

                @Override
                public boolean isItemSame(HomePortletResult.BookInfo item1, HomePortletResult.BookInfo item2) {

                    // Identity comes from pinned_item_info.id, so items lacking pinned info never
                    // match and are treated as different rows.
                    if (null == item1 || null == item2
                            || null == item1.pinned_item_info || null == item2.pinned_item_info){
                        return false;
                    }

                    if (item1.pinned_item_info.id.equals(item2.pinned_item_info.id)){
                        return true;
                    }else
                        return false;
                }
            });
        }else
            this.adapter.addAll(data.data);
    }

    @Override
    public void showError(Exception e) {
        // A failed later page rolls the counter back: a failure on page 3 returns page to 2, so
        // the next onLoadMore asks for 3 again. A failed page 0 only stops the spinner.
        if (page > 0) {
            page--;
            // Shows the footer's retry row instead of a load that never ends.
            adapter.pauseMore();
        }
        mRecyclerView.setRefreshing(false);
    }
}
