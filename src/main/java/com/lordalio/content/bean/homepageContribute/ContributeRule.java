/*
 * A mutable bean for one section of the contribution rules. It holds a title, body text and a list
 * of images. Each image is a nested ImageInfo carrying its file address, width and height.
 */
package com.lordalio.content.bean.homepageContribute;

import java.util.List;

/**
 * 投稿规则的一节：标题、内容与配图
 */
public class ContributeRule {
	private String title;
	private String content;
	/**
	 * Null until set. The accessor pair keeps the underscore, so the bean property stays
	 * image_infos.
	 */
	private List<ImageInfo> image_infos;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ImageInfo> getImage_infos() {
		return image_infos;
	}

	public void setImage_infos(List<ImageInfo> image_infos) {
		this.image_infos = image_infos;
	}

	/**
	 * Static nested, so it can be built without a ContributeRule. Width and height default to 0
	 * when never set.
	 */
	public static class ImageInfo {
		private String file_url;
		private int width;
		private int height;

		public String getFile_url() {
			return file_url;
		}

		public void setFile_url(String file_url) {
			this.file_url = file_url;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}
	}
}
