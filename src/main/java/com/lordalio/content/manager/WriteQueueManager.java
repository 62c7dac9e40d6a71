/*
 * Records pending writing edits to books, chapters and dialogs as WriteQueue rows in the local
 * database, then later replays each row against the server. Each push method fills in a type code,
 * an action code, a target id and optional content, then stores the row. execute locks a row,
 * picks a client from its type and action, and returns that client's result. recordError stores a
 * failure for a row and posts WriteQueueErrorChangeMessage on the default EventBus so that
 * listeners learn the error list changed.
 */
package com.lordalio.content.manager;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.google.gson.Gson;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.db.model.WriteQueueContent;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.content.net.request.DialogWriteRequest;
import com.lordalio.content.net.request.WriteChapterSyncer;
import com.lordalio.message.write.WriteQueueErrorChangeMessage;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;

/**
 * 写作队列管理器
 */
public class WriteQueueManager {

	/**
	 * Set by getInstance on its first call; the class declares no private constructor, so new can
	 * still make other instances.
	 */
	public static WriteQueueManager instance;
	
	public static WriteQueueManager getInstance(){
		if(instance == null){
			instance = new WriteQueueManager();
		}
		return instance;
	}
	
	/**
	 * 入列对话刷新操作
	 * @param dialogId 
	 * @param wqc 对话
	 * @return 结果
	 */
	public int pushRefreshDialog(long dialogId,WriteQueueContent wqc){
		// Stores the scene id as the parent target and the whole content object as Gson JSON.
		// Unlike the void push methods that go through enqueue, it returns the lines-changed count
		// from pushData.
		WriteQueue wq=new WriteQueue();
		wq.setTarget_id(dialogId);
		wq.setParent_target_id(wqc.getScene_id());
		wq.setType_code("dialog");
		wq.setAction_code("refresh");
		Gson g=new Gson();
		wq.setContent(g.toJson(wqc));
		return DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().pushData(wq).getNumLinesChanged();
	}
	
	
	/**
	 * 入列删除章节操作
	 * @param chapterId
	 */
	public void pushDeleteChapter(long chapterId) {
		// No content is stored; execute hands this chapter/delete row to
		// WriteChapterSyncer.deleteChapterRemote with only the target id set.
		WriteQueue wq=new WriteQueue();
		wq.setType_code("chapter");
		wq.setAction_code("delete");
		wq.setTarget_id(chapterId);
		enqueue(wq);
	}
	/**
	 * 入列上传大纲操作
	 * 
	 */
	public void pushUploadOutline(long bookId) {
		// execute matches the book/uploadoutline pair to route this row to
		// BookApiClient.uploadOutline.
		WriteQueue wq=new WriteQueue();
		wq.setType_code("book");
		wq.setAction_code("uploadoutline");
		wq.setTarget_id(bookId);
		enqueue(wq);
		
	}

	/**
	 * 入列删除对话操作
	 * @param dialogId
	 * @param wqc
	 * @return 变更的行数
	 */
	public int pushDeleteDialog(long dialogId,WriteQueueContent wqc){
		// Same as pushRefreshDialog except for the delete action; execute routes it to
		// DialogWriteRequest.deleteDialog.
		int numLinesChanged=0;
		WriteQueue wq=new WriteQueue();
		wq.setTarget_id(dialogId);
		wq.setParent_target_id(wqc.getScene_id());
		wq.setType_code("dialog");
		wq.setAction_code("delete");
		Gson g=new Gson();
		
		wq.setContent(g.toJson(wqc));
		numLinesChanged=DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().pushData(wq).getNumLinesChanged();
		return numLinesChanged;
	}
	
	
	public void pushDeleteBook(long bookId){
		WriteQueue wq=new WriteQueue();
		wq.setType_code("book");
		wq.setAction_code("delete");
		wq.setTarget_id(bookId);
		enqueue(wq);
	}
	
	public void pushCreateBook(long bookid){
		WriteQueue wq=new WriteQueue();
		wq.setType_code("book");
		wq.setAction_code("create");
		wq.setTarget_id(bookid);
		enqueue(wq);
	}
	
	public void pushCreateChapter(long localChapterId, String json){
		// The json string is stored as given; execute sends chapter create rows, like chapter
		// update rows, to syncQueueItem.
		WriteQueue wq = new WriteQueue();
		wq.setType_code("chapter");
		wq.setAction_code("create");
		wq.setTarget_id(localChapterId);
		wq.setContent(json);
		enqueue(wq);
	}
	
	public void pushUpdateBook(long bookid ,String key, Object value) {
		WriteQueue wq=new WriteQueue();
		wq.setType_code("book");
		wq.setAction_code("update");
		wq.setTarget_id(bookid);
		// Content holds only the single key and value passed in, as built by JSONUtil.toJson, so
		// each call queues one field change.
		wq.setContent(JSONUtil.toJson(key, value));
		enqueue(wq);
	}
	
	/**
	 * 入队列
	 * @param wq
	 */
	public void enqueue(WriteQueue wq){
		// The result of pushData is not returned, so callers of the void push methods cannot see
		// how many rows were written.
		DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().pushData(wq);
	}
	
	public void pushUploadCover(long bookid,String path){
		WriteQueue wq=new WriteQueue();
		wq.setType_code("book");
		wq.setAction_code("uploadcover");
		wq.setTarget_id(bookid);
		// The cover file path is stored in content under the key path.
		wq.setContent(JSONUtil.toJson("path", path));
		enqueue(wq);
	}
	

	 public void removeFromQueue(WriteQueue wq){
		 // A SQLException is printed and not rethrown, so the caller is not told when the delete
		 // fails.
		 try {
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().delete(wq);
		} catch (SQLException e) {

			e.printStackTrace();
		}
	 }
	 
	 
	/**
	 * 执行队列行为
	 * @param wq
	 * @throws ErrorMsgException
	 */
	public boolean execute(Context context,WriteQueue wq) throws ErrorMsgException{
		// Same as the three-argument form with continueIfFailed set to false.
		return execute(context,wq,false);
	}
	
	/**
	 * 执行队列行为
	 * @param wq
	 * @param continueIfFailed
	 * @throws ErrorMsgException
	 */
	public boolean execute(Context context,WriteQueue wq,boolean continueIfFailed) throws ErrorMsgException{
		// Stays false for a null row, a row already locked, or a type and action pair with no
		// branch below, for example chapter with uploadcover.
		boolean processed = false;
		if(wq==null){
			return false;
		}
		// status 1: already locked
		if(wq.getStatus()==1){
			return false;
		}
		// The row is locked by id before any client call and is not unlocked in this method,
		// whether the client returns true, returns false or throws.
		DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().lock(wq.getId());
		// Type and action codes must match the push methods' strings exactly, since equals is
		// case-sensitive.
		if(wq.getType_code().equals("book")){
			if(wq.getAction_code().equals("create")){
				processed = BookApiClient.getInstance().createBook(wq);
			}else if(wq.getAction_code().equals("update")){
				processed = BookApiClient.getInstance().updateBook(wq);
			}else if(wq.getAction_code().equals("uploadcover")){
				processed = BookApiClient.getInstance().uploadCover(wq);
			}else if(wq.getAction_code().equals("uploadcover360")){
				processed = BookApiClient.getInstance().uploadCover360(wq);
			}else if(wq.getAction_code().equals("category")){
				processed = BookApiClient.getInstance().updateCategory(wq);
			}else if(wq.getAction_code().equals("delete")){
				processed = BookApiClient.getInstance().deleteBook(wq);
			}else if(wq.getAction_code().equals("uploadoutline")){
				processed = BookApiClient.getInstance().uploadOutline(wq);
			}
		}else if(wq.getType_code().equals("chapter")){
			// Chapter create and update rows share one sync path.
			if(wq.getAction_code().equals("create")||wq.getAction_code().equals("update")){
				processed = WriteChapterSyncer.getInstance().syncQueueItem(wq);
			}else if(wq.getAction_code().equals("delete")){
				processed = WriteChapterSyncer.getInstance().deleteChapterRemote(wq);
			}
		}else if(wq.getType_code().equals("dialog")){
			if(wq.getAction_code().equals("refresh")){
				processed = DialogWriteRequest.getInstance().refreshDialog(wq);
			}else if(wq.getAction_code().equals("delete")){
				processed = DialogWriteRequest.getInstance().deleteDialog(wq);
			}
		}
		return processed;
	}
	
	
	/**
	 * 记录队列执行错误
	 * @param wq
	 */
	public void recordError(WriteQueue wq,String errorMsg,String errorCode,boolean allowRetry){
        // Stores the error with its message, code and retry flag, and only after that write posts
        // the change event.
        DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().addQueueError(wq,errorMsg , errorCode, allowRetry);
        EventBus.getDefault().post(new WriteQueueErrorChangeMessage());
	}

}
