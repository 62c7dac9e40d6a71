/*
 * Shows the red packet open records for one book, whose id arrives in the launching intent under
 * "EXTRA_READ_BOOK". onCreate wires the views and listeners, looks the book up in the local
 * database so the start-read button can open the reader, and starts the first RecordsLoadTask.
 * Each task fetches a page of 20 records starting at nextOffset, a field that the activity and
 * every task share. On success it replaces or appends adapter rows, advances nextOffset, enables
 * pull-up only while more pages exist, and refreshes the total text. Pull-down resets nextOffset
 * to 0 before loading, so its result replaces the list.
 */
package com.lordalio.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketBookResult;
import com.lordalio.content.bean.book.RedPacketDetail;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.RedPacketRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.redpacket.adapter.RedPacketConsumeAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RedPacketOpenRecordsActivity extends AnalyticsSupportActivity { 
	
	private TextView startReadButton;
	private View backButton; 
	private TextView coinsText;//红包总金额
	private WrapContentListView recordsList;
	private RedPacketConsumeAdapter adapter;
	/**
	 * Offset for the next page request. The value 0 means the next result replaces the rows
	 * instead of extending them. It is written by onPostExecute and by the pull-down handler.
	 */
	private int nextOffset = 0;
	private PullToRefreshScrollView refreshScrollView;
	/**
	 * Set in onCreate from the local database. If no book has that id, it stays null and the
	 * start-read button only records the click.
	 */
	private ReadBook book;
	
	private void initView(){ 
		recordsList = (WrapContentListView)findViewById(R.id.listview);
		coinsText = (TextView)findViewById(R.id.tv_coins);
		adapter = new RedPacketConsumeAdapter(this);
		recordsList.setAdapter(adapter);
		startReadButton = (TextView)findViewById(R.id.btn_start_read);
		refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		backButton = findViewById(R.id.btn_back);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		startReadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(book != null){
					UmengEventTracker.onBookEvent(RedPacketOpenRecordsActivity.this, "book_index", book);
					Intent startReadIntent = new Intent(RedPacketOpenRecordsActivity.this, ReadMainActivity.class);
					startReadIntent.putExtra("BookId", book.getId());
					// With CLEAR_TOP, if a reader is already in the task, the activities above it
					// are finished rather than another reader being stacked on top.
					startReadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(startReadIntent);
				} 
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Resetting before the task runs makes onPostExecute take the replace branch for
				// this result.
				nextOffset = 0;
				new RecordsLoadTask(getIntent().getStringExtra("EXTRA_READ_BOOK")).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Leaves nextOffset as the last success set it, so this requests the following
				// page. Pull-up is only offered while the mode includes the end, which
				// onPostExecute enables only when more pages exist.
				new RecordsLoadTask(getIntent().getStringExtra("EXTRA_READ_BOOK")).execute();
			}
			
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_open_records);
		initView();
		setActionListener(); 
		String bookid = getIntent().getStringExtra("EXTRA_READ_BOOK");
		book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookid); 
		new RecordsLoadTask(bookid).execute();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
 
	
	@Override
	protected void onStop() {
		super.onStop(); 
		
	}
	
	
	public static void launch(Context context, String bookId){
		Intent intent = new Intent();
		intent.setClass(context, RedPacketOpenRecordsActivity.class);
		intent.putExtra("EXTRA_READ_BOOK", bookId);
		context.startActivity(intent);
	}
	
	class RecordsLoadTask extends AsyncTask<String, Integer, RedPacketBookResult>{
		private String bookId; 
		public RecordsLoadTask(String bookid){
			bookId = bookid;
		}

		@Override
		protected void onPreExecute() { 
			
		} 

		private String errorMessage;
		@Override
		protected RedPacketBookResult doInBackground(String... params) {
			try { 
				// The page size is fixed at 20. nextOffset is read when the task runs, so a reset
				// made just before execute() is seen here.
				return RedPacketRequest.getInstance().getOpenRecords(nextOffset, 20, bookId);
			} catch (Exception e) { 
				// Exceptions are caught so that onPostExecute receives null and shows this message
				// as a toast.
				errorMessage = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(RedPacketBookResult result) {
			// Ends the pull indicator for both success and failure.
			refreshScrollView.onRefreshComplete();
			if(result != null){
				Pagination p = result.getPagination();
				// An offset of 0 marks a first load or a pull-down, so the rows are replaced;
				// otherwise the page goes after the existing rows. A null dataset leaves the rows
				// as they were.
				if(nextOffset==0){
					if(p.getDataset()==null){
					}else{
						adapter.replace(p.getDataset()); 
					}
				}else{
					if(p.getDataset()==null){
					}else{
						adapter.append(p.getDataset());  
					}
				}
				// Example: offset 20 with count 20 makes the next pull-up ask for records from 40.
				nextOffset = p.getOffset() + p.getCount();
				// BOTH allows pull-up for another page. PULL_FROM_START leaves only pull-down
				// refresh once the result reports no more pages.
				refreshScrollView.setMode(p.isHasMore()? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				updateCoinsText(result);
			}else{
				ToastUtil.show(RedPacketOpenRecordsActivity.this, errorMessage);
			}
		}
		
	}
	
	/**
	 * Sets the total coins and packets opened. Values above 99999 use NumberFormatUtil.format, smaller
	 * ones are grouped in threes. With no detail, the text is left unchanged.
	 */
	private void updateCoinsText(RedPacketBookResult result){
		if(result.getRedPacketDetail() != null){
			RedPacketDetail redPacketDetail = result.getRedPacketDetail();
			String coinString = "";
			String packetString = "";
			// The test is strictly greater than: 99999 takes the grouping path and 100000 goes to
			// NumberFormatUtil.format. The packet count below uses the same split.
			if(redPacketDetail.getOpen_pk_item_coins() > 99999){
				coinString = NumberFormatUtil.format((double) redPacketDetail.getOpen_pk_item_coins());
			}else{
				coinString = StringUtil.formatNumberByGroup(redPacketDetail.getOpen_pk_item_coins(), 3);
			}
			if(redPacketDetail.getOpen_pk_item_num() > 99999){
				packetString = NumberFormatUtil.format((double) redPacketDetail.getOpen_pk_item_num());
			}else{
				packetString = StringUtil.formatNumberByGroup(redPacketDetail.getOpen_pk_item_num(), 3);
			}
			coinsText.setText(coinString + "金币/" + packetString + "个红包");
		} 
	}
	
}
