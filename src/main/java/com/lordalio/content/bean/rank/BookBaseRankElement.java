/*
 * One book row on a book ranking. It carries the book's identity, cover and summary, an AuthorTag
 * for the author, the read count and the quantum text. It also holds tag words, a signed flag, and
 * a red packet flag with its RedPacketInfo details.
 */
package com.lordalio.content.bean.rank;

import com.lordalio.content.bean.book.RedPacketInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍榜单中的一项
 */
public class BookBaseRankElement {

	public long id;
	public String name;
	public String cover_url;
	public String summary;
	public AuthorTag author_tag;
	public long read_count;
	/** 榜单的数值说明（可含HTML） */
	public String quantum;
	/**
	 * Starts as an empty list, so it is non-null when the key is absent and nothing assigns it.
	 */
	public List<String> tag_words = new ArrayList<String>();
	public boolean signed;
	/**
	 * The getter for the matching info is named getRedPacketInfo, without the underscore the other
	 * accessors keep.
	 */
	public boolean red_packet_flag;
	public RedPacketInfo red_packet_info;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getSummary() {
		return summary;
	}

	public AuthorTag getAuthor_tag() {
		return author_tag;
	}

	public long getRead_count() {
		return read_count;
	}

	public String getQuantum() {
		return quantum;
	}

	public List<String> getTag_words() {
		return tag_words;
	}

	public boolean isSigned() {
		return signed;
	}

	public boolean isRed_packet_flag() {
		return red_packet_flag;
	}

	public RedPacketInfo getRedPacketInfo() {
		return red_packet_info;
	}

	/**
	 * 榜单中书籍的作者
	 */
	public static class AuthorTag {
		/**
		 * AuthorTag exposes only nickname; the id field has no getter.
		 */
		public long id;
		public String nickname;

		public String getNickname() {
			return nickname;
		}
	}
}
