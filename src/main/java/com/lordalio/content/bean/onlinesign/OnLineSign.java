/*
 * A snapshot of an online signing. book_info is set when a work is being signed, and userInfo
 * holds the author. licenseInfo carries the status code plus any rejection reason, uploaded images
 * and pending contract. All members are public fields with no logic.
 */
package com.lordalio.content.bean.onlinesign;

import com.lordalio.content.bean.user.TagUser;

import java.util.ArrayList;

/**
 * 在线签约的当前状态：签约的作品（作品签约时）或作者、协议信息
 */
public class OnLineSign {

	public BookInfoBean book_info;
	public TagUser userInfo;
	public LicenseInfo licenseInfo;

	public static class BookInfoBean {
		public String id;
		public String name;
		public String cover_url;
	}

	/**
	 * status：2 填写资料，3 资料审核中，4、5、6 签署合同，7、11 签约失败，10 签约成功
	 */
	public static class LicenseInfo {
		public int status;
		public String modify_time;
		/** 已上传的证件照片 */
		public ArrayList<String> license_img_url;
		/** 资料未通过审核的原因，为空时表示没有被驳回 */
		public String unpass_reason;
		/** 作者未成年，需要填写监护人信息 */
		public boolean is_child;
		/** 待签署的合同 */
		public String contract_id;
		public String notice;
	}
}
