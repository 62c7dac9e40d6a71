/*
 * Serializable holder for one book's listing data: counts, flags, cover, name, id, tags and
 * summary, plus ad fields (isAd, adHashCode, adData) and a view type. It has no methods, so
 * callers read and write the public fields directly.
 */
package com.lordalio.content.db.model;

import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.user.TagUser;

import java.io.Serializable;
import java.util.List;

public class BookInfo implements Serializable{

	public TagUser author_tag;
	public boolean red_packet_flag;
	public boolean guard_flag;
	public boolean buy_out;
	public int subscript_flag;
	public int comment_count;
	public int read_count;
	public int word_count;
	public int favorer_count;
	public boolean signed;
	public boolean finished;
	public RedPacketInfo  red_packet_info;
	public String cover_url;
	public String name;
	public int id;
	public int release_time_value;
	public List<String> tag_words;
	public int order_type;
	public String summary;
	
	/**
	 * Ad fields start at false, 0 and null, so a book built without touching them does not count
	 * as an ad entry.
	 */
	public boolean isAd = false;
	public int adHashCode = 0;
	public ADData adData;
	public int view_type;
	
}
