/*
 * A marker subclass of BasicUser for hot authors. It adds no fields, only its own
 * serialVersionUID.
 */
package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.user.BasicUser;

/**
 * 热门作者
 */
public class HotAuthor extends BasicUser {
	private static final long serialVersionUID = 1L;
}
