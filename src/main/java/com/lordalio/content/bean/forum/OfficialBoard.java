/*
 * A serializable official forum board with an id, name, introduction, logo URL and thread count,
 * each with a getter and a setter, so boards can be parsed or built in code.
 */
package com.lordalio.content.bean.forum;

import java.io.Serializable;

/**
 * 官方版块
 */
public class OfficialBoard implements Serializable {

	/**
	 * A fixed serialVersionUID keeps boards serialized earlier readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6178260927719316544L;

	private int id;
	private String name;
	private String introduction;
	private String logoUrl;
	private long threadCount;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public long getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(long threadCount) {
		this.threadCount = threadCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
