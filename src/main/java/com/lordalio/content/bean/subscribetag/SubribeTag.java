/*
 * Holds one subscribable tag with its cover colour, numeric id, official flag and tag text.
 */
package com.lordalio.content.bean.subscribetag;

import java.io.Serializable;

public class SubribeTag implements Serializable {
	private String cover_color;
	private int id;
	private boolean official;
	private String tag;
	public String getCover_color() {
		return cover_color;
	}
	/**
	 * Returns the int id as a decimal string, so id 42 gives "42"; the setter still takes an int,
	 * so the getter and setter types differ.
	 */
	public String getId() {
		return id + "";
	}
	public String getTag() {
		return tag;
	}
	public boolean isOfficial() {
		return official;
	}
	public void setCover_color(String cover_color) {
		this.cover_color = cover_color;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setOfficial(boolean official) {
		this.official = official;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
}
