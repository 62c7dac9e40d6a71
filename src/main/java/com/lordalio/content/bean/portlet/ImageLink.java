/*
 * Describes an image with a click target, text, size and ad flag, annotated for both Gson and
 * fastjson so either library can map it. The two sets of names differ: Gson also accepts alternate
 * keys, while fastjson binds only the single name given in JSONField.
 */
package com.lordalio.content.bean.portlet;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public class ImageLink {

	/**
	 * Gson reads image, image_url or cover_url into this field, while fastjson binds only image.
	 */
	@SerializedName(value="image",alternate={"image_url","cover_url"})
	@JSONField(name = "image")
	private String image;
	@JSONField(name = "target")
	@SerializedName(value="target",alternate={"more_target"})
	private String target;
	@JSONField(name = "text")
	private String text;
	@JSONField(name = "imageWidth")
	private int imageWidth;
	@JSONField(name = "imageHeight")
	private int imageHeight;
	/**
	 * Exposed as isAd and setAd; the JSONField name keeps the JSON key isAd for fastjson.
	 */
	@JSONField(name = "isAd")
	private boolean isAd;

	public int adResId;

	public String summary;


	/**
	 * Gson takes either title or name; fastjson has no annotation here and uses the field name.
	 */
	@SerializedName(value="title", alternate={"name"})
	public String name;

	public String getImage() {
		return image;
	}
	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public String getTarget() {
		return target;
	}

	public String getText() {
		return text;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setText(String text) {
		this.text = text;
	}
}
