/*
 * Shows the writer VIP grade page: a top grade header, the growth system view, a growth bar for
 * the current grade interval, rule lists that add or remove growth, and a web page of grade
 * privileges. Views and web settings are set up in onCreate. Every onResume refreshes the header
 * and starts GrowthLoadTask, which fetches the writer VIP info off the main thread. On success
 * showVipInfo picks the regular or SVIP record by the account's grade and feeds all the views; on
 * failure the request's error message is shown as a toast.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.bean.vip.VipGrowRuleItem;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.VipApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.user.vip.widget.VipGrowthBar;
import com.lordalio.module.user.vip.widget.VipSystemView;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
import com.lordalio.umeng.BaseTitleActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class VipGradeActivity extends BaseTitleActivity implements View.OnClickListener {

    private VipTopGradeView topGradeView;
    private VipSystemView systemView;
    private VipGrowthBar growthBar;
    private View growthDetailLayout;
    private WrapContentListView growthListView;
    private GrowthRuleAdapter growthAdapter;
    private WrapContentListView decreaseListView;
    private GrowthRuleAdapter decreaseAdapter;
    private WebView privilegeWebView;

    private void initViews() {
        titleBar.setTitle("会员等级");
        topGradeView = (VipTopGradeView) findViewById(R.id.vip_top_grade_view);
        TextView whichGrowUpText = (TextView) findViewById(R.id.tv_vip_grade_which_grow_up_system);
        TextView growUpTipText = (TextView) findViewById(R.id.tv_vip_grade_grow_up_system_tip);
        systemView = (VipSystemView) findViewById(R.id.vip_system_view);
        growthBar = (VipGrowthBar) findViewById(R.id.view_vip_growth_bar);
        growthDetailLayout = findViewById(R.id.layout_vip_grade_my_growth_detail);

        growthListView = (WrapContentListView) findViewById(R.id.list_growth_item);
        // Both adapters start with no data and are filled by updateData once the request returns.
        growthAdapter = new GrowthRuleAdapter(this, null);
        growthListView.setAdapter(growthAdapter);
        growthListView.setFocusable(false);
        decreaseListView = (WrapContentListView) findViewById(R.id.list_decrase_item);
        decreaseAdapter = new GrowthRuleAdapter(this, null);
        decreaseListView.setAdapter(decreaseAdapter);
        decreaseListView.setFocusable(false);

        privilegeWebView = (WebView) findViewById(R.id.webview_vip_privilege);

        WebSettings webSettings = privilegeWebView.getSettings();
        // JavaScript, DOM storage and script-opened windows are enabled for the privilege page;
        // the cache mode set below skips the cache, so each load fetches the page from the network
        // again.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setBuiltInZoomControls(false); //设置不支持缩放
        webSettings.setSupportZoom(false);
        // 设置Dom storage API 是否打开
        webSettings.setDomStorageEnabled(true);
        // 使用JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        privilegeWebView.setWebViewClient(new WebViewClient() {
            // 证书校验失败时不继续加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    private void bindListeners() {
        growthDetailLayout.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the growth detail row is handled here; any other view passed in just has its click
        // tracked below.
        switch (view.getId()) {
            case R.id.layout_vip_grade_my_growth_detail:
            	Intent intent = new Intent();
            	intent.setClass(this,VipGrowDetailListActivity.class);
            	startActivity(intent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_grade);
        Intent intent = getIntent();
        boolean gradeType = intent.getBooleanExtra(EXTRA_IS_READER_VIP, false);
        initViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, e.g. after coming back from the growth detail list,
        // so the page shows current data.
        topGradeView.setTopGradeData(false);
        new GrowthLoadTask(this).execute();
    }

    private final static String EXTRA_IS_READER_VIP = "extra_is_reader_vip";

    /**
     * Puts the reader-VIP flag under the same key that onCreate reads back; onCreate defaults to
     * false when the extra is absent.
     */
    public static void start(Context context, boolean isReaderVip) {
        Intent intent = new Intent(context, VipGradeActivity.class);
        intent.putExtra(EXTRA_IS_READER_VIP, isReaderVip);
        context.startActivity(intent);
    }

    // 请求作家会员成长信息的task
    class GrowthLoadTask extends ContextAsyncTask<String, Integer, WriterVipInfo> {

        /**
         * Set on the background thread when the request fails, and shown as the toast when the
         * result is null.
         */
        private String errorMessage;

        public GrowthLoadTask(Context mContext) {
            super(mContext);

        }

        @Override
        protected void onPostExecute(WriterVipInfo result) {
            super.onPostExecute(result);
            // A null result means the request threw ErrorMsgException in doInBackground.
            if (result != null) {
                showVipInfo(result);
            } else {
                ToastUtil.show(VipGradeActivity.this, errorMessage);
            }
        }

        @Override
        protected WriterVipInfo doInBackground(String... arg0) {
            try {
                return VipApiClient.getInstance().getWriterVipInfo();
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
                return null;
            }
        }
    }

    private void showVipInfo(WriterVipInfo writerVipInfo) {
        int vipType = AccountManager.getInstance().getVipGrade();
        VipInfoTag vipInfoTag = null;
        // An SVIP account is shown its SVIP writer record; every other grade value gets the
        // regular one.
        if (vipType == AccountManager.VIP_SVIP) {
            vipInfoTag = writerVipInfo.getSVip_writer_info();
        } else {
            vipInfoTag = writerVipInfo.getVip_writer_info();
        }
        List<Integer> growList = writerVipInfo.getVip_writer_grow(); // 成长值区间
        systemView.setVipInfo(vipInfoTag, growList, vipType);

        // 由于作家等级没有0级，所以成长值区间索引值-1
        int curGrade = vipInfoTag.getGrade();
        int growthStart = 0;
        int growthEnd = 0;
        int growthStartGrade = 0;
        int growthEndGrade = 0;
        // Picks the interval the bar spans: grade g uses growList[g - 1] to growList[g], labelled
        // g to g + 1. Grade 0 and unknown grades are treated as grade 1, and grade 5 is shown on
        // the last interval, 4 to 5. E.g. growList [0, 100, 300, 600, 1000] with grade 3 gives 300
        // to 600 for grades 3 to 4. Grades 4 and 5 need at least five entries, or get throws
        // IndexOutOfBoundsException.
        switch (curGrade) {
            case 0:
            case 1:
            default:
                growthStart = growList.get(0);
                growthEnd = growList.get(1);
                growthStartGrade = 1;
                growthEndGrade = 2;
                break;
            case 2:
                growthStart = growList.get(1);
                growthEnd = growList.get(2);
                growthStartGrade = 2;
                growthEndGrade = 3;
                break;
            case 3:
                growthStart = growList.get(2);
                growthEnd = growList.get(3);
                growthStartGrade = 3;
                growthEndGrade = 4;
                break;
            case 4:
                growthStart = growList.get(3);
                growthEnd = growList.get(4);
                growthStartGrade = 4;
                growthEndGrade = 5;
                break;
            case 5:
                growthStart = growList.get(3);
                growthEnd = growList.get(4);
                growthStartGrade = 4;
                growthEndGrade = 5;
                break;
        }

        // The bar receives the interval, its two grade labels, the user's current growth and the
        // VIP type.
        growthBar.setGrowthData(growthStart, growthStartGrade, growthEnd, growthEndGrade,
                vipInfoTag.getGrowth(), vipType);
        WriterVipInfo.VipWriterGrowItems vipWriterGrowItems = writerVipInfo.getVip_writer_grow_items();
        growthAdapter.updateData(vipWriterGrowItems.getIncrease());
        decreaseAdapter.updateData(vipWriterGrowItems.getDecrease());
        // The privilege page URL comes from the same response, so it is loaded only after a
        // successful request.
        privilegeWebView.loadUrl(writerVipInfo.getWriter_levels_url());
    }

    class GrowthRuleAdapter extends BaseListAdapter<VipGrowRuleItem> {

        public GrowthRuleAdapter(Context mContext, List<VipGrowRuleItem> mDatas) {
            super(mContext, mDatas, R.layout.item_grow_rule);
        }

        @Override
        public void convert(ViewHolder holder, VipGrowRuleItem item) {
            holder.setText(R.id.tv_grow_rule_desc, item.getTitle());
            // Growth is divided by 10 before display, and the formatted text must be a whole
            // number for parseInt or it throws NumberFormatException. E.g. a result of 5 shows
            // "+5", while -3 and 0 show as "-3" and "0" with no sign added.
            int value = Integer.parseInt(StringUtil.formatDouble(1.0 * item.getGrowth() / 10));
            holder.setText(R.id.tv_grow_rule_value, value > 0 ? "+" + value : "" + value);
            holder.setText(R.id.tv_grow_rule_subhead, item.getSubhead());
        }

        @Override
        public void updateData(List<VipGrowRuleItem> list) {
            // A null list leaves the current rows untouched; otherwise the rows are replaced
            // entirely and the list is redrawn.
            if (list != null) {
                this.mDatas.clear();
                this.mDatas.addAll(list);
                super.notifyDataSetChanged();
            }
        }

    }

}
