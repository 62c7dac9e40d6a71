/*
 * A serializable school with an id and a name, both exposed only through getters.
 */
package com.lordalio.content.bean.campus;

import java.io.Serializable;

/**
 * 学校
 */
public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
