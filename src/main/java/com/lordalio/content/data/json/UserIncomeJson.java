/*
 * Converts user income between JSON and UserIncome with one shared Gson. Parsing reports every
 * failure as an ErrorMsgException carrying a user-facing message.
 */
package com.lordalio.content.data.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.incom.UserIncome;

import org.json.JSONObject;

/**
 * 用户收入信息与JSON互转（收入页的本地缓存用）
 */
public class UserIncomeJson {
	/**
	 * One Gson instance is reused because Gson is thread-safe and keeps no per-call state.
	 */
	private static final Gson GSON = new Gson();

	public static UserIncome parseUserIncome(JSONObject object) throws ErrorMsgException {
		try {
			UserIncome income = GSON.fromJson(object.toString(), UserIncome.class);
			if (income == null) {
				throw new ErrorMsgException("收入数据为空");
			}
			return income;
		} catch (JsonParseException e) {
			throw new ErrorMsgException("收入数据格式错误");
		}
	}

	public static String toJsonString(UserIncome income) {
		return GSON.toJson(income);
	}
}
