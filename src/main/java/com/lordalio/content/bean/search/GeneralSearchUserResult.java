/*
 * Wraps the user list of a combined search response in one public field.
 */
package com.lordalio.content.bean.search;

import com.lordalio.content.bean.user.User;

import java.util.List;

/**
 * 综合搜索的用户结果
 */
public class GeneralSearchUserResult {

	public List<User> data;
}
