/*
 * Describes one full-text index request. Instances come only from the four static factories, each
 * setting its action code and filling only the fields that action uses, leaving 0 or null in the
 * rest, so getAction tells which fields carry meaning.
 */
package com.lordalio.message.lucene;

/**
 * 章节全文索引的操作：搜索、更新章节、删除章节、删除作品
 */
public class LucenerActionMessage {

	public static final int ACTION_SEARCH = 1;
	public static final int ACTION_UPDATE = 2;
	public static final int ACTION_DELETE_CHAPTER = 3;
	public static final int ACTION_DELETE_BOOK = 4;

	private final int action;
	private final long localBookId;
	private final long localChapterId;
	private final String keyword;

	private LucenerActionMessage(int action, long localBookId, long localChapterId, String keyword) {
		this.action = action;
		this.localBookId = localBookId;
		this.localChapterId = localChapterId;
		this.keyword = keyword;
	}

	/**
	 * For example, createSearchMessage("foo", 7) yields action 1, book 7, chapter 0 and keyword
	 * "foo".
	 */
	public static LucenerActionMessage createSearchMessage(String keyword, long localBookId) {
		return new LucenerActionMessage(ACTION_SEARCH, localBookId, 0, keyword);
	}

	public static LucenerActionMessage createUpdateMessage(long localBookId, long localChapterId) {
		return new LucenerActionMessage(ACTION_UPDATE, localBookId, localChapterId, null);
	}

	/**
	 * The book id is left at 0, so only the chapter id identifies what to remove.
	 */
	public static LucenerActionMessage createDeleteChapterMessage(long localChapterId) {
		return new LucenerActionMessage(ACTION_DELETE_CHAPTER, 0, localChapterId, null);
	}

	public static LucenerActionMessage createDeleteBookMessage(long localBookId) {
		return new LucenerActionMessage(ACTION_DELETE_BOOK, localBookId, 0, null);
	}

	public int getAction() {
		return action;
	}

	public long getLocalBookId() {
		return localBookId;
	}

	public long getLocalChapterId() {
		return localChapterId;
	}

	public String getKeyword() {
		return keyword;
	}
}
