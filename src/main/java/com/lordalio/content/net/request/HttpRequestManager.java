/*
 * Serves the official forum: reading boards, threads and posts, uploading images, publishing
 * threads and replies, and moderation actions. Reads come in two styles. The index and list
 * methods use ApiRequest with an HttpCallback and return at once, while the rest block through
 * requestData and parse the data object with RequestHelper. Each moderation method is a one-line
 * delegate to the private action helper, which formats the id into an ApiUrls pattern, posts empty
 * parameters and returns the server's msg. Ids and filters are formatted into ApiUrls patterns, so
 * the argument order given to String.format must match each pattern.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ApiRequest;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.ForumThreadIndexData;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialBoardIndexData;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.remote.BaseRequest;

import java.io.File;
import java.util.List;

import platform.http.callback.HttpCallback;

/**
 * 官方论坛的请求：版块、帖子、回复和管理操作。管理操作返回服务端的提示（msg）
 */
public class HttpRequestManager extends BaseRequest {

	private static HttpRequestManager instance;

	/**
	 * Single shared instance, created on the first call under the class lock.
	 */
	public static synchronized HttpRequestManager getInstance() {
		if (instance == null) {
			instance = new HttpRequestManager();
		}
		return instance;
	}

	public void getForumIndex(HttpCallback<ForumIndexData> callback) {
		// Delegates to ForumRequest, so both classes hit the same endpoint with the same callback
		// type.
		ForumRequest.getInstance().getForumIndex(callback);
	}

	public void getRecommendThreads(int offset, int count, HttpCallback<Pagination<OfficialForumThread>> callback) {
		// Returns immediately; the page arrives later through callback.
		new ApiRequest(ApiUrls.officialRecommendThreadsUrl).get(RequestHelper.params("offset", offset, "count", count), callback);
	}

	/** category：all 全部，essential 精华 */
	public void getOfficialBoardIndex(String category, int boardId, HttpCallback<OfficialBoardIndexData> callback) {
		// boardId is the first format argument and category the second, the reverse of this
		// method's parameter order.
		new ApiRequest(String.format(ApiUrls.officialBoardThreadsWithBoardUrl, boardId, category)).get(null, callback);
	}

	public void getOfficialBoardThreads(String category, int boardId, int offset, int count,
			HttpCallback<Pagination<OfficialForumThread>> callback) {
		// Same format argument order as getOfficialBoardIndex, with offset and count added as
		// query parameters.
		new ApiRequest(String.format(ApiUrls.officialBoardThreadsUrl, boardId, category))
				.get(RequestHelper.params("offset", offset, "count", count), callback);
	}

	public OfficialBoard getBoardInfo(int boardId) throws ErrorMsgException {
		return requestData(RequestHelper.get(String.format(ApiUrls.officialBoardInfoUrl, boardId), null),
				object -> RequestHelper.parse(object, OfficialBoard.class));
	}

	/** 发帖时可选的版块 */
	public List<OfficialBoard> getSelectableBoards() throws ErrorMsgException {
		// Only the dataset of the parsed page is returned, so any paging fields are dropped.
		return requestData(RequestHelper.get(ApiUrls.officialThreadCreateSelectBoardsUrl, null),
				object -> RequestHelper.page(object, OfficialBoard.class).getDataset());
	}

	/** 发帖时可插入的自己的作品 */
	public List<ReadBook> getSelectableBooks() throws ErrorMsgException {
		return requestData(RequestHelper.get(ApiUrls.officialThreadCreateSelectBooksUrl, null),
				object -> RequestHelper.page(object, ReadBook.class).getDataset());
	}

	/** filter：all 全部楼层，master 只看楼主；order：default 正序，reverse 倒序 */
	public ForumThreadIndexData getThreadIndex(String filter, String order, long threadId) throws ErrorMsgException {
		// The format arguments are threadId, filter and then order, which differs from the
		// parameter order of this method.
		return requestData(RequestHelper.get(String.format(ApiUrls.officialThreadPostsWithThreadUrl, threadId, filter, order), null),
				object -> RequestHelper.parse(object, ForumThreadIndexData.class));
	}

	/** 帖子详情，回复列表从 postId 所在的那一页开始 */
	public ForumThreadIndexData getThreadIndexByPost(long threadId, long postId) throws ErrorMsgException {
		// Both ids go into the URL pattern, threadId first.
		return requestData(RequestHelper.get(String.format(ApiUrls.officialPostWithThreadUrl, threadId, postId), null),
				object -> RequestHelper.parse(object, ForumThreadIndexData.class));
	}

	public Pagination<OfficialForumPost> getThreadPosts(String filter, String order, long threadId, int offset, int count)
			throws ErrorMsgException {
		// Same URL layout as getThreadIndex, with offset and count added as query parameters for
		// later pages.
		return requestData(RequestHelper.get(String.format(ApiUrls.officialThreadPostsUrl, threadId, filter, order),
				RequestHelper.params("offset", offset, "count", count)),
				object -> RequestHelper.page(object, OfficialForumPost.class));
	}

	/** type：created、liked、replied（见 ForumThread.USER_THREAD_*） */
	public Pagination<OfficialForumThread> getUserThreads(String type, long userId, int offset, int count)
			throws ErrorMsgException {
		// userId comes before type in the format arguments, the reverse of the method's
		// parameters.
		return requestData(RequestHelper.get(String.format(ApiUrls.officialUserThreadsUrl, userId, type),
				RequestHelper.params("offset", offset, "count", count)),
				object -> RequestHelper.page(object, OfficialForumThread.class));
	}

	/** 上传一张帖子图片，返回服务端的图片路径 */
	public String uploadImage(File file) throws ErrorMsgException {
		// The file is sent under the field name image with empty form parameters. The result is
		// the path string from the data object of the upload response.
		return uploadFile(RequestHelper.post(ApiUrls.officialThreadCreateUploadImageUrl, RequestHelper.params()), "image", file,
				object -> object.optJSONObject("data").optString("path"));
	}

	/** images：逗号分隔的“路径_宽x高”；bookIds：逗号分隔的作品id */
	public OfficialForumThread publishThread(int boardId, String title, String content, String images, String bookIds)
			throws ErrorMsgException {
		// images and bookIds are passed through as already-joined strings, and the created thread
		// is parsed from the data object.
		return requestData(RequestHelper.post(String.format(ApiUrls.officialThreadCreateUrl, boardId),
				RequestHelper.params("title", title, "content", content, "images", images, "book_ids", bookIds)),
				object -> RequestHelper.parse(object, OfficialForumThread.class));
	}

	/** replyToId 为0时回复楼主 */
	public OfficialForumPost replyThread(long threadId, String content, String images, String bookIds, long replyToId)
			throws ErrorMsgException {
		// replyToId is sent under replyto_post_id, with images and book_ids in the same format as
		// publishThread.
		return requestData(RequestHelper.post(String.format(ApiUrls.officialPostCreateUrl, threadId),
				RequestHelper.params("content", content, "images", images, "book_ids", bookIds, "replyto_post_id", replyToId)),
				object -> RequestHelper.parse(object, OfficialForumPost.class));
	}

	public String likeThread(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadLikeUrl, threadId);
	}

	public String unlikeThread(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadUnlikeUrl, threadId);
	}

	public String setSticky(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadStickUrl, threadId);
	}

	public String cancelSticky(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadUnstickUrl, threadId);
	}

	public String setEssential(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadEssentialUrl, threadId);
	}

	public String cancelEssential(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadUnessentialUrl, threadId);
	}

	public String recommendThread(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadRecommendUrl, threadId);
	}

	public String cancelRecommend(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadUnrecommendUrl, threadId);
	}

	/** 下榜 */
	public String removeFromRank(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadSuppressUrl, threadId);
	}

	/** 沉帖 */
	public String sinkThread(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadSinkUrl, threadId);
	}

	public String deleteThread(long threadId) throws ErrorMsgException {
		return action(ApiUrls.officialThreadDeleteUrl, threadId);
	}

	public String deletePost(long postId) throws ErrorMsgException {
		return action(ApiUrls.officialPostDeleteUrl, postId);
	}

	/**
	 * For example, deleteThread(42) formats 42 into the delete pattern and posts with no
	 * parameters. It returns the msg field, or an empty string if the server sends none.
	 */
	private String action(String urlPattern, long id) throws ErrorMsgException {
		return execute(RequestHelper.post(String.format(urlPattern, id), RequestHelper.params())).optString("msg");
	}
}
