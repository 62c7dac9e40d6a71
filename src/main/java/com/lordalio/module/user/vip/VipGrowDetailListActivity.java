/*
 * Shows a paged list of VIP growth records that can be filtered to all, increases or decreases.
 * filterType (0 all, 1 increase, 2 decrease) is set from a popup menu built on first use and
 * mirrored in filterText, and each change calls reloadFirstPage. Every GrowDetailTask reads the
 * activity's current offset, limit and filterType fields in the background. On the main thread it
 * either replaces or appends adapter rows and moves offset past them. Pull down restarts at offset
 * 0, pull up continues from offset, and loadGeneration lets results from tasks started before a
 * filter change be dropped.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.vip.VipGrowRuleItem;
import com.lordalio.content.net.request.VipApiClient;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.user.vip.adapter.VipGrowAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VipGrowDetailListActivity extends AnalyticsSupportActivity implements OnClickListener{
	
	private ImageButton backButton;
	private PullToRefreshListView listView;
	
	private TextView filterText;
	private PopupWindow filterPopup;
	private TextView allText;
	private TextView incomeText;
	private TextView expendText;
	private VipGrowAdapter adapter;

	/**
	 * Page size; limit is reset to it on each filter change, so requests ask for 20 rows.
	 */
	private int pageSize = 20;
	private int limit = pageSize;
	/**
	 * Index of the next row to request; 0 also tells onPostExecute to replace rather than append
	 * rows.
	 */
	private int offset = 0;
	
	
	private int filterType = 0;

	/**
	 * Bumped on every filter change; results of tasks started under an older value are dropped.
	 */
	private int loadGeneration = 0;
	
	public void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.list_vip_grow_detail);
		adapter = new VipGrowAdapter(this);
		backButton=(ImageButton) findViewById(R.id.btn_user_coin_detail_back);
		filterText = (TextView) findViewById(R.id.tv_silvercoins_detail_filter);
		// The label follows filterType; when onCreate calls this, filterType is still 0, so the
		// text is set to all.
		if(filterType==1){
			filterText.setText("增加");
		}else if(filterType==2){
			filterText.setText("减少");
		}else{
			filterText.setText("全部");
		}
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setAdapter(adapter);
		// First load; pull-up stays off until a result reports more rows.
		new GrowDetailTask(this).execute();
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch(view.getId()) {
		// Highlights the chosen row, closes the popup, updates the label and filter, then reloads
		// from the first page; the other two filter cases follow the same steps.
		case R.id.tv_silvercoins_all:
			allText.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			incomeText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			expendText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			filterPopup.dismiss();
			filterText.setText("全部");
			filterType=0;
			reloadFirstPage();
			break;
		case R.id.tv_silvercoins_detail_filter:
			showFilterPopup();
			break;
		case R.id.tv_silvercoins_expend:
			allText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			incomeText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			expendText.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			filterPopup.dismiss();	
			filterText.setText("减少");
			filterType=2;
			reloadFirstPage();
			break;
		case R.id.tv_silvercoins_income:
			allText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			incomeText.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			expendText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			filterPopup.dismiss();
			filterText.setText("增加");
			filterType=1;
			reloadFirstPage();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_growdetail);
		initView();
		setActionListener();
	}
	
	public void setActionListener() {
		filterText.setOnClickListener(this);
		// Only pull-down is enabled at first; onPostExecute switches to BOTH when the server
		// reports more rows.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting offset makes the result replace the list instead of appending to it.
				offset = 0;
				new GrowDetailTask(VipGrowDetailListActivity.this).execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Continues from the offset left by the previous result.
				new GrowDetailTask(VipGrowDetailListActivity.this).execute();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}
	
	private void reloadFirstPage(){
		// Bumping the generation makes every task still in flight discard its result, so a page
		// loaded under the previous filter is not mixed into the new list.
		loadGeneration++;
		offset = 0;
		limit = pageSize;
		// The arguments passed here are not read; the task uses the offset, limit and filterType
		// fields directly.
		new GrowDetailTask(this).execute(filterType,offset,limit);
	}
	
	private void showFilterPopup() {
		int[] dropWidthHeight = DisplayUtil.getScreenSize(this);
		// The popup is a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
		float dropWidth = dropWidthHeight[0] * 0.25f;
		
		// The popup and its three rows are built once and reused. The initial highlight reflects
		// filterType at that moment, and later clicks recolor the rows themselves.
		if (filterPopup == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View layout = layoutInflater.inflate(R.layout.popwin_silvercoins_detail_filter_menu, null);
			allText = (TextView) layout.findViewById(R.id.tv_silvercoins_all);
			incomeText = (TextView) layout.findViewById(R.id.tv_silvercoins_income);
			expendText = (TextView) layout.findViewById(R.id.tv_silvercoins_expend);

			incomeText.setText("增加");
			expendText.setText("减少");
			allText.setOnClickListener(this);
			incomeText.setOnClickListener(this);
			expendText.setOnClickListener(this);
			if(filterType==1){
				incomeText.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			}else if(filterType==2){
				expendText.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			}else{
				allText.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			}
			filterPopup = new PopupWindow(layout, (int)dropWidth, LayoutParams.WRAP_CONTENT);
			filterPopup.setBackgroundDrawable(new ColorDrawable(0));
			filterPopup.setOutsideTouchable(true);
			filterPopup.setFocusable(true);
			filterPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				} 
			});
		}
		
		if (filterPopup.isShowing()) {
			filterPopup.dismiss();
		} else {
			// The x offset puts the popup's right edge 6 dp past filterText's right edge: its left
			// edge lands dropWidth minus the label width minus 6 dp to the left of the label's
			// left edge.
			filterPopup.showAsDropDown(filterText, (int)-dropWidth + filterText.getWidth() + DisplayUtil.dip2px(this, 6), 0);
			
			/// 设置屏幕透明
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
		}
	}
	
	class GrowDetailTask extends ContextAsyncTask<Integer, Integer, Pagination<VipGrowRuleItem>> {
		private String errorMsg;
		/**
		 * Captured when the task is constructed and compared with loadGeneration in onPostExecute.
		 */
		private final int generation = loadGeneration;
		public GrowDetailTask(Context context) {
			super(context);
		}

		@Override
		protected Pagination<VipGrowRuleItem> doInBackground(Integer... params) {
			Pagination<VipGrowRuleItem> pagination = null;
			try {
				// Maps filterType to the API's type string; any value other than 1 or 2 means all.
				String type="all";
				if(filterType==1){
					type="increase";
				}else if(filterType==2){
					type="decrease";
				}
				pagination =VipApiClient.getInstance().getVipGrowRuleList(offset, limit, type);
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is caught; its message is kept for the toast shown on a
				// null result.
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}		
			return pagination;
		}

		@Override
		protected void onPostExecute(Pagination<VipGrowRuleItem> result) {
			super.onPostExecute(result);
			// Stops the refresh indicator before the staleness check, so a dropped result still
			// ends the spinner.
			listView.onRefreshComplete();
			if (generation != loadGeneration) {
				return;
			}
			if (result != null) {
				// Pull-up is offered only while the server says more rows exist.
				listView.setMode(result.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
				if (offset == 0) {
					adapter.setData(result.getDataset());
				} else {
					adapter.appendData(result.getDataset());
				}
				// The next offset is the server's offset plus the rows received, e.g. 20 + 20 = 40
				// after the second page.
				offset = result.getOffset() + result.getDataset().size();
			} else {
				ToastUtil.show(VipGrowDetailListActivity.this, errorMsg);
			}
		}
	}

}
