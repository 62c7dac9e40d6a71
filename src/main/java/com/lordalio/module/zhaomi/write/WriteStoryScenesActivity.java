/*
 * Lists every scene of a story, loaded from the server through SceneRequest. onCreate starts the
 * first load with an empty adapter. The create button runs WriteSceneCreateTask, and each
 * WriteSceneCreateMessage triggers a fresh load so the list picks up new scenes. A failed load
 * leaves the list as it was and shows the error text.
 */
package com.lordalio.module.zhaomi.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.net.request.SceneRequest;
import com.lordalio.message.zhaomi.WriteSceneCreateMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.task.WriteSceneCreateTask;
import com.lordalio.module.zhaomi.adapter.SceneAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 故事的全部幕：每幕可进入编辑对话，底部新建一幕
 */
public class WriteStoryScenesActivity extends AnalyticsSupportActivity {

	/**
	 * Read from the launch intent; -1 when the extra is missing.
	 */
	private long storyId;
	private SceneAdapter adapter;

	public static void start(Context context, long storyId) {
		Intent intent = new Intent(context, WriteStoryScenesActivity.class);
		intent.putExtra("extra_story_id", storyId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_story_scenes);
		storyId = getIntent().getLongExtra("extra_story_id", -1);
		((TextView) findViewById(R.id.tv_title)).setText("全部幕");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.tv_scene_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new WriteSceneCreateTask(WriteStoryScenesActivity.this, storyId).execute();
			}
		});
		// Starts empty, and LoadScenesTask fills it.
		adapter = new SceneAdapter(this, null);
		((ListView) findViewById(R.id.list_content)).setAdapter(adapter);
		// Registered in onCreate so that messages from a create started on this screen are
		// received. onDestroy unregisters before the base class checks again.
		EventBus.getDefault().register(this);
		new LoadScenesTask(this).execute();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteSceneCreate(WriteSceneCreateMessage message) {
		new LoadScenesTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	class LoadScenesTask extends ContextAsyncTask<Void, Integer, List<WriteScene>> {

		LoadScenesTask(Context context) {
			super(context);
		}

		@Override
		protected List<WriteScene> doInBackground(Void... params) {
			try {
				return SceneRequest.getInstance().getScenes(storyId);
			} catch (ErrorMsgException e) {
				// A null result tells onPostExecute that the request failed and that errorMsg
				// holds the reason.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<WriteScene> scenes) {
			super.onPostExecute(scenes);
			if (scenes != null) {
				adapter.setScenes(scenes);
			} else {
				ToastUtil.show(WriteStoryScenesActivity.this, errorMsg);
			}
		}
	}
}
