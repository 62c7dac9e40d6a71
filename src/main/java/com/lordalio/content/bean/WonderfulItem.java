/*
 * Holds one promoted content entry as a serializable bean: an image, a title, a recommendation
 * line, a link target and a slogan. All accessors pass fields through, and every field stays null
 * until set.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

/**
 * 内容推广
 */
public class WonderfulItem implements Serializable{

	private String image;//图片地址
	private String title;//标题
	/**
	 * The field is spelled "recomment", and its accessors follow that spelling.
	 */
	private String recomment;//推荐语
	private String target;//推广链接
	private String banter;//广告语

	public String getBanter() {
		return banter;
	}
	public String getImage() {
		return image;
	}
	public String getRecomment() {
		return recomment;
	}
	public String getTarget() {
		return target;
	}
	public String getTitle() {
		return title;
	}
	public void setBanter(String banter) {
		this.banter = banter;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setRecomment(String recomment) {
		this.recomment = recomment;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
