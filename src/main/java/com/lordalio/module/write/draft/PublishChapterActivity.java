/*
 * Lets the author publish one locally stored chapter at once or schedule it for later. onCreate
 * reads the local book and chapter ids from the intent that start builds, then loads both records
 * through the DAOs. Both publish buttons pass through checkCanPublish first. Immediate publishing
 * runs PublishChapterTask. Scheduled publishing opens a time picker whose PublishTimeListener
 * queues a chapter sync, and then PublishQueueCallback runs SaveChapterTask. Both tasks end in
 * afterPublish when they succeed, which routes to the book-info or share screen and finishes this
 * activity.
 */
package com.lordalio.module.write.draft;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.net.request.WriteChapterSyncer;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.write.WritePublishShareActivity;
import com.lordalio.module.write.setting.LocalFileUtils;
import com.lordalio.module.write.setting.WriteBookInfoReplenishActivity;
import com.lordalio.module.write.view.WriteViewCallbacks;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class PublishChapterActivity extends AnalyticsSupportActivity {
	//定时发布的时间至少在当前时间半个小时以后
	long minDelayMillis = 1800000L;
	private long bookId;
	/**
	 * Package-private because PublishTimeListener hands it to TaskQueue.submit when a schedule is
	 * confirmed.
	 */
	long chapterId;
	private WriteBook book;
	private WriteChapter chapter;
	private WriteViewCallbacks delayDialog;
	private WriteBookDao<WriteBook, Integer> bookDao;
	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.tv_publish_chapter_rightnow:
			// The immediate path starts the upload directly, while the delayed path below only
			// opens the picker; the actual save happens later in the listener chain.
			if(checkCanPublish()) {
				new PublishChapterTask().execute("");
			}
			break;
		case R.id.tv_publish_chapter_delay:
			if(checkCanPublish()) {
				showDelayDialog(chapter);
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_publish_chapter);
		// Both ids fall back to 0 when the extra is missing; the lookups below may then yield
		// null, and showDelayDialog returns early on a null chapter.
		bookId = getIntent().getLongExtra("localBookId", 0);
		chapterId = getIntent().getLongExtra("localChapterId", 0);
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		book = bookDao.findByLocalBookId(bookId);
		chapter = chapterDao.findByLocalChapterId(chapterId);
		trackEditorExposure();
	}

	private void showDelayDialog(WriteChapter chapter) {
	    if(chapter==null){
	        return;
        }
		delayDialog = new WriteViewCallbacks(this);
		// A non-zero value means a schedule already exists; it is held in seconds and becomes the
		// picker's default in milliseconds, e.g. 3600 becomes 3600000.
		int cron_release_time_value = chapter.getCron_release_time_value();
		if(cron_release_time_value!=0){
			long timeMillis = Long.parseLong(cron_release_time_value+"")*1000L;
			delayDialog.setDefaultTimeMillis(timeMillis);
		}
		// The listener keeps this activity and chapter so it can start SaveChapterTask and read
		// minDelayMillis and chapterId.
		delayDialog.setPublishTimeCallback(new PublishTimeListener(this,chapter));
		delayDialog.show();
	}

	private boolean checkCanPublish() {
		// Publishing is blocked only when all of these hold: the word count is under 600, the book
		// has the guard flag, and finished is 0. For example, 599 words on a guarded, unfinished
		// book shows the dialog and returns false, while 600 words returns true. A null book or
		// chapter also returns true.
		if(book != null && chapter != null && chapter.getWord_count()<600 && book.isGuard_flag() && book.getFinished() == 0) {
			MessageDialog.Builder builder = new MessageDialog.Builder(this);
			builder.setMessage("守护作品新发章节不得少于600字，再加把劲！");
			builder.setConfirmButton("知道了", new DialogInterface.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface d, int arg1) {
					d.cancel();
					SensorsDataAutoTrackHelper.trackDialog(d, arg1);
				}
			});
			builder.create().show();
			return false;
		}
		return true;
	}

	/**
	 * Sends the chosen release time to the server. timeMillis is the picked epoch time, or 0 when
	 * onPublishNow starts it.
	 */
	public class SaveChapterTask extends ContextAsyncTask<Object, String, WriteChapter> {
		private String errorMsg;
		private WriteChapter chapter;
		private long timeMillis;
		public SaveChapterTask(WriteChapter chapter,long timeMillis){
			super(PublishChapterActivity.this, "正在操作...");
			this.chapter = chapter;
			this.timeMillis = timeMillis;
		}

		@Override
		protected void onPostExecute(WriteChapter resultChapter) {
			super.onPostExecute(resultChapter);
			// The toast always appears, showing either the server error or the success text,
			// before the result chapter is checked.
			if (!TextUtils.isEmpty(errorMsg)){
                ToastUtil.show(PublishChapterActivity.this,errorMsg);
			}else{
                ToastUtil.show(PublishChapterActivity.this,"定时发布操作成功!");
            }

			// Only a returned chapter with a non-zero id updates the local schedule and moves on;
			// otherwise the screen stays open after the toast. The format fixes seconds at 00 in
			// the tip text.
			if(resultChapter !=null && resultChapter.getChapter_id()!=0){
				WriteChapter chapter=resultChapter;
				chapterDao.updateTimingPublishTime(chapter.getChapter_id(),chapter.getCron_release_time_value());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
				afterPublish("将于"+simpleDateFormat.format(new Date(timeMillis))+"发布", true);
			}
		}

		@Override
		protected WriteChapter doInBackground(Object... arg0) {
			try {
				// Milliseconds are truncated to whole seconds for the server, e.g. 90500 becomes
				// 90.
				return WriteChapterSyncer.getInstance().setCronRelease(chapter,(int)(timeMillis/1000));
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Set on the background thread and read in onPostExecute; a null return alone does
				// not mean an error was recorded.
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

	}

	/**
	 * Publishes the chapter right away; the returned map is read for the keys isPublished,
	 * tipWords and errorMsg.
	 */
	public class PublishChapterTask extends AsyncTask<String, String, HashMap<String, String>>
	{
		private ProgressDialog progressDialog = null;

		@Override
		protected HashMap<String, String> doInBackground(String... arg0)
		{
			return WriteChapterSyncer.getInstance().publishChapter(chapter);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// If the dialog cannot be shown, the failure is only logged and the upload still runs.
			try{
				progressDialog = new ProgressDialog(PublishChapterActivity.this);
				progressDialog.setMessage("正在发布章节");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, String> params)
		{
			
			String isPublished = params.get("isPublished");
			
			try{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}catch(Exception ex){
				
			}
			
			// Only a value that Boolean.parseBoolean reads as true counts as success. A missing or
			// other value toasts the failure, with errorMsg appended when it is not blank, and
			// closes the screen.
			if(isPublished != null && Boolean.parseBoolean(isPublished)){
				afterPublish(params.get("tipWords"), false);
			}else{
				String message="";
				String errorMsg = params.get("errorMsg");
				if(StringUtil.isNotBlank(errorMsg))message=errorMsg;
				ToastUtil.show(PublishChapterActivity.this,"章节发布失败！\n"+message);
				finish();
			}

		}

	}

	/**
	 * The extras put here are the ones onCreate reads back.
	 */
	public static void start(Context context,long localBookId,long localChapterId){
	    Intent intent = new Intent(context, PublishChapterActivity.class);
	    intent.putExtra("localBookId", localBookId);
		intent.putExtra("localChapterId", localChapterId);
		context.startActivity(intent);
    }

	/**
	 * If book-info replenishment was already checked for this book, the share screen opens.
	 * Otherwise, when the book is loaded, the check is marked first so this branch runs once per
	 * book, and the replenish screen opens unless tags and cover are both present. In every case
	 * the activity finishes.
	 */
	private void afterPublish(String tipWords, boolean isDelay) {
		UmengEventTracker.onEvent(this, "publish_chapter");
		if(sharedPrefUtil.hasBookInfoReplenishChecked(bookId)) {
			openShareActivity(chapterId, tipWords, isDelay);
		} else {
			if(book != null) {
				String tag_words = book.getTag_words();
				String cover_url = book.getCover_url();
				sharedPrefUtil.markBookInfoReplenishChecked(bookId);
				// tag_words is split on commas, e.g. "a,b" gives ["a","b"], and it passes only if
				// at least one entry remains after filtering against the offical_tags cache
				// directory.
				boolean hasLocalOfficalTags = StringUtil.isNotBlank(tag_words) 
						&& LocalFileUtils.filterExistingFiles(Arrays.asList(tag_words.split(",")), StoragePaths.TAG_CACHE_DIR + "offical_tags").size()>0;
				if(!hasLocalOfficalTags || StringUtil.isBlank(cover_url)) {
					openBookInfoReplenish(book, chapterId, tipWords, isDelay);
				} else {
					openShareActivity(chapterId, tipWords, isDelay);
				}
			}
		}
		finish();
	}

	private void openShareActivity(long chapterId, String tipWords, boolean isDelay) {
		WritePublishShareActivity.start(this, chapterId, tipWords, isDelay);
	}
	
	private void openBookInfoReplenish(WriteBook book, long chapterId, String tipWords, boolean isDelay) {
		Intent intent = new Intent(this, WriteBookInfoReplenishActivity.class);
		intent.putExtra("book_data", book);
		intent.putExtra("localchapterid", chapterId);
		// tipWords and isDelay travel together and are left out entirely when there is no tip
		// text.
		if(StringUtil.isNotBlank(tipWords)) {
			intent.putExtra("tipWords", tipWords);
			intent.putExtra("isDelay", isDelay);
		}
		startActivity(intent);
	}
	
	private void trackEditorExposure() {
		// Called once from onCreate, so it fires each time the screen is created.
		AnalyticsManager.getInstance().onEventValue("writeEditorFinishedExposure");
	}

	

}
