/*
 * Shows a pull-to-refresh grid of all booklists, sorted by newest or by choice, and loads them
 * from the booklist API twenty at a time. On creation, a cached copy of the last first page is
 * decoded off the main thread and shown while a page task loads page zero. Each page task
 * remembers the sort it was started for, so a page that arrives after the user switches sort is
 * dropped. The offset and lastPageSize fields are written by each accepted page and decide where
 * the next pull-up starts. The grid's pull mode follows the server's has-more flag, and a title
 * bar text opens a dimming popup whose two options call changeSort.
 */
package com.lordalio.module.discover.booklist;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.net.request.BooklistApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.discover.booklist.adapter.BooklistAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BooklistGeneralActivity extends AnalyticsSupportActivity implements View.OnClickListener{

    /**
     * Also serves as the key under which the first page is stored in, and read from, the app's URL
     * cache.
     */
    private final String TAG = BooklistGeneralActivity.class.getSimpleName();
    
    private TextView sortView;
    private PullToRefreshGridView booklistView;
    
    private BooklistAdapter booklistAdapter;
    /**
     * Sort key sent to the API; only "time" and "choice" are ever assigned, and it starts on
     * "time" to match the "最新" label set in setupTitleBar.
     */
    private String sortType = "time";
    
    private TextView newOption;
    private TextView choiceOption;
    /**
     * Built on the first showSortPopup call and reused afterwards; dismissSortPopup tolerates it
     * still being null.
     */
    private PopupWindow sortPopup = null;
    
    /**
     * Offset of the most recently accepted page as reported by the server; reset to 0 on pull-down
     * and on a sort change.
     */
    private int offset = 0;
    /**
     * Item count of the most recently accepted page; added to offset it gives the next pull-up
     * start, e.g. offset 20 with 20 items requests 40.
     */
    private int lastPageSize = 0;
    
    
    private void initView(){
        booklistView = (PullToRefreshGridView) findViewById(R.id.gird_booklist_collection);
        // Only the end (pull-up) loading layout gets these labels.
        booklistView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        booklistView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        booklistView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        booklistView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));
        // Pull-up stays off until a loaded page or the cache provides content to extend.
        booklistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置为下拉刷新模式
        // listType 1 selects the larger two-line cover cell and the "booklist" click event in
        // BooklistAdapter.
        booklistAdapter = new BooklistAdapter(this, null, R.layout.item_booklist, 1);
        booklistView.setAdapter(booklistAdapter);//设置适配器
    }
    
    private void setActionListener(){
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                showSortPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        
        booklistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down always reloads from the first page, and the result then replaces the
                // grid because its reported offset is 0.
                offset = 0;
                new BooklistPageTask(sortType).execute(offset);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // offset is not advanced here; it changes only when a page arrives and its
                // reported offset is written back, so two pulls before a reply request the same
                // start.
                new BooklistPageTask(sortType).execute(offset + lastPageSize);
            }
        });
    }
    
    /**
     * Receives clicks from the two popup options registered in showSortPopup; any other view id is
     * only tracked.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.v_new:
            changeSort("time");
            break;
        case R.id.v_choice:
            changeSort("choice");
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booklist_general);
        setupTitleBar();
        initView();
        setActionListener();
        
        // Both tasks start together; the cached list fills the grid and enables pull-up only when
        // the cache holds a non-empty list.
        new CachedBooklistTask().execute();
        new BooklistPageTask(sortType).execute(offset);
    }
    
    private void dismissSortPopup() {
        // Guards against both a popup that was never built and a second dismiss.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }
    
    private void setupTitleBar(){
        titleBar.setTitle("全部书单");
        sortView = titleBar.getRightTextView();
        sortView.setText("最新");
        sortView.setTextColor(getResources().getColor(R.color.tab_text_checked));
        Drawable rightIcon = getResources().getDrawable(R.drawable.arrow_list_more);
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied
        // first.
        rightIcon.setBounds(0, 0, rightIcon.getIntrinsicWidth(), rightIcon.getIntrinsicHeight());
        sortView.setCompoundDrawables(null, null, rightIcon, null);
        sortView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 4));
        sortView.setTextSize(16);
        // Adds an 8dp right margin; the cast requires the title bar to lay this view out with
        // RelativeLayout parameters.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sortView.getLayoutParams();
        params.setMargins(0, 0, DisplayUtil.dip2px(this, 8), 0);
        sortView.setLayoutParams(params);
    }
    
    private void showSortPopup(){
        if(sortPopup == null){
            View popupView = getLayoutInflater().inflate(R.layout.popwin_book_order_menu, null);
    
            // The shared menu layout has a third option that this screen hides, leaving only
            // newest and choice.
            popupView.findViewById(R.id.v_hot).setVisibility(View.GONE);
            newOption = (TextView) popupView.findViewById(R.id.v_new);
            choiceOption = (TextView) popupView.findViewById(R.id.v_choice);
    
            newOption.setVisibility(View.VISIBLE);
            choiceOption.setVisibility(View.VISIBLE);
            newOption.setOnClickListener(this);
            choiceOption.setOnClickListener(this);
            
            // The popup width is a third of the screen width, e.g. 360px on a 1080px-wide screen.
            sortPopup = new PopupWindow(popupView, DisplayUtil.getScreenSize(this)[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable and focusable lets a tap
            // outside the popup, or the back key, dismiss it.
            sortPopup.setBackgroundDrawable(new BitmapDrawable());  
            sortPopup.setOutsideTouchable(true);  
            sortPopup.setFocusable(true);
            // Restores the full alpha set below, however the popup is closed.
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();  
                    lp.alpha = 1.0f;  
                    getWindow().setAttributes(lp);
                }
            });
        }
        // Places the popup under the title bar at four fifths of the screen width less 8dp; on a
        // 1080px screen that is 864px minus 8dp.
        sortPopup.showAsDropDown(titleBar, DisplayUtil.getScreenSize(this)[0] * 4 / 5 - DisplayUtil.dip2px(this, 8), 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        // Dims the whole activity window to half alpha while the popup is open.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
    }
    
    private void changeSort(String newSortType){
        dismissSortPopup();
        // Picking the sort already in use only closes the popup and keeps the loaded pages.
        if(!sortType.equals(newSortType)){
            if(newSortType.equals("time")){
                sortView.setText("最新");
            }
            else if(newSortType.equals("choice")){
                sortView.setText("精选");
            }
            sortType = newSortType;
            // A new sort restarts at offset 0; tasks still running for the old sort are ignored
            // when they finish because their sortType no longer matches.
            offset = 0;
            new BooklistPageTask(sortType).execute(offset);
        }
    }
    
    /**
     * Reads the cached first page on a background thread and returns null when nothing non-blank
     * is stored. It displays only non-empty results and never touches offset or lastPageSize.
     */
    class CachedBooklistTask extends AsyncTask<String, Integer, List<BooklistInfoBasic>>{
        @Override
        protected List<BooklistInfoBasic> doInBackground(String... params) {
            String json = TangYuanApp.getInstance().getUrlCache(TAG);
            if(StringUtil.isNotBlank(json)){
                Gson gson = new Gson();
                List<BooklistInfoBasic> booklists = gson.fromJson(json, new TypeToken<List<BooklistInfoBasic>>(){}.getType());
                return booklists;
            }
            return null;
        }
        @Override
        protected void onPostExecute(List<BooklistInfoBasic> booklists) {
            if(booklists!=null && booklists.size()>0){
                booklistAdapter.setData(booklists, false);
                // Enables pull-up on cached content even though it is not yet known whether more
                // pages exist.
                booklistView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }
    
    /**
     * Fetches one page of 20 for a fixed sort, taking the start offset as its first parameter, and
     * shows a loading dialog around the request. On success it replaces or extends the grid; an
     * ErrorMsgException leaves the result null and keeps the message for a toast.
     */
    class BooklistPageTask extends AsyncTask<Integer, Integer, Pagination<BooklistInfoBasic>>{
        private LoadingDialog loadingDialog;
        private String errorMsg;
        /**
         * Copy of the sort taken at construction, compared in onPostExecute with the activity's
         * current sortType.
         */
        private String sortType;
        
        public BooklistPageTask(String sortType){
            this.sortType = sortType;
        }

        @Override
        protected Pagination<BooklistInfoBasic> doInBackground(Integer... params) {
            int offset = params[0];
            Pagination<BooklistInfoBasic> page = null;
            try {
                page = BooklistApi.getInstance().getBooklists(sortType, offset, 20);
                // Only a first page is cached, whatever the sort, so the cache holds the first
                // page of the sort most recently loaded from the start.
                if(offset == 0){
                    cacheBooklists(page.getDataset());
                }
            } catch (ErrorMsgException e) {
                // Kept for onPostExecute, which shows it only when the page is null.
                errorMsg = e.getErrorMsg();
                e.printStackTrace();
            }
            return page;
        }

        @Override
        protected void onPreExecute() {
            // A new task instance always has a null dialog here, so each request creates its own
            // dialog.
            if(loadingDialog==null){
                loadingDialog = new LoadingDialog(BooklistGeneralActivity.this, "正在加载...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Pagination<BooklistInfoBasic> result) {
            // The dialog is dismissed only while the activity is not destroyed.
            if(!isActivityDestroyed){
                if((loadingDialog != null) && (loadingDialog.isShowing())){
                    loadingDialog.dismiss();
                }
            }
            // Runs before the sort check so the refresh indicator also stops for a dropped page.
            booklistView.onRefreshComplete();//停止刷新动作
            // A page of a sort the user has since left is dropped.
            if(!sortType.equals(BooklistGeneralActivity.this.sortType)){
                return;
            }
            if(result != null){
                List<BooklistInfoBasic> booklists = result.getDataset();
                // The offset the server reports for this page decides replace versus append.
                if(result.getOffset() == 0){
                    booklistAdapter.setData(booklists, false);
                }else{
                    booklistAdapter.updateData(booklists);
                }
                // Example: a second page returned at offset 20 with 20 items leaves offset 20 and
                // lastPageSize 20, so the next pull-up asks for 40.
                lastPageSize = booklists.size();
                offset = result.getOffset();
                // Pull-up stays enabled only while the server reports more pages.
                booklistView.setMode(result.isHasMore()?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                // A failure without a message shows nothing, and the grid keeps what it had.
                if(StringUtil.isNotBlank(errorMsg)){
                    ToastUtil.show(BooklistGeneralActivity.this, errorMsg);
                }
            }
        }
        
        /**
         * Serializes the list with Gson into the JSON shape that CachedBooklistTask decodes as a
         * List of BooklistInfoBasic, stored under TAG.
         */
        private void cacheBooklists(List<BooklistInfoBasic> results){
            Gson gson = new Gson();
            String json = gson.toJson(results);
            TangYuanApp.getInstance().setUrlCache(json, TAG);
        }
    }
}
