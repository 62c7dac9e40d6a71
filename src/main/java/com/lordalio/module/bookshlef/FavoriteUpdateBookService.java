/*
 * Syncs the user's favorite books into the local book database on IntentService's worker thread.
 * It fetches the favorite ids from the server and asks the DAO which of them are not stored yet.
 * If none are missing, nothing is written. If every favorite is missing, one bulk request for up
 * to 200 favorites from offset 0 fills the table. Otherwise each missing book is fetched by id and
 * the results are stored together. An ErrorMsgException from the id fetch or the bulk request ends
 * the whole run.
 */
package com.lordalio.module.bookshlef;

import android.app.IntentService;
import android.content.Intent;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.UpdatingBooksRequest;
import com.lordalio.content.net.request.BookRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FavoriteUpdateBookService extends IntentService {

	public FavoriteUpdateBookService() {
		super("FavoriteUpdateBookService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			List<String> favorBookIds = UpdatingBooksRequest
					.getInstance().getFavoriteBookIds();
			
			ArrayList<String> notYetDownloadFavBookids = DatabaseHelper.getInstance()
					.getTangYuanDatabase().getBookInfoDao()
					.getNotYetDownloadFavBookids(favorBookIds);

			// 如果有新增收藏的书需要拉去数据就下载新加入书籍的信息
			if (notYetDownloadFavBookids != null
					&& notYetDownloadFavBookids.size() > 0) {
				// For example, 5 favorites with 5 missing takes the single bulk request, while 5
				// favorites with 2 missing fetches those 2 one by one.
				if (favorBookIds.size() == notYetDownloadFavBookids.size()) {
					// 没有收藏的书down
					Pagination<ReadBook> favorBooksPagination = UpdatingBooksRequest
							.getInstance().getFavoriteBooks(0, 200);
					
					if (favorBooksPagination != null) {
						Collection<ReadBook> readBooks = favorBooksPagination
								.getDataset();
						if (readBooks != null) {
							// 插入到新增的
							DatabaseHelper.getInstance().getTangYuanDatabase()
									.getBookInfoDao()
									.insertOrUpdateBookInfo((List<ReadBook>) readBooks);
						}
					}
				} else {
					// Collects the fetched books so they are written in one DAO call after the
					// loop.
					ArrayList<ReadBook> readBooks = new ArrayList<ReadBook>();
					for (int i = 0; i < notYetDownloadFavBookids.size(); i++) {
						String bookId = notYetDownloadFavBookids.get(i);
						try {
							ReadBook readBook = BookRequest.getInstance()
									.getBookInfo(bookId);
							readBooks.add(readBook);
						} catch (ErrorMsgException e) {
							e.printStackTrace();
						}
					}

					// Runs after the loop. A book whose fetch throws an ErrorMsgException is
					// skipped, and the books fetched successfully are still stored.
					DatabaseHelper
							.getInstance()
							.getTangYuanDatabase()
							.getBookInfoDao()
							.insertOrUpdateBookInfo(readBooks);
				}
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}
	
}
