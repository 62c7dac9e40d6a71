/*
 * Shows a dialog titled with an illustration's alt text, or a default title when that is null or
 * empty, offering to save the image. Saving takes the already decoded bitmap from BitmapCache by
 * image URL and writes it as a JPEG into the app's external pictures folder, reporting the result
 * with toasts. Nothing is downloaded, so an image not yet in the cache cannot be saved.
 */
package com.lordalio.module.read;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lordalio.module.read.reader.ImageBlockProducer;
import com.lordalio.module.read.util.BitmapCache;
import com.lordalio.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 长按或点击章节中的插图时的选项：保存图片
 */
public class ChapterOptionsDialog {

    private Context context;

    public ChapterOptionsDialog(Context context) {
        this.context = context;
    }

    public void show(final String bookId, final String chapterId, final ImageBlockProducer image) {
        String title = image.getAlt() == null || image.getAlt().length() == 0 ? "插图" : image.getAlt();
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(new String[]{"保存图片", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the save item; choosing cancel or dismissing does nothing.
                        if (which == 0) {
                            save(bookId, chapterId, image);
                        }
                    }
                }).show();
    }

    /** 存到图片目录，文件名由作品、章节和图片名组成 */
    private void save(String bookId, String chapterId, ImageBlockProducer image) {
        Bitmap bitmap = BitmapCache.get(image.getImageUrl());
        // A recycled bitmap can no longer be compressed, so it is treated as not loaded.
        if (bitmap == null || bitmap.isRecycled()) {
            ToastUtil.show(context, "图片还没有加载完成");
            return;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getName keeps only the last path segment, and String.valueOf turns a null name into the
        // text "null". For example, book b1, chapter c7 and image a/pic give b1_c7_pic.jpg.
        String name = new File(String.valueOf(image.getImageName())).getName();
        File file = new File(dir, bookId + "_" + chapterId + "_" + name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality is 90. A false return is turned into an exception so the failure toast
                // shows, and the stream is closed either way.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("compress failed");
                }
            } finally {
                out.close();
            }
            ToastUtil.show(context, "图片已保存到" + file.getAbsolutePath());
        } catch (Exception e) {
            ToastUtil.show(context, "图片保存失败");
        }
    }
}
