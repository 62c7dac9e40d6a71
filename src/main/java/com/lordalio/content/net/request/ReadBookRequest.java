/*
 * Works with the server's reading history: it fetches recently read works as ReadBook through
 * BookParser, uploads last-read times joined into one string, and deletes entries by id list. Each
 * call blocks in requestData with an anonymous DataCallback and may throw ErrorMsgException. One
 * shared instance is handed out by getInstance.
 */
package com.lordalio.content.net.request;

import android.text.TextUtils;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.network.parser.BookParser;
import com.lordalio.content.remote.BaseRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器上的阅读记录：最近读过的作品、上传阅读时间、删除阅读记录
 */
public class ReadBookRequest extends BaseRequest {

	private static ReadBookRequest instance;

	public static synchronized ReadBookRequest getInstance() {
		if (instance == null) {
			instance = new ReadBookRequest();
		}
		return instance;
	}

	/** 最近读过的作品，读的时间由 read_time_value 带回 */
	public List<ReadBook> getRecentReadBooks(int offset, int count) throws ErrorMsgException {
		return requestData(RequestHelper.get(ApiUrls.readHistoryListUrl, RequestHelper.params("offset", offset, "count", count)),
				new DataCallback<List<ReadBook>>() {
					@Override
					public List<ReadBook> onData(JSONObject data) throws ErrorMsgException {
						List<ReadBook> books = new ArrayList<ReadBook>();
						JSONArray array = data.optJSONArray("dataset");
						// The null check is part of the loop condition, so a response without a
						// dataset ends the loop at once and returns an empty list. Each entry is
						// parsed by BookParser, not Gson.
						for (int i = 0; array != null && i < array.length(); i++) {
							books.add(BookParser.parse(array.optJSONObject(i)));
						}
						return books;
					}
				});
	}

	/** 上传各作品最后阅读的时间，格式 "书号:时间,书号:时间" */
	public boolean uploadReadTime(Map<String, Long> readTimes) throws ErrorMsgException {
		// Each entry becomes "key:value". For example, {"b1"=100, "b2"=200} gives "b1:100,b2:200"
		// after joining below, in the map's iteration order.
		List<String> items = new ArrayList<String>();
		for (Map.Entry<String, Long> entry : readTimes.entrySet()) {
			items.add(entry.getKey() + ":" + entry.getValue());
		}
		// An empty map joins to "", so the field is sent empty rather than dropped, because params
		// drops only null values.
		return requestData(RequestHelper.post(ApiUrls.readHistoryPutUrl, RequestHelper.params("read_times", TextUtils.join(",", items))),
				new DataCallback<Boolean>() {
					@Override
					public Boolean onData(JSONObject data) throws ErrorMsgException {
						// The data is not read; success means requestData returned without
						// throwing.
						return true;
					}
				});
	}

	/** 删除阅读记录，返回服务器确认删除的作品号 */
	public List<String> deleteReadHistory(final List<String> bookIds) throws ErrorMsgException {
		// Ids are joined with commas, for example ["a", "b"] becomes "a,b".
		return requestData(RequestHelper.post(ApiUrls.readHistoryRemoveUrl, RequestHelper.params("book_ids", TextUtils.join(",", bookIds))),
				new DataCallback<List<String>>() {
					@Override
					public List<String> onData(JSONObject data) throws ErrorMsgException {
						JSONArray array = data == null ? null : data.optJSONArray("book_ids");
						// When the server returns no book_ids, the method assumes every requested
						// id was deleted and returns the caller's own list object.
						if (array == null) {
							return bookIds;
						}
						List<String> ids = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							// optString turns numeric ids into their text form and gives "" for a
							// missing element.
							ids.add(array.optString(i));
						}
						return ids;
					}
				});
	}
}
