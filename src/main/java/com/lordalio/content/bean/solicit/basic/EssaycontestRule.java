/*
 * One rule section read by Gson: a title, body text and a list of images with their sizes.
 */
package com.lordalio.content.bean.solicit.basic;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 征文规则的一节：标题、正文与图片
 */
public class EssaycontestRule {

	private String title;
	private String content;
	@SerializedName("image_infos")
	private List<ImageInfo> imageInfos;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<ImageInfo> getImageInfos() {
		return imageInfos;
	}

	/**
	 * 规则中的图片及其原始尺寸
	 */
	public static class ImageInfo {
		@SerializedName("file_url")
		private String fileUrl;
		/**
		 * Width and height arrive with the URL, so an aspect ratio can be worked out before the
		 * image loads. For example, 600 by 300 gives 2:1.
		 */
		private int width;
		private int height;

		public String getFileUrl() {
			return fileUrl;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
