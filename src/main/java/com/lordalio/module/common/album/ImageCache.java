/*
 * Process-wide bitmap memory cache keyed by string and shared through static methods; null keys,
 * and puts with a null bitmap, are ignored.
 */
package com.lordalio.module.common.album;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 相册缩略图的内存缓存，按图片路径（预览图为路径加 "_preview"）存取，最多占用可用内存的八分之一
 */
public class ImageCache {
    /**
     * The capacity and each entry's size are both in KB. For example, a 256 MB heap gives 262144
     * KB / 8 = 32768 KB, and entries are evicted least-recently-used first once their
     * byteCount/1024 total passes that.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    public static Bitmap getBitmap(String key) {
        return key == null ? null : cache.get(key);
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
