/*
 * Calls the author-writing endpoints and keeps the local WriteBook table in step with the server.
 * Methods that take a WriteQueue item first make sure the book exists on the server through
 * serverBookId, which creates it when needed, and then send the change. On success they remove the
 * item through WriteQueueManager; on a server ErrorMsgException they record the error against the
 * item and rethrow it. A false result means the step could not go ahead, and the item stays
 * queued. createBookRemote writes a new server id back with bookDao().updateData and posts a
 * WriteBookUpdateMessage on the default EventBus. The other methods are plain request-and-parse
 * calls, plus syncBooks, which refreshes the book list and then syncs chapters for each book.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.bean.WriteBookOtherTags;
import com.lordalio.content.bean.WriteBookTags;
import com.lordalio.content.bean.WriteStatistics;
import com.lordalio.content.bean.book.BookOutlineInfo;
import com.lordalio.content.bean.diligent.DiligentApplyResult;
import com.lordalio.content.bean.diligent.DiligentInfo;
import com.lordalio.content.bean.vip.VipBookReadHistory;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.remote.BaseRequest;
import com.lordalio.content.remote.parser.WriteJsonParser;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.message.write.WriteBookUpdateMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 作者作品的接口：写作队列中作品的创建、修改、封面、大纲、删除，作品同步，以及签约、勤更、标签、统计。
 * 队列项执行成功后移出队列；失败时记录错误并抛出异常。
 */
public class BookApiClient extends BaseRequest {

	private static final String WRITE_HOST = "http://i.novelsite.example";

	private static BookApiClient instance;

	private final Gson gson = new Gson();

	public static synchronized BookApiClient getInstance() {
		if (instance == null) {
			instance = new BookApiClient();
		}
		return instance;
	}

	/**
	 * Looked up on every call rather than cached, so each use goes through DatabaseHelper's
	 * current database.
	 */
	private static WriteBookDao<WriteBook, Integer> bookDao() {
		return DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
	}

	/**
	 * A null params becomes an empty map, so no request carries a null parameter map; post chooses
	 * POST, otherwise GET.
	 */
	private static ServerRequestWrapper request(String url, Map<String, String> params, boolean post) {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params == null ? new HashMap<String, String>() : params);
		request.setHttpMethod(post ? NetworkService.HttpRequestMethod.POST : NetworkService.HttpRequestMethod.GET);
		return request;
	}

	/**
	 * 返回响应中的 data（没有时为空对象）
	 */
	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	/**
	 * Maps the data object with this class's Gson; a missing data key gives {}, which Gson turns
	 * into a bean with default field values rather than null.
	 */
	private <T> T parse(ServerRequestWrapper request, Class<T> type) throws ErrorMsgException {
		return gson.fromJson(data(request).toString(), type);
	}

	/**
	 * 在服务端创建本地作品，保存并返回服务端作品id；作品已创建时直接返回它的id，本地没有该作品时返回0
	 */
	public long createBookRemote(long localBookId) throws ErrorMsgException {
		WriteBook book = bookDao().findByLocalBookId(localBookId);
		if (book == null) {
			return 0;
		}
		// A positive book_id means the book was already created, so a repeated queue run returns
		// it without contacting the server and creates no duplicate.
		if (book.getBook_id() > 0) {
			return book.getBook_id();
		}
		Map<String, String> params = new HashMap<String, String>();
		// Null text fields are sent as empty strings, so these keys are always present in the
		// request.
		params.put("name", book.getName() == null ? "" : book.getName());
		params.put("summary", book.getSummary() == null ? "" : book.getSummary());
		params.put("tag_words", book.getTag_words() == null ? "" : book.getTag_words());
		params.put("public", String.valueOf(book.getPubliced()));
		params.put("create_time", String.valueOf(book.getLocal_create_time()));
		// client_id is sent only when set.
		if (book.getClient_id() != null) {
			params.put("client_id", book.getClient_id());
		}
		JSONObject data = data(request(WRITE_HOST + "/write/create/book.json", params, true));
		long bookId = data.optLong("id");
		// Only a positive id is stored. A response without id gives optLong's 0, nothing is saved,
		// and 0 is returned, which the callers treat as not created.
		if (bookId > 0) {
			Map<String, Object> fields = new HashMap<String, Object>();
			fields.put("book_id", bookId);
			// The where clause is built as a string and matches the row whose id column equals the
			// local book id.
			bookDao().updateData(fields, "id=" + localBookId);
			// Posted after the row update, so listeners that read the row already find the new
			// book_id.
			EventBus.getDefault().post(new WriteBookUpdateMessage(localBookId));
		}
		return bookId;
	}

	/**
	 * 队列项：创建作品
	 */
	public boolean createBook(WriteQueue queue) throws ErrorMsgException {
		try {
			// The item counts as done when the server id is positive, or when the local book no
			// longer exists and there is nothing to create. The second lookup is needed because
			// createBookRemote returns 0 in both that case and the no-id case.
			boolean created = createBookRemote(queue.getTarget_id()) > 0 || bookDao().findByLocalBookId(queue.getTarget_id()) == null;
			if (created) {
				WriteQueueManager.getInstance().removeFromQueue(queue);
			}
			return created;
		} catch (ErrorMsgException e) {
			// recordError returns the same exception, so the error is stored on the item and then
			// rethrown unchanged.
			throw recordError(queue, e);
		}
	}

	/**
	 * 队列项：修改作品的一项信息（内容为 {键: 值}）
	 */
	public boolean updateBook(WriteQueue queue) throws ErrorMsgException {
		// Called before the try block, so a creation error is recorded once, inside serverBookId.
		// A non-positive id, for example when the local book is gone, leaves the item queued and
		// returns false.
		long bookId = serverBookId(queue);
		if (bookId <= 0) {
			return false;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			// content must be a JSON object, and each key becomes a form field whose value is sent
			// as a string; {"name":"A","public":1} posts name=A and public=1.
			JSONObject content = new JSONObject(queue.getContent());
			Iterator<String> keys = content.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, content.optString(key));
			}
			execute(request(WRITE_HOST + "/write/update/book/" + bookId + ".json", params, true));
			WriteQueueManager.getInstance().removeFromQueue(queue);
			return true;
		} catch (JSONException e) {
			// A malformed content string raises a new ErrorMsgException without going through
			// recordError, so no error is stored on the item.
			throw new ErrorMsgException("Json格式解析错误");
		} catch (ErrorMsgException e) {
			throw recordError(queue, e);
		}
	}

	/**
	 * 队列项：修改作品分类（内容为分类参数）
	 */
	public boolean updateCategory(WriteQueue queue) throws ErrorMsgException {
		long bookId = serverBookId(queue);
		if (bookId <= 0) {
			return false;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			// A null content is sent as an empty category.
			params.put("category", queue.getContent() == null ? "" : queue.getContent());
			execute(request(WRITE_HOST + "/write/update/book/category/" + bookId + ".json", params, true));
			WriteQueueManager.getInstance().removeFromQueue(queue);
			return true;
		} catch (ErrorMsgException e) {
			throw recordError(queue, e);
		}
	}

	/**
	 * 队列项：上传封面（内容为 {"path": 本地图片}），成功后保存封面地址
	 */
	public boolean uploadCover(WriteQueue queue) throws ErrorMsgException {
		return uploadCover(queue, "cover");
	}

	/**
	 * 队列项：上传360宽的封面
	 */
	public boolean uploadCover360(WriteQueue queue) throws ErrorMsgException {
		return uploadCover(queue, "cover360");
	}

	/**
	 * Shared by both cover sizes; kind picks the URL segment and is also passed to uploadFile as
	 * the upload's name.
	 */
	private boolean uploadCover(final WriteQueue queue, String kind) throws ErrorMsgException {
		long bookId = serverBookId(queue);
		if (bookId <= 0) {
			return false;
		}
		File file;
		try {
			// A missing path key gives "", and File("") does not exist, so such an item is dropped
			// by the check below.
			file = new File(new JSONObject(queue.getContent()).optString("path"));
		} catch (JSONException e) {
			throw new ErrorMsgException("Json格式解析错误");
		}
		// With no file on disk there is nothing to upload; the item is removed and the step is
		// reported as done.
		if (!file.exists()) {
			WriteQueueManager.getInstance().removeFromQueue(queue);
			return true;
		}
		try {
			return uploadFile(request(WRITE_HOST + "/write/upload/book/" + kind + "/" + bookId + ".json", null, true),
					kind, file, new UploadCallback<Boolean>() {
						@Override
						public Boolean onUploaded(JSONObject response) {
							JSONObject data = response.optJSONObject("data");
							// The null fallback means a response without cover_url leaves the
							// stored address unchanged; the item is removed either way.
							String url = data == null ? null : data.optString("cover_url", null);
							if (url != null) {
								Map<String, Object> fields = new HashMap<String, Object>();
								fields.put("cover_url", url);
								bookDao().updateData(fields, "id=" + queue.getTarget_id());
							}
							WriteQueueManager.getInstance().removeFromQueue(queue);
							return true;
						}
					});
		} catch (ErrorMsgException e) {
			throw recordError(queue, e);
		}
	}

	/**
	 * 队列项：上传作品大纲，成功后保存大纲地址和ETag
	 */
	public boolean uploadOutline(final WriteQueue queue) throws ErrorMsgException {
		long bookId = serverBookId(queue);
		if (bookId <= 0) {
			return false;
		}
		// The outline file is found by the local target id, while the upload URL below uses the
		// server id.
		File file = new File(BookOutlinePaths.getOutlineFile(queue.getTarget_id()));
		if (!file.exists()) {
			WriteQueueManager.getInstance().removeFromQueue(queue);
			return true;
		}
		try {
			return uploadFile(request(String.format(ApiUrls.writeUploadBookOutlineUrl, bookId), null, true), "outline",
					file, new UploadCallback<Boolean>() {
						@Override
						public Boolean onUploaded(JSONObject response) {
							JSONObject data = response.optJSONObject("data");
							if (data != null) {
								Map<String, Object> fields = new HashMap<String, Object>();
								// The outline flag, URL and ETag are written in one update; with
								// no data object nothing is stored, but the item is still removed.
								fields.put("outline", 1);
								fields.put("outline_url", data.optString("outline_url"));
								fields.put("outline_etag", data.optString("outline_etag"));
								bookDao().updateData(fields, "id=" + queue.getTarget_id());
							}
							WriteQueueManager.getInstance().removeFromQueue(queue);
							return true;
						}
					});
		} catch (ErrorMsgException e) {
			throw recordError(queue, e);
		}
	}

	/**
	 * 签约申请时上传大纲文件
	 */
	public void uploadOutline(long signId, String path) throws ErrorMsgException {
		// Used outside the queue: nothing is removed or recorded, the callback ignores the
		// response, and the result of uploadFile is discarded.
		uploadFile(request(WRITE_HOST + "/write/sign/upload/outline/" + signId + ".json", null, true), "outline",
				new File(path), new UploadCallback<Boolean>() {
					@Override
					public Boolean onUploaded(JSONObject response) {
						return true;
					}
				});
	}

	/**
	 * 队列项：删除服务端作品。作品没有上传过时只移出队列。
	 */
	public boolean deleteBook(WriteQueue queue) throws ErrorMsgException {
		WriteBook book = bookDao().findByLocalBookId(queue.getTarget_id());
		try {
			// With no local book there is nothing to delete on the server, so the item is dropped.
			// The two-argument deleteBook either returns true or throws, so the false branch below
			// is not reached through it.
			if (book == null || deleteBook(book.getId(), book.getBook_id())) {
				WriteQueueManager.getInstance().removeFromQueue(queue);
				return true;
			}
			return false;
		} catch (ErrorMsgException e) {
			throw recordError(queue, e);
		}
	}

	/**
	 * 删除服务端作品 bookId（为0时没有服务端作品，直接成功）
	 */
	public boolean deleteBook(long localBookId, long bookId) throws ErrorMsgException {
		// A non-positive server id means the book never reached the server, so it succeeds at once
		// with no request.
		if (bookId <= 0) {
			return true;
		}
		execute(request(WRITE_HOST + "/write/delete/book/" + bookId + ".json", null, true));
		return true;
	}

	/**
	 * 从服务端取回作者的作品列表，写入本地
	 */
	public void refresh() throws ErrorMsgException {
		// A response without a books array changes nothing locally.
		JSONArray books = data(request(WRITE_HOST + "/write/books.json", null, false)).optJSONArray("books");
		for (int i = 0; books != null && i < books.length(); i++) {
			JSONObject book = books.optJSONObject(i);
			if (book != null) {
				// Elements that are not objects are skipped; every other element is inserted or
				// updated as a server book.
				bookDao().insertOrUpdateServerBook(WriteJsonParser.parseBook(book));
			}
		}
	}

	/**
	 * 同步作品列表及每部作品的章节；网络错误只打印
	 */
	public void syncBooks() {
		try {
			refresh();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			// Returns here, so no chapter sync runs when the list refresh fails.
			return;
		}
		List<WriteBook> books = bookDao().findMyWritingBooks();
		for (int i = 0; i < books.size(); i++) {
			// Each book is synced in turn on the calling thread.
			WriteChapterSyncer.getInstance().syncBook(books.get(i));
		}
	}

	/**
	 * 由“时间视图”改为手动排序
	 */
	public boolean changeOrderType(long bookId) throws ErrorMsgException {
		execute(request(String.format(ApiUrls.writeChangeOrderManualUrl, bookId), null, true));
		return true;
	}

	public BookOutlineInfo getOutlineInfo(long bookId) throws ErrorMsgException {
		return parse(request(String.format(ApiUrls.bookOutlineInfoUrl, bookId), null, false), BookOutlineInfo.class);
	}

	/**
	 * 下载大纲到本地作品文件夹并记下它的ETag
	 */
	public boolean downloadOutline(long localBookId, BookOutlineInfo outlineInfo) throws ErrorMsgException {
		// A null info or URL returns false before any download.
		if (outlineInfo == null || outlineInfo.getOutline_url() == null) {
			return false;
		}
		// The file is saved as outline.txt in the outline folder of the local book.
		File file = downloadFile(outlineInfo.getOutline_url(), BookOutlinePaths.getOutlineDir(localBookId), "outline.txt");
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("outline_url", outlineInfo.getOutline_url());
		fields.put("outline_etag", outlineInfo.getOutline_etag());
		// URL and ETag are saved before the existence check, so the return value reports only
		// whether the file is now on disk.
		bookDao().updateData(fields, "id=" + localBookId);
		return file.exists();
	}

	public File downloadFile(String url, String folder, String fileName) throws ErrorMsgException {
		// Wraps the URL in a GET request with no parameters for the inherited downloadFile.
		return downloadFile(request(url, null, false), folder, fileName);
	}

	public Sign getSignInfo(long bookId) throws ErrorMsgException {
		return parse(request(WRITE_HOST + "/write/sign/info/" + bookId + ".json", null, false), Sign.class);
	}

	public void applySign(long signId, String wordCount) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("word_count", wordCount);
		execute(request(WRITE_HOST + "/write/sign/apply/" + signId + ".json", params, true));
	}

	public DiligentInfo getDiligentInfo(String bookId) throws ErrorMsgException {
		return parse(request(WRITE_HOST + "/write/diligent/info/" + bookId + ".json", null, false), DiligentInfo.class);
	}

	public DiligentApplyResult applyDiligent(String bookId) throws ErrorMsgException {
		// POST with no parameters; the parsed data gives the result.
		return parse(request(WRITE_HOST + "/write/diligent/apply/" + bookId + ".json", null, true), DiligentApplyResult.class);
	}

	/**
	 * 读过作者作品 bookId 的用户
	 */
	public Pagination<VipBookReadHistory> getBookReadHistory(String userId, String bookId, int offset, int count)
			throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		// offset and count go as strings together with user_id, and the data object becomes a
		// Pagination of VipBookReadHistory.
		return RequestHelper.page(data(request(WRITE_HOST + "/write/book/read/history/" + bookId + ".json", params, false)),
				VipBookReadHistory.class);
	}

	public WriteBookTags getBookTags(long bookId) throws ErrorMsgException {
		return parse(request(String.format(ApiUrls.appBookTagOfficialUrl, bookId), null, false), WriteBookTags.class);
	}

	public WriteBookOtherTags getOtherTags() throws ErrorMsgException {
		return parse(request(ApiUrls.appBookTagOtherUrl, null, false), WriteBookOtherTags.class);
	}

	public WriteStatistics getWriteStatistics() throws ErrorMsgException {
		return parse(request(WRITE_HOST + "/write/statistics.json", null, false), WriteStatistics.class);
	}

	/**
	 * 上传写作时长等统计（JSON字符串）
	 */
	public void uploadStatistics(String stats) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("stats", stats);
		execute(request(WRITE_HOST + "/write/statistics/upload.json", params, true));
	}

	/**
	 * 队列项对应作品的服务端id，作品还没有上传时先创建
	 */
	private long serverBookId(WriteQueue queue) throws ErrorMsgException {
		try {
			// Creates the book on the server when it has no server id yet, returning 0 if the
			// local book is missing or no id came back.
			return createBookRemote(queue.getTarget_id());
		} catch (ErrorMsgException e) {
			throw recordError(queue, e);
		}
	}

	private static ErrorMsgException recordError(WriteQueue queue, ErrorMsgException e) {
		// Stores the message, code and retry flag on the queue item, then returns the same
		// exception for the caller to throw.
		WriteQueueManager.getInstance().recordError(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
		return e;
	}
}
