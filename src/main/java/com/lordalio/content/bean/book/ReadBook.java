/*
 * Extends the stored BookRead with display data for one book and maps it to the ORMLite table
 * ty_read_book. Annotated fields are filled from JSON by fastjson or Gson; the others track load
 * progress and list selection. Collections such as bookTags and tagList, and the cartoon, guard,
 * red-packet and reward infos, are inherited, and this class only wraps them. The tag list can be
 * set from a comma string and rebuilt as one with getStrTagList.
 */
package com.lordalio.content.bean.book;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.BookRead;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite reads this table name and uses ReadBookDao as the data-access class for it.
 */
@DatabaseTable(tableName = "ty_read_book", daoClass = ReadBookDao.class)
public class ReadBook extends BookRead {

	public TraceInfo trace_info;
	public int loadfinishsize;
	public int loadSize;
	public boolean ischeck = false;

	@JSONField(name = "pumpkin_info")
	@SerializedName(value = "pumpkin_info")
	public BookPumpKin pumpKin = new BookPumpKin();// 书籍南瓜算命信息
	@JSONField(name = "author_tag")
	@SerializedName(value = "author_tag")
	public TagUser author = new TagUser();// 书籍作者
	@JSONField(name = "explication")
	@SerializedName(value = "explication")
	public String recommendMsg = "";// 推荐语
	/**
	 * No Gson name is needed because the field name already equals the JSON key.
	 */
	@JSONField(name = "broadcast_txt")
	public String broadcast_txt = "";// 书籍广播信息
	@JSONField(name = "in_essaycontest")
	@SerializedName(value = "in_essaycontest")
	public boolean inEssaycontest;// 该书是否在征文活动中
	@JSONField(name = "commentable")
	public boolean commentable = true; // 书籍是否可以评论
	/**
	 * Defaults to true, and isPublic() reports it as 1 or 0.
	 */
	public boolean isPublic = true;

	public TagUser getAuthor() {
		return author;
	}

	public ArrayList<BookTag> getBookTags() {
		return bookTags;
	}

	public String getBroadcast_txt() {
		return broadcast_txt;
	}

	public CartoonInfo getCartoon_info() {
		return cartoon_info;
	}

	public BookGuardInfo getGuardInfo() {
		return guardInfo;
	}

	public int getLoadSize() {
		return loadSize;
	}

	public int getLoadfinishsize() {
		return loadfinishsize;
	}

	public BookPumpKin getPumpKin() {
		return pumpKin;
	}

	public String getRecommendMsg() {
		return recommendMsg;
	}

	public RedPacketInfo getRedPacketInfo() {
		return redPacketInfo;
	}

	public BookRewardInfo getRewardInfo() {
		return rewardInfo;
	}

	/**
	 * Joins with commas and no trailing comma: ["a","b","c"] gives "a,b,c". The loop stops one
	 * element early, and the last element is appended on its own only when the list is non-empty.
	 * A null or empty list gives "".
	 */
	public String getStrTagList() {
		StringBuilder stringBuilder = new StringBuilder();
		if (this.tagList != null) {
			for (int i = 0; i < tagList.size() - 1; i++) {
				stringBuilder.append(tagList.get(i)).append(",");
			}
			if (tagList.size() > 0) {
				stringBuilder.append(tagList.get(tagList.size() - 1));
			}
		}
		return stringBuilder.toString();
	}

	public List<String> getTagList() {
		return tagList;
	}

	public boolean isInEssaycontest() {
		return inEssaycontest;
	}

	/**
	 * Returns an int despite its name: 1 when public, 0 otherwise.
	 */
	public int isPublic() {
		return isPublic ? 1 : 0;
	}

	public boolean ischeck() {
		return ischeck;
	}

	public void setAuthor(TagUser author) {
		this.author = author;
	}

	/**
	 * Copies into the existing inherited list rather than keeping the caller's list, so later
	 * changes to the argument do not show here; bookTags must already be non-null.
	 */
	public void setBookTagsList(ArrayList<BookTag> bookTagList) {
		this.bookTags.clear();
		this.bookTags.addAll(bookTagList);
	}

	public void setBroadcast_txt(String broadcast_txt) {
		this.broadcast_txt = broadcast_txt;
	}

	public void setCartoon_info(CartoonInfo cartoon_info) {
		this.cartoon_info = cartoon_info;
	}

	public void setGuardInfo(BookGuardInfo guardInfo) {
		this.guardInfo = guardInfo;
	}

	public void setInEssaycontest(boolean inEssaycontest) {
		this.inEssaycontest = inEssaycontest;
	}

	public void setLoadSize(int loadSize) {
		this.loadSize = loadSize;
	}

	public void setLoadfinishsize(int loadfinishsize) {
		this.loadfinishsize = loadfinishsize;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public void setPumpKin(BookPumpKin pumpKin) {
		this.pumpKin = pumpKin;
	}

	public void setRecommendMsg(String recommendMsg) {
		this.recommendMsg = recommendMsg;
	}

	public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
		this.redPacketInfo = redPacketInfo;
	}

	public void setRewardInfo(BookRewardInfo rewardInfo) {
		this.rewardInfo = rewardInfo;
	}

	/**
	 * Always replaces tagList with a new list. The input is split on commas and empty pieces are
	 * dropped, so "a,,b," gives ["a","b"]; input that StringUtil.isNotEmpty rejects leaves the
	 * list empty.
	 */
	public void setTagList(String taglist) {
		this.tagList = new ArrayList<String>();
		if (StringUtil.isNotEmpty(taglist)) {
			String[] split = taglist.split(",");
			if (split != null) {
				for (int i = 0; i < split.length; i++) {
					if (StringUtil.isNotEmpty(split[i]))
						tagList.add(split[i]);
				}
			}
		}
	}

	/**
	 * Stores the reference as given, so null is allowed, and getStrTagList then returns "".
	 */
	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}

	public void setcheck(boolean check) {
		ischeck = check;
	}

	/**
	 * Fixed so Java serialization keeps accepting previously stored instances after compatible
	 * changes to the fields.
	 */
	public static final long serialVersionUID = -1901524210587506857L;

}
