/*
 * Handles dialog stories on the reader side: searching, listing by genre, favoring and unfavoring
 * singly or in bulk, fetching a scene's dialogs by tick, and loading a story index into the local
 * database. Most reads go through the private data helper, which replaces a missing data object
 * with an empty one before RequestHelper parses it. fetchStoryIndex is the only method that writes
 * local state. It saves the story and its scenes through the DAOs of TangYuanSqliteHelper, then
 * returns the stored copy rather than the parsed one.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.TangYuanSqliteHelper;
import com.lordalio.content.db.model.ReadDialogsWithTick;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONObject;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读者对话故事的接口：搜索、取消收藏、取场景的对话
 */
public class FavoriteStoryRequest extends BaseRequest {

	private static final String HOST = "http://api.novel.example";

	private static FavoriteStoryRequest instance;

	public static synchronized FavoriteStoryRequest getInstance() {
		if (instance == null) {
			instance = new FavoriteStoryRequest();
		}
		return instance;
	}

	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	public Pagination<ReadStory> searchStories(String keyword, int offset, int count) throws ErrorMsgException {
		return RequestHelper.page(data(RequestHelper.get(HOST + "/zhaomi/search/storys.json",
				RequestHelper.params("keyword", keyword, "offset", offset, "count", count))), ReadStory.class);
	}

	/**
	 * 批量取消收藏故事
	 */
	public boolean cancelFavoriteStories(List<ReadStory> stories) throws ErrorMsgException {
		// Ids are joined with commas and no trailing separator; for example, stories with ids 3, 7
		// and 9 give "3,7,9". An empty list sends an empty string.
		StringBuilder ids = new StringBuilder();
		for (ReadStory story : stories) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(story.getId());
		}
		execute(RequestHelper.post(ApiUrls.zhaomiUserUnfavorBatchUrl, RequestHelper.params("story_ids", ids.toString())));
		// true means only that execute returned without throwing.
		return true;
	}

	/**
	 * 场景中 tick 之后的对话，带下一页的 tick
	 */
	public ReadDialogsWithTick fetchSceneDialogs(long storyId, long sceneId, long tick) throws ErrorMsgException {
		return RequestHelper.parse(data(RequestHelper.get(HOST + "/zhaomi/read/dialogs/" + storyId + "/" + sceneId + ".json",
				RequestHelper.params("tick", tick))), ReadDialogsWithTick.class);
	}

	public void favorStory(long storyId) throws ErrorMsgException {
		execute(RequestHelper.post(String.format(ApiUrls.zhaomiUserFavorUrl, storyId), RequestHelper.params()));
	}

	public void unfavorStory(long storyId) throws ErrorMsgException {
		execute(RequestHelper.post(String.format(ApiUrls.zhaomiUserUnfavorUrl, storyId), RequestHelper.params()));
	}

	/**
	 * 一个类型下的故事
	 */
	public Pagination<ReadStory> getGenreStories(int genreId, int offset, int count) throws ErrorMsgException {
		return RequestHelper.page(data(RequestHelper.get(HOST + "/zhaomi/genre/storys/" + genreId + ".json",
				RequestHelper.params("offset", offset, "count", count))), ReadStory.class);
	}

	/**
	 * 故事的资料和各场景，存入本地（zm_read_story、zm_read_scene）后返回本地的故事
	 */
	public ReadStory fetchStoryIndex(long storyId) throws ErrorMsgException {
		JSONObject data = data(RequestHelper.get(HOST + "/zhaomi/read/story/" + storyId + ".json", null));
		ReadStory story = RequestHelper.parse(data.optJSONObject("story"), ReadStory.class);
		// Scenes are read as a paged list from the same data object that holds the story.
		List<ReadScene> scenes = RequestHelper.page(data, ReadScene.class).getDataset();
		TangYuanSqliteHelper database = DatabaseHelper.getInstance().getTangYuanDatabase();
		try {
			// The story is matched by id, and each scene by both story_id and its own id.
			database.getReadStoryDao().createOrUpdate(story, Collections.<String, Object>singletonMap("id", storyId));
			for (ReadScene scene : scenes) {
				Map<String, Object> filter = new HashMap<String, Object>();
				filter.put("story_id", storyId);
				filter.put("id", scene.getId());
				database.getReadSceneDao().createOrUpdate(scene, filter);
			}
		} catch (SQLException e) {
			// A database failure is rethrown as ErrorMsgException, so callers handle it the same
			// way as a request error; the SQLException itself is not kept.
			throw new ErrorMsgException("保存故事失败");
		}
		// The story is read back from the database after saving.
		return database.getReadStoryDao().getStoryByID(storyId);
	}
}
