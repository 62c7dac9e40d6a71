/*
 * Row of zm_write_scene holding a scene's generated local key, server id, story id, text fields,
 * ordering and counts. The two path helpers work out the scene's local directory and cover file
 * from the story id and the server id.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.WriteSceneDao;
import com.lordalio.content.util.BookOutlinePaths;

import java.io.Serializable;

/**
 * 作者本地的故事场景（幕）
 */
@DatabaseTable(daoClass = WriteSceneDao.class, tableName = "zm_write_scene")
public class WriteScene implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * WriteSceneDao.insertOrUpdateServerScenes copies this value from the existing row onto
	 * incoming scenes, so that update targets that row.
	 */
	@DatabaseField(generatedId = true)
	private long local_scene_id;

	/**
	 * 服务端id
	 */
	@DatabaseField
	private long id;

	@DatabaseField
	private long story_id;

	@DatabaseField
	private String uniq_id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String summary;

	@DatabaseField
	private String cover_url;

	/**
	 * The column that findSortedSceneByLocalStoryId sorts on.
	 */
	@DatabaseField
	private double order_value;

	@DatabaseField
	private boolean published;

	@DatabaseField
	private int dialog_count;

	@DatabaseField
	private int draft_word_count;

	/**
	 * Built from the story id and the server scene id, not local_scene_id.
	 */
	public String getLocalScenePath() {
		return BookOutlinePaths.getSceneDirectory(getStory_id(), getId());
	}

	/**
	 * The cover file sits directly in the scene directory under the fixed name cover.t.
	 */
	public String getLocalCoverPath() {
		return getLocalScenePath() + "/cover.t";
	}

	public long getLocal_scene_id() {
		return local_scene_id;
	}

	public void setLocal_scene_id(long local_scene_id) {
		this.local_scene_id = local_scene_id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStory_id() {
		return story_id;
	}

	public void setStory_id(long story_id) {
		this.story_id = story_id;
	}

	public String getUniq_id() {
		return uniq_id;
	}

	public void setUniq_id(String uniq_id) {
		this.uniq_id = uniq_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public double getOrder_value() {
		return order_value;
	}

	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public int getDialog_count() {
		return dialog_count;
	}

	public void setDialog_count(int dialog_count) {
		this.dialog_count = dialog_count;
	}

	public int getDraft_word_count() {
		return draft_word_count;
	}

	public void setDraft_word_count(int draft_word_count) {
		this.draft_word_count = draft_word_count;
	}
}
