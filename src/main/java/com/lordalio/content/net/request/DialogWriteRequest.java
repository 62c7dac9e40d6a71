/*
 * Reads and creates roles for an author's dialog story, and sends queued dialog refreshes and
 * deletions. Reads use the private data helper, which substitutes an empty object when the
 * response lacks data. Dialog changes come from WriteQueue items: sendDialog posts the queued
 * content and then updates WriteQueueManager. It removes the item on success, or records the error
 * before rethrowing.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 作者对话故事中角色与对话的接口；对话的刷新、删除经写作队列提交
 */
public class DialogWriteRequest extends BaseRequest {

	private static final String HOST = "http://api.novel.example";

	private static DialogWriteRequest instance;

	public static synchronized DialogWriteRequest getInstance() {
		if (instance == null) {
			instance = new DialogWriteRequest();
		}
		return instance;
	}

	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	public List<WriteRole> getRoles(long storyId) throws ErrorMsgException {
		JSONArray roles = data(RequestHelper.get(HOST + "/zhaomi/write/roles/" + storyId + ".json", null)).optJSONArray("roles");
		// A response without a roles array yields an empty list instead of null.
		return roles == null ? new ArrayList<WriteRole>()
				: new Gson().<List<WriteRole>>fromJson(roles.toString(), new TypeToken<List<WriteRole>>() {
				}.getType());
	}

	public WriteRole createRole(long storyId, String name) throws ErrorMsgException {
		return RequestHelper.parse(data(RequestHelper.post(HOST + "/zhaomi/write/create/role/" + storyId + ".json",
				RequestHelper.params("name", name))), WriteRole.class);
	}

	/**
	 * 队列项：提交对话（内容为场景信息），成功后移出队列
	 */
	public boolean refreshDialog(WriteQueue queue) throws ErrorMsgException {
		return sendDialog(queue, "refresh");
	}

	/**
	 * 队列项：删除对话
	 */
	public boolean deleteDialog(WriteQueue queue) throws ErrorMsgException {
		return sendDialog(queue, "delete");
	}

	/**
	 * The action is either refresh or delete and becomes a path segment, followed by the queue's
	 * parent target id and then its target id. Removal runs only after execute returns, so a
	 * failed post never reaches removeFromQueue. Instead, the error message, code and retry flag
	 * are recorded against the item, and the same exception is rethrown so callers still see the
	 * failure.
	 */
	private boolean sendDialog(WriteQueue queue, String action) throws ErrorMsgException {
		try {
			execute(RequestHelper.post(HOST + "/zhaomi/write/" + action + "/dialog/" + queue.getParent_target_id() + "/"
					+ queue.getTarget_id() + ".json", RequestHelper.params("content", queue.getContent())));
			WriteQueueManager.getInstance().removeFromQueue(queue);
			return true;
		} catch (ErrorMsgException e) {
			WriteQueueManager.getInstance().recordError(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
			throw e;
		}
	}
}
