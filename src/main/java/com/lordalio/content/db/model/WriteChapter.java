/*
 * Holds one chapter written by the author as a row of ty_write_chapter, with server ids, ordering,
 * several timestamps, content references and local state flags. paramUpload is the only logic: it
 * turns title, order_value and timestamp into a JSON string for the upload queue. The flags are
 * plain ints whose meanings are given on each field, and conflict_status takes one of the
 * CONFLICT_ values.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.WriteChapterDao;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 作者本地章节模型。id 为本地生成的id，chapter_id/book_id 为服务端id（未上传时为0）。
 */
@DatabaseTable(daoClass = WriteChapterDao.class, tableName = "ty_write_chapter")
public class WriteChapter implements Serializable {
	/**
	 * Fixed so that Java serialization keeps accepting stored chapters when compatible fields are
	 * added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 冲突状态
	 */
	public static final int CONFLICT_NONE = 0;
	/**
	 * Together with CONFLICT_NONE these are the values of conflict_status; a new object starts at
	 * 0, which is CONFLICT_NONE.
	 */
	public static final int CONFLICT_LOCALUPDTAE = 1;
	public static final int CONFLICT_OTHERDEVICEDELETE = 2;
	public static final int CONFLICT_OTHERDEVICEUPDTAE = 3;

	/**
	 * Assigned on insert, so a chapter that has not been stored yet has 0 here.
	 */
	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField
	private long chapter_id;

	@DatabaseField
	private long book_id;

	@DatabaseField
	private long local_book_id;

	@DatabaseField
	private String client_id;

	@DatabaseField
	private String title;

	@DatabaseField
	private double order_value;

	/**
	 * 章节时间戳（作者可修改的写作时间，毫秒）
	 */
	@DatabaseField
	private long timestamp;

	@DatabaseField
	private long create_time;

	@DatabaseField
	private long modify_time;

	@DatabaseField
	private long sync_chapter_time;

	@DatabaseField
	private long local_update_time;

	@DatabaseField
	private String content_url;

	@DatabaseField
	private String etag;

	@DatabaseField
	private String lastetag;

	/**
	 * 逗号分隔的附件（图片）文件名
	 */
	@DatabaseField
	private String attachments;

	@DatabaseField
	private int word_count;

	@DatabaseField
	private int image_count;

	@DatabaseField
	private int published;

	@DatabaseField
	private long publish_time_value;

	@DatabaseField
	private int cron_release_time_value;

	@DatabaseField
	private boolean guard_flag;

	@DatabaseField
	private int subscript_flag;

	/**
	 * 本地内容是否已下载：1 已下载
	 */
	@DatabaseField
	private int local_download_flag;

	/**
	 * 1 正在编辑（未保存）
	 */
	@DatabaseField
	private int local_editing_flag;

	/**
	 * 0 待上传，1 上传成功，2 上传失败
	 */
	@DatabaseField
	private int local_upload_flag;

	/**
	 * 1 本地有未发布的修改
	 */
	@DatabaseField
	private int local_publish_status;

	/**
	 * 1 在回收站中
	 */
	@DatabaseField
	private int local_delete;

	/**
	 * Meant to hold one of the CONFLICT_ values above; nothing in this class checks the range.
	 */
	@DatabaseField
	private int conflict_status;

	/**
	 * 上传队列中创建/更新章节的参数：title、order_value、timestamp
	 */
	public String paramUpload() {
		JSONObject object = new JSONObject();
		try {
			object.put("title", title == null ? "" : title);
			// JSONObject.put rejects NaN and infinite doubles with JSONException; the catch below
			// then prints it, and the string lacks order_value and timestamp.
			object.put("order_value", order_value);
			object.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached even after an exception, so a partial object is returned rather than null.
		return object.toString();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getChapter_id() {
		return chapter_id;
	}

	public void setChapter_id(long chapter_id) {
		this.chapter_id = chapter_id;
	}

	public long getBook_id() {
		return book_id;
	}

	public void setBook_id(long book_id) {
		this.book_id = book_id;
	}

	public long getLocal_book_id() {
		return local_book_id;
	}

	public void setLocal_book_id(long local_book_id) {
		this.local_book_id = local_book_id;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getOrder_value() {
		return order_value;
	}

	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getModify_time() {
		return modify_time;
	}

	public void setModify_time(long modify_time) {
		this.modify_time = modify_time;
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

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getLastetag() {
		return lastetag;
	}

	public void setLastetag(String lastetag) {
		this.lastetag = lastetag;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public int getWord_count() {
		return word_count;
	}

	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}

	public int getImage_count() {
		return image_count;
	}

	public void setImage_count(int image_count) {
		this.image_count = image_count;
	}

	public int getPublished() {
		return published;
	}

	public void setPublished(int published) {
		this.published = published;
	}

	public long getPublish_time_value() {
		return publish_time_value;
	}

	public void setPublish_time_value(long publish_time_value) {
		this.publish_time_value = publish_time_value;
	}

	public int getCron_release_time_value() {
		return cron_release_time_value;
	}

	public void setCron_release_time_value(int cron_release_time_value) {
		this.cron_release_time_value = cron_release_time_value;
	}

	public boolean isGuard_flag() {
		return guard_flag;
	}

	public void setGuard_flag(boolean guard_flag) {
		this.guard_flag = guard_flag;
	}

	/**
	 * Returns the stored int as it is, even though the name starts with is.
	 */
	public int isSubscript_flag() {
		return subscript_flag;
	}

	public void setSubscript_flag(int subscript_flag) {
		this.subscript_flag = subscript_flag;
	}

	public int getLocal_download_flag() {
		return local_download_flag;
	}

	public void setLocal_download_flag(int local_download_flag) {
		this.local_download_flag = local_download_flag;
	}

	public int getLocal_editing_flag() {
		return local_editing_flag;
	}

	public void setLocal_editing_flag(int local_editing_flag) {
		this.local_editing_flag = local_editing_flag;
	}

	public int getLocal_upload_flag() {
		return local_upload_flag;
	}

	public void setLocal_upload_flag(int local_upload_flag) {
		this.local_upload_flag = local_upload_flag;
	}

	public int getLocal_publish_status() {
		return local_publish_status;
	}

	public void setLocal_publish_status(int local_publish_status) {
		this.local_publish_status = local_publish_status;
	}

	public int getLocal_delete() {
		return local_delete;
	}

	public void setLocal_delete(int local_delete) {
		this.local_delete = local_delete;
	}

	public int getConflict_status() {
		return conflict_status;
	}

	public void setConflict_status(int conflict_status) {
		this.conflict_status = conflict_status;
	}
}
