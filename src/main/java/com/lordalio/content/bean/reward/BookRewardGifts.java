/*
 * All gifts received by a work: the total coins, the book as a TagBook mapped from book_tag, and
 * the BookRewardGift categories. gifts starts empty, so a missing key yields an empty list.
 */
package com.lordalio.content.bean.reward;

import com.google.gson.annotations.SerializedName;
import com.lordalio.content.db.model.TagBook;

import java.util.ArrayList;

/**
 * 作品收到的全部礼物，按类别分组
 */
public class BookRewardGifts {
	private long coins;
	@SerializedName("book_tag")
	private TagBook tagBook;
	private ArrayList<BookRewardGift> gifts = new ArrayList<BookRewardGift>();

	public long getCoins() {
		return coins;
	}

	public TagBook getTagBook() {
		return tagBook;
	}

	public ArrayList<BookRewardGift> getGifts() {
		return gifts;
	}
}
