/*
 * A chapter in the recycle bin, identified by its local chapter and book ids, with its title, word
 * and image counts and the owning book's name. All fields are set in the constructor and no method
 * changes them, so reflecting an edit needs a new instance.
 */
package com.lordalio.content.bean.write;

/**
 * 回收站中的一章，带所属作品的书名
 */
public class WriteChapterTrash {

	private long local_chapter_id;
	private long local_book_id;
	private String title;
	private int word_count;
	private int image_count;
	private String bookName;

	public WriteChapterTrash(long local_chapter_id, long local_book_id, String title, int word_count,
			int image_count, String bookName) {
		this.local_chapter_id = local_chapter_id;
		this.local_book_id = local_book_id;
		this.title = title;
		this.word_count = word_count;
		this.image_count = image_count;
		this.bookName = bookName;
	}

	public long getLocal_chapter_id() {
		return local_chapter_id;
	}

	public long getLocal_book_id() {
		return local_book_id;
	}

	public String getTitle() {
		return title;
	}

	public int getWord_count() {
		return word_count;
	}

	public int getImage_count() {
		return image_count;
	}

	public String getBookName() {
		return bookName;
	}
}
