/*
 * Holds one fetch result of dialogs with next_tick and has_more; it has only getters and is not a
 * database table.
 */
package com.lordalio.content.db.model;

import java.util.List;

/**
 * 一次拉取的场景对话，next_tick是下次增量拉取的起点
 */
public class ReadDialogsWithTick {

	private List<ReadDialog> dialogs;
	private long next_tick;
	private boolean has_more;

	public List<ReadDialog> getDialogs() {
		return dialogs;
	}

	public long getNext_tick() {
		return next_tick;
	}

	public boolean isHas_more() {
		return has_more;
	}
}
