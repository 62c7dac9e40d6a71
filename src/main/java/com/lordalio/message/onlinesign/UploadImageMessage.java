/*
 * Pairs an int uploader type with image paths; getImagePaths returns the stored ArrayList itself,
 * shared with the sender.
 */
package com.lordalio.message.onlinesign;

import java.util.ArrayList;

/**
 * 身份证件照片已选好：上传者类型与照片路径
 */
public class UploadImageMessage {
	private final int userType;
	private final ArrayList<String> imagePaths;

	public UploadImageMessage(int userType, ArrayList<String> imagePaths) {
		this.userType = userType;
		this.imagePaths = imagePaths;
	}

	public int getUserType() {
		return userType;
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}
}
