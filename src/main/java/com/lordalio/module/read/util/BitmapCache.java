/*
 * Process-wide LRU cache of reader bitmaps, keyed by image URL and bounded by byte size. Empty
 * keys are never stored or looked up.
 */
package com.lordalio.module.read.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * 阅读器图片缓存，以图片地址为键，最多占用八分之一的可用内存
 */
public class BitmapCache {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static Bitmap get(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return cache.get(key);
	}

	public static void put(String key, Bitmap bitmap) {
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public static boolean hasImage(String key) {
		Bitmap bitmap = get(key);
		// A recycled bitmap may still be in the cache, so it counts as absent here and needsLoad
		// reports true for it.
		return bitmap != null && !bitmap.isRecycled();
	}

	/** 有地址但还没有可用的图片时需要加载 */
	public static boolean needsLoad(String key) {
		return !TextUtils.isEmpty(key) && !hasImage(key);
	}
}
