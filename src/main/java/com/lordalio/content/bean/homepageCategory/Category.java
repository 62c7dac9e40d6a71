/*
 * Groups a titled home-page category with its genre details and book tags, marked by a type string
 * that defaults to the book constant.
 */
package com.lordalio.content.bean.homepageCategory;

import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.db.model.GenreDetail;

import java.util.List;

public class Category {
	
	public static final String TAG_TYPE_BOOK="tag_book";
	public static final String TAG_TYPE_STORY="tag_story";
	
	/**
	 * Starts as TAG_TYPE_BOOK; setTag_type accepts any string, including null, without checking it
	 * against the two constants.
	 */
	private String tag_type=TAG_TYPE_BOOK;
	
	private String title;
	
	/**
	 * Both lists are stored and returned by reference, with no copy, and stay null until set.
	 */
	private List<GenreDetail> genreDetails;
	
	private List<BookTag> items;

	public List<GenreDetail> getGenreDetails() {
		return genreDetails;
	}

	public List<BookTag> getItems() {
		return items;
	}

	public String getTag_type() {
		return tag_type;
	}

	public String getTitle() {
		return title;
	}

	public void setGenreDetails(List<GenreDetail> genreDetails) {
		this.genreDetails = genreDetails;
	}

	public void setItems(List<BookTag> items) {
		this.items = items;
	}

	public void setTag_type(String tag_type) {
		this.tag_type = tag_type;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
