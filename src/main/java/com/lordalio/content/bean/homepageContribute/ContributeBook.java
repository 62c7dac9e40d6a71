/*
 * A published work offered for contribution: its id and name, whether it can_join, label_msg and
 * warns_pop texts, and three Increment entries for words, favorites and rewards over the past
 * seven days. Each Increment pairs a count with a warn flag and a msg text. All fields have
 * setters, so entries can be parsed or built in code.
 */
package com.lordalio.content.bean.homepageContribute;

/**
 * 可投稿的已发布作品与它前7日的数据
 */
public class ContributeBook {
	private long book_id;
	private String book_name;
	private boolean can_join;
	private String label_msg;
	/**
	 * warns_pop is text only; nothing in this class ties it to can_join or to the warn flags.
	 */
	private String warns_pop;
	private Increment word_incre;
	private Increment favor_incre;
	private Increment reward_incre;

	public long getBook_id() {
		return book_id;
	}

	public void setBook_id(long book_id) {
		this.book_id = book_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public boolean isCan_join() {
		return can_join;
	}

	public void setCan_join(boolean can_join) {
		this.can_join = can_join;
	}

	public String getLabel_msg() {
		return label_msg;
	}

	public void setLabel_msg(String label_msg) {
		this.label_msg = label_msg;
	}

	public String getWarns_pop() {
		return warns_pop;
	}

	public void setWarns_pop(String warns_pop) {
		this.warns_pop = warns_pop;
	}

	public Increment getWord_incre() {
		return word_incre;
	}

	public void setWord_incre(Increment word_incre) {
		this.word_incre = word_incre;
	}

	public Increment getFavor_incre() {
		return favor_incre;
	}

	public void setFavor_incre(Increment favor_incre) {
		this.favor_incre = favor_incre;
	}

	public Increment getReward_incre() {
		return reward_incre;
	}

	public void setReward_incre(Increment reward_incre) {
		this.reward_incre = reward_incre;
	}

	/**
	 * Shared by word_incre, favor_incre and reward_incre: warn marks a count that is flagged, and
	 * msg holds the text shown for it.
	 */
	public static class Increment {
		private int count;
		private boolean warn;
		private String msg;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public boolean isWarn() {
			return warn;
		}

		public void setWarn(boolean warn) {
			this.warn = warn;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
