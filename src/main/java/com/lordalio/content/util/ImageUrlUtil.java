/*
 * Appends a size suffix to remote image URLs using fixed width and height presets.
 */
package com.lordalio.content.util;

/**
 * 图片服务器的缩略图地址：在原图地址后加上尺寸参数（imageView2，按目标宽高居中裁剪）
 */
public class ImageUrlUtil {

	/**
	 * 常用的目标尺寸（像素）
	 */
	public enum TargetSize {
		AVATAR_60(60, 60),
		AVATAR_180(180, 180),
		BOOK_COVER_M(320, 200);

		public final int width;
		public final int height;

		TargetSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * 网络图片地址加上尺寸参数，例如 http://img.example/a.jpg 与 AVATAR_60 得到
	 * http://img.example/a.jpg?imageView2/1/w/60/h/60。空地址、本地路径和已带参数的地址原样返回。
	 */
	public static String getSizedUrl(String url, TargetSize size) {
		// Returns url unchanged when either argument is null, the URL is not http(s), or it
		// already has a query. So "/sdcard/a.jpg" stays as is and the suffix is never added twice.
		if (url == null || size == null || !(url.startsWith("http://") || url.startsWith("https://"))
				|| url.contains("?")) {
			return url;
		}
		return url + "?imageView2/1/w/" + size.width + "/h/" + size.height;
	}
}
