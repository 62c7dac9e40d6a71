/*
 * A serializable topic with an id and a title, both exposed through getters.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

/**
 * 专题
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String title;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
