/*
 * Two public fields with no accessors; registered is an int flag.
 */
package com.lordalio.content.bean.portlet;

/**
 * 新用户礼包：registered为0表示设备未注册过，reg_bg_img为弹窗图片
 */
public class NewUserGiftBean {
	public int registered;
	public String reg_bg_img;
}
