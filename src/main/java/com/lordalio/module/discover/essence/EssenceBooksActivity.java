/*
 * Shows the paged list of essence books in a pull-to-refresh list, filled first from a cached copy
 * of the first page and then from the server. onCreate builds the view, fills it from the cache
 * and starts a LoadBooksTask from the start. Pulling down reloads from the start, and pulling up
 * appends the next page. The tasks share the activity's offset field: a fresh load resets it on
 * creation, and each successful load advances it by the number of books returned. Only the first
 * page is written back to the cache.
 */
package com.lordalio.module.discover.essence;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.net.request.ProductBookApi;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.discover.product.adapter.ProductBookAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class EssenceBooksActivity extends AnalyticsSupportActivity {

	//列表控件
	private PullToRefreshListView listView;
	//adapter
	private ProductBookAdapter adapter;
	//图书缓存key
	private String cacheKey = "EssenceBooks";
	//单次加载图书数量
	private int pageSize = 10;
	//当前加载图书的位置
	private int offset = 0;
	
	public void initView() {
		// The list is created in code and becomes the whole content view at the end of this
		// method.
		listView = new PullToRefreshListView(this);
		listView.setBackgroundResource(R.color.white);
		
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setCacheColorHint(getResources().getColor(R.color.white));
		//图书adapter
		adapter = new ProductBookAdapter(this);
		//adapter设置为精品模式
		adapter.setEssenceMode(true);
		listView.setAdapter(adapter);
		//图书选中事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item is read back from the list's adapter, and its id is passed
				// under the "bookid" extra.
				ProductBook book = (ProductBook)parent.getAdapter().getItem(position);
		        Intent intent = new Intent(EssenceBooksActivity.this, BookIndexActivity.class);
		        intent.putExtra("bookid", book.getId());
		        EssenceBooksActivity.this.startActivity(intent);
		        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadBooksTask(false).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadBooksTask(true).execute();
			}
		});
		setContentView(listView);
		titleBar.setTitle("精品");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadCachedBooks();
		new LoadBooksTask(false).execute();
	}
	
	/**
	 * 加载缓存的精品图书
	 */
	private void loadCachedBooks() {
		//从缓存中获取的精品图书
		List<ProductBook> books = null;
		//从缓存中获取精品图书
		String bookStr = TangYuanApp.getInstance().getUrlCache(cacheKey);
		// A missing or empty cache leaves books null, and unparseable JSON is also turned into
		// null, so both cases reach updateData the same way.
		if (!TextUtils.isEmpty(bookStr)) {
			try {
				books = new Gson().fromJson(bookStr, new TypeToken<ArrayList<ProductBook>>(){}.getType());
			} catch (Exception e) {
				// 缓存无法解析时不显示缓存
				books = null;
			}
		}
		adapter.updateData(books);
	}

	/**
	 * 分页加载精品图书
	 */
	class LoadBooksTask extends ContextAsyncTask<Object, Object, Pagination<ProductBook>> {

		/** 为true时追加下一页，否则从头加载 */
		private boolean loadMore;
		private String errorMsg;
		
		public LoadBooksTask(boolean loadMore) {
			super(EssenceBooksActivity.this, true);
			this.loadMore = loadMore;
			// Reset here, on the calling thread, before doInBackground reads offset; a load-more
			// task keeps the current value.
			if (!loadMore) offset = 0;
		}

		@Override
		protected Pagination<ProductBook> doInBackground(Object... params) {
			try {
				return ProductBookApi.getInstance().getEssenceBooks(offset, pageSize);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			// Reached only after an ErrorMsgException, so onPostExecute gets a null pagination
			// together with the message.
			return null;
		}

		@Override
		protected void onPostExecute(Pagination<ProductBook> pagination) {
			super.onPostExecute(pagination);
			//加载完成后结束刷新状态
			listView.onRefreshComplete();
			if(errorMsg != null){
				ToastUtil.show(EssenceBooksActivity.this, errorMsg);
			}
			if (pagination != null) {
				//加载更多时追加在后面，否则重新加载
				if (loadMore) {
					adapter.appendData(pagination.getDataset());
				} else {
					adapter.updateData(pagination.getDataset());
					//只缓存第一页
					TangYuanApp.getInstance().setUrlCache(new Gson().toJson(pagination.getDataset(),new TypeToken<ArrayList<ProductBook>>(){}.getType()),cacheKey);
				}
				// For example, a first load returning 10 books moves offset from 0 to 10, so the
				// next pull-up requests from offset 10.
				offset += pagination.getCount();
				// When no pages remain, only pull-down stays enabled, so pull-up can no longer
				// request another page.
				listView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
}
