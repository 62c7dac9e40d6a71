/*
 * Wraps the booklist endpoints as blocking calls on one shared instance. Each method builds a GET
 * request through RequestHelper and hands it to the inherited requestData, along with a lambda
 * that turns the response's data object into a typed result; that result is returned, or
 * ErrorMsgException propagates.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.booklist.BooklistInfo;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.remote.BaseRequest;

/**
 * 书单：书单列表、书单详情和书单中的书
 */
public class BooklistApi extends BaseRequest {
	private static BooklistApi instance;

	/**
	 * Lazily creates the single instance; synchronized so two threads calling it first at the same
	 * moment cannot build two.
	 */
	public static synchronized BooklistApi getInstance() {
		if (instance == null) {
			instance = new BooklistApi();
		}
		return instance;
	}

	/** sortType: time最新，choice精选 */
	public Pagination<BooklistInfoBasic> getBooklists(String sortType, int offset, int count) throws ErrorMsgException {
		// offset and count page through the list, and the data object is read as a Pagination of
		// basic entries.
		return requestData(RequestHelper.get("http://api.novel.example/booklist/list.json",
				RequestHelper.params("sort", sortType, "offset", offset, "count", count)),
				object -> RequestHelper.page(object, BooklistInfoBasic.class));
	}

	/** 书单信息和从offset起的count本书 */
	public BooklistInfo getBooklistInfo(int booklistId, int offset, int count) throws ErrorMsgException {
		return requestData(RequestHelper.get(String.format(ApiUrls.booklistDetailUrl, booklistId),
				RequestHelper.params("offset", offset, "count", count)),
				object -> RequestHelper.parse(object, BooklistInfo.class));
	}

	public Pagination<BooklistItemInfo> getBooklistItems(int booklistId, int offset, int count) throws ErrorMsgException {
		return requestData(RequestHelper.get(String.format(ApiUrls.booklistItemsUrl, booklistId),
				RequestHelper.params("offset", offset, "count", count)),
				object -> RequestHelper.page(object, BooklistItemInfo.class));
	}
}
