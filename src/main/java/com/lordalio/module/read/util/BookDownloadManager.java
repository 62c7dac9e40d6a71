/*
 * Downloads whole books for offline reading on one background thread, so queued books are handled
 * one after another. For each book it fetches the chapter list, then loads every chapter through
 * the reader's chapter store, posting a progress message after each one. The last chapter also
 * marks the book as downloaded in the database.
 */
package com.lordalio.module.read.util;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.BookRequest;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 离线下载：把作品的全部章节存进阅读器的章节缓存，每存一章发一次进度，全部完成后把作品标记为已离线。
 */
public class BookDownloadManager {
	/**
	 * Each instance has its own single thread, which keeps its downloads sequential.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public void addBook(final ReadBook book) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				download(book);
			}
		});
	}

	public void addBook(List<ReadBook> books) {
		for (ReadBook book : books) {
			addBook(book);
		}
	}

	/** 删掉作品存下的章节 */
	public void deleteDownload(ReadBook book) {
		ReaderIntentService.removeBook(book.getId());
	}

	/**
	 * A failed catalog request is only logged and ends the download. An empty catalog posts no
	 * progress and never marks the book as loaded.
	 */
	void download(ReadBook book) {
		List<ReadChapter> chapters;
		try {
			chapters = BookRequest.getInstance().getChapters(book.getId());
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			return;
		}
		for (int i = 0; i < chapters.size(); i++) {
			// fetchChapter runs synchronously here. It reuses a stored copy when there is one, and
			// stores new content unless that content is locked.
			ReaderIntentService.fetchChapter(book.getId(), chapters.get(i).getChapterId());
			Bundle data = new Bundle();
			data.putString("bookid", book.getId());
			// Progress is sent as totals: chapter 3 of 10 gives loadsize 10 and finishsize 3.
			data.putDouble("loadsize", chapters.size());
			data.putDouble("finishsize", i + 1);
			if (i == chapters.size() - 1) {
				// The load status is saved before the final progress message is posted.
				book.setloadstatus(true);
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
			}
			EventBus.getDefault().post(new BookOfflineDownloadProgressMessage(data));
		}
	}
}
