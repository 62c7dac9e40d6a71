/*
 * Records where the signed-in user stopped reading a story, as a row in its own table. The row
 * copies the story's fields and adds the reader id plus the last scene and dialog position. The
 * constructor snapshots a story and stamps the current time. The StoryShowable getters map those
 * fields onto list rows, and compareTo sorts entries by read time, oldest first.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.bean.zhaomi.StoryShowable;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadHistoryDao;
import com.lordalio.content.manager.AccountManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 阅读历史中的一条记录
 * 
 */
@DatabaseTable(daoClass = ReadHistoryDao.class,tableName = "zm_read_story_history")
public class ReadHistory extends ReadStory implements Serializable, StoryShowable, Comparable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private long reader_id;

	@DatabaseField
	private int last_read_scene_id;// 上次阅读的幕
	@DatabaseField
	private long last_read_dialog_order;// 上次阅读的对话

	/**
	 * Has no database column, so the selection lives only in memory and is false for every row
	 * loaded from the table.
	 */
	private boolean isChecked;// 该项是否被选中

	public ReadHistory() {
	}

	/**
	 * 由故事和上次阅读位置生成一条阅读历史
	 * 
	 * @param story
	 */
	public ReadHistory(ReadStory story, int last_read_scene_id, int last_read_dialog_order) {
		if (story != null) {
			setLast_read_time(System.currentTimeMillis());
			// The reader is whoever is signed in when the entry is built, which is separate from
			// the story's owner copied below.
			this.reader_id = AccountManager.getInstance().getUserId();
			this.last_read_scene_id = last_read_scene_id;
			this.last_read_dialog_order = last_read_dialog_order;
			this.setLocal_story_id(story.getLocal_story_id());
			this.setId(story.getId());
			this.setName(story.getName());
			this.setOwner_id(story.getOwner_id());
			this.setOwner_nickname(story.getOwner_nickname());
			this.setCover_url(story.getCover_url());
			this.setFavored(story.isFavored());
			this.setSummary(story.getSummary());
			this.setScene_count(story.getScene_count());
			this.setRead_count(story.getRead_count());
			this.setModify_time_value(story.getModify_time_value());
		}
	}

	public int getLast_read_scene_id() {
		return last_read_scene_id;
	}

	public void setLast_read_scene_id(int last_read_scene_id) {
		this.last_read_scene_id = last_read_scene_id;
	}

	public long getLast_read_dialog_order() {
		return last_read_dialog_order;
	}

	public void setLast_read_dialog_order(long last_read_dialog_order) {
		this.last_read_dialog_order = last_read_dialog_order;
	}

	public long getReader_id() {
		return reader_id;
	}

	public void setReader_id(long reader_id) {
		this.reader_id = reader_id;
	}

	/**
	 * Always false, and setAdded ignores its argument, so history rows never show as added.
	 */
	@Override
	public boolean isAdded() {
		return false;
	}

	@Override
	public void setAdded(boolean isAdded) {
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean ischecked) {
		this.isChecked = ischecked;
	}

	@Override
	public String getFirstTitle() {// 第一行显示标题
		return getName();
	}

	@Override
	public String getSecondTitle() {// 第二行显示作者名字
		return getOwner_nickname();
	}

	@Override
	public long getStoryId() {
		return getId();
	}

	@Override
	public String getCover() {// 封面的URL
		return getCover_url();
	}

	@Override
	public String getLastTitle() {// 最后一行会显示上次阅读第几幕
		// Runs a scene-table query on every call and shows the returned index plus one in
		// brackets, so an index of 2 gives 【3】.
		int scene_index = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao()
				.getIndexOfScene(getStoryId(), getLast_read_scene_id());
		return "【"+(scene_index+1)+"】";
	}

	@Override
	public int compareTo(Object another) {
		// Only the last read time decides the order: the earlier read sorts first, and two entries
		// from the same millisecond compare as 0.
		long otherTime = ((ReadHistory) another).getLast_read_time();
		return (this.getLast_read_time() < otherTime) ? -1 : ((this.getLast_read_time() == otherTime) ? 0 : 1);
	}
}
