/*
 * Row of zm_read_dialog keyed by the server id, holding the role name and text of one line.
 */
package com.lordalio.content.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 读者看到的一句已发布的对话，按order_value排序
 */
@DatabaseTable(tableName = "zm_read_dialog")
public class ReadDialog implements Serializable, Comparable<ReadDialog> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true)
	private long id;

	@DatabaseField
	private long scene_id;

	@DatabaseField
	private String role_name;

	@DatabaseField
	private String content;

	@DatabaseField
	private double order_value;

	public String getRole_name() {
		return role_name;
	}

	public String getContent() {
		return content;
	}

	@Override
	public int compareTo(ReadDialog another) {
		// Double.compare orders on order_value alone. Dialogs with equal values compare as 0, and
		// NaN gets a consistent place, which plain subtraction would not give.
		return Double.compare(order_value, another.order_value);
	}
}
