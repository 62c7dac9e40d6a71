/*
 * Each instance tracks one chapter, remembering the word count of the last recorded version,
 * starting from the count given to create. recordAutoSave writes a version only after a large
 * enough change, while saveSnapshot writes one whenever it has content. Each version is an HTML
 * file plus a WriteHistory row naming it, and getFilePath turns that row back into the file's
 * path.
 */
package com.lordalio.module.write.chapter;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteHistory;
import com.lordalio.content.manager.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 章节的本地历史：每次保存章节记下一个版本；编辑中自动保存时，字数比上个版本变化了
 * AUTO_SAVE_WORDS 字以上才记下一个版本。版本文件在 WRITE_BOOK_DIR/作品id/history/。
 */
public class ChapterHistoryFiles {

	static final int AUTO_SAVE_WORDS = 200;

	private final long localBookId;
	private final long localChapterId;
	private long lastWordCount;

	private ChapterHistoryFiles(long baseWordCount, long localBookId, long localChapterId) {
		this.lastWordCount = baseWordCount;
		this.localBookId = localBookId;
		this.localChapterId = localChapterId;
	}

	public static ChapterHistoryFiles create(long baseWordCount, long localBookId, long localChapterId) {
		return new ChapterHistoryFiles(baseWordCount, localBookId, localChapterId);
	}

	static String historyDir(long localBookId) {
		return StoragePaths.WRITE_BOOK_DIR + "/" + localBookId + "/history";
	}

	public static String getFilePath(WriteHistory history) {
		return historyDir(history.getLocal_book_id()) + "/" + history.getFile_name();
	}

	public void recordAutoSave(String content, int wordCount) {
		// The change is measured in either direction, so deleting words also records. From 1000, a
		// count of 800 or 1200 saves, but 1199 does not.
		if (Math.abs(wordCount - lastWordCount) >= AUTO_SAVE_WORDS) {
			saveSnapshot(content, wordCount);
		}
	}

	public void saveSnapshot(String content, int wordCount) {
		// Null or empty content records nothing and leaves lastWordCount unchanged.
		if (content == null || content.length() == 0) {
			return;
		}
		try {
			File dir = new File(historyDir(localBookId));
			dir.mkdirs();
			// The chapter id plus the current milliseconds keeps one chapter's file names apart,
			// unless two saves fall in the same millisecond.
			String name = localChapterId + "_" + System.currentTimeMillis() + ".html";
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			DatabaseHelper.getInstance().getTangYuanDatabase().getWriteHistoryDao().create(
					new WriteHistory(AccountManager.getInstance().getUserId(), localBookId, localChapterId, name, wordCount));
			// Updated only after both the file and the row were written. After any failure the old
			// base stays, so the next auto-save still compares against it.
			lastWordCount = wordCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
