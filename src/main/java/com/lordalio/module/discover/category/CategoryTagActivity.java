/*
 * Fetches the category list once in the background and shows it in a list view. A footer row at
 * the bottom opens BookCategoryMoreActivity. initData builds the list and footer, attaches the
 * footer's click handler, and then starts the load task, whose result either fills the adapter or
 * becomes an error toast.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.content.net.request.CategoryApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.discover.category.adapter.CategoryAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class CategoryTagActivity extends BaseActivity {
    private ListView categoryListView;
    private CategoryAdapter categoryAdapter;
    
    private View footerView;  
    private List<Category> categories = null;
   
    public static void actionStart(Context context){
        Intent intent = new Intent(context, CategoryTagActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Replaces the adapter's data with the fetched list. The footer is made visible only when that
     * list has entries.
     */
    private void showCategories(List<Category> result){
        categoryAdapter.updateData(result);
        if(result != null && result.size() > 0){
            footerView.setVisibility(View.VISIBLE);
        }
        // When this activity's own `categories` field holds entries, they are added after the
        // fetched ones.
        if(null != categories && categories.size()>0){
            appendCategories(categories);
        }
    }
    
    private void initView(){
        categoryListView = (ListView) findViewById(R.id.list_category_group);
        categoryListView.setFocusable(false);
        // The adapter starts empty and is filled once CategoryTagLoadTask returns.
        categoryAdapter = new CategoryAdapter(this,null, null, false,-1);
        categoryListView.setAdapter(categoryAdapter);
        
        footerView = LayoutInflater.from(this).inflate(R.layout.view_category_foot, null);
        // The footer is added as a list footer, so it scrolls with the categories and always sits
        // after the last one.
        categoryListView.addFooterView(footerView);
    }
    
    private void setActionListener(){
        footerView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(CategoryTagActivity.this,BookCategoryMoreActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });    
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_tag;
    }

    @Override
    protected void initToolbar() {
        toolbarTitleView.setText("分类");
    }

    @Override
    protected void applyReaderStyle(ActivityInjector injector) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        initView();
        // Listeners are attached after initView, because the click handler is set on `footerView`,
        // which initView creates.
        setActionListener();
        new CategoryTagLoadTask(CategoryTagActivity.this).execute();
    }
    
    class CategoryTagLoadTask extends ContextAsyncTask<String, Integer, List<Category>>{

        private String errorMessage;
        
        public CategoryTagLoadTask(Context context) {
            super(context);
        }

        @Override
        protected List<Category> doInBackground(String... params) {
            List<Category> categories = null;
            try {
                categories = CategoryApi.getInstance().getCategories();
            } catch (ErrorMsgException e) {
                // On an API error, null is returned and the message is kept for the toast in
                // onPostExecute.
                errorMessage = e.getErrorMsg();
                e.printStackTrace();
            }
            return categories;
        }

        @Override
        protected void onPostExecute(List<Category> result) {
            super.onPostExecute(result);
            if(result != null){
               showCategories(result);
            }else{
                ToastUtil.show(CategoryTagActivity.this, errorMessage);
            }
        }
    }
    
    
    private void appendCategories(List<Category> result){
        // Adds the given categories to the adapter's existing data. The footer is shown only when
        // something was added.
        categoryAdapter.addData(result);
        if(result != null && result.size() > 0){
            footerView.setVisibility(View.VISIBLE);
        }
    }
    
   
    
   
}
