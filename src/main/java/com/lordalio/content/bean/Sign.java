/*
 * Carries a book's signing state as a serializable bean. An int status, compared against the
 * SIGN_STATUS_* constants, plus several display strings describe where the book stands in review.
 * Two nested types describe the carousel entries and the list of conditions to meet. Apart from
 * isAllow_sign, accessors pass fields through unchanged.
 */
package com.lordalio.content.bean;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class Sign implements Serializable {

	/**
	 * 可以签约
	 */
	public static final int SIGN_STATUS_DEFAULT = 0;
	/**
	 * 签约状态-管理员还未审核，属于审核中
	 */
	public static final int SIGN_STATUS_VERIFY = 1;

	/**
	 * 签约状态-审核通过，还未被签约，属于你已通过签约要求，可以申请签约了
	 */
	public static final int SIGN_STATUS_PASSED = 2;

	/**
	 * 签约状态-管理员审核拒绝，未通过签约要求，属于审核不通过
	 */
	public static final int SIGN_STATUS_REFUSE = 3;

	/**
	 * 签约状态-签约成功，需要显示“签约详情”按钮
	 */
	public static final int SIGN_STATUS_SIGNED = 4;

	/**
	 * 签约状态-沉睡(废弃的)
	 */
	public static final int SIGN_STATUS_DISCARD = 9;

	/**
	 * Known values are 0 to 4 and 9; the gap between 4 and 9 is not filled by any constant, and
	 * nothing rejects other ints.
	 */
	private int status;//签约状态，标识书籍当前签约状态，参考SIGN_STATUS_* 系列常量
	private long id;//签约id
	/**
	 * String fields start as "", so their getters return "" rather than null until a setter stores
	 * null.
	 */
	private String status_info = "";//签约状态描述
	/**
	 * Kept as an int; isAllow_sign reads any nonzero value as true, so both 1 and 2 mean allowed.
	 */
	private int allow_sign;//是否可以签约

	private int length_type;
	/**
	 * Public with no accessor, and not initialised, so it is null until assigned directly; entity
	 * below is public too but starts as "".
	 */
	public String target;
	private String sign_msg = "";//审核描述或签约描述
	private String sign_detail_msg = "";//签约成功后显示的签约信息
	private String official_tag = "";//签约的官方标签
	private String outline_url = "";//签约时的大纲链接
	public String entity = "";

	private List<BookSignCarousel> booksign_carousel;//书籍签约的轮播图文
	private List<SignCondition> sign_condition;//签约条件

	public List<BookSignCarousel> getBooksign_carousel() {
		return booksign_carousel;
	}

	public long getId() {
		return id;
	}

	public int getLength_type() {
		return length_type;
	}

	public String getOfficial_tag() {
		return official_tag;
	}

	public String getOutlineUrl() {
		return outline_url;
	}

	public List<SignCondition> getSign_condition() {
		return sign_condition;
	}

	public String getSign_detail_msg() {
		return sign_detail_msg;
	}

	public String getSign_msg() {
		return sign_msg;
	}

	public int getStatus() {
		return status;
	}

	public String getStatus_info() {
		return status_info;
	}

	public boolean isAllow_sign() {
		return allow_sign != 0;
	}

	public void setAllow_sign(int allow_sign) {
		this.allow_sign = allow_sign;
	}

	public void setBooksign_carousel(List<BookSignCarousel> booksign_carousel) {
		this.booksign_carousel = booksign_carousel;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLength_type(int length_type) {
		this.length_type = length_type;
	}

	public void setOfficial_tag(String official_tag) {
		this.official_tag = official_tag;
	}

	public void setOutlineUrl(String outlineUrl) {
		this.outline_url = outlineUrl;
	}

	public void setSign_condition(List<SignCondition> sign_condition) {
		this.sign_condition = sign_condition;
	}

	public void setSign_detail_msg(String sign_detail_msg) {
		this.sign_detail_msg = sign_detail_msg;
	}

	public void setSign_msg(String sign_msg) {
		this.sign_msg = sign_msg;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatus_info(String status_info) {
		this.status_info = status_info;
	}

	/**
	 * Static nested, so it can be created without a Sign instance.
	 */
	public static class SignCondition implements Serializable {

		public String msg;
		public boolean value;

		/**
		 * Reads msg first and then one byte, so the Parcel must have been written in that order;
		 * any nonzero byte makes value true.
		 */
		protected SignCondition(Parcel in) {
			msg = in.readString();
			value = in.readByte() != 0;
		}

	}

	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing Sign and can only
	 * be created through one.
	 */
	public class BookSignCarousel implements Serializable {
		public String image;
		public String text;
		public String target;
	}

}
