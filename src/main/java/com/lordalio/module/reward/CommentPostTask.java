/*
 * Posts a comment on a book in the background and reports the outcome with a toast. The
 * constructor builds the Comment from the book id and text, and doInBackground sends it, keeping
 * the server's message on ErrorMsgException. On success, onPostExecute posts a
 * BookCommentCountChangedMessage with the book id and 1 on EventBus.
 */
package com.lordalio.module.reward;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.net.request.CommentRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.module.common.ContextAsyncTask;

import org.greenrobot.eventbus.EventBus;

public class CommentPostTask extends ContextAsyncTask<String, Integer, Boolean>{

	private Context context;
	private String errorMessage;
	private Comment comment;

	public CommentPostTask(Context context, String bookId, String content) {
		super(context);
		this.context = context;
		
		this.comment = new Comment();
		// bookId must parse as a long, otherwise the constructor throws NumberFormatException and
		// no task is created.
		this.comment.setBookid(Long.parseLong(bookId));
		this.comment.setContent(content);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Stays null when sendComment throws, which sends onPostExecute to its failure branch.
		Boolean result = null;
		
		try {
			result = CommentRequest.getInstance().sendComment(this.comment, null);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			this.errorMessage = e.getErrorMsg();
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		// The null check comes first because unboxing the null result of a failed request would
		// throw.
		if(result != null && result){
			ToastUtil.show(this.context, "发布成功!");
			EventBus.getDefault().post(new BookCommentCountChangedMessage(String.valueOf(this.comment.getBookid()), 1));
		}else {
			// If sendComment returned false without throwing, errorMessage is still null here.
			ToastUtil.show(this.context, this.errorMessage);
		}
		
	}

}
