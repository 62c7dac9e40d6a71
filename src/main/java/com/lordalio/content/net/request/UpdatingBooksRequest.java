/*
 * Favourite-book API: the ids and pages of the user's favourites, release times that flag updated
 * books in the local database, and the users who favourited a given book. getFavoriteBookIds and
 * fetchUpdatingBooks call execute and read data themselves. The paged methods go through
 * requestData with a callback that calls RequestHelper.page. fetchUpdatingBooks is the one method
 * that writes locally, and its result is read back from the DAO, not from the response.
 */
package com.lordalio.content.net.request;

import com.google.gson.Gson;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.remote.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏书籍的接口：收藏列表、收藏的书的更新、收藏了作品的用户
 */
public class UpdatingBooksRequest extends BaseRequest {

	private static UpdatingBooksRequest instance;

	public static synchronized UpdatingBooksRequest getInstance() {
		if (instance == null) {
			instance = new UpdatingBooksRequest();
		}
		return instance;
	}

	/**
	 * 当前用户收藏的书的id
	 */
	public List<String> getFavoriteBookIds() throws ErrorMsgException {
		// A missing data object or book_ids array gives an empty list; each id is read as a string
		// with optString.
		JSONObject data = execute(RequestHelper.get(ApiUrls.userFavorBookIdsUrl, null)).optJSONObject("data");
		List<String> ids = new ArrayList<String>();
		JSONArray array = data == null ? null : data.optJSONArray("book_ids");
		for (int i = 0; array != null && i < array.length(); i++) {
			ids.add(array.optString(i));
		}
		return ids;
	}

	/**
	 * 当前用户收藏的书，最近收藏的在前
	 */
	public Pagination<ReadBook> getFavoriteBooks(int offset, int count) throws ErrorMsgException {
		// userFavorBooksUrl takes offset and count as format arguments, so no params map is
		// passed.
		Pagination<ReadBook> page = requestData(RequestHelper.get(String.format(ApiUrls.userFavorBooksUrl, offset, count), null),
				new DataCallback<Pagination<ReadBook>>() {
					@Override
					public Pagination<ReadBook> onData(JSONObject data) {
						return RequestHelper.page(data, ReadBook.class);
					}
				});
		// Everything on this list is a favourite, so each book is marked fav=1 before the page is
		// returned.
		for (ReadBook book : page.getDataset()) {
			book.setFav(1);
		}
		return page;
	}

	/**
	 * 取回收藏的书的最近更新时间：比本地记录新的书标记为有更新并保存，返回有更新未读的收藏书
	 */
	public List<ReadBook> fetchUpdatingBooks() throws ErrorMsgException {
		JSONObject data = execute(RequestHelper.get(ApiUrls.userFavorBooksReleaseTimeUrl, null)).optJSONObject("data");
		JSONArray array = data == null ? null : data.optJSONArray("books");
		ReadBookDao dao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao();
		Gson gson = new Gson();
		// For each book from the server, parse it, find the local copy by id, and compare release
		// times.
		for (int i = 0; array != null && i < array.length(); i++) {
			ReadBook book = gson.fromJson(array.optJSONObject(i).toString(), ReadBook.class);
			ReadBook local = dao.getBookByID(book.getId());
			// A book absent locally, or with a newer release time, is flagged: local 1000 vs
			// server 1200 sets isupdate=1, while equal times skip setIsupdate and keep whatever
			// Gson parsed.
			if (local == null || book.getReleaseTime() > local.getReleaseTime()) {
				book.setIsupdate(1);
			}
			// Every fetched book is saved, flagged or not, so the stored release time moves
			// forward and the next call compares against it.
			dao.insertOrUpdateBookInfo(book, true);
		}
		// The return value is read from the DAO after all writes, not built from this response.
		return dao.getUpdateBookListUnRead();
	}

	/**
	 * 收藏了作品 bookId 的用户
	 */
	public Pagination<BookFavorUser> getBookFavorUsers(String bookId, int offset, int count) throws ErrorMsgException {
		return requestData(RequestHelper.get(String.format(ApiUrls.bookFavorUsersUrl, bookId),
				RequestHelper.params("offset", offset, "count", count)), new DataCallback<Pagination<BookFavorUser>>() {
					@Override
					public Pagination<BookFavorUser> onData(JSONObject data) {
						return RequestHelper.page(data, BookFavorUser.class);
					}
				});
	}
}
