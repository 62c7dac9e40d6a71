/*
 * Downloads one authored chapter's content from the server behind a progress dialog and records
 * the result in the local database. The constructor swaps the passed chapter for the row stored
 * under its local id. runInBackground refuses chapters that are being edited or are waiting to
 * upload, refreshes the chapter info, reloads the row, creates the content directory and downloads
 * the content into it. Any failure reason is kept in errorMessage, which onFailure shows in a
 * dialog that cannot be cancelled. onSuccess marks the row as downloaded and synced, stores an
 * ETag of content.xml, removes the chapter's queue entries and posts a downloaded message.
 */
package com.lordalio.module.write;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.WriteChapterSyncer;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.module.common.ProgressDialogTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 作品编辑界面的下载任务
 * 
 * */
public class WriteChapterDownloadTask  extends ProgressDialogTask<Object>{

	Context context;

	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	
	WriteChapter chapter;

	private String errorMessage;

	/**
	 *
	 * @param context
	 * @param chapter 作品条目
	 */
	public WriteChapterDownloadTask(Context context,  WriteChapter chapter) {
		super(context, "正在从服务器下载章节..", false, true);
		this.context = context;
		this.chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		// This can be null when no row matches the passed chapter's id, so runInBackground checks
		// for null first.
		this.chapter = this.chapterDao.findByLocalChapterId(chapter.getId());
	}
	
	
	@Override
	public boolean runInBackground(Object... params) {
		if(null == chapter){
			errorMessage = "下载章节内容失败,章节不存在！";
			return false;
		}
		
		//1: 正在编辑（未同步成功）且不允许下载、 2:不允许下载，待上传
		boolean isAllowDownload = chapter.getLocal_editing_flag() != 1 
				&&  chapter.getLocal_upload_flag() != 0
				&& chapter.getLocal_upload_flag() != 99;
		if (!isAllowDownload) {
			errorMessage = "章节编辑或待上传，不可下载章节，稍后再试";
			return false;
		}
		boolean result = false;
		try {
			result = WriteChapterSyncer.getInstance().refreshChapterInfo(chapter);
			// The row is reloaded after the refresh, and the path and content URL below are read
			// from this reloaded chapter.
			chapter = chapterDao.findByLocalChapterId(chapter.getId());
			if (null == chapter) {
				errorMessage = "下载章节内容失败,章节信息为空！";
				return false;
			}
			String path = BookOutlinePaths.getContentDir(chapter.getId(), chapter.getLocal_book_id());
			File contentFile = FileUtil.creatDirs(path);
			if(!contentFile.exists()){
				errorMessage = "下载章节内容失败,创建编辑章节文件夹失败！";
				return false;
			}
			String contentUrl = chapter.getContent_url();
			// The AND keeps a failed refresh as a failure: a false refresh with a true download
			// still gives false, even though the download is still attempted.
			result &= WriteChapterSyncer.getInstance().downloadBookResources(contentUrl, path);
			if(!result){
				errorMessage = "下载章节内容失败!";
			}
		} catch (ErrorMsgException e) {
			result = false;
			errorMessage = "下载章节内容失败!";
		}
		return result;
	}
	
	@Override
	public void onFailure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(errorMessage);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.show();
	}
	
	@Override
	public void onSuccess() {
		try {
			Map<String, Object> entityMap = new HashMap<String, Object>();
			entityMap.put("local_download_flag", 1);// 下载成功
			entityMap.put("local_upload_flag", 1);
			// The stored sync time is the chapter's modify time, and both flags are set to 1 on
			// the row matched by its local id.
			entityMap.put("sync_chapter_time", chapter.getModify_time());
			String where = "id= " + chapter.getId();
			
			String path = BookOutlinePaths.getContentDir(chapter.getId(), chapter.getLocal_book_id())
					+ "/content.xml";
			// The ETag fields are written only if content.xml exists, and etag and lastetag get
			// the same value.
			if (FileUtil.isFileExist(path)) {
				QETag qe = new QETag();
				String eTag  = qe.calcETag(path);
				entityMap.put("etag", eTag);
				entityMap.put("lastetag", eTag);
			}
			chapterDao.updateData(entityMap, where);
			
			//移除队列
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao()
					.deleteByTargetId(AccountManager.getInstance().getUserId(), "chapter", chapter.getId());
		} catch (Exception e) {
			// A failure in the update or the queue removal is only logged and shown as a toast;
			// the reload, the message and the success toast below still run.
			e.printStackTrace();
			ToastUtil.show(context, e.getLocalizedMessage());
		}
		//章节内容下载完成
		this.chapter = chapterDao.findByLocalChapterId(this.chapter.getId());
		// The downloaded message is posted only if the reloaded row exists.
		if(null != this.chapter){
			//章节内容下载完成，通知更新数据
			EventBus.getDefault().post(new WriteChapterContentDownloadedMessage(this.chapter));
		}
		ToastUtil.show(context, "下载章节成功！");
	}
}
