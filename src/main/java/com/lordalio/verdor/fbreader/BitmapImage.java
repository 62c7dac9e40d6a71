/*
 * Wraps a Bitmap that may be null; the size getters return 0 for a null bitmap.
 */
package com.lordalio.verdor.fbreader;

import android.graphics.Bitmap;

/**
 * Image holder: a decoded bitmap with its size.
 */
public class BitmapImage {
    private final Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
