/*
 * Fetches one page of books under a tag through a lazily created singleton. The inherited
 * requestData runs the GET and passes its result to a lambda that builds a Pagination of ReadBook.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.remote.BaseRequest;

/**
 * 书籍列表
 */
public class BookApiService extends BaseRequest {
	private static BookApiService instance;

	public static synchronized BookApiService getInstance() {
		if (instance == null) {
			instance = new BookApiService();
		}
		return instance;
	}

	/** 一个标签下的书，sortType: time、heat或choice */
	public Pagination<ReadBook> getTagBooks(String tagId, String sortType, int offset, int count) throws ErrorMsgException {
		// sort, offset and count are sent as query parameters; the tag id is part of the path.
		return requestData(RequestHelper.get("http://api.novel.example/book/tag/books/" + tagId + ".json",
				RequestHelper.params("sort", sortType, "offset", offset, "count", count)),
				object -> RequestHelper.page(object, ReadBook.class));
	}
}
