/*
 * Shows a dialog story's home page: cover and details, a favourite toggle, the scene catalogue and
 * a start-reading entry. onCreate first binds the copy cached in the local database, then
 * LoadStoryTask fetches the story from the server and binds that result on top. The favourite icon
 * follows UserFavStoryMessage and UserUnFavStoryMessage events rather than the task that toggles
 * it. Reading starts either from a tapped scene or, through startReading, from the scene recorded
 * in the read history.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.net.request.FavoriteStoryRequest;
import com.lordalio.message.zhaomi.UserFavStoryMessage;
import com.lordalio.message.zhaomi.UserUnFavStoryMessage;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.task.FavorStoryTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 对话故事的首页：资料、收藏、各场景目录；“开始阅读”从上次读到的场景继续
 */
public class StoryIndexActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	/**
	 * Read from the launch intent; -1 when the extra is missing.
	 */
	private long storyId;
	/**
	 * Null until bindStory receives a story, and the favourite click does nothing while it is
	 * null.
	 */
	private ReadStory story;
	private SceneCatalogueAdapter sceneAdapter;
	private ImageView favorIcon;

	public static void start(Context context, long storyId) {
		Intent intent = new Intent(context, StoryIndexActivity.class);
		intent.putExtra("extra_story_id", storyId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_index);
		storyId = getIntent().getLongExtra("extra_story_id", -1);
		favorIcon = (ImageView) findViewById(R.id.iv_story_index_favor);
		favorIcon.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_start_read).setOnClickListener(this);
		ListView sceneList = (ListView) findViewById(R.id.list_story_scenes);
		sceneAdapter = new SceneCatalogueAdapter(this, null);
		sceneList.setAdapter(sceneAdapter);
		sceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadSceneActivity.launch(StoryIndexActivity.this, storyId, sceneAdapter.getItem(position).getId(), true);
			}
		});
		// Registered here, before the base class's onStart, which skips activities that are
		// already registered.
		EventBus.getDefault().register(this);
		bindStory(DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().getStoryByID(storyId));
		new LoadStoryTask(this).execute();
	}

	/**
	 * Called with the cached story and again with the fetched one. A null argument leaves the page
	 * as it is. Each call also reloads the scene list from the local database.
	 */
	private void bindStory(ReadStory story) {
		if (story == null) {
			return;
		}
		this.story = story;
		ImageLoadUtil.displayImage((ImageView) findViewById(R.id.iv_story_cover), story.getCover_url(), R.drawable.no_cover_story);
		((TextView) findViewById(R.id.tv_story_name)).setText(story.getName());
		((TextView) findViewById(R.id.tv_story_author)).setText(story.getOwner_nickname());
		((TextView) findViewById(R.id.tv_story_genre)).setText(story.getGenre_name());
		((TextView) findViewById(R.id.tv_read_count)).setText(story.getRead_count() + "阅读");
		((TextView) findViewById(R.id.tv_story_summary)).setText(story.getSummary());
		favorIcon.setImageResource(story.isFavored() ? R.drawable.icon_favored_story_index : R.drawable.icon_unfavor_story_index);
		sceneAdapter.updateData(DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getAllReadScenes(storyId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.iv_story_index_favor:
			if (story != null) {
				new FavorStoryTask(this, story).execute();
			}
			break;
		case R.id.tv_start_read:
			startReading();
			break;
		default:
			break;
		}
	}

	private void startReading() {
		List<ReadScene> scenes = sceneAdapter.getScenes();
		// The scene list comes from the catalogue adapter, which stays empty until bindStory has
		// run with a non-null story.
		if (scenes.isEmpty()) {
			ToastUtil.show(this, "故事还没有场景");
			return;
		}
		ReadHistory history = DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao().getReadHistoryByStoryId(storyId);
		// Without a history record, reading begins at the first scene in catalogue order.
		long sceneId = history != null ? history.getLast_read_scene_id() : scenes.get(0).getId();
		ReadSceneActivity.launch(this, storyId, sceneId, true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserFavStoryMessage message) {
		favorIcon.setImageResource(R.drawable.icon_favored_story_index);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserUnFavStoryMessage message) {
		favorIcon.setImageResource(R.drawable.icon_unfavor_story_index);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, so the base class's own isRegistered check finds
		// nothing left to remove.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	class LoadStoryTask extends ContextAsyncTask<Void, Integer, ReadStory> {

		LoadStoryTask(Context context) {
			super(context);
		}

		@Override
		protected ReadStory doInBackground(Void... params) {
			try {
				return FavoriteStoryRequest.getInstance().fetchStoryIndex(storyId);
			} catch (ErrorMsgException e) {
				// errorMsg is the task's field and is read back in onPostExecute. A null result
				// marks the request as failed.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ReadStory result) {
			super.onPostExecute(result);
			if (result != null) {
				bindStory(result);
			} else {
				ToastUtil.show(StoryIndexActivity.this, errorMsg);
			}
		}
	}
}
