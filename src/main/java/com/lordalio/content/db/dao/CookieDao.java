/*
 * Stores cookies as LocalCookie rows and filters out expired ones on every read. Expired rows stay
 * in the table until saveCookie gets that name already expired or clearCookies runs. Every method
 * prints any SQLException and falls back to false, an empty list, or no change.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.db.model.LocalCookie;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CookieDao<T, ID> extends BaseCacheDao<T, ID> {

	public CookieDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 是否存在该名称且未过期的Cookie
	 */
	public boolean checkCookieItemExist(String name) {
		try {
			T cookie = queryForFirst(queryBuilder().where().eq("name", name).prepare());
			return cookie != null && !isExpired((LocalCookie) cookie);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 所有未过期的Cookie
	 */
	public List<LocalCookie> findValidCookies() {
		List<LocalCookie> result = new ArrayList<LocalCookie>();
		try {
			for (T item : queryForAll()) {
				LocalCookie cookie = (LocalCookie) item;
				if (!isExpired(cookie)) {
					result.add(cookie);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存Cookie，同名的覆盖；已过期的Cookie删除同名记录
	 */
	@SuppressWarnings("unchecked")
	public void saveCookie(LocalCookie cookie) {
		try {
			if (isExpired(cookie)) {
				// An already expired cookie deletes any stored cookie with that name, which is how
				// HTTP deletes cookies. deleteById uses the name as the row id.
				deleteById((ID) cookie.getName());
			} else {
				createOrUpdate((T) cookie);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void clearCookies() {
		try {
			deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static boolean isExpired(LocalCookie cookie) {
		// Expiry is in epoch milliseconds, and zero or a negative value means the cookie never
		// expires. For example, an expiry of 0 never expires, while a value one second in the past
		// is expired.
		return cookie.getExpiry() > 0 && cookie.getExpiry() < System.currentTimeMillis();
	}
}
