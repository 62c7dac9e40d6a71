/*
 * Holds an author's locally stored book as one table row. The row mixes server values such as
 * book_id, counts and permission flags with local bookkeeping such as the deletion mark, draft
 * count and local timestamps. The database-generated id, not book_id, is the key for equality,
 * hashing and the on-disk folder, and the cover and outline file paths are built from that folder.
 * The pumpKin and user_subscript_flag fields have no column and exist only in memory. Apart from
 * the null-to-empty cover URL and the path builders, every accessor reads or writes its field
 * unchanged.
 */
package com.lordalio.content.db.model;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.dao.WriteBookDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 作者本地书籍模型
 * 
 */
@DatabaseTable(daoClass = WriteBookDao.class,tableName = "ty_write_book")
public class WriteBook implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored apart from the generated id below; it is not used by equals, hashCode or the local
	 * file paths.
	 */
	@DatabaseField
	private long book_id;

	/**
	 * The database assigns this key when the row is created, so a newly built object holds 0 until
	 * it has been inserted.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private String client_id;

	@DatabaseField
	private long author_id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String cover_url;

	@DatabaseField
	private String summary;

	@DatabaseField
	private long create_time;

	@DatabaseField
	private int chapter_count;

	@DatabaseField
	private long modify_time;

	/**
	 * 本地是否已删除
	 */
	@DatabaseField
	private int local_delete;

	/**
	 * 发布后的删除标志
	 */
	@DatabaseField
	private int can_delete;

	@DatabaseField
	private String delete_limit_msg;

	/**
	 * Stored as an int column separate from published on the next field; the two are read and
	 * written independently.
	 */
	@DatabaseField
	private int publiced;

	@DatabaseField
	private int published;

	@DatabaseField
	private int finished;

	@DatabaseField
	private int word_count;

	@DatabaseField
	private int last_chapter_id;

	@DatabaseField
	private int comment_count;

	@DatabaseField
	private int read_count;

	@DatabaseField
	private int favor_count;

	@DatabaseField
	private int image_count;

	@DatabaseField
	private int signed;

	@DatabaseField
	private boolean magnum_opus_flag;

	@DatabaseField
	private long release_time;

	@DatabaseField
	private int star_flag;

	/**
	 * Reached through isBuyOut and setBuyOut rather than accessors named after the field.
	 */
	@DatabaseField
	private boolean buy_out;

	/**
	 * 是否开启免费章节修改
	 */
	@DatabaseField
	private boolean can_modify_free_chapters;

	/**
	 * 免费章节的数量
	 */
	@DatabaseField
	private int free_chapters;

	@DatabaseField
	private String tag_words;

	@DatabaseField
	private int view_type;

	/**
	 * The column name is set explicitly to the field's own name, so renaming the field later keeps
	 * the existing column.
	 */
	@DatabaseField(columnName = "guard_flag")
	private boolean guard_flag;

	@DatabaseField
	private int can_rename;

	@DatabaseField
	private String rename_limit_msg;

	@DatabaseField
	private int order_type;

	@DatabaseField
	private int outline;

	@DatabaseField
	private String outline_url;

	@DatabaseField
	private String outline_etag;

	@DatabaseField
	private long sync_chapter_time;

	/**
	 * 本地更新时间
	 */
	@DatabaseField
	private long local_update_time;

	@DatabaseField
	private int local_draft_count;

	@DatabaseField
	private long local_create_time;

	/**
	 * Has no column, so it is never saved and is null after a row is loaded until something sets
	 * it.
	 */
	private BookPumpKin pumpKin;

	/**
	 * Kept only in memory, unlike subscript_flag below, so it reads 0 after loading from the
	 * database.
	 */
	private int user_subscript_flag;
	
	/**
	 * Persisted as a column; its getter isSubscript_flag returns the int as stored.
	 */
	@DatabaseField
	private int subscript_flag;

	public boolean getCanModifyFreeChapters() {
		return can_modify_free_chapters;
	}

	/**
	 * 是否都是免费章节
	 * 
	 * @return
	 */
	public boolean isBuyOut() {
		return buy_out;
	}

	public void setBuyOut(boolean buy_out) {
		this.buy_out = buy_out;
	}

	/**
	 * Builds the book's folder from the configured write-book directory and the local id. With id
	 * 7 the path is that directory plus /7, and before the row is created it ends in /0.
	 */
	public String getLocalBookPath() {
		return StoragePaths.WRITE_BOOK_DIR + "/" + getId();
	}

	/**
	 * The cover sits inside the book folder under the fixed name cover.t, for example
	 * .../7/cover.t.
	 */
	public String getLocalCoverPath() {
		return getLocalBookPath() + "/cover.t";
	}

	/**
	 * The outline sits beside the cover as .../7/outline.txt. Like the cover path, it follows
	 * getId, so it changes whenever the id does.
	 */
	public String getOutlinePath() {
		return getLocalBookPath() + "/outline.txt";
	}

	public void setCanModifyFreeChapters(boolean can_modify_free_chapters) {
		this.can_modify_free_chapters = can_modify_free_chapters;
	}

	public long getBook_id() {
		return book_id;
	}

	public void setBook_id(long book_id) {
		this.book_id = book_id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public long getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(long author_id) {
		this.author_id = author_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover_url() {
		// Never returns null: a missing URL comes back as an empty string, while the setter stores
		// whatever it is given, including null.
		return cover_url == null ? "" : cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getChapter_count() {
		return chapter_count;
	}

	public void setChapter_count(int chapter_count) {
		this.chapter_count = chapter_count;
	}

	public long getModify_time() {
		return modify_time;
	}

	public void setModify_time(long modify_time) {
		this.modify_time = modify_time;
	}

	public int getLocal_delete() {
		return local_delete;
	}

	public void setLocal_delete(int local_delete) {
		this.local_delete = local_delete;
	}

	public int getCan_delete() {
		return can_delete;
	}

	public void setCan_delete(int can_delete) {
		this.can_delete = can_delete;
	}

	public String getDelete_limit_msg() {
		return delete_limit_msg;
	}

	public void setDelete_limit_msg(String delete_limit_msg) {
		this.delete_limit_msg = delete_limit_msg;
	}

	public int getPubliced() {
		return publiced;
	}

	public void setPubliced(int publiced) {
		this.publiced = publiced;
	}

	public int getPublished() {
		return published;
	}

	public void setPublished(int published) {
		this.published = published;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public int getWord_count() {
		return word_count;
	}

	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}

	public int getLast_chapter_id() {
		return last_chapter_id;
	}

	public void setLast_chapter_id(int last_chapter_id) {
		this.last_chapter_id = last_chapter_id;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public int getFavor_count() {
		return favor_count;
	}

	public void setFavor_count(int favor_count) {
		this.favor_count = favor_count;
	}

	public int getImage_count() {
		return image_count;
	}

	public void setImage_count(int image_count) {
		this.image_count = image_count;
	}

	public int getSigned() {
		return signed;
	}

	public void setSigned(int signed) {
		this.signed = signed;
	}

	public boolean isMagnum_opus_flag() {
		return magnum_opus_flag;
	}

	public void setMagnum_opus_flag(boolean magnum_opus_flag) {
		this.magnum_opus_flag = magnum_opus_flag;
	}

	public long getRelease_time() {
		return release_time;
	}

	public void setRelease_time(long release_time) {
		this.release_time = release_time;
	}

	public int getStar_flag() {
		return star_flag;
	}

	public void setStar_flag(int star_flag) {
		this.star_flag = star_flag;
	}

	public boolean isGuard_flag() {
		return guard_flag;
	}

	public void setGuard_flag(boolean guard_flag) {
		this.guard_flag = guard_flag;
	}

	public int getFreeChapters() {
		return free_chapters;
	}

	public void setFreeChapters(int free_chapters) {
		this.free_chapters = free_chapters;
	}

	public String getTag_words() {
		return tag_words;
	}

	public void setTag_words(String tag_words) {
		this.tag_words = tag_words;
	}

	public int getView_type() {
		return view_type;
	}

	public void setView_type(int view_type) {
		this.view_type = view_type;
	}

	public int getCan_rename() {
		return can_rename;
	}

	public void setCan_rename(int can_rename) {
		this.can_rename = can_rename;
	}

	public String getRename_limit_msg() {
		return rename_limit_msg;
	}

	public void setRename_limit_msg(String rename_limit_msg) {
		this.rename_limit_msg = rename_limit_msg;
	}

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public int getOutline() {
		return outline;
	}

	public void setOutline(int outline) {
		this.outline = outline;
	}

	public String getOutline_url() {
		return outline_url;
	}

	public void setOutline_url(String outline_url) {
		this.outline_url = outline_url;
	}

	public String getOutline_etag() {
		return outline_etag;
	}

	public void setOutline_etag(String outline_etag) {
		this.outline_etag = outline_etag;
	}

	public long getSync_chapter_time() {
		return sync_chapter_time;
	}

	public void setSync_chapter_time(long sync_chapter_time) {
		this.sync_chapter_time = sync_chapter_time;
	}

	public long getLocal_update_time() {
		return local_update_time;
	}

	public void setLocal_update_time(long local_update_time) {
		this.local_update_time = local_update_time;
	}

	public BookPumpKin getPumpKin() {
		return pumpKin;
	}

	public void setPumpKin(BookPumpKin pumpKin) {
		this.pumpKin = pumpKin;
	}

	public int getLocal_draft_count() {
		return local_draft_count;
	}

	public void setLocal_draft_count(int local_draft_count) {
		this.local_draft_count = local_draft_count;
	}

	public long getLocal_create_time() {
		return local_create_time;
	}

	public void setLocal_create_time(long local_create_time) {
		this.local_create_time = local_create_time;
	}

	/**
	 * Despite the is prefix, returns the int flag as set.
	 */
	public int isUser_subscript_flag() {
		return user_subscript_flag;
	}

	public void setUser_subscript_flag(int user_subscript_flag) {
		this.user_subscript_flag = user_subscript_flag;
	}

	public int isSubscript_flag() {
		return subscript_flag;
	}

	public void setSubscript_flag(int subscript_flag) {
		this.subscript_flag = subscript_flag;
	}

	@Override
	public boolean equals(Object o) {
        if (o == this)
            return true;
   
        // Equality uses only the generated id, so two books that both still have id 0 compare
        // equal. Null or any other type is never equal.
        if (!(o instanceof WriteBook))
            return false;
        return id == ((WriteBook) o).id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id by XORing its high and low halves, consistent with equals; an id of
		// 5 hashes to 5, and 0x100000002 hashes to 3.
		return (int) (id ^ (id >>> 32));
	}
}
