/*
 * Converts Account to and from JSON with one shared Gson, falling back on blank or broken input.
 */
package com.lordalio.content.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordalio.content.bean.user.Account;

/**
 * 账号与JSON互转（账号以JSON保存在本地设置中）
 */
public class AccountSerializer {

	private static final Gson GSON = new Gson();

	public static String toJson(Account account) {
		return GSON.toJson(account);
	}

	/**
	 * 空字符串得到 fallback；JSON有误时 lenient 为true返回 fallback，否则抛出异常
	 */
	public static Account fromJson(String json, Account fallback, boolean lenient) {
		// Blank input, including whitespace only, returns fallback without parsing.
		if (json == null || json.trim().length() == 0) {
			return fallback;
		}
		try {
			Account account = GSON.fromJson(json, Account.class);
			// Gson gives null for input such as "null", which also maps to fallback.
			return account == null ? fallback : account;
		} catch (JsonSyntaxException e) {
			if (lenient) {
				return fallback;
			}
			// In strict mode the JsonSyntaxException is rethrown unchanged.
			throw e;
		}
	}
}
