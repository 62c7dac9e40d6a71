/*
 * Author-side story API: create, update, delete, cover upload, the genre list, and a sync that
 * copies the author's stories into the local database. Requests are built with RequestHelper
 * against ApiUrls entries or HOST paths and run through execute or uploadFile; data() supplies the
 * data object. Parsing uses RequestHelper.parse or the shared gson field. syncStories is the only
 * method with a local side effect: it writes each fetched story through the WriteStory DAO and
 * returns nothing.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import java.io.File;
import java.util.ArrayList;

/**
 * 作者对话故事的接口
 */
public class StoryRequest extends BaseRequest {

	private static final String HOST = "http://api.novel.example";

	private static StoryRequest instance;

	public static synchronized StoryRequest getInstance() {
		if (instance == null) {
			instance = new StoryRequest();
		}
		return instance;
	}

	/**
	 * An empty JSONObject stands in for a missing data object, so getGenres and syncStories meet a
	 * null array rather than a null object.
	 */
	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	/**
	 * Single Gson reused by getGenres and syncStories; Gson instances hold no per-call state and
	 * can be shared.
	 */
	private final Gson gson = new Gson();

	/**
	 * 在服务端创建故事，返回带服务端id的故事
	 */
	public WriteStory createStory(WriteStory story) throws ErrorMsgException {
		// The local uniq_id goes with name, summary, genre, and cover URL; the result is a fresh
		// WriteStory parsed from data, which carries the server id.
		return RequestHelper.parse(data(RequestHelper.post(ApiUrls.zhaomiCreateStoryUrl,
				RequestHelper.params("uniq_id", story.getUniq_id(), "name", story.getName(), "summary", story.getSummary(),
						"genre_id", story.getGenre_id(), "cover_url", story.getCover_url()))), WriteStory.class);
	}

	public boolean updateStoryInfo(WriteStory story) throws ErrorMsgException {
		// Posts name, summary, and genre_id to the path holding story.getId(); the response is
		// unused, so true only means execute returned.
		execute(RequestHelper.post(HOST + "/zhaomi/write/update/story/" + story.getId() + ".json",
				RequestHelper.params("name", story.getName(), "summary", story.getSummary(), "genre_id", story.getGenre_id())));
		return true;
	}

	public boolean deleteStory(long storyId) throws ErrorMsgException {
		// zhaomiDeleteStoryUrl is a format string that takes the story id.
		execute(RequestHelper.post(String.format(ApiUrls.zhaomiDeleteStoryUrl, storyId), null));
		return true;
	}

	/**
	 * 上传封面，返回更新了封面地址的故事
	 */
	public WriteStory uploadCover(long storyId, String path) throws ErrorMsgException {
		// Uploads the file at path as the cover part; the callback parses the response's data into
		// the story with its new cover address.
		return uploadFile(RequestHelper.post(HOST + "/zhaomi/write/upload/story/cover/" + storyId + ".json", null), "cover",
				new File(path), new UploadCallback<WriteStory>() {
					@Override
					public WriteStory onUploaded(JSONObject response) {
						return RequestHelper.parse(response.optJSONObject("data"), WriteStory.class);
					}
				});
	}

	public ArrayList<GenreDetail> getGenres() throws ErrorMsgException {
		JSONArray genres = data(RequestHelper.get(ApiUrls.zhaomiGenreListUrl, null)).optJSONArray("genres");
		// A missing genres array gives an empty list; otherwise the TypeToken tells Gson the
		// GenreDetail element type.
		return genres == null ? new ArrayList<GenreDetail>()
				: gson.<ArrayList<GenreDetail>>fromJson(genres.toString(), new TypeToken<ArrayList<GenreDetail>>() {
				}.getType());
	}

	/**
	 * 取回当前作者的故事写入本地
	 */
	public void syncStories(int offset, int count) throws ErrorMsgException {
		JSONArray stories = data(RequestHelper.get(ApiUrls.zhaomiWriteUserStorysUrl,
				RequestHelper.params("offset", offset, "count", count))).optJSONArray("storys");
		// Each element of the storys array is parsed on its own and upserted with
		// insertOrUpdateServerStory; a missing array writes nothing.
		for (int i = 0; stories != null && i < stories.length(); i++) {
			WriteStory story = gson.fromJson(stories.optJSONObject(i).toString(), WriteStory.class);
			DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().insertOrUpdateServerStory(story);
		}
	}
}
