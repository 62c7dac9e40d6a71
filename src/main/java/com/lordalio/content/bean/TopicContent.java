/*
 * Describes one recommended topic list as a serializable bean: its type, cover, title and summary,
 * plus the books and users shown in it. count gives the total number of recommendations, which can
 * differ from the size of the loaded lists. offset and hasMore track paging. All accessors pass
 * fields through unchanged.
 */
package com.lordalio.content.bean;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.User;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍专题（推荐列表）
 */
public class TopicContent implements Serializable {

	/**
	 * Fixed so Java serialization keeps accepting previously stored instances after compatible
	 * changes to the fields.
	 */
	private static final long serialVersionUID = 8136601646189120130L;
	private int type;// 专题类型
	private String coverUrl;// 专题封面
	private String title;// 专题标题
	private String summary;// 专题介绍
	private List<ReadBook> basicBooks;// 书籍基本信息集合
	private List<User> users;// 用户信息集合
	private int count;// 总的推荐数量
	private int id;// 专题id

	public List<ReadBook> getBasicBooks() {
		return basicBooks;
	}

	public int getCount() {
		return count;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public int getId() {
		return id;
	}

	public int getOffset() {
		return offset;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public List<User> getUsers() {
		return users;
	}

	/**
	 * Returns the stored flag as set; nothing here compares offset with count to work it out.
	 */
	public boolean isHasMore() {
		return hasMore;
	}

	public void setBasicBooks(List<ReadBook> basicBooks) {
		this.basicBooks = basicBooks;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	/**
	 * Declared after the accessors but, like every other field, readable throughout the class; its
	 * position has no effect.
	 */
	private int offset;// 偏移量
	private boolean hasMore;// 是否还有更多的请求数据
	
}
