/*
 * Decodes image files at a reduced size, re-encodes bitmaps as JPEG and saves them to disk.
 * getThumbnail first reads only the image bounds, picks a power-of-two sample size, then scales
 * exactly to fit. The quality variants pass the result through recompress, which JPEG-encodes it
 * and decodes it back, so the returned bitmap carries the compression loss.
 */
package com.ixneren.gluepudding.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片解码、缩放与压缩
 */
public class BitmapUtil {

    /**
     * @return {宽, 高}，不是图片时为 {0, 0}
     */
    public static int[] getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels. When decoding fails, outWidth and outHeight
        // are left at -1, which Math.max clamps to 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * 按不超过 maxWidth x maxHeight 的比例缩小解码，解不出时为null
     */
    public static Bitmap getThumbnail(String path, int maxWidth, int maxHeight) {
        int[] size = getBitmapSize(path);
        if (size[0] == 0 || size[1] == 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while a further halving would still reach the limit on either side.
        // For 4000x3000 into 1000x1000: 2000x1500 passes, so sample becomes 2; 1000x750 passes
        // because 1000>=1000, so sample becomes 4; 500x375 fails, so the decode is 1000x750.
        while (size[0] / (sample * 2) >= maxWidth || size[1] / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Exact scale to fit that never enlarges; for 1000x750 into 1000x1000 it is 1, so no copy
        // is made. Each side stays at least 1 pixel.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, and that object must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * 缩略图再按JPEG质量quality(0-100)压缩一次
     */
    public static Bitmap getThumbnail(String path, int maxWidth, int maxHeight, int quality) {
        return recompress(getThumbnail(path, maxWidth, maxHeight), quality);
    }

    /**
     * 解码文件并按JPEG质量quality压缩，解不出时为null
     */
    public static Bitmap getCompressImageDrawable(String path, int quality) {
        return recompress(BitmapFactory.decodeFile(path), quality);
    }

    private static Bitmap recompress(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        byte[] data = compressImage(bitmap, quality);
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Falls back to the uncompressed bitmap when the JPEG bytes do not decode.
        return result == null ? bitmap : result;
    }

    /**
     * JPEG编码
     */
    public static byte[] compressImage(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, and quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static InputStream Bitmap2InputStream(Bitmap bitmap) {
        // The whole image is encoded as quality-100 JPEG and held in memory.
        return new ByteArrayInputStream(compressImage(bitmap, 100));
    }

    /**
     * 以JPEG保存，成功时为true
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        // Creates missing parent folders; if that fails, opening the stream throws an IOException,
        // which returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own success flag; the finally block closes the stream either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
