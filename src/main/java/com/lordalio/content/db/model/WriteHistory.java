/*
 * Records one saved chapter version by user, local book and local chapter, together with its word
 * and image counts.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.WriteHistoryDao;

import java.io.Serializable;

/**
 * 章节的一个历史版本：保存在本地文件中的内容（file_name），time 为保存时间（秒），
 * type 1 为普通历史，2 为冲突草稿
 */
@DatabaseTable(daoClass = WriteHistoryDao.class, tableName = "ty_write_history")
public class WriteHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private long user_id;

	@DatabaseField
	private long local_book_id;

	@DatabaseField
	private long local_chapter_id;

	@DatabaseField
	private String file_name;

	@DatabaseField
	private long time;

	@DatabaseField
	private int type;

	@DatabaseField
	private int wordcount;

	@DatabaseField
	private int imgcount;

	/**
	 * No-argument constructor that ORMLite needs to load rows.
	 */
	public WriteHistory() {
	}

	/**
	 * Sets type 1 and stamps the current time; imgcount stays 0 because this constructor takes no
	 * image count.
	 */
	public WriteHistory(long userId, long localBookId, long localChapterId, String fileName, int wordcount) {
		this.user_id = userId;
		this.local_book_id = localBookId;
		this.local_chapter_id = localChapterId;
		this.file_name = fileName;
		this.wordcount = wordcount;
		// Integer division drops the milliseconds: a clock reading of 12 345 ms is stored as 12.
		this.time = System.currentTimeMillis() / 1000;
		this.type = 1;
	}

	public long getLocal_book_id() {
		return local_book_id;
	}

	public long getLocal_chapter_id() {
		return local_chapter_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public int getWordcount() {
		return wordcount;
	}

	public int getImgcount() {
		return imgcount;
	}
}
