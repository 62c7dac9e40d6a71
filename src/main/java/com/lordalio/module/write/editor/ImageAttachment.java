package com.lordalio.module.write.editor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

import com.lordalio.verdor.fbreader.BitmapImage;

/**
 * An image of a chapter, shown in the editor in place of one object character. Its files live in
 * the directory: the image under its file name with ".jpg" replaced by ".t", the thumbnail with
 * an "h_" prefix (a0.jpg: a0.t and h_a0.t).
 */
public class ImageAttachment extends ReplacementSpan {

    private String fileName;
    private String directory;
    private int maxWidth;
    private int index;
    private String annotation = "";
    private BitmapImage thumbnail;

    public ImageAttachment(String fileName, String directory, int maxWidth) {
        this.fileName = fileName;
        this.directory = directory;
        this.maxWidth = maxWidth;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation == null ? "" : annotation;
    }

    public BitmapImage getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(BitmapImage thumbnail) {
        this.thumbnail = thumbnail;
    }

    /** The shown size: the thumbnail scaled to the editor's width, or a 3:2 box without one. */
    int[] displaySize() {
        int w = maxWidth > 0 ? maxWidth : 320;
        int h = w * 2 / 3;
        if (thumbnail != null && thumbnail.getWidth() > 0) {
            h = w * thumbnail.getHeight() / thumbnail.getWidth();
        }
        return new int[]{w, h};
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int[] size = displaySize();
        if (fm != null) {
            fm.ascent = fm.top = -size[1];
            fm.descent = fm.bottom = 0;
        }
        return size[0];
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int[] size = displaySize();
        Rect rect = new Rect((int) x, y - size[1], (int) x + size[0], y);
        if (thumbnail != null && thumbnail.getBitmap() != null) {
            canvas.drawBitmap(thumbnail.getBitmap(), null, rect, paint);
        } else {
            int color = paint.getColor();
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(rect, paint);
            paint.setColor(color);
        }
        if (annotation.length() > 0) {
            canvas.drawText(annotation, x, y - 4, paint);
        }
    }
}
