/*
 * Draws a bitmap filling its bounds as a rectangle with corners of radius 10 pixels, using an
 * anti-aliased paint whose shader is the bitmap. Its intrinsic size is the bitmap's size, and
 * alpha and color filters apply to that paint.
 */
package com.lordalio.module.portlet.customview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private Paint paint;

    private RectF rectF;

    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The shader is not scaled to the bounds, so the bitmap is drawn at its own pixel size.
        // Any area beyond the bitmap repeats it mirrored.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rectF, 10.0f, 10.0f, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        // The drawable reports itself as translucent because the clipped corners leave transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The rectangle is rebuilt on every bounds change, and draw uses it as the rounded shape's
        // extent.
        rectF = new RectF(left, top, right, bottom);
    }
}
