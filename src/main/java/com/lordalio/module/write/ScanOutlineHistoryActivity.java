/*
 * Shows one saved outline version as plain text and lets the user restore it as the book's current
 * outline. The version arrives in the Intent as a Parcelable BookOutline, and the local book id as
 * a string. showOutline renders the version's items, and the title bar's right button asks for
 * confirmation before calling restoreOutline. restoreOutline skips the restore when the version
 * matches the current file by ETag. Otherwise RestoreTask writes the version's JSON to the book's
 * outline file in the background and queues an upload, then posts the update and opens the outline
 * index.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.prefs.JsonCacheStore;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.write.WriteBookOutlineUpdateMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 大纲历史详情
 */
public class ScanOutlineHistoryActivity extends AnalyticsSupportActivity {
	
	private TextView contentView;
	
	private TextView restoreTextView;
	
	private String localBookId;
	
	private BookOutline outline;
	
	private void initView(){
		titleBar.setTitle("大纲历史内容");
		titleBar.setRightTextViewText("恢复");
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_drak_gray);
		titleBar.setRightTextViewTextSize(16);
		restoreTextView = titleBar.getRightTextView();
		restoreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Restoring needs an explicit confirmation, and only the confirm button calls
				// restoreOutline.
				ConfirmDialog.Builder builder = new ConfirmDialog.Builder(ScanOutlineHistoryActivity.this);
				builder.setMessage("确认恢复此版本历史吗？");
				builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog,int which) {
						restoreOutline();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				builder.create().show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		contentView = (TextView)findViewById(R.id.tv_outline_content);
		// Scrolling movement lets a long outline scroll inside the TextView itself.
		contentView.setMovementMethod(new ScrollingMovementMethod());
		contentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				NumberFormatUtil.copyText(ScanOutlineHistoryActivity.this, contentView.getText().toString());
				// Returning false leaves the long press unconsumed, so the view's default
				// long-click handling still runs after the text is copied.
				return false;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_outline_history);
		// If the extra is absent, outline is null and showOutline leaves the text empty.
		outline = getIntent().getParcelableExtra("outline_data");
		localBookId = getIntent().getStringExtra("local_book_id");
		JsonCacheStore.get(BaseApp.getApp());
		initView();
		showOutline();
	}
	
	public static void start(Context context, BookOutline outline, String bookId) {
		Intent intent = new Intent(context, ScanOutlineHistoryActivity.class);
		intent.putExtra("outline_data", outline);
		intent.putExtra("local_book_id", bookId);
		context.startActivity(intent);
	}
	
	/**
	 * localBookId must be a numeric string, or Long.parseLong throws. The button stays disabled
	 * while the comparison runs.
	 */
	private void restoreOutline() {
		restoreTextView.setEnabled(false);
		String currentOutlineLocalPath = BookOutlinePaths.getOutlineFile(Long.parseLong(localBookId));
		if(FileUtil.isFileExist(currentOutlineLocalPath)) {
			try {
				QETag qt = new QETag();
				// Both tags are computed over content: one over the file on disk, the other over
				// the Gson JSON of the chosen version. Equal tags mean this version is already
				// current, so the method shows a toast, re-enables the button and stops.
				String localFileQEtag = qt.calcETag(currentOutlineLocalPath);
				String newOutlineQEtag = qt.calcETagWithString(new Gson().toJson(outline));
				boolean isSameETag = localFileQEtag.equals(newOutlineQEtag);
				if(isSameETag) {
					ToastUtil.show(ScanOutlineHistoryActivity.this, "当前已经是最新内容，无需恢复");
					restoreTextView.setEnabled(true);
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		RestoreTask task = new RestoreTask();
		task.execute();
		restoreTextView.setEnabled(true);
	}
	
	/**
	 * failed is set in doInBackground and read in onPostExecute, which runs after the background
	 * work finishes.
	 */
	class RestoreTask extends ContextAsyncTask<String, Object, Void>{
		private boolean failed;
		
		public RestoreTask(){
			super(ScanOutlineHistoryActivity.this, "正在恢复...");
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On failure the screen stays open with its version still loaded, so the restore can
			// be tried again.
			if(failed) {
				ToastUtil.show(ScanOutlineHistoryActivity.this, "恢复失败");
				return;
			}
			// Starting the queue lets the upload pushed in doInBackground run. The update message
			// then carries the restored outline to its subscribers before this screen gives way to
			// the outline index.
			TaskQueue.start();
			EventBus.getDefault().post(new WriteBookOutlineUpdateMessage(outline));
			//跳转到大纲目录界面
			Intent indexIntent = new Intent(ScanOutlineHistoryActivity.this, BookOutLineIndexActivity.class);
			startActivity(indexIntent);
			ScanOutlineHistoryActivity.this.finish();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Creates the book's outline directory first, because writing the file needs its
				// parent directory to exist.
				File dirFile = new File(BookOutlinePaths.getOutlineDir(Long.parseLong(localBookId)));
				if(!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File outlineFile = new File(BookOutlinePaths.getOutlineFile(Long.parseLong(localBookId)));
				String jsonStr = new Gson().toJson(outline);
				if(!TextUtils.isEmpty(jsonStr)) {
					// The file must be written before submitOutline, since the queued task works
					// on this book's outline. An IOException marks the restore as failed, and
					// onPostExecute then stops.
					FileUtil.writeTextFile(outlineFile, jsonStr);
					//提交写大纲任务到任务队列
					WriteQueueManager.getInstance().pushUploadOutline(Long.parseLong(localBookId));
				}
			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			}
			return null;
		}
	}
	
	/**
	 * Each item becomes its name on one line and its content on the next, with a blank line after
	 * each item. For example, items A/x and B/y give "A\nx\n\nB\ny\n\n". A null item list leaves
	 * the text empty.
	 */
	private void showOutline() {
		if(outline == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		List<BookOutline.BookOutlineItem> outlineItems = outline.getOutlines();
		for(int i = 0; outlineItems!= null && i < outlineItems.size(); i++){
			BookOutline.BookOutlineItem item = outlineItems.get(i);
			sb.append(item.getName()).append("\n");
			sb.append(item.getContent()).append("\n\n");
		}
		contentView.setText(sb.toString());
	}
}
