/*
 * Stores a story shown on the reading side as a row of zm_read_story. Each row gets a generated
 * local key, local_story_id, while the server id sits in the plain column id. No unique constraint
 * is declared on id here, so the table itself does not stop two rows from sharing a server id. The
 * checked flag lives only in memory.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.ReadStoryDao;

import java.io.Serializable;

/**
 * 阅读端的故事
 */
@DatabaseTable(daoClass = ReadStoryDao.class, tableName = "zm_read_story")
public class ReadStory implements Serializable {
	/**
	 * Fixed so that Java serialization keeps accepting stored objects after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database on insert; ORMLite uses this key when it updates or deletes by
	 * object, and it is 0 before the first insert.
	 */
	@DatabaseField(generatedId = true)
	private long local_story_id;

	/**
	 * 服务端id
	 */
	@DatabaseField
	private long id;

	@DatabaseField
	private String name;

	@DatabaseField
	private long owner_id;

	@DatabaseField
	private String owner_nickname;

	@DatabaseField
	private String cover_url;

	@DatabaseField
	private String summary;

	@DatabaseField
	private String genre_name;

	@DatabaseField
	private int scene_count;

	@DatabaseField
	private int read_count;

	/**
	 * Stored as a boolean column, apart from the count fields next to it.
	 */
	@DatabaseField
	private boolean favored;

	@DatabaseField
	private long modify_time_value;

	@DatabaseField
	private long last_read_time;

	private boolean checked;

	/**
	 * Update and delete by object find the row through this value, so it has to be kept when an
	 * object is rebuilt from server data.
	 */
	public long getLocal_story_id() {
		return local_story_id;
	}

	public void setLocal_story_id(long local_story_id) {
		this.local_story_id = local_story_id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public String getCover_url() {
		return cover_url;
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

	public String getGenre_name() {
		return genre_name;
	}

	public void setGenre_name(String genre_name) {
		this.genre_name = genre_name;
	}

	public int getScene_count() {
		return scene_count;
	}

	public void setScene_count(int scene_count) {
		this.scene_count = scene_count;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public boolean isFavored() {
		return favored;
	}

	public void setFavored(boolean favored) {
		this.favored = favored;
	}

	public long getModify_time_value() {
		return modify_time_value;
	}

	public void setModify_time_value(long modify_time_value) {
		this.modify_time_value = modify_time_value;
	}

	public long getLast_read_time() {
		return last_read_time;
	}

	public void setLast_read_time(long last_read_time) {
		this.last_read_time = last_read_time;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
