/*
 * Profile background option with three image variants and a required level. locked is the only
 * field with a setter, so it can be changed after parsing.
 */
package com.lordalio.content.bean;

/**
 * 个人主页背景：名称、缩略图、预览图、原图，以及需要的会员等级（0为所有人可用）
 */
public class HomeBg {

	public String name;
	public String image_url;
	public String thum_image_url;
	public String preview_image_url;
	public int permission_value;
	public boolean locked;

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getThum_image_url() {
		return thum_image_url;
	}

	public String getPreview_image_url() {
		return preview_image_url;
	}

	public int getPermission_value() {
		return permission_value;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
