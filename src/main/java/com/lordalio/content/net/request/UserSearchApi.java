/*
 * User search, topics, book tags, app recommendations, settings-page entrances, and share records.
 * GET calls go through data(), which runs execute and substitutes an empty object for a missing
 * data. The result then goes to RequestHelper.page or parse, or to list(), which reads one named
 * array and deserializes it with an explicit Type. The share methods post content to ApiUrls
 * format strings and return true once execute returns.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.AppRecommend;
import com.lordalio.content.bean.ConfigableExtentrance;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.TopicContent;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索、专题、标签、应用推荐、设置页入口与分享记录的接口
 */
public class UserSearchApi extends BaseRequest {

	private static final String HOST = "http://api.novel.example";

	private static UserSearchApi instance;

	public static synchronized UserSearchApi getInstance() {
		if (instance == null) {
			instance = new UserSearchApi();
		}
		return instance;
	}

	/**
	 * Never returns null, so list() and the page and parse calls always receive an object.
	 */
	private JSONObject data(ServerRequestWrapper request) throws ErrorMsgException {
		JSONObject data = execute(request).optJSONObject("data");
		return data == null ? new JSONObject() : data;
	}

	/**
	 * The Type is passed in because T's element type is erased; a missing key yields an empty
	 * ArrayList, e.g. key "tags" on data {} returns [].
	 */
	private <T> List<T> list(String url, String key, Type type) throws ErrorMsgException {
		JSONArray array = data(RequestHelper.get(url, null)).optJSONArray(key);
		return array == null ? new ArrayList<T>() : new Gson().<List<T>>fromJson(array.toString(), type);
	}

	public Pagination<User> searchUsers(String keyword, int offset, int count) throws ErrorMsgException {
		// keyword, offset, and count go as request params; the page is built from data.
		return RequestHelper.page(data(RequestHelper.get(HOST + "/search/user.json",
				RequestHelper.params("keyword", keyword, "offset", offset, "count", count))), User.class);
	}

	public TopicContent getTopicContent(String topicId) throws ErrorMsgException {
		// topicId goes in the path; when data is missing, parse receives an empty object.
		return RequestHelper.parse(data(RequestHelper.get(HOST + "/topic/" + topicId + ".json", null)), TopicContent.class);
	}

	public Pagination<ReadBook> getTopicBooks(String topicId, int offset, int count) throws ErrorMsgException {
		// Topic books and topic users share this shape: topic id in the path, offset and count as
		// params.
		return RequestHelper.page(data(RequestHelper.get(HOST + "/topic/books/" + topicId + ".json",
				RequestHelper.params("offset", offset, "count", count))), ReadBook.class);
	}

	public Pagination<User> getTopicUsers(String topicId, int offset, int count) throws ErrorMsgException {
		return RequestHelper.page(data(RequestHelper.get(HOST + "/topic/users/" + topicId + ".json",
				RequestHelper.params("offset", offset, "count", count))), User.class);
	}

	public List<BookTag> getTopBookTags() throws ErrorMsgException {
		// The two tag methods differ only in path; both read the tags key.
		return list(HOST + "/book/tag/top.json", "tags", new TypeToken<ArrayList<BookTag>>() {
		}.getType());
	}

	public List<BookTag> getMoreBookTags() throws ErrorMsgException {
		return list(HOST + "/book/tag/more.json", "tags", new TypeToken<ArrayList<BookTag>>() {
		}.getType());
	}

	public List<AppRecommend> getAppRecommends() throws ErrorMsgException {
		// Reads the apps array from the app recommendation path.
		return list(HOST + "/app/recommend.json", "apps", new TypeToken<List<AppRecommend>>() {
		}.getType());
	}

	/**
	 * 设置页中可配置的入口
	 */
	public List<ConfigableExtentrance> getExtentrances() throws ErrorMsgException {
		// entrances is the array key for the settings-page entries.
		return list(HOST + "/app/setting/entrances.json", "entrances", new TypeToken<List<ConfigableExtentrance>>() {
		}.getType());
	}

	/**
	 * 记录分享了书籍，content 为分享的文字
	 */
	public boolean shareBook(String bookId, String content) throws ErrorMsgException {
		// friendstatusShareBookUrl is formatted with bookId and the response is ignored.
		execute(RequestHelper.post(String.format(ApiUrls.friendstatusShareBookUrl, bookId), RequestHelper.params("content", content)));
		return true;
	}

	public boolean shareChapter(String bookId, String chapterId, String content) throws ErrorMsgException {
		// The chapter format takes bookId, then chapterId, in that order.
		execute(RequestHelper.post(String.format(ApiUrls.friendstatusShareChapterUrl, bookId, chapterId),
				RequestHelper.params("content", content)));
		return true;
	}
}
