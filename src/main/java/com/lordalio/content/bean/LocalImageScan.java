/*
 * Describes one album folder found by a local image scan: its name, how many images it holds, and
 * the path of its top image.
 */
package com.lordalio.content.bean;

/**
 * 相册中的一个图片文件夹
 */
public class LocalImageScan {

	public String folderName;
	public int folderImageCount;
	public String topImagePath;

	public String getFolderName() {
		return folderName;
	}

	public int getFolderImageCount() {
		return folderImageCount;
	}

	public String getTopImagePath() {
		return topImagePath;
	}
}
