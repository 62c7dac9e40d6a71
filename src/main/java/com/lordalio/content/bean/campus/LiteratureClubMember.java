/*
 * A serializable club member record that links a member id and associationId to a BasicUser; role
 * and user have setters, so a member's role or user can change after parsing.
 */
package com.lordalio.content.bean.campus;

import com.lordalio.content.bean.user.BasicUser;

import java.io.Serializable;

/**
 * 文学社成员。role：0 普通成员，1 社长，2 管理员
 */
public class LiteratureClubMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long associationId;
	private int role;
	private BasicUser user;

	public long getId() {
		return id;
	}

	public long getAssociationId() {
		return associationId;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public BasicUser getUser() {
		return user;
	}

	public void setUser(BasicUser user) {
		this.user = user;
	}
}
