/*
 * Holds one cookie's name, value, domain, path and expiry as a row of ty_cookie. The name alone is
 * the primary key, so two cookies with the same name but different domains or paths cannot both be
 * stored.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.db.dao.CookieDao;

import java.io.Serializable;

/**
 * 本地保存的登录Cookie，按名称一条
 */
@DatabaseTable(daoClass = CookieDao.class, tableName = "ty_cookie")
public class LocalCookie implements Serializable {
	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private String name;

	@DatabaseField
	private String value;

	@DatabaseField
	private String domain;

	@DatabaseField
	private String path;

	/**
	 * 过期时间（毫秒），0表示不过期
	 */
	@DatabaseField
	private long expiry;

	/**
	 * No-argument constructor that ORMLite needs to build objects from rows.
	 */
	public LocalCookie() {
	}

	/**
	 * There are no setters, so a stored cookie is changed by building a new object through this
	 * constructor.
	 */
	public LocalCookie(String name, String value, String domain, String path, long expiry) {
		this.name = name;
		this.value = value;
		this.domain = domain;
		this.path = path;
		this.expiry = expiry;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDomain() {
		return domain;
	}

	public String getPath() {
		return path;
	}

	public long getExpiry() {
		return expiry;
	}
}
