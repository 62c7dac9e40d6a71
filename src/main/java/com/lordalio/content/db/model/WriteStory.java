/*
 * Maps one row of the zm_write_story table through ORMLite annotations, with WriteStoryDao as its
 * DAO, and holds a dialogue story written locally by an author: its local and server ids, owner,
 * text metadata, genre, cover address, publish flag, counts and modify time. Apart from plain
 * accessors, the only logic is getLocalCoverPath, which builds the cover file path inside the
 * story's folder under StoragePaths.STORY_DIR from the server id.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.dao.WriteStoryDao;

import java.io.Serializable;

/**
 * 作者本地的对话故事
 */
@DatabaseTable(daoClass = WriteStoryDao.class, tableName = "zm_write_story")
public class WriteStory implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Local primary key that the database assigns on insert because of generatedId; it is separate
	 * from the server id below, so lookups must not mix the two.
	 */
	@DatabaseField(generatedId = true)
	private long local_story_id;

	/**
	 * 服务端id，创建成功前为0
	 */
	@DatabaseField
	private long id;

	@DatabaseField
	private String uniq_id;

	@DatabaseField
	private long owner_id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String summary;

	@DatabaseField
	private int genre_id;

	@DatabaseField
	private String genre_name;

	@DatabaseField
	private String cover_url;

	@DatabaseField
	private boolean published;

	/**
	 * Counts every scene, including those with no content; valid_scene_count below counts only the
	 * scenes that have content.
	 */
	@DatabaseField
	private int scene_count;

	@DatabaseField
	private int draft_word_count;

	/**
	 * 有内容的场景数
	 */
	@DatabaseField
	private int valid_scene_count;

	@DatabaseField
	private long modify_time_value;

	/**
	 * 封面在故事文件夹中，例如 STORY_DIR/12/cover.t
	 */
	public String getLocalCoverPath() {
		// The folder is keyed on the server id from getId(), not on local_story_id, so this path
		// depends on the server id having been set, and a new server id points to a different
		// folder.
		return StoragePaths.STORY_DIR + "/" + getId() + "/cover.t";
	}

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

	public String getUniq_id() {
		return uniq_id;
	}

	public void setUniq_id(String uniq_id) {
		this.uniq_id = uniq_id;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getGenre_id() {
		return genre_id;
	}

	public void setGenre_id(int genre_id) {
		this.genre_id = genre_id;
	}

	public String getGenre_name() {
		return genre_name;
	}

	public void setGenre_name(String genre_name) {
		this.genre_name = genre_name;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public int getScene_count() {
		return scene_count;
	}

	public void setScene_count(int scene_count) {
		this.scene_count = scene_count;
	}

	public int getDraft_word_count() {
		return draft_word_count;
	}

	public void setDraft_word_count(int draft_word_count) {
		this.draft_word_count = draft_word_count;
	}

	public long getModify_time_value() {
		return modify_time_value;
	}

	public void setModify_time_value(long modify_time_value) {
		this.modify_time_value = modify_time_value;
	}

	/**
	 * Only a getter exists for this field; when a row is read, ORMLite fills the field directly.
	 */
	public int getValid_scene_count() {
		return valid_scene_count;
	}
}
