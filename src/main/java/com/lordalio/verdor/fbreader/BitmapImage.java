package com.lordalio.verdor.fbreader;

import android.graphics.Bitmap;

/**
 * Image holder: a decoded bitmap with its size.
 */
public class i {
    private final Bitmap bitmap;

    public i(Bitmap bitmap) {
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
