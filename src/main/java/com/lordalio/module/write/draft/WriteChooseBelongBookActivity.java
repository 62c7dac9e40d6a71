/*
 * Lets the user choose which of their books a chapter belongs to. List row 0 is a placeholder that
 * opens book creation, and the rest are the user's books loaded by LoadBooksTask. selectedBookId
 * starts from the DefaultBookId extra and changes on row taps or after a new book is created.
 * Finish returns the matching book's id and name with RESULT_OK, and cancel or back returns
 * RESULT_CANCELED.
 */
package com.lordalio.module.write.draft;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.adapter.WriteBookChooseAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class WriteChooseBelongBookActivity extends AnalyticsSupportActivity {
	
	/**
	 * Shared by row taps, onActivityResult and the finish button; it is 0 when no default was
	 * passed.
	 */
	private long selectedBookId;
	
	private TextView cancelButton;
	private TextView finishButton;
	private ListView bookListView;
	private WriteBookChooseAdapter bookAdapter;
	private WriteBookDao<WriteBook, Integer> bookDao;
	
	/**
	 * Index 0 stays the create-new placeholder, so list positions map directly to indices in this
	 * list.
	 */
	private List<WriteBook> books = new ArrayList<WriteBook>();
	
	/**
	 * Matches the result coming back from WriteCreateNewBookActivity.
	 */
	private int createBookRequestCode = 501;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful create the list is reloaded so the new book is in books; otherwise
		// the finish lookup could not find it. A missing or non-positive id keeps the previous
		// selection.
		if(requestCode == createBookRequestCode ){
			if( resultCode == RESULT_OK){
				//创建成功之后设置选中状态为新创建的书，点完成之后按照新创建的书归档
				if(data!=null) {
					long bookId = data.getLongExtra("NewCreateBookId", 0);
					if( bookId > 0){
						selectedBookId =  bookId;
					}
				}
				new LoadBooksTask(true).execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengEventTracker.onEvent(this, "chooseBelongBook");
		setContentView(R.layout.activity_write_choose_book_for_chapter);
		selectedBookId = getIntent().getLongExtra("DefaultBookId", 0);
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		initViews();
		bindListeners();
		loadBooks();
	}
	

	private void removeExtraBooks() {
		// Walks down from the last index to 1, e.g. size 4 removes 3, 2 and 1, leaving only the
		// placeholder so a reload does not duplicate books.
		if(books.size()>1){
	        for (int i=books.size()-1;i>0;i--){
	            books.remove(i);
            }
		}
		
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.btn_cancle_write_choose_book_for_chapter);
		finishButton = (TextView) findViewById(R.id.btn_finish_write_choose_book_for_chapter);
		bookListView = (ListView) findViewById(R.id.list_write_choose_book_for_chapters);
		//首先添加创建新书籍的项
		WriteBook createNewBook = new WriteBook();
		// The placeholder gets id -1 and no name; it is the first entry handed to the adapter.
		createNewBook.setId(-1L);
		books.add(createNewBook);
		bookAdapter = new WriteBookChooseAdapter(this, books,selectedBookId);
		bookListView.setAdapter(bookAdapter);
	}
	
	private void loadBooks() {
		new LoadBooksTask(true).execute();
	}
	
	private void bindListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				WriteBook selectedBook = null;
				// If no book matches selectedBookId, nothing is returned and the screen stays open.
				for(int i = 0 ; i< books.size(); i++){
					if( books.get(i).getId()==selectedBookId){
						selectedBook = books.get(i);
						break;
					}
				}
				if(selectedBook == null){
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// The launching intent is reused as result data, so its original extras come back
				// alongside BookId and BookName.
				Intent data = getIntent();
				data.putExtra("BookId", selectedBook.getId());
				data.putExtra("BookName", selectedBook.getName());
				setResult(RESULT_OK, data);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder, so it launches book creation for a result instead
				// of changing the selection.
				if(position == 0) { //新建书籍
					UmengEventTracker.onEvent(WriteChooseBelongBookActivity.this, "createNewBook_chooseBook");
					
					Intent intent = new Intent(WriteChooseBelongBookActivity.this, WriteCreateNewBookActivity.class);
					intent.putExtra("isJustCreate",true);
					startActivityForResult(intent, createBookRequestCode);
				} else {
					// Both the field read by finish and the adapter's selected id must change
					// together.
					selectedBookId = books.get(position).getId();
					bookAdapter.setSelectedId(books.get(position).getId());
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	class LoadBooksTask extends AsyncTask<Integer, Integer, List<WriteBook>> {
		private ProgressDialog progressDialog;
		private boolean showProgress = false;
		
		public LoadBooksTask(boolean showProgress) {
			this.showProgress = showProgress;
		}

		@Override
		protected List<WriteBook> doInBackground(Integer... params) {
			// Only when nothing is stored locally and the network is up does it sync from the
			// server and query again; the result may still be null or empty.
			List<WriteBook> datas = bookDao.findMyWritingBooks();
			if((datas==null || datas.size()<=0) && NetworkUtil.isNetworkAvailable(WriteChooseBelongBookActivity.this)) {
				BookApiClient.getInstance().syncBooks();
				datas = bookDao.findMyWritingBooks();
			}
			return datas;
		}

		@Override
		protected void onPreExecute() {
			if(showProgress){
				progressDialog = new ProgressDialog(WriteChooseBelongBookActivity.this);
				progressDialog.setMessage("正在加载...");
				// Cancelable, so the user can dismiss the dialog while loading continues;
				// onPostExecute dismisses it only if it is still showing.
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(List<WriteBook> result) {
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null result leaves the list as it was; otherwise the placeholder is kept and the
			// fresh books are appended after it.
			if(result != null) {
				removeExtraBooks();
				books.addAll(result);
				bookAdapter.setBooks(books,selectedBookId);
			}
		}
		
	}
	

}
