/*
 * Holds the new-writer guide configuration: a guide time, two image addresses and a link target.
 * Accessors pass fields through, and the fields, declared after them, all start null or 0.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

/**
 * 写书新手入门配置
 *
 */
public class WriteGuide implements Serializable {

	public String getButton_image() {
		return button_image;
	}

	public long getCurrent_guide_time() {
		return current_guide_time;
	}

	public String getImage() {
		return image;
	}

	public String getTarget() {
		return target;
	}

	public void setButton_image(String button_image) {
		this.button_image = button_image;
	}

	public void setCurrent_guide_time(long current_guide_time) {
		this.current_guide_time = current_guide_time;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * The guide time is stored exactly as set; comparing it against a saved value is left to
	 * callers.
	 */
	private long current_guide_time;
	private String image;
	private String button_image;
	private String target;

}
