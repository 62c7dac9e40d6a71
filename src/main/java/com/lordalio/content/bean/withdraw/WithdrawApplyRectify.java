/*
 * The result of checking the user's nickname and book names before a withdrawal. Each checked text
 * has a formal flag and a list of the offending pieces with their positions in that text.
 */
package com.lordalio.content.bean.withdraw;

import com.lordalio.content.bean.user.TagUser;

import java.util.List;

/**
 * 提现前的昵称与作品名检查，不合规的部分需要先修改
 */
public class WithdrawApplyRectify {
	private InformUser user;
	private List<InformBook> books;

	public InformUser getUser() {
		return user;
	}

	public List<InformBook> getBooks() {
		return books;
	}

	/**
	 * Wraps the user with nicknameFormal and the pieces of the nickname that failed the check.
	 * InformBook below does the same for one book's name.
	 */
	public static class InformUser {
		private TagUser user;
		private boolean nicknameFormal;
		private List<InformalPart> nicknameInformalParts;

		public TagUser getUser() {
			return user;
		}

		public boolean isNicknameFormal() {
			return nicknameFormal;
		}

		public List<InformalPart> getNicknameInformalParts() {
			return nicknameInformalParts;
		}
	}

	public static class InformBook {
		private Book book;
		private boolean nameFormal;
		private List<InformalPart> nameInformalParts;

		public Book getBook() {
			return book;
		}

		public boolean isNameFormal() {
			return nameFormal;
		}

		public List<InformalPart> getNameInformalParts() {
			return nameInformalParts;
		}
	}

	public static class Book {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** 不合规的片段及其在文字中的位置 */
	public static class InformalPart {
		private int index;
		private String part;

		public int getIndex() {
			return index;
		}

		public String getPart() {
			return part;
		}
	}
}
