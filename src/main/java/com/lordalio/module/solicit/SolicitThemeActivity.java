/*
 * Shows a paged, pull-to-refresh list of essay contests. offset and pageSize hold the paging
 * position: pull-down resets them to the first page, pull-up asks for the next window, and
 * ThemeLoadTask writes back the server's offset and count after each load. A returned offset of 0
 * replaces the adapter contents and any other offset appends to them. The hasMore flag decides
 * whether pulling up stays enabled.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.solicit.adapter.SolicitThemeAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @ClassName SolicitThemeActivity
 * @Description 征文合约类别列表页
 *
 */
public class SolicitThemeActivity extends AnalyticsSupportActivity implements View.OnClickListener {
    private View backView;
    private PullToRefreshListView listView;
    private SolicitThemeAdapter adapter;
    //征文主题列表分页参数
    private int offset = 0;
    /**
     * Each result overwrites pageSize with its count, so 20 is only the requested size for the
     * first load or after a pull-down.
     */
    private int pageSize = 20;

    private void initView(){
        backView = findViewById(R.id.btnBack);
        setTitleBar(findViewById(R.id.ll_title));
        listView = (PullToRefreshListView) findViewById(R.id.list_solicit_theme);
        // The boolean pair picks the end (pull-up) loading layout only, so these labels change
        // only the bottom refresh indicator.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        // The empty view is shown while the adapter has no rows, for example after a failed first
        // load.
        listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
        adapter = new SolicitThemeAdapter(this, null);
        listView.setAdapter(adapter);
    }

    private void setActionListener(){
        backView.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both fields makes the request ask for the first page, and a returned
                // offset of 0 then replaces the list instead of appending to it.
                offset = 0;
                pageSize = 20;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the offset advanced by the last page size; for example, offset 20 with count 20 gives 40.
                new ThemeLoadTask(SolicitThemeActivity.this).execute(offset + pageSize, pageSize);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicit_theme);
        initView();
        setActionListener();
        // The first page is requested only after the refresh listener is attached, with offset 0
        // and size 20.
        loadPage();
        UmengEventTracker.onEvent(this, "essaycontest_theme_activity");
    }

    private void loadPage(){
        new ThemeLoadTask(this).execute(offset, pageSize);
    }

    //征文主题页获取页面数据
    class ThemeLoadTask extends ContextAsyncTask<Integer, Integer, Pagination<EssaycontestBasic>> {
        private String errorMsg;

        public ThemeLoadTask(Context context) {
            super(context);
        }

        @Override
        protected Pagination<EssaycontestBasic> doInBackground(Integer... params) {
            Pagination<EssaycontestBasic> contests = null;
            try {
                // params[0] is the offset and params[1] the page size, in the order used by every
                // execute call in this activity.
                contests = EssaycontestApi.getInstance().getEssaycontestList(params[0], params[1]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return contests;
        }

        @Override
        protected void onPostExecute(Pagination<EssaycontestBasic> result) {
            super.onPostExecute(result);
            // The refresh indicator is stopped before the result is checked, so it also stops when
            // the load fails.
            listView.onRefreshComplete();
            if(result != null){
                // The server's own count and offset are stored, so the next pull-up computes its
                // offset from what was actually returned.
                pageSize = result.getCount();
                offset = result.getOffset();
                if (offset == 0){
                    adapter.replaceData(result.getDataset());
                } else {
                    adapter.appendData(result.getDataset());
                }
                // When hasMore is false the mode becomes PULL_FROM_START, which turns off pull-up
                // until a later load reports more pages.
                listView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                // On failure only a toast is shown; the list contents and the paging fields stay
                // as they were.
                ToastUtil.show(SolicitThemeActivity.this, errorMsg);
            }
        }
    }

    public static void start(Context context){
        // No extras are sent; the activity always starts from the first page.
        Intent intent = new Intent(context, SolicitThemeActivity.class);
        context.startActivity(intent);
    }

}
