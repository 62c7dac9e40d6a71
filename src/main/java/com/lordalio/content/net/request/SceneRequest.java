/*
 * Wraps the server's scene endpoints for a dialogue story: create, update, delete, cover upload,
 * and listing scenes or scene ids. Each call builds a request with RequestHelper and runs it
 * through the inherited execute or uploadFile. It then reads the response's data object. URLs are
 * HOST plus a path holding the story id and, where needed, the scene id. One shared instance comes
 * from getInstance, and each call waits for the response before returning.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 作者对话故事中场景的接口
 */
public class SceneRequest extends BaseRequest {

	private static final String HOST = "http://api.novel.example";

	private static SceneRequest instance;

	/**
	 * Creates the single instance on first use; synchronized so two threads calling first at once
	 * cannot each create one.
	 */
	public static synchronized SceneRequest getInstance() {
		if (instance == null) {
			instance = new SceneRequest();
		}
		return instance;
	}

	/**
	 * Reads the data object of the response and substitutes an empty JSONObject when it is absent,
	 * so getScenes and getSceneIds can call optJSONArray without a null check.
	 */
	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	public WriteScene createScene(WriteScene scene) throws ErrorMsgException {
		// Sends the local uniq_id and order_value under the story's id and parses the returned
		// data into a new WriteScene carrying the server's fields; the argument itself is not
		// passed to parse.
		return RequestHelper.parse(data(RequestHelper.post(HOST + "/zhaomi/write/create/scene/" + scene.getStory_id() + ".json",
				RequestHelper.params("uniq_id", scene.getUniq_id(), "order_value", scene.getOrder_value()))), WriteScene.class);
	}

	public boolean updateScene(WriteScene scene) throws ErrorMsgException {
		// Only title and summary are posted; the response is not inspected, so true just means
		// execute returned.
		execute(RequestHelper.post(HOST + "/zhaomi/write/update/scene/" + scene.getStory_id() + "/" + scene.getId() + ".json",
				RequestHelper.params("title", scene.getTitle(), "summary", scene.getSummary())));
		return true;
	}

	public boolean deleteScene(long storyId, long sceneId) throws ErrorMsgException {
		execute(RequestHelper.post(HOST + "/zhaomi/write/delete/scene/" + storyId + "/" + sceneId + ".json", null));
		return true;
	}

	public WriteScene uploadCover(long storyId, long sceneId, String path) throws ErrorMsgException {
		// Posts the file at path as the cover part; the callback reads data straight from the
		// response, without the empty-object fallback that data() gives.
		return uploadFile(RequestHelper.post(HOST + "/zhaomi/write/upload/scene/cover/" + storyId + "/" + sceneId + ".json", null),
				"cover", new File(path), new UploadCallback<WriteScene>() {
					@Override
					public WriteScene onUploaded(JSONObject response) {
						return RequestHelper.parse(response.optJSONObject("data"), WriteScene.class);
					}
				});
	}

	/**
	 * 故事在服务端的场景
	 */
	public ArrayList<WriteScene> getScenes(long storyId) throws ErrorMsgException {
		// A missing scenes array yields an empty list; otherwise Gson maps the array's JSON text
		// through a TypeToken, since the element type would be erased at runtime.
		JSONArray scenes = data(RequestHelper.get(HOST + "/zhaomi/write/scenes/" + storyId + ".json", null)).optJSONArray("scenes");
		return scenes == null ? new ArrayList<WriteScene>()
				: new Gson().<ArrayList<WriteScene>>fromJson(scenes.toString(), new TypeToken<ArrayList<WriteScene>>() {
				}.getType());
	}

	/**
	 * 故事在服务端的场景id
	 */
	public List<Long> getSceneIds(long storyId) throws ErrorMsgException {
		JSONArray ids = data(RequestHelper.get(HOST + "/zhaomi/write/scene/ids/" + storyId + ".json", null)).optJSONArray("ids");
		List<Long> result = new ArrayList<Long>();
		// The null check sits in the loop condition, so a missing ids array gives an empty list;
		// optLong turns non-numeric entries into 0, e.g. [3,"x",7] becomes [3,0,7].
		for (int i = 0; ids != null && i < ids.length(); i++) {
			result.add(ids.optLong(i));
		}
		return result;
	}
}
