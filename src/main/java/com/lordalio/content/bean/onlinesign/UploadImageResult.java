/*
 * A response wrapper; data.url is the address of the uploaded image.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

/**
 * 上传证件照片的结果：图片地址
 */
public class UploadImageResult extends BaseBean {

	public Data data;

	public static class Data {
		public String url;
	}
}
