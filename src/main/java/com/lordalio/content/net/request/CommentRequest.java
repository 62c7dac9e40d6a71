/*
 * Posts book comments, chapter comments, replies, likes and unlikes through one shared instance.
 * Every public method formats an ApiUrls pattern, builds form parameters and funnels the request
 * through the private post helper. Each therefore returns true or throws ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.remote.BaseRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 发表书评、章节评论，回复评论，点赞和取消点赞
 */
public class CommentRequest extends BaseRequest {

	private static CommentRequest instance;

	public static synchronized CommentRequest getInstance() {
		if (instance == null) {
			instance = new CommentRequest();
		}
		return instance;
	}

	/**
	 * The callback ignores the data object and always answers true, so the result only says that
	 * requestData completed without throwing.
	 */
	private boolean post(String url, Map<String, String> params) throws ErrorMsgException {
		return requestData(RequestHelper.post(url, params), new DataCallback<Boolean>() {
			@Override
			public Boolean onData(JSONObject data) throws ErrorMsgException {
				return true;
			}
		});
	}

	/** 发表书评；callbackId 不为空时一并带上，供服务器回调 */
	public boolean sendComment(Comment comment, String callbackId) throws ErrorMsgException {
		// The book id comes from the comment itself, and callbackId is sent as the callback_id
		// parameter alongside title and content.
		return post(String.format(ApiUrls.commentReleaseUrl, comment.getBookid()),
				RequestHelper.params("title", comment.title, "content", comment.getContent(),
						"callback_id", callbackId));
	}

	/** 发表章节评论 */
	public boolean sendComment(Comment comment, String bookId, String chapterId) throws ErrorMsgException {
		// Unlike the book overload, the ids come from the arguments and no callback_id is sent.
		return post(String.format(ApiUrls.commentReleaseReplyUrl, bookId, chapterId),
				RequestHelper.params("title", comment.title, "content", comment.getContent()));
	}

	public boolean replyComment(long commentId, String content) throws ErrorMsgException {
		return post(String.format(ApiUrls.commentRevertUrl, commentId), RequestHelper.params("content", content));
	}

	public boolean likeComment(long commentId) throws ErrorMsgException {
		return post(String.format(ApiUrls.commentLikeCommentUrl, commentId), RequestHelper.params());
	}

	public boolean unlikeComment(long commentId) throws ErrorMsgException {
		return post(String.format(ApiUrls.commentDislikeCommentUrl, commentId), RequestHelper.params());
	}
}
