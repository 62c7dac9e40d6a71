/*
 * Shows the chapters that are in the trash and lets the user restore them or delete them for good.
 * onCreate reads the trash list from the chapter DAO before initView builds the list adapter over
 * it. bindListeners runs last because it needs the views that initView looks up. Tapping a row
 * opens an action sheet. Restoring or deleting calls the DAO, removes the entry from the in-memory
 * list and refreshes the adapter, and a restore also starts the task queue and posts a refresh
 * message on the default EventBus. A separate button opens the full writing history screen.
 */
package com.lordalio.module.write;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.write.WriteChapterTrash;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.message.write.WriteBookChaptersRefreshAllMessage;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WriteTrashActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private TextView allHistoryButton;
	private ListView listView;
	private WriteTrashAdapter adapter;
	
	/**
	 * This is the backing list for the adapter; loadTrashChapters replaces it with the DAO result,
	 * and the action handlers remove entries from it in place.
	 */
	private List<WriteChapterTrash> trashChapters = new ArrayList<WriteChapterTrash>();
	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	/**
	 * Set in onCreate and applied to the title bar in initView.
	 */
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = "回收站";
		setContentView(R.layout.activity_book_chapters_trash);
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		// Data is loaded before initView so the adapter already has rows when it is attached.
		// bindListeners uses allHistoryButton and listView, so it must come after initView.
		loadTrashChapters();
		initView();
		bindListeners();
	}

	private PullToRefreshListView pullRefreshList;
	
	private void initView() {
		allHistoryButton = findView(R.id.tv_all_hisroy);
		
		this.pullRefreshList = (PullToRefreshListView) findViewById(R.id.trash_list);
		pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		// Mode DISABLED turns off pulling, so the labels set above matter only if the mode is
		// changed.
		pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		// The list shows this inflated empty view when the trash list has no entries.
		pullRefreshList.setEmptyView(getLayoutInflater().inflate(
				R.layout.view_common_empty, null));
		listView = pullRefreshList.getRefreshableView();
		
		adapter = new WriteTrashAdapter();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		titleBar.setTitle(title);
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly with finish().
		finish();
	}

	private void loadTrashChapters() {
		this.trashChapters = chapterDao.findAllTrash();
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only the all-history button opens a screen; clicks on other views are just tracked.
		if(v.getId() == R.id.tv_all_hisroy){
			startActivity(new Intent(this, AllWriteHistoryActivity.class));
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void bindListeners(){
		this.allHistoryButton.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	    		// Held as final so the menu and confirm callbacks below act on the row that was
	    		// tapped.
	    		final WriteChapterTrash trash = (WriteChapterTrash) listView.getAdapter().getItem(position);
	    		
        		List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
	        	// The selection is matched later by these title strings, so a change here must
	        	// also be made in onItemSelect.
	        	menuItems.add(new ActionSheetItem(0, "还原", "#424242"));
	        	menuItems.add(new ActionSheetItem(0, "永久删除", "#FF0000"));
	        	ActionMenuPopup actionSheet = new ActionMenuPopup(WriteTrashActivity.this, menuItems);
                actionSheet.setItemSelectListener(new ActionMenuPopup.OnItemSelectListener() {
					
					@Override
					public void onItemSelect(int menuIndex, ActionSheetItem item) {
						// This local title shadows the activity's title field.
						String title = item.getTitle();
	        			if("还原".equals(title)){
	        				UmengEventTracker.onEvent(WriteTrashActivity.this, "trash_recycle");
	        				// The DAO restore runs first; the entry is then dropped from the list
	        				// using the list's equals matching, and the adapter is redrawn.
	        				chapterDao.restoreFromTrash(trash.getLocal_chapter_id(), trash.getLocal_book_id());
	        				if (trashChapters.contains(trash)) {
	        					trashChapters.remove(trash);
	        				}
	        				adapter.notifyDataSetChanged();
	        				//触发队列
	        				TaskQueue.start();
	        				// After a restore, the task queue is started and a refresh-all message
	        				// with argument 0 is posted.
	        				EventBus.getDefault().post(new WriteBookChaptersRefreshAllMessage(0));
	        				ToastUtil.show(WriteTrashActivity.this, "章节已还原");
	        			}else if("永久删除".equals(title)){
	        				UmengEventTracker.onEvent(WriteTrashActivity.this, "trash_delete");
	        				ConfirmDialog.Builder builder = new ConfirmDialog.Builder(WriteTrashActivity.this);
	        				builder.setMessage("确定永久删除本章节？删除后将无法恢复");
	        				// The permanent delete runs only when the confirm button is pressed;
	        				// null is passed as that button's text.
	        				builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
	        					@Override
	        					@SensorsDataInstrumented
	        					public void onClick(DialogInterface dialog, int which) {
	        						chapterDao.deleteFromTrash(trash.getLocal_chapter_id(),trash.getLocal_book_id());
	        						if (trashChapters.contains(trash)) {
	        							trashChapters.remove(trash);
	        						}
	        						adapter.notifyDataSetChanged();
	        						dialog.dismiss();
	        						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
	        					}
	        				});
	        				builder.create().show();
	        			}				
					}
				});
                actionSheet.showAtBottom(rootView);				
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		// Both refresh callbacks are empty.
		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});
	}
	
	private class WriteTrashAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return trashChapters.size();
		}

		@Override
		public WriteChapterTrash getItem(int position) {
			return trashChapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler looks items up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then recycled, and the holder stored in the tag keeps the
			// two text views.
			if(convertView == null){
				convertView = LayoutInflater.from(WriteTrashActivity.this).inflate(R.layout.item_write_chapter_trash, null);
				convertView.setTag(new ChapterViewHolder(convertView));
			}
			((ChapterViewHolder)convertView.getTag()).bind(getItem(position));
			return convertView;
		}
		
		private class ChapterViewHolder{
			TextView titleView;
			TextView wordCountView;
			
			ChapterViewHolder(View view){
				titleView = (TextView) view.findViewById(R.id.txt_title);
				wordCountView = (TextView) view.findViewById(R.id.word_count);
			}
			
			public void bind(WriteChapterTrash chapter){
				// An empty title is shown as 无标题 instead.
				if(StringUtil.isEmpty(chapter.getTitle())){
					titleView.setText("无标题");
				}else{
					titleView.setText(chapter.getTitle());
				}
				// Example: 1200 words, 3 images and book name A give 1200字3图 from《A》.
				wordCountView.setText(chapter.getWord_count()+"字" + chapter.getImage_count() + "图 from《" + chapter.getBookName() + "》");
			}
		}
	}
}
