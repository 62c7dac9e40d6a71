/*
 * Deletes a story on the server in the background. On success, on the UI thread, it removes the
 * local copy, posts WriteStoryDeleteMessage and finishes the calling Activity. On failure it shows
 * the error message. The execute parameters are not read.
 */
package com.lordalio.module.common.task;

import android.app.Activity;
import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.StoryRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.zhaomi.WriteStoryDeleteMessage;
import com.lordalio.module.common.ContextAsyncTask;

import org.greenrobot.eventbus.EventBus;

public class WriteStoryDeleteTask extends ContextAsyncTask<Long, Integer, Boolean>{

	private long storyId;
	private Context context;
	private String errorMsg;
	
	public WriteStoryDeleteTask(Context context, long storyId) {
		super(context);
		this.context = context;
		this.storyId = storyId;
	}

	@Override
	protected Boolean doInBackground(Long... params) {
		boolean isSuccess = false;
		try {
		    isSuccess = StoryRequest.getInstance().deleteStory(storyId);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// doInBackground returns a primitive boolean, so the boxed result here is not null.
		if(result){
			try {
				// The local delete runs on the UI thread, and a failure in it is only logged, so
				// the event and finish still happen.
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().deleteStory(storyId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The context is cast to Activity and finished after the event is posted, so this task
			// must be created with an Activity.
			WriteStoryDeleteMessage message = new WriteStoryDeleteMessage();
    		message.setStory_id(storyId);
    		EventBus.getDefault().post(message);
    		((Activity)context).finish();
		}else{
			ToastUtil.show(context, errorMsg);
		}
	}
}
