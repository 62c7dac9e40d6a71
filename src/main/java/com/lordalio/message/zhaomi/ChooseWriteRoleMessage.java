/*
 * Wraps the selected WriteRole, set once in the constructor and returned by getRole.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteRole;

/**
 * 选中了写作用的角色
 */
public class ChooseWriteRoleMessage {

	private final WriteRole role;

	public ChooseWriteRoleMessage(WriteRole role) {
		this.role = role;
	}

	public WriteRole getRole() {
		return role;
	}
}
