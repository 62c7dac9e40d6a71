/*
 * Book record stored in the ORMLite table "ty_read_book" and also filled from server JSON. Most
 * fields carry both a fastjson @JSONField name and a Gson @SerializedName, so either parser maps
 * the same JSON keys. Nested objects (tag lists, guard, cartoon, reward and red packet info) and
 * the favored flag have no @DatabaseField, so they are not stored in the table. Each nested object
 * instead sits beside a String column ending in Json that is stored. Getters and setters mostly
 * pass fields through. The exceptions turn int flags into booleans, and getUid rewrites uid from
 * the current account.
 */
package com.lordalio.content.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.CartoonInfo;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.manager.AccountManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName="ty_read_book")
public class BookRead extends TagBook implements Serializable {

	/**
	 * Java serialization checks this value against serialized BookRead data, so changing it makes
	 * data written earlier fail to deserialize.
	 */
	public static final long serialVersionUID = 8189979152170287815L;
	
	@JSONField(name="last_chapter_id")         @SerializedName("last_chapter_id")     @DatabaseField         public String lastChapterId;
    @JSONField(name="chapter_count")           @SerializedName("chapter_count")       @DatabaseField         public long chaperCount;
    @JSONField(name="word_count")              @SerializedName("word_count")          @DatabaseField         public long wordCount;
    @JSONField(name="release_time_value")      @SerializedName("release_time_value")  @DatabaseField         public long releaseTime;
    @JSONField(name="read_time_value")         @SerializedName("read_time_value")     @DatabaseField         public long lastreadtime;
    @JSONField(name="image_count")             @SerializedName("image_count")         @DatabaseField         public long imageCount;

    @JSONField(name="comment_count")           @SerializedName("comment_count")       @DatabaseField         public long commentCount;
    @JSONField(name="read_count")              @SerializedName("read_count")          @DatabaseField         public long readerCount;
    /**
     * The JSON key favorer_count fills bookShelfCount, so the Java name and the JSON key differ
     * here on purpose of the annotations, not by field name.
     */
    @JSONField(name="favorer_count")           @SerializedName("favorer_count")       @DatabaseField         public long bookShelfCount;
    @JSONField(name="published")               @SerializedName("published")           @DatabaseField         public boolean isPublished;
    @JSONField(name="finished")                @SerializedName("finished")            @DatabaseField         public boolean isFinished;
    @JSONField(name="commented")               @SerializedName("commented")           @DatabaseField         public int commented;
    @JSONField(name="share_count")             @SerializedName("share_count")         @DatabaseField         public int shareCount;
    @JSONField(name="starred")                 @SerializedName("starred")             @DatabaseField         public boolean starred;
    @JSONField(name="rewarded_coins")          @SerializedName("rewarded_coins")      @DatabaseField         public int rewardedCoins;
    /**
     * When JSON does not supply create_time_value, the default is the construction time plus
     * 1,000,000 ms. That is 1,000 s, about 16.7 minutes ahead of the clock at construction.
     */
    @JSONField(name="create_time_value")       @SerializedName("create_time_value")   @DatabaseField         public long createTime = System.currentTimeMillis() + 1000000;
    /**
     * These fields have only a fastjson name, but each JSON key equals the field name, so Gson
     * still maps them by field name.
     */
    @JSONField(name="summary")                                                        @DatabaseField         public String summary = "";
    @JSONField(name="red_packet_flag")                                                @DatabaseField         public boolean red_packet_flag;
    
    /**
     * signed is stored as an int with no JSON annotation, and getSigned and setSigned pass the raw
     * int through.
     */
    @DatabaseField         public int signed;
    
	@JSONField(name="buy_out")                                                        @DatabaseField         public boolean buy_out;
	@JSONField(name="order_type")                                                     @DatabaseField         public int order_type;
	@JSONField(name="guard_flag")              @SerializedName("guard_flag")          @DatabaseField         public boolean guard_flag;/** 是否有出现过亲密度*/
	@JSONField(name="user_guard_flag")                                                    @DatabaseField     public boolean user_guard_flag;/** 用户在当前系列作品下是否出现可过亲密度*/
	@JSONField(name="user_auto_subscript")                                                @DatabaseField     public boolean user_auto_subscript;/** 用户在当前系列作品下是否出现可自动订阅*/
	@JSONField(name="subscript_flag")                                                     @DatabaseField     public int subscript_flag;
    
	/**
	 * uid is stored, but getUid overwrites it from AccountManager on every call, so reading it
	 * through the getter never returns the stored value.
	 */
	@DatabaseField            public String uid;
	/**
	 * The misspelled names udpateTime and upateread are also their column names, so they must stay
	 * as written while existing tables use them.
	 */
	@DatabaseField            public long   udpateTime; // 更新一条信息的时间
	@DatabaseField            public long   lastDirectorySyncDate; // 最后一次获取章节目录的时间
	@DatabaseField            public int isupdate;// 是否更新

	@DatabaseField            public int upateread;// 是否阅读
	@DatabaseField            public long loadtime;// 下载更新时间
	/**
	 * loadstatus holds 1 or 0 when written through setloadstatus, and isLoad treats only 1 as
	 * loaded.
	 */
	@DatabaseField            public int loadstatus;// 下载状态
    
	/**
	 * isSync defaults to false for every new instance and is stored, so a row keeps its value
	 * across loads.
	 */
	@DatabaseField            public boolean isSync = false; 

	@JSONField(name="first_chapter_url")       @SerializedName("first_chapter_url")   @DatabaseField         public String firstChapterUrl      = "";
	@JSONField(name="first_chapter_id")        @SerializedName("first_chapter_id")    @DatabaseField         public String firstChapterId      = "";
	/**
	 * isFav is the stored int form of the favourite state, and isbookFav reads it as true only
	 * when it equals 1. The JSON flag favored lands in fav, which is not stored. No code here
	 * copies fav into isFav.
	 */
	@DatabaseField                                                                                           public int isFav                 = 0;
	@JSONField(name="favored")                 @SerializedName("favored")                                    public boolean fav = false;
	@JSONField(name="favor_time")              @SerializedName("favor_time")                         @DatabaseField  public long favTime = 0;
	@DatabaseField                                                                                           public String authorJson         = "";
	@DatabaseField                                                                                           public String tagJson            = "";
	/**
	 * tagList and bookTags come from JSON but are not stored. Only the tagJson and booktagsJson
	 * strings beside them reach the table, and they default to "".
	 */
	@JSONField(name="tag_words")               @SerializedName("tag_words")                                  public List<String>tagList  = new  ArrayList<String>();
	@DatabaseField                                                                                           public String booktagsJson       = "";
	@JSONField(name="tag_items")               @SerializedName("tag_items")                                  public ArrayList<BookTag> bookTags = new ArrayList<BookTag>();
	/**
	 * Both chapter id fields are plain strings defaulting to "", so an unset value reads as empty
	 * rather than null.
	 */
	@DatabaseField                                                                                           public String last_read_chapterid    = "";
	@DatabaseField                                                                                           public String chapterids         = "";
	
	/**
	 * guardInfo is JSON-only; guardInfoJson is the stored column beside it and stays "" until
	 * setGuardInfoJson is called.
	 */
	@DatabaseField                                                                                            public String guardInfoJson             = "";
	@JSONField(name="guard_info")              @SerializedName("guard_info")                                  public BookGuardInfo guardInfo;
	
	@DatabaseField                                                                                            public String cartoonInfoJson             = "";
	/**
	 * cartoon_info has only a fastjson name, but its field name equals the key, so Gson maps it
	 * too. It is not stored; cartoonInfoJson is.
	 */
	@JSONField(name="cartoon_info")                                                                           public CartoonInfo cartoon_info;
	
	@DatabaseField                                                                                            public String rewardInfoJson             = "";
	@JSONField(name="reward_info")             @SerializedName("reward_info")                                  public BookRewardInfo rewardInfo;
	
	@DatabaseField                                                                                            public String red_packet_infoJson = "";
	@JSONField(name="red_packet_info")         @SerializedName("red_packet_info")                              public RedPacketInfo redPacketInfo;

	/**
	 * pageOrientation is neither stored nor JSON-named. It starts at -1000 on every new instance,
	 * including each one ORMLite builds from a row.
	 */
	public int pageOrientation = -1000;//漫画阅读页面方向
	
	public String getAuthorJson() {
		return authorJson;
	}

	public long getBookShelfCount() {
		return bookShelfCount;
	}

	public String getBooktagsJson() {
		return booktagsJson;
	}

	public String getCartoonInfoJson() {
		return cartoonInfoJson;
	}

	public long getChaperCount() {
		return chaperCount;
	}

	public String getChapterids() {
		return chapterids;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getFavTime() {
		return favTime;
	}

	public String getFirstChapterId() {
		return firstChapterId;
	}

	public String getFirstChapterUrl() {
		return firstChapterUrl;
	}

	public String getGuardInfoJson() {
		return guardInfoJson;
	}

	public long getImageCount() {
		return imageCount;
	}

	public int getIsupdate() {
		return isupdate;
	}

	public String getLastChapterId() {
		return lastChapterId;
	}

	public long getLastDirectorySyncDate() {
		return lastDirectorySyncDate;
	}

	public String getLast_read_chapterid() {
		return last_read_chapterid;
	}

	public long getLastreadtime() {
		return lastreadtime;
	}

	public int getOrder_type() {
		return order_type;
	}

	public long getReaderCount() {
		return readerCount;
	}

	public String getRed_packet_infoJson() {
		return red_packet_infoJson;
	}

	public long getReleaseTime() {
		return releaseTime;
	}

	public String getRewardInfoJson() {
		return rewardInfoJson;
	}

	public int getRewardedCoins() {
		return rewardedCoins;
	}

	public int getShareCount() {
		return shareCount;
	}

	public int getSigned() {
		return signed;
	}

	public int getSubscript_flag() {
		return subscript_flag;
	}

	public String getSummary() {
		return summary;
	}

	public String getTagJson() {
		return tagJson;
	}

	public long getUdpateTime() {
		return udpateTime;
	}

	/**
	 * Replaces the uid field with the current account's user id turned into a string, then returns
	 * it. For example, user id 42 gives "42", whatever uid held before. The call therefore both
	 * reads and writes state.
	 */
	public String getUid() {
		 uid = String.valueOf(AccountManager.getInstance().getUserId());
		 return uid;
	}

	public int getUpateread() {
		return upateread;
	}

	public long getWordCount() {
		return wordCount;
	}

	public long getloadtime(){
		return loadtime;
	}
	
	public boolean isBuyOut() {
		return buy_out;
	}

	/**
	 * Only the value 1 counts as commented; 0, 2 or any other int gives false. setCommented writes
	 * only 1 or 0.
	 */
	public boolean isCommented() {
		return commented == 1;
	}

	/**
	 * Returns the raw int, unlike isbookFav, which gives the boolean view of the same field.
	 */
	public int isFav() {
		return isFav;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isGuard_flag() {
		return guard_flag;
	}

	/**
	 * True only when loadstatus is exactly 1, the value setloadstatus(true) stores.
	 */
	public boolean isLoad() {
		return loadstatus == 1;
	}

	public boolean isPublished() {
		return isPublished;
	}

	public boolean isRed_packet_flag() {
		return red_packet_flag;
	}

	public boolean isStarred() {
		return starred;
	}

	public boolean isSync() {
		return isSync;
	}

	public boolean isUser_auto_subscript() {
		return user_auto_subscript;
	}

	public boolean isUser_guard_flag() {
		return user_guard_flag;
	}

	/**
	 * True only for isFav == 1, so setFav(1) makes this true and setFav(2) does not.
	 */
	public boolean isbookFav() {
		return isFav == 1;
	}

	public void setAuthorJson(String authorJson) {
		this.authorJson = authorJson;
	}

	public void setBookShelfCount(long bookShelfCount) {
		this.bookShelfCount = bookShelfCount;
	}

	public void setBooktagsJson(String booktagsJson) {
		this.booktagsJson = booktagsJson;
	}

	public void setBuyOut(boolean buy_out) {
		this.buy_out = buy_out;
	}

	public void setCartoonInfoJson(String cartoonInfoJson) {
		this.cartoonInfoJson = cartoonInfoJson;
	}
	public void setChaperCount(long chaperCount) {
		this.chaperCount = chaperCount;
	}
	public void setChapterids(String chapterids) {
		this.chapterids = chapterids;
	}
	
	
	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}
	/**
	 * Stores 1 or 0 so that isCommented, which tests for 1, reads back the same boolean.
	 */
	public void setCommented(boolean commented) {
		this.commented = commented ? 1: 0;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	/**
	 * Takes the raw int, so callers must pass 1 for isbookFav to return true.
	 */
	public void setFav(int isFav) {
		this.isFav = isFav;
	}
	public void setFavTime(long favTime) {
		this.favTime = favTime;
	}
	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
	public void setFirstChapterId(String firstChapterId) {
		this.firstChapterId = firstChapterId;
	}
	public void setFirstChapterUrl(String firstChapterUrl) {
		this.firstChapterUrl = firstChapterUrl;
	}
	public void setGuardInfoJson(String guardInfoJson) {
		this.guardInfoJson = guardInfoJson;
	}
	public void setGuard_flag(boolean guard_flag) {
		this.guard_flag = guard_flag;
	}
	public void setImageCount(long imageCount) {
		this.imageCount = imageCount;
	}
	public void setIsupdate(int isupdate) {
		this.isupdate = isupdate;
	}
	public void setLastChapterId(String lastChapterId) {
		this.lastChapterId = lastChapterId;
	}
	public void setLastDirectorySyncDate(long lastDirectorySyncDate) {
		this.lastDirectorySyncDate = lastDirectorySyncDate;
	}
	public void setLast_read_chapterid(String last_read_chapterid) {
		this.last_read_chapterid = last_read_chapterid;
	}
	
	
	public void setLastreadtime(long lastreadtime) {
		this.lastreadtime = lastreadtime;
	}
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
	public void setPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}
	public void setReaderCount(long readerCount) {
		this.readerCount = readerCount;
	}
	public void setRed_packet_flag(boolean red_packet_flag) {
		this.red_packet_flag = red_packet_flag;
	}
	public void setRed_packet_infoJson(String red_packet_infoJson) {
		this.red_packet_infoJson = red_packet_infoJson;
	}
	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}
	public void setRewardInfoJson(String rewardInfoJson) {
		this.rewardInfoJson = rewardInfoJson;
	}
	public void setRewardedCoins(int rewardedCoins) {
		this.rewardedCoins = rewardedCoins;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	public void setSigned(int signed) {
		this.signed = signed;
	}
	public void setStarred(boolean starred) {
		this.starred = starred;
	}
	public void setSubscript_flag(int subscript_flag) {
		this.subscript_flag = subscript_flag;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * Sets the stored sync flag read back by isSync; it starts false on each new instance.
	 */
	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}
	public void setTagJson(String tagJson) {
		this.tagJson = tagJson;
	}
	public void setUdpateTime(long udpateTime) {
		this.udpateTime = udpateTime;
	}
	public void setUpateread(int upateread) {
		this.upateread = upateread;
	}
	public void setUser_auto_subscript(boolean user_auto_subscript) {
		this.user_auto_subscript = user_auto_subscript;
	}
	public void setUser_guard_flag(boolean user_guard_flag) {
		this.user_guard_flag = user_guard_flag;
	}
	public void setWordCount(long wordCount) {
		this.wordCount = wordCount;
	}
	
	
	/**
	 * Turns the boolean into 1 or 0 in the stored int that isLoad checks.
	 */
	public void setloadstatus(boolean loadstatus) {
		this.loadstatus = loadstatus ? 1: 0;
	}
	
	
	public void setloadtime(long loadtime) {
    	 this.loadtime = loadtime;
    }
	
	 
}
