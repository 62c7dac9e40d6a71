/*
 * Creates a new story together with its first scene. In the background it sends the story with a
 * fresh dashless UUID to the server and stores the returned story locally. It then creates the
 * first scene using the server's story id, another UUID and the current time in seconds as its
 * order value. On the UI thread, success reads the story back from the local database and posts
 * WriteStoryCreateMessage. It then finishes the calling Activity and opens the editor for the new
 * scene in new-story mode. Failure shows the error message.
 */
package com.lordalio.module.common.task;

import android.app.Activity;
import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.net.request.SceneRequest;
import com.lordalio.content.net.request.StoryRequest;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.zhaomi.WriteStoryCreateMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.zhaomi.write.EditSceneContentActivity;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class WriteStoryCreateTask extends ContextAsyncTask<String, Integer, WriteScene> {

	private String storyName;
	private int genreId;
    private String summary;
    private String coverUrl;
    /**
     * Must be an Activity, since onPostExecute casts it to finish the screen on success.
     */
    public Context context;

	public WriteStoryCreateTask(Context context, String name, int genreId, String summary, String coverUrl) {
		super(context, true);
		this.context = context;
		storyName = name;
		this.genreId = genreId;
		this.summary = summary;
		this.coverUrl = coverUrl;
	}

	@Override
	protected void onPostExecute(WriteScene writeScene) {
		super.onPostExecute(writeScene);
		// A null scene means either request failed. If the story was created but the scene request
		// threw, the story is already stored on the server and locally.
		if(writeScene == null){
			ToastUtil.show(context , errorMsg);
		}else{
			// The event carries the story row just written by insertOrUpdateServerStory, looked up
			// by the story id that the server returned with the scene.
			WriteStory writeStory = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(writeScene.getStory_id());
			WriteStoryCreateMessage message = new WriteStoryCreateMessage();
			message.setWriteStory(writeStory);
			EventBus.getDefault().post(message);
			((Activity)context).finish();
			EditSceneContentActivity.start(context, writeScene.getStory_id(), writeScene.getId(), EditSceneContentActivity.MODE_NEW_STORY, "");
		}
	}

	@Override
	protected WriteScene doInBackground(String... params) {
		WriteScene writeScene = null;
		try {
			String storyUniqId = UUID.randomUUID().toString().replaceAll("-", "");
			WriteStory writestory = new WriteStory();
			writestory.setUniq_id(storyUniqId);
			writestory.setName(storyName);
			writestory.setSummary(summary);
			writestory.setGenre_id(genreId);
			writestory.setCover_url(coverUrl);
			// The story is replaced by the server's response, and its id is what the first scene
			// is attached to.
			writestory = StoryRequest.getInstance().createStory(writestory);
			DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().insertOrUpdateServerStory(writestory);
			String sceneUniqId = UUID.randomUUID().toString().replaceAll("-", "");
			WriteScene firstScene = new WriteScene();
			firstScene.setUniq_id(sceneUniqId);
			firstScene.setStory_id(writestory.getId());
			firstScene.setOrder_value(System.currentTimeMillis()/1000);
			writeScene = SceneRequest.getInstance().createScene(firstScene);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return writeScene;
	}

}
