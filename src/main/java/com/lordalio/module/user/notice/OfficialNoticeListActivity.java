/*
 * Shows official notices in a pull-to-refresh list that is filtered by a category picked from a
 * popup menu anchored on the title. Every load runs OfficialNoticeLoadTask with the shared
 * pagination's offset and count; the task fetches one page for the current category in the
 * background. On a first page (offset 0) the task replaces the list, otherwise it appends; it then
 * moves the pagination offset to the number of items held. Pull-up paging is switched on only
 * while the server reports more items. The title text also marks which menu entry is highlighted,
 * so the title strings and the menu button labels must match.
 */
package com.lordalio.module.user.notice;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.content.net.request.FeedRequest;
import com.lordalio.module.common.service.ServiceManager;
import com.lordalio.module.user.notice.adapter.SystemNoticeAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方通知列表
 */
public class OfficialNoticeListActivity extends AnalyticsSupportActivity implements OnClickListener{
	private PullToRefreshListView listView;//can pull up to refresh
	ListView refreshableListView;
	private SystemNoticeAdapter adapter;
	private ArrayList<NoticeFeed> notices =new ArrayList<NoticeFeed>(); 
	private Pagination<NoticeFeed> pagination;
	private static final Integer PAGE_SIZE = 20;
	/**
	 * Read from the "systemremind" extra in onCreate and handed to the adapter; defaults to 0 when
	 * the extra is absent.
	 */
	private int remindType;//0:no remind; other: remind count.
	
	private ImageView backButton;
	private TextView titleView;
 	//排序菜单
	private PopupWindow sortPopup = null;  
	private TextView allButton,pushButton,recommendButton,activityButton,authorButton,reportButton;  
	/**
	 * Sent to getNotices on every load; menu clicks change it before calling loadNotices, so the
	 * new page is fetched for the new category.
	 */
	private String category = "all";
	
	private void initView() {
		pagination = new Pagination<NoticeFeed>();
		pagination.setOffset(0);
		pagination.setCount(PAGE_SIZE);
		
		backButton = (ImageView)findViewById(R.id.btnBack);
		titleView = (TextView) findViewById(R.id.tvTitle);
		
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// The (false, true) proxy affects only the end loading layout, so these labels apply to
		// pull-up paging and not to pull-down refresh.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
		
		// Only pull-down is allowed at first; onPostExecute enables pull-up when hasMore is true.
		listView.setMode(Mode.PULL_FROM_START);
			listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Offset 0 makes onPostExecute clear the list before adding the fresh page.
					pagination.setOffset(0);//下拉刷新取位置为0
					pagination.setDataset(null);
					new OfficialNoticeLoadTask().execute(pagination.getOffset(), pagination.getCount());			
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// The offset here is whatever the last successful load left, which is the item
					// count; after 20 loaded items this asks for offset 20, count 20.
					new OfficialNoticeLoadTask().execute(pagination.getOffset(), pagination.getCount());			
				}
			});	
		
		refreshableListView = listView.getRefreshableView();
		// The adapter is built over the same notices list that the task clears and fills, so
		// notifyDataSetChanged is enough to show changes.
		adapter = new SystemNoticeAdapter(OfficialNoticeListActivity.this, notices, remindType);
		refreshableListView.setAdapter(adapter);
		
		// Must equal allButton's label so that showSortPopup highlights "all" on first open.
		titleView.setText("全部");
		titleView.setOnClickListener(this);
		
		loadNotices();
	}
	
	private void setListener() {
		backButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The menu buttons stay null until the popup is first built, so before that only the back
		// and title branches can match.
		if (v == backButton) {
			onBackPressed();
		}else if (v.getId() == R.id.tvTitle) {
			showSortPopup();
		}else if (v == allButton) {
			category = "all";
			loadNotices();
			titleView.setText("全部");
		}else if (v == pushButton) {
			category = "notify";
			loadNotices();
			titleView.setText("通知");
		}else if (v == recommendButton) {
			category = "recommend";
			loadNotices();
			titleView.setText("推荐");
		}else if (v == activityButton) {
			category = "activity";
			loadNotices();
			titleView.setText("活动");
		}else if (v == authorButton) {
			category = "author";
			loadNotices();
			titleView.setText("作者");
		}else if (v == reportButton) {
			// The server category is "complaint" while the button and title say report.
			category = "complaint";
			loadNotices();
			titleView.setText("举报");
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		remindType = getIntent().getIntExtra("systemremind", 0);
		setContentView(R.layout.activity_notice_from_official);
		
		initView();
		setListener();
	}
	
	
	/**
	 * 取消popupwindow
	 */
	private void dismissSortPopup(){  
	    if(sortPopup != null && sortPopup.isShowing()){  
	    	sortPopup.dismiss();  
	    }  
	} 
	
	/**
	 * popupwindow菜单 
	 */
	private void showSortPopup(){  
		// Built once and reused; later calls only recolour the entries and show the popup again.
		if (sortPopup == null) {
	        View contentView=getLayoutInflater().inflate(R.layout.popwin_message_sort_munu, null);
	        allButton = (TextView)contentView.findViewById(R.id.btn_all);
	        pushButton = (TextView)contentView.findViewById(R.id.btn_push);
	        recommendButton = (TextView)contentView.findViewById(R.id.btn_recommend);
			activityButton = (TextView)contentView.findViewById(R.id.btn_activity);
			authorButton = (TextView)contentView.findViewById(R.id.btn_author);
			reportButton = (TextView)contentView.findViewById(R.id.btn_report);
			
			// The popup is one third of the screen width and as tall as its content.
			sortPopup = new PopupWindow(contentView,  
			        DisplayUtil.getScreenSize(this)[0] / 3, LayoutParams.WRAP_CONTENT);  
			// A background plus outside-touchable and focusable lets taps outside the popup or the
			// back key dismiss it.
			sortPopup.setBackgroundDrawable(new BitmapDrawable());  
			sortPopup.setOutsideTouchable(true);  
	    	sortPopup.setFocusable(true);  
	    	sortPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					sortPopup.dismiss();
					// Undoes the 0.5 dimming applied before the popup is shown.
					WindowManager.LayoutParams params =getWindow().getAttributes();  
			        params.alpha=1f;  
			        getWindow().setAttributes(params); 
				}
			});
	    	allButton.setOnClickListener(this);
	    	pushButton.setOnClickListener(this);
	    	recommendButton.setOnClickListener(this);
	    	activityButton.setOnClickListener(this);
	    	authorButton.setOnClickListener(this);
	    	reportButton.setOnClickListener(this);
        }
	    // Resets every entry to the normal colour, then highlights the one whose label equals the
	    // current title.
	    allButton.setTextColor(Color.parseColor("#253039"));
	    pushButton.setTextColor(Color.parseColor("#253039"));
	    recommendButton.setTextColor(Color.parseColor("#253039"));
	    activityButton.setTextColor(Color.parseColor("#253039"));
	    authorButton.setTextColor(Color.parseColor("#253039"));
	    reportButton.setTextColor(Color.parseColor("#253039"));
	    
	    if (titleView.getText().toString().equals(allButton.getText().toString())) {
	    	allButton.setTextColor(Color.parseColor("#FF6505"));
		}else if (titleView.getText().toString().equals(pushButton.getText().toString())) {
	    	pushButton.setTextColor(Color.parseColor("#FF6505"));
		}else if (titleView.getText().toString().equals(recommendButton.getText().toString())) {
	    	recommendButton.setTextColor(Color.parseColor("#FF6505"));
		}else if (titleView.getText().toString().equals(activityButton.getText().toString())) {
	    	activityButton.setTextColor(Color.parseColor("#FF6505"));
		}else if (titleView.getText().toString().equals(authorButton.getText().toString())) {
	    	authorButton.setTextColor(Color.parseColor("#FF6505"));
		}else if (titleView.getText().toString().equals(reportButton.getText().toString())) {
	    	reportButton.setTextColor(Color.parseColor("#FF6505"));
		}

        WindowManager.LayoutParams params =getWindow().getAttributes();  
        params.alpha=0.5f;  
        getWindow().setAttributes(params); 
        
        // Drops the popup below the title, shifted 40dp to the left.
        sortPopup.showAsDropDown(titleView, DisplayUtil.dip2px(this, -40), 0);  
    }

	/**
	 * Always starts from the first page, so a category switch replaces the list instead of
	 * appending to it; it also closes the menu.
	 */
	public void loadNotices() {
		pagination.setOffset(0);
		pagination.setCount(PAGE_SIZE);
		dismissSortPopup();
		new OfficialNoticeLoadTask().execute(pagination.getOffset(), pagination.getCount());
	}
  
	public class OfficialNoticeLoadTask extends AsyncTask<Object, String, Pagination<NoticeFeed>> {	
		/**
		 * Stays -1 until doInBackground copies the request values; onPostExecute reads offset to
		 * decide whether to clear.
		 */
		private Integer offset = -1;
		private Integer count = -1;
		
		/**
		 * False when the request returns null, which keeps pull-up disabled.
		 */
		private boolean hasMore;
		private String errorMsg;
		
		@Override
		protected void onPostExecute(Pagination<NoticeFeed> result) {
			super.onPostExecute(result);
			// Ends the refresh indicator on success and on failure alike.
			listView.onRefreshComplete();
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			if(result != null){
				if(offset == 0){
					notices.clear();
				}
				List<NoticeFeed> datas = result.getDataset();
				notices.addAll(datas);
				adapter.notifyDataSetChanged();
				// For example, 20 items held after two pages of 10 and 10 gives a next request at
				// offset 20.
				pagination.setOffset(notices.size());//以已加载条数作为下次请求的偏移
				// Pull-up stays available only while the server says more pages exist.
				listView.setMode(hasMore == true ? Mode.BOTH : Mode.PULL_FROM_START);
			}else if(errorMsg != null){
				// A failed fresh load must not leave the previous category's items on screen.
				if(offset == 0){
					notices.clear();
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(OfficialNoticeListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
		
		private Dialog loadingDialog;
		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog = new Dialog(OfficialNoticeListActivity.this, R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);	
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				((TextView)loadingDialog.findViewById(R.id.id_tv_loadingmsg)).setText("正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected Pagination<NoticeFeed> doInBackground(Object... params) {
			try {
				// The system notice reminder is cleared on every load, including pull-up pages and
				// category switches.
				ServiceManager.getInstance().clearSystemNoticeRemind();	
				offset = (Integer)params[0];
				count = (Integer)params[1];
				
				Pagination<NoticeFeed> result = FeedRequest.getInstance().getNotices(category, offset, count,null);
				hasMore = result!=null?result.isHasMore():false;
				return result;
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is turned into a message; the null result then makes
				// onPostExecute show it as a toast.
				errorMsg = e.getMessage();
				return null;
			}
		}
		
	}
	
}
