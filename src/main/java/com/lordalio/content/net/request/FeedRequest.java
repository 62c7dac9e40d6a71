/*
 * Fetches paged notices by category, plus the writing-page notice. Responses pass through the
 * private data helper, which substitutes an empty object for a missing data field. Notices are
 * parsed by parseNotices, so a caller can keep the raw JSON and parse it again later.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONObject;

/**
 * 通知的接口：用户通知、官方通知、写作页公告
 */
public class FeedRequest extends BaseRequest {

	private static final String HOST = "http://api.novel.example";

	private static FeedRequest instance;

	public static synchronized FeedRequest getInstance() {
		if (instance == null) {
			instance = new FeedRequest();
		}
		return instance;
	}

	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	/**
	 * 某类通知（user、official 或官方通知的分类）。jsonCache 不为null时写入返回的原始数据，供 parseNotices 解析缓存。
	 */
	public Pagination<NoticeFeed> getNotices(String category, int offset, int count, StringBuffer jsonCache)
			throws ErrorMsgException {
		JSONObject data = data(RequestHelper.get(HOST + "/feed/notices/" + category + ".json",
				RequestHelper.params("offset", offset, "count", count)));
		if (jsonCache != null) {
			// The raw data is appended rather than replacing the buffer's contents, so a reused
			// buffer accumulates earlier responses.
			jsonCache.append(data.toString());
		}
		return parseNotices(data);
	}

	public Pagination<NoticeFeed> parseNotices(JSONObject data) {
		return RequestHelper.page(data, NoticeFeed.class);
	}

	/**
	 * 写作页的公告，没有时返回null
	 */
	public TextLink getWriteNotice() throws ErrorMsgException {
		JSONObject notice = data(RequestHelper.get(HOST + "/write/notice.json", null)).optJSONObject("notice");
		// An absent notice object returns null rather than an empty bean.
		return notice == null ? null : RequestHelper.parse(notice, TextLink.class);
	}
}
