/*
 * Carries a book's id, name and cover URL, with the same keys for fastjson and Gson and column
 * mappings for ORMLite. No @DatabaseTable is declared here, so these fields become columns only in
 * a table class that extends it.
 */
package com.lordalio.content.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 书籍的基本信息：id、书名、封面。BookRead/ReadBook 在此基础上扩展并存入 ty_read_book。
 */
public class TagBook implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A string primary key taken from the data, not generated.
	 */
	@JSONField(name = "id")         @SerializedName("id")         @DatabaseField(id = true)  public String id;
	@JSONField(name = "name")       @SerializedName("name")       @DatabaseField             public String name;
	/**
	 * The JSON key is cover_url, but the column is named after the field, coverUrl, since no
	 * columnName is given.
	 */
	@JSONField(name = "cover_url")  @SerializedName("cover_url")  @DatabaseField             public String coverUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
}
