/*
 * A serializable literature club record, read only through getters. It carries the club's identity
 * and profile text; counts of books, members and pending entries; the current user's join status
 * and role; and the owner, the top members and the showcased books.
 */
package com.lordalio.content.bean.campus;

import java.io.Serializable;
import java.util.List;

/**
 * 文学社
 */
public class LiteratureClub implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String logoUrl;
	private String introduction;
	/**
	 * 1 实体文学社，2 网络文学社，3 TY俱乐部
	 */
	private int organizationType;
	/**
	 * organizationName is free text kept beside the numeric organizationType code above.
	 */
	private String organizationName;
	private String typeRank;
	private long bookCount;
	private long memberCount;
	private int pendingCount;
	/**
	 * 0 不能申请，1 可申请，2 已申请，3、4 已加入
	 */
	private int joinStatus;
	/**
	 * 当前用户在社团中的角色，2 表示管理员
	 */
	private int myRole;
	/**
	 * These reference fields have no initializer, unlike Pagination.dataset, so they stay null
	 * unless the parser fills them.
	 */
	private LiteratureClubMember owner;
	private List<LiteratureClubMember> topMembers;
	private List<LiteratureClubBook> exibitBooks;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getOrganizationType() {
		return organizationType;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public String getTypeRank() {
		return typeRank;
	}

	public long getBookCount() {
		return bookCount;
	}

	public long getMemberCount() {
		return memberCount;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public int getJoinStatus() {
		return joinStatus;
	}

	public int getMyRole() {
		return myRole;
	}

	public LiteratureClubMember getOwner() {
		return owner;
	}

	public List<LiteratureClubMember> getTopMembers() {
		return topMembers;
	}

	public List<LiteratureClubBook> getExibitBooks() {
		return exibitBooks;
	}
}
