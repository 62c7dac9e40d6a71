/*
 * Fetches categories, contribution rules and contributed books that were already accepted, and
 * lists or submits the author's published books for contribution. The three list endpoints share
 * the private list helper, which reads one named array from the response's data object and
 * deserializes it with Gson. The paged call and the submit call go through execute directly. All
 * calls block and report server errors as ErrorMsgException.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.content.bean.homepageContribute.ContributeRule;
import com.lordalio.content.bean.homepageContribute.MyPublishedBookPagination;
import com.lordalio.content.bean.homepageContribute.ReviewPassedBook;
import com.lordalio.content.remote.BaseRequest;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类与首页投稿的接口
 */
public class CategoryApi extends BaseRequest {

	private static CategoryApi instance;

	public static synchronized CategoryApi getInstance() {
		if (instance == null) {
			instance = new CategoryApi();
		}
		return instance;
	}

	private static final String HOST = "http://api.novel.example";

	/**
	 * A missing data object or a missing array under key yields a new empty list rather than null,
	 * so callers can iterate the result directly. The TypeToken carries the element type that Gson
	 * needs, because generic types are erased at runtime.
	 */
	private <T> List<T> list(String url, String key, TypeToken<List<T>> type) throws ErrorMsgException {
		JSONObject data = execute(RequestHelper.get(url, null)).optJSONObject("data");
		if (data == null || data.optJSONArray(key) == null) {
			return new ArrayList<T>();
		}
		return new Gson().fromJson(data.optJSONArray(key).toString(), type.getType());
	}

	public List<Category> getCategories() throws ErrorMsgException {
		return list(HOST + "/category/list.json", "categories", new TypeToken<List<Category>>() {
		});
	}

	public List<ContributeRule> getContributeRules() throws ErrorMsgException {
		return list(HOST + "/contribute/rules.json", "rules", new TypeToken<List<ContributeRule>>() {
		});
	}

	/**
	 * 已审核通过、上了首页的投稿作品
	 */
	public List<ReviewPassedBook> getReviewPassedBooks() throws ErrorMsgException {
		return list(HOST + "/contribute/passed/books.json", "books", new TypeToken<List<ReviewPassedBook>>() {
		});
	}

	/**
	 * 当前作者可投稿的已发布作品
	 */
	public MyPublishedBookPagination getMyPublishedBooks(int offset, int count) throws ErrorMsgException {
		return RequestHelper.parse(execute(RequestHelper.get(HOST + "/contribute/my/books.json",
				RequestHelper.params("offset", offset, "count", count))).optJSONObject("data"), MyPublishedBookPagination.class);
	}

	/**
	 * bookId is spliced into the path as-is, and the response body is discarded.
	 */
	public void contributeBook(String bookId) throws ErrorMsgException {
		execute(RequestHelper.post(HOST + "/contribute/book/" + bookId + ".json", null));
	}
}
