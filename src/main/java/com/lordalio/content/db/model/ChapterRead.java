/*
 * ORMLite entity for the table "ty_read_chapter", one row per chapter, keyed by chapterId in the
 * column "id". Every field names its column explicitly, so Java fields can be renamed freely, but
 * the columnName strings must match existing tables. All fields are private behind plain getters
 * and setters. A few accessors use names unlike their fields: getOriginalEnergy, getRealEnergy and
 * getTimeStamplocal read original_energy, real_energy and timeStamp_local. Nothing here computes
 * or checks values; the class only carries them to and from the database.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ty_read_chapter")
public class ChapterRead implements Serializable {

   /**
    * Java serialization compares this value against stored ChapterRead data, so changing it breaks
    * reading data serialized earlier.
    */
   private static final long serialVersionUID = 5222930732047557519L;

   /**
    * id = true makes chapterId the primary key, and the caller supplies it rather than the
    * database generating it. It must be set before a row is created, and two chapters with the
    * same id map to one row.
    */
   @DatabaseField(id = true, columnName = "id")                    private String   chapterId;
   @DatabaseField(columnName = "chaptertitle")                     private String   chapterName;
   /**
    * bookId is a plain string column with no declared foreign key, so the link to a book row
    * exists only in the stored value.
    */
   @DatabaseField(columnName = "book_id")                          private String   bookId;
   @DatabaseField(columnName = "word_count")                       private int      wordCount;
   @DatabaseField(columnName = "image_count")                      private int      imageCount;
   /**
    * The timestamp is kept twice, as a long value and as a String local form in separate columns.
    * Setting one does not update the other.
    */
   @DatabaseField(columnName = "timestamp_value")                  private long     timeStamp_value;
   @DatabaseField(columnName = "timestamp_local")                  private String   timeStamp_local;
   @DatabaseField(columnName = "attchmentnames")                   private String   attchmentnames;
   @DatabaseField(columnName = "html_url")                         private String   htmlUrl;
   @DatabaseField(columnName = "original_energy")                  private int      original_energy;
   @DatabaseField(columnName = "real_energy")                      private int      real_energy;
   /**
    * localRead and localUpdate are stored as ints with no boolean accessors, so callers see the
    * raw numbers.
    */
   @DatabaseField(columnName = "local_read_flag")                  private int      localRead;
   @DatabaseField(columnName = "local_update_flag")                private int      localUpdate;
   /**
    * orderValue is a double defaulting to 0, so chapters never given an order all share 0.
    */
   @DatabaseField(columnName = "order_value")                      private double   orderValue = 0;
   
   @DatabaseField(columnName = "chapter_coins")                    private int chapter_coins;/** 书币*/
   @DatabaseField(columnName = "promot_chapter_coins")             private int promot_chapter_coins;/** 原书币*/
   @DatabaseField(columnName = "guard_flag")                       private boolean guard_flag;// 是否亲密度
   @DatabaseField(columnName = "user_guard_flag")                  private boolean user_guard_flag;/** 用户在当前系列作品下是否出现*/
   /**
    * The user-level and chapter-level subscript flags are separate int columns, set independently
    * through their own setters.
    */
   @DatabaseField(columnName = "user_subscript_flag")              private int user_subscript_flag;
   @DatabaseField(columnName = "subscript_flag")                   private int subscript_flag;
    
   public String getAttchmentnames() {
      return attchmentnames;
   }

   public String getBookId() {
      return bookId;
   }

   public String getChapterId() {
      return chapterId;
   }

   public String getChapterName() {
      return chapterName;
   }

   public int getChapter_coins() {
      return chapter_coins;
   }

   public String getHtmlUrl() {
      return htmlUrl;
   }

   public int getImageCount() {
      return imageCount;
   }

   public int getLocalRead() {
      return localRead;
   }

   public int getLocalUpdate() {
      return localUpdate;
   }

   public double getOrderValue() {
      return orderValue;
   }

   public int getOriginalEnergy() {
      return original_energy;
   }

   public int getPromot_chapter_coins() {
      return promot_chapter_coins;
   }

   public int getRealEnergy() {
      return real_energy;
   }

   public int getSubscript_flag() {
      return subscript_flag;
   }

   public long getTimeStamp_value() {
      return timeStamp_value;
   }

   /**
    * The accessor name drops the underscore, but the field and the column stay timeStamp_local and
    * timestamp_local.
    */
   public String getTimeStamplocal() {
      return timeStamp_local;
   }

   public int getUser_subscript_flag() {
      return user_subscript_flag;
   }


   public int getWordCount() {
      return wordCount;
   }

   
   public boolean isGuard_flag() {
      return guard_flag;
   }

   public boolean isUser_guard_flag() {
      return user_guard_flag;
   }

   public void setAttchmentnames(String attchmentnames) {
      this.attchmentnames = attchmentnames;
   }

   public void setBookId(String bookId) {
      this.bookId = bookId;
   }

   public void setChapterId(String chapterId) {
      this.chapterId = chapterId;
   }

   public void setChapterName(String chapterName) {
      this.chapterName = chapterName;
   }

   public void setChapter_coins(int chapter_coins) {
      this.chapter_coins = chapter_coins;
   }

   public void setGuard_flag(boolean guard_flag) {
      this.guard_flag = guard_flag;
   }

   public void setHtmlUrl(String htmlUrl) {
      this.htmlUrl = htmlUrl;
   }

   public void setImageCount(int imageCount) {
      this.imageCount = imageCount;
   }

   public void setLocalRead(int localRead) {
      this.localRead = localRead;
   }

   public void setLocalUpdate(int localUpdate) {
      this.localUpdate = localUpdate;
   }

   public void setOrderValue(double orderValue) {
      this.orderValue = orderValue;
   }

   public void setOriginalEnergy(int original_energy) {
      this.original_energy = original_energy;
   }

   public void setPromot_chapter_coins(int promot_chapter_coins) {
      this.promot_chapter_coins = promot_chapter_coins;
   }

   public void setRealEnergy(int real_energy) {
      this.real_energy = real_energy;
   }

   public void setSubscript_flag(int subscript_flag) {
      this.subscript_flag = subscript_flag;
   }

   public void setTimeStamp_value(long timeStamp_value) {
      this.timeStamp_value = timeStamp_value;
   }

   public void setTimeStamplocal(String timeStamp_local) {
      this.timeStamp_local = timeStamp_local;
   }

   public void setUser_guard_flag(boolean user_guard_flag) {
      this.user_guard_flag = user_guard_flag;
   }

   public void setUser_subscript_flag(int user_subscript_flag) {
      this.user_subscript_flag = user_subscript_flag;
   }

   public void setWordCount(int wordCount) {
      this.wordCount = wordCount;
   }

}
