/*
 * Shows a paged list of silver coin records filtered to all, income or expense, with a popup menu
 * to switch filters and pull gestures to reload or fetch the next page. Every load runs in a
 * background task that calls the records request with filter, offset and page size. Reload resets
 * paging and bumps a generation counter, and each task keeps the generation it was created in, so
 * results from a superseded load are dropped. The response's offset decides whether the list is
 * replaced or extended, and its has-more flag turns pull-up loading on or off.
 */
package com.lordalio.module.user.silvercoins;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.silvercoins.SilverCoinsRecord;
import com.lordalio.content.net.request.SilverCoinsRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 银币明细页面
 */
public class SilverCoinsDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private View backButton;
	private TextView filterView;
	private PullToRefreshListView listView;
	private RecordAdapter adapter;
	
	private PopupWindow filterPopup;
	private TextView allTab;
	private TextView incomeTab;
	private TextView expendTab;
	
	/**
	 * Paging state taken from the last accepted response. A pull-up requests offset plus pageSize,
	 * and reload resets the two values to 0 and 20.
	 */
	private int offset = 0;
	private int pageSize = 20;
	private int filterType = 0; // 过滤 0全部, 1收入, 2支出
	/**
	 * Incremented by each reload. A task whose captured value differs when it finishes is ignored,
	 * so a late response for an old filter cannot overwrite the list for the new one.
	 */
	private int loadGeneration = 0;
	
	private void initView(){
		backButton = findViewById(R.id.btn_silvercoins_detail_back);
		filterView = (TextView) findViewById(R.id.tv_silvercoins_detail_filter);
		// Any value other than 1 or 2 shows the all label.
		if(filterType == 1){
			filterView.setText("收入");
		}else if(filterType == 2){
			filterView.setText("支出");
		}else{
			filterView.setText("全部");
		}
		
		listView = (PullToRefreshListView) findViewById(R.id.list_silvercoins_detail);
		listView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		adapter = new RecordAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		filterView.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request asks for offset plus the current pageSize. From offset 0 with
				// size 20, this asks for offset 20, and the response then sets the real values.
				new LoadRecordsTask(SilverCoinsDetailActivity.this).execute(filterType, offset + pageSize, pageSize);
			}
		});
		
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_silvercoins_detail_filter:
			toggleFilterPopup();
			break;
		case R.id.btn_silvercoins_detail_back:
			onBackPressed();
			break;
		// The three tab cases can only arrive after toggleFilterPopup has built the popup, because
		// that is where these views get this listener. Each case recolors the tabs, closes the
		// popup, updates the label and reloads from offset 0 with the new filter.
		case R.id.tv_silvercoins_income:
			allTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			incomeTab.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			expendTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			filterPopup.dismiss();
			filterView.setText("收入");
			filterType = 1;
			reload();
			break;
		case R.id.tv_silvercoins_expend:
			allTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			incomeTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			expendTab.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			filterPopup.dismiss();
			filterView.setText("支出");
			filterType = 2;
			reload();
			break;
		case R.id.tv_silvercoins_all:
			allTab.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			incomeTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			expendTab.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			filterPopup.dismiss();
			filterView.setText("全部");
			filterType = 0;
			reload();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_silvercoins_detail);
		// A missing extra falls back to 0, the all filter.
		filterType = getIntent().getIntExtra(EXTRA_FILTER_TYPE, 0);
		
		initView();
		setActionListener();
		
		reload();
	}
	
	/**
	 * Resets paging to the first page and advances the generation before starting the task. Any
	 * load still in flight, including a pull-up, is then discarded when it finishes.
	 */
	private void reload(){
		offset = 0;
		pageSize = 20;
		loadGeneration++;
		new LoadRecordsTask(this).execute(filterType, offset, pageSize);
	}
	
	private void toggleFilterPopup(){
		//屏幕宽度的四分之一
		float width = DisplayUtil.getScreenSize(this)[0] * 0.25f;
		
		// The popup and its tabs are built once on first use and then reused. Tab colors are set
		// here only for the initial filter; later changes are made in onClick.
		if(filterPopup == null){
			View view = LayoutInflater.from(this).inflate(R.layout.popwin_silvercoins_detail_filter_menu, null);
			
			allTab = (TextView) view.findViewById(R.id.tv_silvercoins_all);
			incomeTab = (TextView) view.findViewById(R.id.tv_silvercoins_income);
			expendTab = (TextView) view.findViewById(R.id.tv_silvercoins_expend);
			
			allTab.setOnClickListener(this);
			incomeTab.setOnClickListener(this);
			expendTab.setOnClickListener(this);
			
			//初始化menu popup的文字颜色
			if(filterType == 1){
				incomeTab.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			}else if(filterType == 2){
				expendTab.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			}else{
				allTab.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			}
			
			filterPopup = new PopupWindow(view, (int)width, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A transparent background together with outside touchable and focusable lets a tap
			// outside the popup, or the back key, close it.
			filterPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
			filterPopup.setOutsideTouchable(true);
			filterPopup.setFocusable(true);
			
			// Every dismissal, whether from a tab, a second tap on the label or a tap outside,
			// restores the window alpha that showing the popup lowered to 0.5.
			filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
	            @Override
	            public void onDismiss() {
	            	WindowManager.LayoutParams lp = getWindow().getAttributes();
	                lp.alpha = 1f;
	                getWindow().setAttributes(lp);
	            }
	        });
		}
		if(filterPopup.isShowing()){
			filterPopup.dismiss();
		}else{
			// The x offset places the popup so its right edge lines up 6dp past the label's right
			// edge. For example, a 1080 px screen gives width 270; with a 120 px label and 6dp =
			// 18 px, x = -270 + 120 + 18 = -132.
			filterPopup.showAsDropDown(filterView, -(int)width + filterView.getWidth() + DisplayUtil.dip2px(this, 6), 0);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
		}
		
	}
	
	//record的适配器
	class RecordAdapter extends BaseListAdapter<SilverCoinsRecord>{

		public RecordAdapter(Context context, List<SilverCoinsRecord> dataset) {
			this(context, dataset, R.layout.item_silvercoin_detail);
		}
		
		public RecordAdapter(Context context, List<SilverCoinsRecord> dataset, int itemLayoutId) {
			super(context, dataset, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder holder, SilverCoinsRecord t) {
			holder.setText(R.id.tv_silvercoins_detail_desc, t.getSummary());
			
			String amount = "";
			if(t.getFlow_type() == 1){
				amount = "+" + t.getAmount();
			}else if(t.getFlow_type() == 2){
				amount = "-" + t.getAmount();
			}else{
				amount = t.getAmount() + ""; //转换一下
			}
			holder.setText(R.id.tv_silvercoins_detail_amount, amount);
			holder.setText(R.id.tv_silvercoins_detail_result, t.getDescription());
			holder.setText(R.id.tv_silvercoins_detail_date, DateFormatUtil.formatDateDay(t.getTrade_time_value()));
		}

		@Override
		public void updateData(List<SilverCoinsRecord> recordList) {
			if(recordList != null){
				this.mDatas.clear();
				this.mDatas.addAll(recordList);
				this.notifyDataSetChanged();
			}
		}
	} 
	
	//加载明细列表
	class LoadRecordsTask extends ContextAsyncTask<Integer, Integer, Pagination<SilverCoinsRecord>>{
		
		private String errorMessage;
		/**
		 * Captured when the task is constructed on the UI thread, before execute, so it holds the
		 * generation of the reload that was current at that moment.
		 */
		private final int generation = loadGeneration;
		
		public LoadRecordsTask(Context context) {
			super(context);
		}

		@Override
		protected Pagination<SilverCoinsRecord> doInBackground(Integer... params) {
			Pagination<SilverCoinsRecord> records = null;
			try {
				records = SilverCoinsRequest.getInstance().fetchRecords(params[0], params[1], params[2]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return records;
		}
		
		@Override
		protected void onPostExecute(Pagination<SilverCoinsRecord> pagination) {
			super.onPostExecute(pagination);
			// A stale task returns without stopping the refresh indicator; the newer task does
			// that.
			if(generation != loadGeneration){
				return;
			}
			listView.onRefreshComplete();
			if(pagination != null){
				// The server's offset and count replace the local values, so the next pull-up is
				// computed from what was actually returned.
				offset = pagination.getOffset();
				pageSize = pagination.getCount();
				// Pull-up stays enabled only while the server reports more records.
				listView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				// An offset of 0 marks a first page, which replaces the list; any other offset
				// appends.
				if(offset == 0){
					adapter.updateData(pagination.getDataset());
				}else{
					adapter.addData(pagination.getDataset());
				}
			}else{
				// A null result means the request failed, so the stored error message is shown.
				ToastUtil.show(SilverCoinsDetailActivity.this, errorMessage);
			}
		}
	}
	
	private static final String EXTRA_FILTER_TYPE = "EXTRA_FILTER_TYPE";
	/**
	 * 
	 * @param context 上下文
	 * @param filterType 筛选条件
	 */
	public static void start(Context context, int filterType){
		Intent intent = new Intent(context, SilverCoinsDetailActivity.class);
		intent.putExtra(EXTRA_FILTER_TYPE, filterType);
		context.startActivity(intent);
	}
}
