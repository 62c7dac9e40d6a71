/*
 * Creates an empty scene on the server for a given story. On success it opens the scene editor in
 * new-scene mode and posts WriteSceneCreateMessage; on failure it shows the request's error
 * message. The execute parameters are not read.
 */
package com.lordalio.module.common.task;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.net.request.SceneRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.zhaomi.WriteSceneCreateMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.zhaomi.write.EditSceneContentActivity;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class WriteSceneCreateTask extends ContextAsyncTask<String, Integer, WriteScene> {
	
	private long storyId;
	private Context context;
    private String errorMsg;
	
	public WriteSceneCreateTask(Context context, long storyId) {
		super(context);
		this.context = context;
		this.storyId = storyId;
	}

	@Override
	protected void onPostExecute(WriteScene writeScene) {
		super.onPostExecute(writeScene);
		
		// A null scene means the request threw ErrorMsgException, or createScene itself returned
		// null.
		if(writeScene!=null){
			EditSceneContentActivity.start(context, storyId, writeScene.getId(), EditSceneContentActivity.MODE_NEW_SCENE, "");
			WriteSceneCreateMessage message = new WriteSceneCreateMessage(writeScene.getStory_id(), writeScene.getId());
			EventBus.getDefault().post(message);
		}else{
			ToastUtil.show(context , errorMsg);
		}
	}

	@Override
	protected WriteScene doInBackground(String... params) {
		
		// The unique id is a random UUID with its dashes removed, giving 32 hex characters. The
		// order value is the current time in whole seconds, so a scene created later gets an equal
		// or larger value.
		String uniq_id = UUID.randomUUID().toString().replaceAll("-", "");
		WriteScene writeScene = new WriteScene();
		writeScene.setUniq_id(uniq_id);
		writeScene.setStory_id(storyId);
		writeScene.setOrder_value(System.currentTimeMillis()/1000);
		
		WriteScene response = null;
		try {
			response = SceneRequest.getInstance().createScene(writeScene);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return response;
	}

}
