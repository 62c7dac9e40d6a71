/*
 * Computes a resource's width/height ratio from its decoded bounds alone.
 */
package com.lordalio.ad;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * 图片资源的尺寸
 */
public class DrawableUtil {

    /** 图片的宽高比，例如 640x400 的图得 1.6；读不出尺寸时为 1 */
    public static double getAspectRatio(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, so no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        // An undecodable resource leaves the sizes non-positive, and the ratio falls back to 1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 1;
        }
        return options.outWidth / (double) options.outHeight;
    }
}
