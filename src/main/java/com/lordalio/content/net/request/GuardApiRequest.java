/*
 * Fetches guard notices, guard messages for a book and today's guard data, and quits or continues
 * guarding a book. Each read goes through the private data helper, which replaces a missing data
 * object with an empty one before RequestHelper parses it. Every call blocks on the shared
 * instance.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.guard.GuardBookToday;
import com.lordalio.content.bean.guard.GuardUpdateNotice;
import com.lordalio.content.bean.guard.GuardedMessageInfo;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONObject;

/**
 * 守护的接口
 */
public class GuardApiRequest extends BaseRequest {

	private static final String HOST = "http://api.novel.example";

	private static GuardApiRequest instance;

	public static synchronized GuardApiRequest getInstance() {
		if (instance == null) {
			instance = new GuardApiRequest();
		}
		return instance;
	}

	/**
	 * Substituting an empty object keeps parse and page from receiving null when the response has
	 * no data.
	 */
	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	/**
	 * 守护状态变化的提醒
	 */
	public GuardUpdateNotice fetchUpdateNotice() throws ErrorMsgException {
		return RequestHelper.parse(data(RequestHelper.get(HOST + "/guard/update/notice.json", null)), GuardUpdateNotice.class);
	}

	/**
	 * 作者作品 bookId 收到的守护留言
	 */
	public Pagination<GuardedMessageInfo> getGuardedMessages(int bookId, int offset, int count) throws ErrorMsgException {
		return RequestHelper.page(data(RequestHelper.get(HOST + "/guard/messages/" + bookId + ".json",
				RequestHelper.params("offset", offset, "count", count))), GuardedMessageInfo.class);
	}

	/**
	 * 今日守护：书籍的守护信息及守护者列表
	 */
	public GuardBookToday getTodaysGuard(String bookId, int offset, int count) throws ErrorMsgException {
		return RequestHelper.parse(data(RequestHelper.get(HOST + "/guard/today/" + bookId + ".json",
				RequestHelper.params("offset", offset, "count", count))), GuardBookToday.class);
	}

	/**
	 * 退出（quit 为true）或继续守护
	 */
	public boolean quitOrContinueGuard(String bookId, boolean quit) throws ErrorMsgException {
		// quit chooses the path segment. For example, bookId "12" with quit true posts to
		// /guard/quit/12.json, and with quit false to /guard/continue/12.json. The result is true
		// whenever execute returns without throwing.
		execute(RequestHelper.post(HOST + "/guard/" + (quit ? "quit" : "continue") + "/" + bookId + ".json", null));
		return true;
	}
}
