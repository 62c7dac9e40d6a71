/*
 * Guard update notice: show decides whether it is displayed, buy_out chooses between the number of
 * guards who left (guarder_count) and the coins guards earned (guarder_coins), and book_names
 * lists the books named in it.
 */
package com.lordalio.content.bean.guard;

import java.util.List;

/**
 * 精灵更新公告：守护者离开（buy_out时为离开人数）或守护者获得的银币
 */
public class GuardUpdateNotice {
	public boolean show;
	public boolean buy_out;
	public int guarder_count;
	public int guarder_coins;
	public List<String> book_names;

	public boolean isShow() {
		return show;
	}

	public boolean isBuy_out() {
		return buy_out;
	}

	public int getGuarder_count() {
		return guarder_count;
	}

	public int getGuarder_coins() {
		return guarder_coins;
	}

	public List<String> getBook_names() {
		return book_names;
	}
}
