/*
 * Keeps an author's locally written chapters in step with a remote writing service. It pushes
 * queued creates, updates and deletes, uploads content files and attachments, publishes chapters,
 * reorders them and sets scheduled releases, and it pulls server chapter lists and deletions back
 * into the local database. syncQueueItem drives an upload in a fixed order: it makes sure the book
 * has a server id, stamps that id onto the chapter row, creates or updates the chapter metadata,
 * uploads content, uploads attachments, and then asks the server whether the upload is complete.
 * Each step reads the chapter row again by the queue's target id, so ids stored by an earlier step
 * are visible to the later ones. Upload failures without a specially handled error code mark the
 * row with local_upload_flag 2, record the error on the queue through WriteQueueManager and
 * rethrow; changes are announced through EventBus messages.
 */
package com.lordalio.content.net.request;

import android.graphics.Bitmap;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.remote.BaseRequest;
import com.lordalio.content.remote.parser.WriteJsonParser;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.message.write.PublishChapterSuccessMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteChapterUpdateMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节同步
 */
public class WriteChapterSyncer extends BaseRequest {
	
	/**
	 * Shared instance, created on the first getInstance call and returned on every later call.
	 */
	public static WriteChapterSyncer instance;
	/**
	 * Carries the outcome of updateChapterOrder from its response callback back to the method;
	 * because it is an instance field on the shared syncer, all order updates use the same flag.
	 */
	protected boolean orderUpdated;

	/**
	 * 创建服务端章节信息
	 *
	 * @param queue
	 * @throws com.ixneren.gluepudding.execption.ErrorMsgException
	 */
	public boolean createChapterRemote(final WriteQueue queue) throws ErrorMsgException {
		// Builds a create request from the queue's JSON payload and the local row. On success it
		// stores the server's new id as chapter_id on that row, and the later steps in
		// syncQueueItem read it back to build their URLs.
		long id = queue.getTarget_id();
		final WriteChapter chapter = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(id);
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// Only title, order_value and timestamp are copied from the payload, each only when
			// present, so a payload with none of them sends just create_time and, when set,
			// client_id.
			JSONObject jsonObj = new JSONObject(queue.getContent());
			if (jsonObj.has("title")) {
				params.put("title", JSONUtil.getString(jsonObj, "title"));
			}
			if (jsonObj.has("order_value")) {
				params.put("order_value", JSONUtil.getString(jsonObj, "order_value"));
			}
			if (jsonObj.has("timestamp")) {
				params.put("timestamp", JSONUtil.getString(jsonObj, "timestamp"));
			}
			// create_time comes from the local row rather than the queue payload and is sent on
			// every create.
			params.put("create_time", chapter.getCreate_time() + "");
			if (StringUtil.isNotEmpty(chapter.getClient_id())) {
				params.put("client_id", String.valueOf(chapter.getClient_id()));
			}
			ServerRequestWrapper request = new ServerRequestWrapper();
			// syncQueueItem writes the server book_id onto this row just before calling here, and
			// the fresh row read above picks it up for the path.
			request.setAction(String.format(
					"http://i.novelsite.example/write/create/chapter/%1$s.json",
					chapter.getBook_id()));
			request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			request.setParams(params);
			// requestData returns the callback's value; false means the new id could not be
			// stored, and syncQueueItem then skips the content and attachment uploads.
			return requestData(request, new DataCallback<Boolean>() {
				@Override
				public Boolean onData(JSONObject object)
						throws ErrorMsgException {
					Map<String, Object> map = new HashMap<String, Object>();
					boolean result = false;
					try {
						map.put("chapter_id", JSONUtil.getLong(object, "id"));
						// The queue's target id is the local row id, the same value used for the
						// lookup above.
						String whereClause = "id= " + queue.getTarget_id();
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getChapterAuthorDao().updateData(map, whereClause);
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
			});
		} catch (ErrorMsgException e) {
			// On a request error the row is marked failed and the error is recorded on the queue
			// with the server's retry flag. The rethrow makes syncQueueItem stop before content
			// upload and completion.
			markUploadFailed(queue.getTarget_id());
			WriteQueueManager.getInstance().recordError(queue, e.getErrorMsg(), 
					e.getErrorCode(), e.getAllowRetry());
			throw e;
		}catch (JSONException e) {
			// A malformed queue payload becomes a plain ErrorMsgException, without marking the row
			// failed and without recording on the queue.
			throw new ErrorMsgException("Json格式解析错误");
		}
	}

	public boolean deleteChapterRemote(final WriteQueue queue) throws ErrorMsgException {
		// Returns true, so the queue item counts as handled, whenever no remote delete is needed:
		// no local row, no local book, a book that cannot be created on the server, or a chapter
		// without server ids. In the last three cases the local row is moved to trash.
		long id = queue.getTarget_id();
		final WriteChapter chapter = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(id);
		if (chapter == null) {
			return true;
		}
		// A chapter missing a server id is trashed here, but execution continues; the id check
		// further down returns before any request is made for such a chapter.
		if (!isChapterReady(chapter)) {
			DatabaseHelper.getInstance().getTangYuanDatabase()
					.getChapterAuthorDao().moveToTrash(chapter.getId(), true);
		}
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getBookAuthorDao().findByLocalBookId(chapter.getLocal_book_id());
		if (book == null) { // 本地不存在该书
			DatabaseHelper.getInstance().getTangYuanDatabase()
					.getChapterAuthorDao().moveToTrash(chapter.getId(), true);
			return true;
		}
		// A book without a server id is created remotely first. If creation returns an id of 0 or
		// less, nothing can exist server-side, so the chapter is only trashed.
		if(book.getBook_id() <= 0) {
			long bookId = BookApiClient.getInstance().createBookRemote(book.getId());
			if (bookId <= 0) {
				DatabaseHelper.getInstance().getTangYuanDatabase()
						.getChapterAuthorDao().moveToTrash(chapter.getId(), true);
				return true;
			}
		}
		if(chapter.getBook_id()<=0 || chapter.getChapter_id()<=0){  //书不存在该章节，直接删除
			DatabaseHelper.getInstance().getTangYuanDatabase()
					.getChapterAuthorDao().moveToTrash(chapter.getId(), true);
			return true;
		}
		
		// No HTTP method is set here, unlike the create and update requests. The callback trashes
		// the row, removes the queue item and refreshes BookApiClient.
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(
				"http://i.novelsite.example/write/delete/chapter/%1$s/%2$s.json",
				chapter.getBook_id(), chapter.getChapter_id()));
		try {
			return requestData(request, new DataCallback<Boolean>() {
				@Override
				public Boolean onData(JSONObject object) throws ErrorMsgException {
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getChapterAuthorDao().moveToTrash(chapter.getId(), true);
					WriteQueueManager.getInstance().removeFromQueue(queue);
					BookApiClient.getInstance().refresh();
					return true;
				}
			});
		} catch (ErrorMsgException e) {
			// Delete errors are recorded on the queue and rethrown, but the row's upload flag is
			// not set to failed.
			WriteQueueManager.getInstance().recordError(queue, e.getErrorMsg(), 
					e.getErrorCode(), e.getAllowRetry());
			throw e;
		}
	}

	public boolean updateChapterRemote(final WriteQueue queue) throws ErrorMsgException {
		// Sends changed metadata for a chapter that already has both server ids, adding
		// content_etag from the row's lastetag when one is stored. It returns false without a
		// request when the chapter is not ready.
		long id = queue.getTarget_id();
		final WriteChapter chapter = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(id);
		if (!isChapterReady(chapter)) {
			return false;
		}
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject jsonObj = new JSONObject(queue.getContent());
			if (jsonObj.has("title")) {
				params.put("title", JSONUtil.getString(jsonObj, "title"));
			}
			if (jsonObj.has("order_value")) {
				params.put("order_value", JSONUtil.getString(jsonObj, "order_value"));
			}
			if (jsonObj.has("timestamp")) {
				params.put("timestamp", JSONUtil.getString(jsonObj, "timestamp"));
			}
			if (StringUtil.isNotEmpty(chapter.getLastetag())) {
				params.put("content_etag", chapter.getLastetag());
			}
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setAction(String.format(
					"http://i.novelsite.example/write/update/chapter/%1$s/%2$s.json",
					chapter.getBook_id(), chapter.getChapter_id()));
			request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			request.setParams(params);
			return requestData(request, new DataCallback<Boolean>() {
				@Override
				public Boolean onData(JSONObject object)
						throws ErrorMsgException {
					boolean result = true;
					try {
						Map<String, Object> map = new HashMap<String, Object>();
						// The chapter here is the row read before the request, so the comparison
						// uses pre-request values. Example: modify_time 500 and sync_chapter_time
						// 500, server returns 620, so both become 620. With modify_time 510 and
						// sync_chapter_time 500, only modify_time becomes 620 and the two stay
						// unequal.
						if (chapter.getModify_time() == chapter.getSync_chapter_time()) {
							map.put("modify_time",
									JSONUtil.getLong(object, "modify_time_value"));
							map.put("sync_chapter_time",
									JSONUtil.getLong(object, "modify_time_value"));
						}  else {
							map.put("modify_time",
									JSONUtil.getLong(object, "modify_time_value"));
						}
						String whereClause = "id=" + chapter.getId();
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getChapterAuthorDao().updateData(map, whereClause);
					} catch (JSONException e) {
						throw new ErrorMsgException("Json解析错误");
					}
					return result;
				}
			});
		} catch (ErrorMsgException e) {
			long targetId = queue.getTarget_id();
			// For code 10221 the row goes through networkDeleteAndLocalEdit, its queue row is
			// deleted and an update is posted, and the method returns false instead of throwing.
			// If that cleanup throws, the original request error is rethrown.
			if(Integer.parseInt(e.getErrorCode()) == 10221){//文章不存在，删除本地数据
				try {
					DatabaseHelper.getInstance().getTangYuanDatabase()
						.getChapterAuthorDao().networkDeleteAndLocalEdit(targetId);
					DatabaseHelper.getInstance().getTangYuanDatabase()
						.getQueueDao().deleteById((int) queue.getId());
					EventBus.getDefault().post(new WriteChapterUpdateMessage(queue.getTarget_id()));
				} catch (Exception e1) {
					throw e;
				}
			} else if(Integer.parseInt(e.getErrorCode()) == 10101 // 用返回的章节数据覆盖本地章节
					&& e.getData() != null) {
				try {
					WriteChapter serverChapter = WriteJsonParser.parseChapter(e.getData(),
							queue.getParent_target_id());
					DatabaseHelper.getInstance().getTangYuanDatabase()
						.getChapterAuthorDao().insertOrUpdateServerChapter(serverChapter);
					DatabaseHelper.getInstance().getTangYuanDatabase()
						.getQueueDao().deleteById((int) queue.getId());
				} catch (Exception e2) {
					throw e;
				}
			}else{
				// Every other error code marks the row failed, records the error on the queue and
				// rethrows.
				markUploadFailed(queue.getTarget_id());
				WriteQueueManager.getInstance().recordError(queue, e.getErrorMsg(), 
						e.getErrorCode(), e.getAllowRetry());
				throw e;
			}
			return false;
		}catch (JSONException e) {
			// As in createChapterRemote, a bad queue payload fails without marking the row or
			// recording on the queue.
			throw new ErrorMsgException("Json格式解析错误");
		}
	}

	/**
	 * 上传章节
	 *
	 * @param queue
	 * @throws com.ixneren.gluepudding.execption.ErrorMsgException
	 */
	public synchronized boolean syncQueueItem(final WriteQueue queue) throws ErrorMsgException {
		// Synchronized on the shared instance, so only one queue item is uploaded at a time. It
		// returns false with no chapter request when the chapter or its book is missing locally,
		// or when the book cannot be created on the server.
		final WriteChapter chapter = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
		if (chapter == null)
			return false;
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
				.findByLocalBookId(chapter.getLocal_book_id());
		if (book == null) {
			return false;
		}
		// After remote creation the book row is read again, so book_id below is the new server id
		// rather than the value read earlier.
		if(book.getBook_id() <= 0) {
			long bookId = BookApiClient.getInstance().createBookRemote(book.getId());
			if (bookId <= 0) {
				return false;
			}
			//刷新book对象
			book = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookAuthorDao().findByLocalBookId(chapter.getLocal_book_id());
		}
		
		long bookId = book.getBook_id();

		// The server book id is written onto the chapter row before the create or update call,
		// because those methods read the row again to build their request URLs.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("book_id", bookId);
		String whereClause = "id="
				+ queue.getTarget_id();
		DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().updateData(map, whereClause);
		boolean updateOrCreateSuccess;
		// A chapter_id of 0 means the server has no chapter yet. This check uses the row read at
		// entry, so an id stored by an earlier run that failed partway leads to an update, not a
		// second create.
		if (chapter.getChapter_id() == 0) {
			updateOrCreateSuccess = createChapterRemote(queue);
		} else {
			updateOrCreateSuccess = updateChapterRemote(queue);
		}
		// Content is uploaded only after the metadata step succeeds, and attachments only after
		// content succeeds. The attachment step returns nothing; its failures surface only as
		// exceptions.
		if(updateOrCreateSuccess){
			if(uploadChapterContent(queue)){
				uploadChapterAttachments(queue);
			}
		}
		// Completion is requested whenever the steps above returned rather than threw, even if
		// they returned false; completeChapterUpload throws when the server does not report
		// completion.
		return completeChapterUpload(queue);
	}

	/**
	 * 上传附件
	 *
	 * @throws com.ixneren.gluepudding.execption.ErrorMsgException
	 */
	protected void uploadChapterAttachments(final WriteQueue queue)
			throws ErrorMsgException {
		// Uploads each attachment named on the row in its own request, all to the same URL and
		// varying only the attachment parameter. Nothing is sent for a chapter without server ids.
		final WriteChapter chapter = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		if (!isChapterReady(chapter)) {
			return;
		}
		String bookFolder = BookOutlinePaths.getContentDir(
				chapter.getId(), chapter.getLocal_book_id());
		HashMap<String, String> params = new HashMap<String, String>();
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(
				"http://i.novelsite.example/write/upload/chapter/file/%1$s/%2$s.json",
				chapter.getBook_id(), chapter.getChapter_id()));
		// The attachments column is a delimited string split by StringUtil; a null result means
		// there is nothing to upload.
		String[] attchements = StringUtil.convertStrToArray(chapter
				.getAttachments());
		int size = attchements == null ? 0 : attchements.length;
		for (int i = 0; i < size; i++) {
			try {
				String attchement = attchements[i];
				String file_path = bookFolder + "/" + attchement;
				if(file_path != null && file_path.endsWith(".jpg")){
					// Images are kept on disk with .jpg replaced by .t, matching how
					// downloadCoverImage writes them; example: "a.jpg" is looked up as "a.t".
					file_path = file_path.replace(".jpg", ".t");
				}
				File file = new File(file_path);
				// A file missing from disk is skipped without error; completeChapterUpload is then
				// left to learn from the server whether everything arrived.
				if (file.exists()) {
					// The same params map and request object are reused on every pass, and the
					// attachment key is overwritten each time.
					params.put("attachment", attchement);
					request.setParams(params);
					// The callback ignores the response body, so success here only means that no
					// ErrorMsgException was thrown.
					uploadFile(request, "attachment_content", file,
							new UploadCallback<Boolean>() {
								@Override
								public Boolean onUploaded(JSONObject object)
										throws ErrorMsgException {
									return true;
								}
							});
				}
			} catch (ErrorMsgException e) {
				// Any failed attachment marks the row failed, records the error on the queue and
				// stops the loop by rethrowing.
				markUploadFailed(queue.getTarget_id());
				WriteQueueManager.getInstance().recordError(queue, e.getErrorMsg(), 
						e.getErrorCode(), e.getAllowRetry());
				throw e;
			}
		}
	}

	/**
	 * 上传章节内容
	 * @param queue
	 * @throws com.ixneren.gluepudding.execption.ErrorMsgException
	 */
	protected boolean uploadChapterContent(final WriteQueue queue)
			throws ErrorMsgException {
		// Uploads the chapter's local content file and declares the attachment names found in it.
		// It returns false without a request when the chapter lacks server ids or the content file
		// is missing.
		final WriteChapter chapter = DatabaseHelper.getInstance().getTangYuanDatabase().
				getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
		if (!isChapterReady(chapter)) {
			return false;
		}
		String filepath = BookOutlinePaths.getChapterContentPath(chapter.getId(), chapter.getLocal_book_id());
		File file = new File(filepath);
		if (!file.exists()) {
			return false;
		}
		String fileBuffer = FileUtil.readFiletoBuffer(filepath);
		ArrayList<String> list = DatabaseHelper.getInstance().getTangYuanDatabase().
				getChapterAuthorDao().getContentAttachList(fileBuffer);
		// Each name gets a leading comma and the first character is dropped afterwards. Example:
		// [a.jpg, b.png] gives ",a.jpg,b.png", which becomes "a.jpg,b.png"; with no names the
		// parameter is omitted.
		int size = list == null ? 0 : list.size();
		String attachments = "";
		for (int i = 0; i < size; i++) {
			attachments += "," + list.get(i);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		if (attachments.length() > 0) {
			params.put("attachments",
					attachments.substring(1, attachments.length()));
		}
		// The last known content etag goes with the upload whenever the row has one.
		if (StringUtil.isNotEmpty(chapter.getLastetag())) {
			params.put("content_etag", chapter.getLastetag());
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(
				"http://i.novelsite.example/write/upload/chapter/content/%1$s/%2$s.json", chapter.getBook_id(),
				chapter.getChapter_id()));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setParams(params);
		try {
			// On success the callback copies the server's content_url, writes modify_time_value
			// into both modify_time and sync_chapter_time so the row reads as in sync, and writes
			// content_etag into both lastetag and etag.
			return uploadFile(request, "content", file, new UploadCallback<Boolean>() {
				@Override
				public Boolean onUploaded(JSONObject object)
						throws ErrorMsgException {
					boolean result = true;
					try {
						WriteChapter localChapter = DatabaseHelper.getInstance().getTangYuanDatabase().
								getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
						
						JSONObject dataObject = object.getJSONObject("data");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("content_url",
								JSONUtil.getString(dataObject, "content_url"));
						map.put("modify_time", JSONUtil.getLong(dataObject,
								"modify_time_value"));
						map.put("sync_chapter_time", JSONUtil.getLong(dataObject,
								"modify_time_value"));
						map.put("lastetag",
								JSONUtil.getString(dataObject, "content_etag"));
						map.put("etag", JSONUtil.getString(dataObject, "content_etag"));
						// The stored list starts with the server's attachment names, then adds
						// local names not already present. Example: server [a, b] and local "b,c"
						// give "a,b,c".
						List<String> attachList = new ArrayList<String>();
						JSONArray array = dataObject.getJSONArray("attachments");
						for (int i = 0; i < array.length(); i++) {
							attachList.add(array.getString(i));
						}
						if (StringUtil.isNotEmpty(localChapter.getAttachments())) {
							String[] attachments = StringUtil.convertStrToArray(localChapter.getAttachments());
							for (int i = 0; i < attachments.length; i++) {
								if(!attachList.contains(attachments[i])){
									attachList.add(attachments[i]);
								}
							}
						}
						map.put("attachments", StringUtil.stringListToString(attachList, ","));
						
						String whereClause = "id=" + queue.getTarget_id();
						DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
								.updateData(map, whereClause);

						// The book is looked up by the chapter's server book id; if it is missing,
						// tag, name and signed stay unset in the event. type is 1 here and 2 in
						// publishChapter.
						WriteBook book = DatabaseHelper.getInstance()
								.getTangYuanDatabase().getBookAuthorDao()
								.findByBookId(chapter.getBook_id());
						PublishChapterSuccessMessage.TraceWriteBookInfo cntInfo = new PublishChapterSuccessMessage.TraceWriteBookInfo();
						if (book != null) {
							cntInfo.bookTag = book.getTag_words();
							cntInfo.bookName = book.getName();
							cntInfo.signed = book.getSigned();
						}
						cntInfo.type = 1;
						cntInfo.bookId = chapter.getBook_id();
						cntInfo.chapterId = chapter.getChapter_id();
						cntInfo.chapterName = chapter.getTitle();
						cntInfo.wordCount = chapter.getWord_count();
						EventBus.getDefault().post(new PublishChapterSuccessMessage(cntInfo));
					} catch (JSONException e) {
						throw new ErrorMsgException("Json解析错误");
					}						
					return result;
				}
			});
		} catch (ErrorMsgException e) {
			// Error handling matches updateChapterRemote: code 10221 cleans up locally, code 10101
			// with data stores the server's chapter, and both return false. Every other code marks
			// the row failed, records it and rethrows.
			long targetId = queue.getTarget_id();
			if(Integer.parseInt(e.getErrorCode()) == 10221){//文章不存在，删除本地数据
				try {
					DatabaseHelper.getInstance().getTangYuanDatabase()
						.getChapterAuthorDao().networkDeleteAndLocalEdit(targetId);
					DatabaseHelper.getInstance().getTangYuanDatabase()
						.getQueueDao().deleteById((int) queue.getId());
					EventBus.getDefault().post(new WriteChapterUpdateMessage(queue.getTarget_id()));
				} catch (Exception e1) {
					throw e;
				}
			} else if(Integer.parseInt(e.getErrorCode()) == 10101 // 用返回的章节数据覆盖本地章节
					&& e.getData() != null) {
				try {
					WriteChapter serverChapter = WriteJsonParser.parseChapter(e.getData(),
							queue.getParent_target_id());
					DatabaseHelper.getInstance().getTangYuanDatabase()
						.getChapterAuthorDao().insertOrUpdateServerChapter(serverChapter);
					DatabaseHelper.getInstance().getTangYuanDatabase()
						.getQueueDao().deleteById((int) queue.getId());
				} catch (Exception e2) {
					throw e;
				}
			}else{
				markUploadFailed(queue.getTarget_id());
				WriteQueueManager.getInstance().recordError(queue, e.getErrorMsg(), 
						e.getErrorCode(), e.getAllowRetry());
				throw e;
			}
			return false;
		}
	}

	/**
	 * Creates the shared instance on the first call; later calls return that same object until the
	 * public field is reassigned.
	 */
	public static WriteChapterSyncer getInstance() {
		if (instance == null) {
			instance = new WriteChapterSyncer();
		}
		return instance;
	}

	/**
	 * 上传结束
	 *
	 * @param queue
	 * @throws com.ixneren.gluepudding.execption.ErrorMsgException
	 */
	protected boolean completeChapterUpload(final WriteQueue queue) throws ErrorMsgException {
		// Asks the server whether the chapter's upload is complete. When completed is true, the
		// queue item is removed, local_upload_flag is set to 1, the attachments column is cleared
		// and an update is posted.
		final WriteChapter chapter = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		HashMap<String, String> params = new HashMap<String, String>();
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(
						"http://i.novelsite.example/write/upload/chapter/complete/%1$s/%2$s.json",
						chapter.getBook_id(), chapter.getChapter_id()));
		request.setParams(params);
		return requestData(request, new DataCallback<Boolean>() {
			@Override
			public Boolean onData(JSONObject jsonObject) throws ErrorMsgException {
				boolean result = true;
				try {
					if(jsonObject!=null && JSONUtil.getBoolean(jsonObject, "completed")){
						WriteQueueManager.getInstance().removeFromQueue(queue);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("local_upload_flag", 1); // 上传成功
						// 上传成功后清空附件列表
						map.put("attachments", "");
						String whereClause = "id= " + queue.getTarget_id();
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getChapterAuthorDao().updateData(map, whereClause);
						EventBus.getDefault().post(new WriteChapterUpdateMessage(queue.getTarget_id()));
					}else {
						// When the server does not report completion, the row is marked failed and
						// an error with code "0" and allowRetry false is recorded and thrown.
						markUploadFailed(queue.getTarget_id());
						ErrorMsgException ex = new ErrorMsgException("章节内容或图片未全部上传，请编辑后重新上传", "0", false);
						WriteQueueManager.getInstance().recordError(queue, "章节内容或图片未全部上传，请编辑后重新上传", 
								ex.getErrorCode(), ex.getAllowRetry());
						throw ex;
					}
				} catch (JSONException e) {
					// A JSON error while reading completed makes the call return false without
					// recording anything.
					result = false;
				}
				return result;
			}
		});
	}

	/**
	 * 更新节顺序修改
	 *
	 * @param bookId
	 * @param chapterMap
	 */
	public boolean updateChapterOrder(final long bookId, HashMap<Long, WriteChapter> chapterMap) {
		// Sends every given chapter's server id and order value in one request. Example: ids 11
		// and 12 with order values a and b give "11,a|12,b", in the HashMap's iteration order,
		// which is not the order of insertion.
		orderUpdated = false;
		HashMap<String, String> params = new HashMap<String, String>();
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format("http://i.novelsite.example/write/change/chapter/order/%1$s.json", bookId));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Long, WriteChapter> map : chapterMap.entrySet()) {
			WriteChapter chapter = map.getValue();
			// The separator is written only before entries after the first, so there is no leading
			// or trailing pipe.
			if(sb.length()!=0){
				sb.append("|");
			}
			sb.append(chapter.getChapter_id());
			sb.append(",");
			sb.append(chapter.getOrder_value());
		}
		params.put("order_values", sb.toString());
		request.setParams(params);
		try {
			request(request, new ResponseCallback() {
				@Override
				public void onResponse(JSONObject object) throws ErrorMsgException {
					try {
						// The response's data array holds the server's resulting order; only
						// entries whose id and order value are both positive are written back
						// through updateOrderValueForTimeView.
						JSONArray array = object.getJSONArray("data");
						if(array!=null){
							for (int i = 0; i < array.length(); i++) {
								long chapterId = JSONUtil.getLong(array.getJSONObject(i), "id");
								double orderValue = JSONUtil.getDouble(array.getJSONObject(i), "order_value");
								if(chapterId>0 && orderValue>0){
									DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
										.updateOrderValueForTimeView(chapterId, orderValue);
								}
							}
						}
					} catch (JSONException e) {
					}
					
					// A JSON error above is ignored, so the refresh event is still posted and the
					// method still returns true.
					WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
							.findByBookId(bookId);
					EventBus.getDefault().post(new WriteBookChaptersRefreshMessage(book.getId()));
					orderUpdated = true;
				}
			});
		}catch (ErrorMsgException e) {
		}
		// The result is read from this field, which is reset on entry and set only by the
		// response callback. Request errors are swallowed.
		return orderUpdated;
	}

	/**
	 * 从服务器刷新章节信息
	 * @param chapter
	 * @return 如果成功，返回true；否则false
	 */
	public boolean refreshChapterInfo(final WriteChapter chapter) {
		// Without both server ids there is nothing to fetch, so the method returns false with no
		// request.
		if (chapter.getBook_id() != 0 && chapter.getChapter_id() != 0) {
			ServerRequestWrapper request = new ServerRequestWrapper();
			request.setAction(String.format("http://i.novelsite.example/write/chapter/info/%1$s/%2$s.json",
					chapter.getBook_id(), chapter.getChapter_id()));
			try {
				request(request, new ResponseCallback() {
					@Override
					public void onResponse(JSONObject object) throws ErrorMsgException {
						try {
							JSONObject dataObject = object.getJSONObject("data");
							// The fetched chapter is tied to the caller's local book id and stored
							// through insertOrUpdateServerChapter.
							WriteChapter chapterAuthor = WriteJsonParser.parseChapter(dataObject.getJSONObject("chapter"), 
									chapter.getLocal_book_id());
							DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
									.insertOrUpdateServerChapter(chapterAuthor);
						} catch (JSONException e) {
							throw new ErrorMsgException("Json解析错误");
						}
					}
				});
				// True means the request returned and the chapter was stored. A JSON parse
				// failure inside the callback yields false.
				return true;
			} catch (Exception e) {
				return false;
			}
			
		} else {
			return false;
		}
	}

	/**
	 * 发布章节
	 *
	 * @param chapter
	 * @return HashMap<String,String>: key为isPublished, values为true或false；当为true时 包含key为tipWords, tipColor；当为false时 包含key为errorMsg
	 */
	public HashMap<String, String> publishChapter(final WriteChapter chapter) {
		// If the response cannot be parsed, isPublished is set to false.
		final HashMap<String, String> result = new HashMap<String, String>();

		// A chapter without server ids is rejected locally and no request is sent.
		if(!isChapterReady(chapter)){
			result.put("isPublished", "false");
			result.put("errorMsg", " 本地章节未上传到服务器");
			return result;
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(
				"http://i.novelsite.example/write/publish/chapter/%1$s/%2$s.json",
				chapter.getBook_id(), chapter.getChapter_id()));
		
		try {
			// The callback fills the result map. The book from the response is stored first and
			// then the chapter's publish time, so both are updated even when the chapter is not
			// yet published.
			request(request, new ResponseCallback() {
				@Override
				public void onResponse(JSONObject object) throws ErrorMsgException {
					try {
						JSONObject dataObject = object.getJSONObject("data");
						JSONObject bookObject = dataObject.getJSONObject("book");
						WriteBook book = WriteJsonParser.parseBook(bookObject);
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getBookAuthorDao().insertOrUpdateServerBook(book);

						JSONObject chapterObject = dataObject
								.getJSONObject("chapter");
						WriteChapter publishChapter = WriteJsonParser.parseChapter(chapterObject, chapter.getLocal_book_id());
						DatabaseHelper
								.getInstance()
								.getTangYuanDatabase()
								.getChapterAuthorDao()
								.updatePublishTime(chapter.getId(),
										publishChapter.getPublish_time_value());
						// Only published == 1 marks the local row published and posts the update
						// and publish events. Any other value still ends with isPublished true and
						// the server's note.
						if (publishChapter.getPublished() == 1) {
							DatabaseHelper.getInstance().getTangYuanDatabase()
									.getChapterAuthorDao()
									.updatePublishSuccess(chapter.getId());
							EventBus.getDefault().post(new WriteChapterUpdateMessage(chapter.getId()));
							PublishChapterSuccessMessage.TraceWriteBookInfo cntInfo = new PublishChapterSuccessMessage.TraceWriteBookInfo();
							cntInfo.type = 2;
							cntInfo.bookId = chapter.getBook_id();
							cntInfo.chapterId = chapter.getChapter_id();
							cntInfo.chapterName = publishChapter.getTitle();
							cntInfo.bookTag = book.getTag_words();
							cntInfo.wordCount = chapter.getWord_count();
							cntInfo.signed = book.getSigned();
							cntInfo.bookName = book.getName();

							EventBus.getDefault().post(new PublishChapterSuccessMessage(cntInfo));
						}
						// If note_msg, msg or color is missing, the JSON error sets isPublished to
						// false, although the book and publish time were already stored above.
						JSONObject noteObject = dataObject
								.getJSONObject("note_msg");
						String msg = noteObject.getString("msg");
						String color = noteObject.getString("color");

						result.put("isPublished", "true");
						result.put("tipWords", msg);
						result.put("tipColor", color);
					} catch (JSONException e) {
						e.printStackTrace();
						result.put("isPublished", "false");
						result.put("errorMsg", "Json解析错误");
					}
				}
			});
		} catch (ErrorMsgException e) {
			// A request error is turned into the map form, carrying the server's error message.
			result.put("isPublished", "false");
			result.put("errorMsg", e.getErrorMsg());
		}
		return result;
	}
	
	/**
	 * A chapter counts as ready only when it exists and both its server book id and chapter id are
	 * nonzero. Update, content, attachment and publish requests check this first.
	 */
	protected boolean isChapterReady(final WriteChapter chapter) {
		if (chapter == null) {
			return false;
		}
		if (chapter.getBook_id() == 0 || chapter.getChapter_id() == 0) { // 章节id或书id不存在
			return false;
		}
		return true;
	}
	
	/**
	 * 从服务器同步书的章节列表
	 *
	 * @param book
	 */
	public void syncBook(final WriteBook book) {
		// Syncing needs both a server book id and a local row id; otherwise the method does
		// nothing.
		if (book == null || book.getBook_id() == 0 || book.getId() == 0) {
			return;
		}
		// This is an incremental sync from the last stored server time. The new server_time is
		// saved after the chapter list is parsed and stored.
		long syncChapterTime = book.getSync_chapter_time();
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(
				"http://i.novelsite.example/write/sync/book/%1$s/%2$s.json",
				book.getBook_id(), syncChapterTime));
		try {
			request(request, new ResponseCallback() {
				@Override
				public void onResponse(JSONObject object) throws ErrorMsgException {
					try {
						JSONObject dataObject = object.getJSONObject("data");
						List<WriteChapter> chapterList = WriteJsonParser.parseChapterList(dataObject
								.getJSONArray("chapters"), book.getId());
						// Chapters are parsed under the local book id and stored before the new
						// server_time is saved. A JSON error before that save leaves the old sync
						// time, so the next call asks for the same range again.
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getChapterAuthorDao()
								.insertOrUpdateServerChapterList(chapterList);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("sync_chapter_time",
								JSONUtil.getLong(dataObject, "server_time"));
						String whereClause = "id= " + book.getId();
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getBookAuthorDao().updateData(map, whereClause);
						EventBus.getDefault().post(new WriteBookUpdateMessage(book.getId()));
						EventBus.getDefault().post(new WriteBookChaptersRefreshMessage(book.getId()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * 服务器图书信息及封面信息下载到本地文件夹
	 * @param url  远程文件路径
	 * @param folderPath 本地存放文件夹
	 * @throws com.ixneren.gluepudding.execption.ErrorMsgException
	 */
	public boolean downloadBookResources(final String url, final String folderPath)
			throws ErrorMsgException {
		// Returns true only when content.xml downloads and contains a chapter timestamp meta tag.
		// An empty url returns false with no request.
		boolean result = false;
		if(StringUtil.isEmpty(url)){
			return result;
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		File file = downloadFile(request, folderPath, "content.xml");
		if(file!=null && file.exists()){
			String textBuffer = FileUtil.readFiletoBuffer(file.getPath());
			if (StringUtil.isNotEmpty(textBuffer) && hasChapterTimestamp(textBuffer)) {
				List<String> cover_names = BookOutlinePaths.parseImageNames(textBuffer);
				int size = cover_names == null ? 0 : cover_names.size();
				for (int i = 0; i < size; i++) {
					// Image URLs are built relative to the content url; a slash is added to
					// folderPath because downloadCoverImage joins basePath and the file name
					// directly.
					String cover_url = BookOutlinePaths.buildResourceUrl(url, cover_names.get(i));
					downloadCoverImage(cover_url, folderPath + "/");
				}
				result = true;
			}
		}
		
		return result;
	}
	
	public void checkDeletedChapters(final long bookId) {

		// Sends the ids of the local chapters that need checking and applies the server's list of
		// deleted ids. Request errors and JSON errors are both swallowed.
		String chapterIds = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findCheckDeleteChapterIDsByBookId(bookId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("check_chapter_ids", chapterIds);

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(
				"http://i.novelsite.example/chapter/check/delete/%1$s.json", bookId));
		request.setParams(params);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		ResponseCallback handler = new ResponseCallback() {
			@Override
			public void onResponse(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					JSONObject dataObject = jsonObject
							.getJSONObject("data");
					JSONArray deleteChapterArray = dataObject
							.getJSONArray("delete_chapter_ids");
					int size = deleteChapterArray == null ? 0
							: deleteChapterArray.length();
					List<Long> deleteIds = new ArrayList<Long>();
					for (int i = 0; i < size; i++) {
						deleteIds.add(deleteChapterArray.getLong(i));
					}
					// A refresh event is posted only when removeDeletedChapters moved at least one
					// chapter to trash.
					boolean needFresh = removeDeletedChapters(
							bookId, deleteIds);
					if (needFresh) {
						WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
								.findByBookId(bookId);
						EventBus.getDefault().post(new WriteBookChaptersRefreshMessage(book.getId()));
					}

				} catch (JSONException e) {
				}

			}
		};
		try {
			request(request, handler);
		} catch (Exception e) {
		}
	}

	public static boolean hasChapterTimestamp(String textBuffer) {
		// [^<>]* keeps the attributes before name inside one tag, and .* then reaches the last
		// "/>" on the same line, because . does not match line breaks by default. The loop only
		// records whether at least one match exists.
		String regEx = "<meta\\s+[^<>]*name=\"chapter:timestamp\".*/>";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(textBuffer);
		boolean rs = false;
		while (m.find()) {
			rs = true;
		}
		return rs;
	}
	
	/**
	 * @param chapterIds
	 * @return true表示需要刷新
	 */
	private boolean removeDeletedChapters(final long bookId, List<Long> chapterIds) {
		// Chapters with a nonzero upload flag and an editing flag other than 1 are trashed unless
		// the flag is 99, which leaves them untouched; all others go through
		// networkDeleteAndLocalEdit. Examples: flag 1 and editing 0 is trashed; flag 0 or editing
		// 1 goes through networkDeleteAndLocalEdit.
		int size = chapterIds.size();
		// An empty id list returns false without a database query.
		if (size == 0) {
			return false;
		}
		boolean result = false;
		String ids = StringUtil.listToString(chapterIds, ",");
		List<WriteChapter> chapterList = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByDeleteId(ids);

		for (int i = 0; i < chapterList.size(); i++) {
			WriteChapter chapter = chapterList.get(i);
			int uploadFlag = chapter.getLocal_upload_flag();
			int needEditFlag = chapter.getLocal_editing_flag();
			if (uploadFlag != 0 && needEditFlag != 1) {
				if (uploadFlag != 99) {
					DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
							.moveToTrash(chapter.getId(), true);
					result = true;
				}
			} else {
				DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
						.networkDeleteAndLocalEdit(chapter.getId());
			}
		}
		// True only if at least one chapter was moved to trash; chapters handled through
		// networkDeleteAndLocalEdit do not count.
		return result;
	}
	
	/**
	 * Sets local_upload_flag to 2 on the row and posts WriteChapterUpdateMessage for it.
	 */
	private void markUploadFailed(final long localChapterId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("local_upload_flag", 2); // 上传失败
		String whereClause = "id= " + localChapterId;
		DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().updateData(map, whereClause);
		EventBus.getDefault().post(new WriteChapterUpdateMessage(localChapterId));
	}
	
	public boolean hasContentFile(String url) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		// Every call uses the fixed file name content.xml in TEMP_DIR.
		File file = downloadFile(request, StoragePaths.TEMP_DIR, "content.xml");
		return file.exists();
	}

	/**
	 * Saves the image under its URL file name with .jpg replaced by .t, then writes a 520 by 649
	 * thumbnail from BitmapUtil under the same name with an h_ prefix. Example: cover.jpg becomes
	 * cover.t and h_cover.t.
	 */
	protected void downloadCoverImage(String url, String basePath) {

		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		try {
			InputStream inputStream = openStream(request);
			if(inputStream != null) {
				try {
					String filepath = BookOutlinePaths.getFileName(url);
					if(filepath.endsWith(".jpg")){
						filepath = filepath.replace(".jpg", ".t");
					}
					FileUtil.writeFromInput(basePath, filepath, inputStream);
					Bitmap bitmap = BitmapUtil.getThumbnail(
							basePath + filepath, 520, 649);
					if (bitmap != null ) {
						InputStream in = BitmapUtil.Bitmap2InputStream(bitmap);
						try {
							FileUtil.writeFromInput(basePath, "h_" + filepath, in);
						} finally {
							if (in != null) {
								in.close();
							}
						}
					}
				} finally {
					// The downloaded stream is closed even if writing the file or the thumbnail
					// fails.
					inputStream.close();
				}
			}
		} catch (ErrorMsgException e) {
			// Errors are printed, not thrown, so one failed image does not stop the loop in
			// downloadBookResources.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置章节定时发布时间
	 *
	 * @param chapter
	 * @param cronReleaseTime
	 */
	public WriteChapter setCronRelease(final WriteChapter chapter,
	                                   int cronReleaseTime) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		// When the passed chapter has no server id, the id is copied from the local row with the
		// same local id, which changes the caller's object.
		if(chapter.getChapter_id()==0){
			WriteChapter chapter2 = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
					.findByLocalChapterId(chapter.getId());
			chapter.setChapter_id(chapter2.getChapter_id());
		}
		request.setAction(String.format(
				"http://i.novelsite.example/write/chapter/change/cron/release/%1$s/%2$s.json",
				chapter.getBook_id(), chapter.getChapter_id()));

		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		Map<String, String> args = new HashMap<String, String>();
		args.put("cron_release_time_value", cronReleaseTime + "");
		request.setParams(args);

		// The release time is posted as a string, and the server's chapter data is parsed into a
		// new WriteChapter for the caller's local book; it is returned to the caller and not
		// stored locally here.
		return requestData(request, new DataCallback<WriteChapter>() {
			@Override
			public WriteChapter onData(JSONObject dataObject)
					throws ErrorMsgException {
				return WriteJsonParser.parseChapter(dataObject, chapter.getLocal_book_id());
			}
		});
	}
}
