/*
 * Shows the current user's VIP trade records as a paged pull-to-refresh list. initView starts the
 * first TradeDetailTask; pull down resets offset to 0 and reloads, and pull up fetches the next
 * page. Each task reads the activity's offset and limit in the background and sends the user id as
 * a string. On the main thread it replaces the list when offset is 0 or appends otherwise, then
 * moves offset past the rows received.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.vip.VipTradeDetail;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.VipApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.user.vip.adapter.VipTradeDetailAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VipTradeDetailListActivity extends AnalyticsSupportActivity {

    private ImageButton backButton;
    private PullToRefreshListView listView;

    private VipTradeDetailAdapter adapter;

    /**
     * limit is never changed here, so every request asks for 20 rows.
     */
    private int pageSize = 20;
    private int limit = pageSize;
    /**
     * Next row index to request; 0 also makes onPostExecute replace the list instead of appending.
     */
    private int offset = 0;


    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.list_vip_trade_detail);
        adapter = new VipTradeDetailAdapter(this);
        backButton = (ImageButton) findViewById(R.id.btn_user_coin_detail_back);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        listView.setAdapter(adapter);
        // This first load starts before setActionListener, but its result is applied later on the
        // main thread, after the mode has been set.
        new TradeDetailTask(this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_tradedetail);
        initView();
        setActionListener();
    }

    public void setActionListener() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Only pull-down is enabled at first; onPostExecute enables pull-up when the server
        // reports more rows.
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting offset makes the next result replace the list.
                offset = 0;
                new TradeDetailTask(VipTradeDetailListActivity.this).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses the offset left by the previous result, so the next page follows on.
                new TradeDetailTask(VipTradeDetailListActivity.this).execute();
            }
        });
    }

    class TradeDetailTask extends ContextAsyncTask<Integer, Integer, Pagination<VipTradeDetail>> {
        private String errorMsg;

        public TradeDetailTask(Context context) {
            super(context);
        }

        @Override
        protected Pagination<VipTradeDetail> doInBackground(Integer... params) {
            Pagination<VipTradeDetail> pagination = null;
            try {
                // The user id is converted to a string for the request.
                pagination = VipApiClient.getInstance().getVipTradeDetailList(offset, limit, AccountManager.getInstance().getUserId() + "");
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // Only ErrorMsgException is caught; its message is shown as a toast when the
                // result is null.
                errorMsg = e.getErrorMsg();
            }
            return pagination;
        }

        @Override
        protected void onPostExecute(Pagination<VipTradeDetail> result) {
            super.onPostExecute(result);
            // Called on success and failure alike, so the refresh indicator stops in both cases.
            listView.onRefreshComplete();
            if (result != null) {
                listView.setMode(result.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
                if (offset == 0) {
                    adapter.setData(result.getDataset());
                } else {
                    adapter.appendData(result.getDataset());
                }
                // Example: a response with offset 40 and 15 rows sets offset to 55; if it also
                // reports no more rows, pull-up is turned off.
                offset = result.getOffset() + result.getDataset().size();
            } else {
                ToastUtil.show(VipTradeDetailListActivity.this, errorMsg);
            }
        }
    }

}
