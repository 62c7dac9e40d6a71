/*
 * Maps one book tag between JSON and Java for both fastjson and Gson. Every field carries a
 * fastjson name, while only coverUrl and name also carry a Gson name because their field names
 * differ from the JSON keys. String fields start as "", and the one-argument constructor sets just
 * the tag name.
 */
package com.lordalio.content.bean.book;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 书籍标签
 */
public class BookTag implements Serializable {

	public static final long serialVersionUID = 1L;
	@JSONField(name = "id")
	public int id;
	/**
	 * Gson would otherwise look for "coverUrl"; the annotation maps it to "cover_url", matching
	 * the fastjson name.
	 */
	@JSONField(name = "cover_url")
	@SerializedName(value = "cover_url")
	public String coverUrl = "";
	/**
	 * The JSON key is "tag" while the field is name; both libraries are told so explicitly.
	 */
	@JSONField(name = "tag")
	@SerializedName(value = "tag")
	public String name = "";
	/**
	 * Kept as a String, so a numeric count is not parsed here and "" stands for absent.
	 */
	@JSONField(name = "count")
	public String count = "";
	@JSONField(name = "description")
	public String description = "";
	@JSONField(name = "official")
	public String official = "";

	/**
	 * Sets only the name; id stays 0 and the other strings stay "".
	 */
	public BookTag(String tag) {
		this.name = tag;
	}

	public BookTag() {
	}

	public String getCount() {
		return count;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOfficial() {
		return official;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOfficial(String offical) {
		this.official = offical;
	}
}
