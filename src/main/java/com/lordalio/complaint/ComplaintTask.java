/*
 * Fetches the complaint reasons for one reason type from ComplaintJAO on a background thread, and
 * caches the returned array in the matching static field of ComplaintDialog. doInBackground
 * catches ErrorMsgException and saves its message. onPostExecute, on the UI thread, stores a
 * non-null result or otherwise shows that message in a toast. AsyncTask makes values written in
 * doInBackground visible in onPostExecute, which is what lets errorMessage pass between the two.
 */
package com.lordalio.complaint;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.module.common.ComplaintDialog;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.util.ToastUtil;

/**
 * 用于执行获取举报理由的任务
 *
 */
public class ComplaintTask extends ContextAsyncTask<String, Integer, String[]>{
	private String errorMessage;
	private ComplaintJAO.ReasonType complaintType;
	private Context context;
	
	public ComplaintTask(Context context, ComplaintJAO.ReasonType complaintType){
		super(context, false);
		this.context = context;
		this.complaintType = complaintType;
	}
	
	@Override
	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
		if (result!=null){
			// A reason type without a case here leaves every cached array untouched.
			switch (complaintType) {
			case forum_thread:
				ComplaintDialog.threadReasons = result;
				break;
			case forum_post:
				ComplaintDialog.postReasons = result;
				break;
			case book:
				ComplaintDialog.reasons = result;
				break;
			case comment:
				ComplaintDialog.commentReasons = result;
				break;
			case comment_revert:
				ComplaintDialog.commentRevertReasons = result;
				break;
			case msgboard_thread:
				ComplaintDialog.msgboardThreadReasons = result;
				break;
			case msgboard_post:
				ComplaintDialog.msgboardPostReasons = result;
				break;
			case user:
				ComplaintDialog.userReasons = result;
				break;
			default:
				break;
			}
		}else {
			ToastUtil.show(context, errorMessage);
		}
	}

	@Override
	protected String[] doInBackground(String... params) {
		String[] values = null;
		
		try {
			values = ComplaintJAO.getInstance().getReasons(complaintType);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMessage = e.getErrorMsg();
		}
		return values;
	}
	
}
