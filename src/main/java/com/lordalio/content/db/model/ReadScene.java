/*
 * Maps one scene of a read story to a table row. The row holds a database-generated local key
 * alongside the story id and a separate id. Identity and ordering rest on different fields: equals
 * and hashCode use the local key, while compareTo sorts by order_value. As a result, two distinct
 * scenes with the same order value compare as 0 yet are not equal.
 */
package com.lordalio.content.db.model;

import com.lordalio.content.db.dao.ReadSceneDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = ReadSceneDao.class,tableName = "zm_read_scene")
public class ReadScene implements Serializable,Comparable<ReadScene> {

	private static final long serialVersionUID = 1L;

	/**
	 * 本地
	 */
	@DatabaseField(generatedId = true)
	private long local_scene_id;

	@DatabaseField
	private long owner_id;

	@DatabaseField
	private long story_id;

	/**
	 * 作者
	 */
	@DatabaseField
	private String owner_nickname;

	@DatabaseField
	private String title;

	/**
	 * 封面图
	 */
	@DatabaseField
	private String cover_url;

	/**
	 * 摘要
	 */
	@DatabaseField
	private String summary;

	/**
	 * 对话数量
	 */
	@DatabaseField
	private int dialog_count;
	
	/**
	 * Distinct from local_scene_id, which the database generates; only local_scene_id takes part
	 * in equals and hashCode.
	 */
	@DatabaseField
	private long id;

	/**
	 * 最后修改时间
	 */
	@DatabaseField
	private long tick;
	
	/**
	 * Starts at 0, so scenes whose order value is never set all compare as equal to one another.
	 */
	@DatabaseField
	private double order_value = 0;
	

	public long getLocal_scene_id() {
		return local_scene_id;
	}

	public void setLocal_scene_id(long local_scene_id) {
		this.local_scene_id = local_scene_id;
	}

	public long getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(long owner_id) {
		this.owner_id = owner_id;
	}

	public long getStory_id() {
		return story_id;
	}

	public void setStory_id(long story_id) {
		this.story_id = story_id;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public int getDialog_count() {
		return dialog_count;
	}

	public void setDialog_count(int dialog_count) {
		this.dialog_count = dialog_count;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTick() {
		return tick;
	}

	public void setTick(long tick) {
		this.tick = tick;
	}
	

	@Override
	public boolean equals(Object o) {
        // Two objects match when their local keys match, so scenes not yet stored, which all have
        // key 0, equal one another.
        if (o == this)
            return true;
   
        return local_scene_id == ((ReadScene) o).local_scene_id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit key into an int by XORing its high and low halves, consistent with
		// equals; a key of 0x100000002 hashes to 1 ^ 2 = 3.
		return (int) (local_scene_id ^ (local_scene_id >>> 32));
	}

	public double getOrder_value() {
		return order_value;
	}

	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}
	
	@Override
	public int compareTo(ReadScene another) {// 升序排序
		// Scenes are ordered by order_value, ascending. A greater value gives 1, a smaller one
		// gives -1 and an equal one gives 0, so 1.5 against 1.0 gives 1.
		return Double.compare(this.getOrder_value(), another.getOrder_value());
	}
}
