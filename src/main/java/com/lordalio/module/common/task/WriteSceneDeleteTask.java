/*
 * Deletes one scene on the server and, only after the server reports success, also deletes it from
 * the local database, both on the background thread. On the UI thread, success calls the callback
 * and then posts a scene-delete event and a story-changed event for the scene's story. Failure
 * shows the error message instead. The scene object supplies both ids, and the execute parameters
 * are not read.
 */
package com.lordalio.module.common.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.net.request.SceneRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.zhaomi.WriteSceneDeleteMessage;
import com.lordalio.message.zhaomi.WriteStoryLocalInfoChangedMessage;
import com.lordalio.module.common.ContextAsyncTask;

import org.greenrobot.eventbus.EventBus;

public class WriteSceneDeleteTask extends ContextAsyncTask<Long, Integer, Boolean>{
	
	private WriteScene scene;
    private Context context;
	private String errorMsg;
	/**
	 * Called on success without a null check, so it must be non-null.
	 */
	private SceneDeleteCallback callback;
	
	public WriteSceneDeleteTask(Context context, WriteScene scene, SceneDeleteCallback callback){
		super(context);
		this.scene = scene;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(Long... params) {
		boolean result = false;
		try {
			// The local row is deleted only when the server returns true, so a failed or refused
			// remote delete leaves the local copy in place.
			result = SceneRequest.getInstance().deleteScene(scene.getStory_id(), scene.getId());
			if(result){
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().deleteScene(scene.getStory_id(), scene.getId());
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Order on success: the callback runs first, then WriteSceneDeleteMessage, then
		// WriteStoryLocalInfoChangedMessage for the same story id.
		if(result!=null&&result){
			//执行callback函数
			callback.onSceneDeleted(scene);
			
			WriteSceneDeleteMessage msg = new WriteSceneDeleteMessage();
			msg.setWriteScene(scene);
			EventBus.getDefault().post(msg);
			EventBus.getDefault().post(new WriteStoryLocalInfoChangedMessage(scene.getStory_id()));
		}else{
			ToastUtil.show(context , errorMsg);
		}
	}

	public interface SceneDeleteCallback{
		public void onSceneDeleted(WriteScene scene);
	}
}
