/*
 * Builds intents for the system camera and the crop activity. Capture and crop share one temp
 * file, capture.jpg. On API 24 and up, the camera output is passed as a FileProvider content URI;
 * on older versions it is a file URI for the given path. Call prepare before takePhoto so the
 * directory exists and no earlier file remains, and call clearTempFile when done.
 */
package com.lordalio.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lordalio.application.TangYuanApp;

import java.io.File;

/**
 * 调用系统相机拍照和系统裁图。Android 7（API 24）起相机和裁图的输出文件是 getCaptureFile()，
 * 通过 FileProvider（com.col.shenqi.ImgProvider）交给相机；更早的系统直接使用给出的路径。
 */
public class CameraHelper {
    /**
     * Must match a FileProvider declared in the manifest, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String PROVIDER_AUTHORITY = "com.col.shenqi.ImgProvider";

    /**
     * 拍照和裁图共用的临时文件
     */
    public static File getCaptureFile() {
        // getExternalCacheDir can return null, so the internal cache is used then.
        File dir = TangYuanApp.getInstance().getExternalCacheDir();
        return new File(dir != null ? dir : TangYuanApp.getInstance().getCacheDir(), "capture.jpg");
    }

    /**
     * 拍照前准备：建好临时文件的目录，删掉上次留下的文件
     */
    public static void prepare() {
        File file = getCaptureFile();
        file.getParentFile().mkdirs();
        // Removes any earlier capture.jpg, so it cannot be read as the new shot.
        file.delete();
    }

    public static void clearTempFile() {
        getCaptureFile().delete();
    }

    /**
     * 打开相机拍照，照片写到 file（API 24 起）或 path（更早），结果以 requestCode 返回
     */
    public static void takePhoto(Activity activity, File file, String path, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(activity, file, path));
        // Grants the camera app write access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁图，结果写到 getCaptureFile()（API 24 起）或原图位置
     *
     * @param spec {宽比, 高比, 输出宽, 输出高}
     */
    public static void cropImage(Activity activity, Uri source, int requestCode, int[] spec) {
        // On API 24 and up the crop writes to getCaptureFile; on older versions it overwrites the
        // source.
        Uri output = Build.VERSION.SDK_INT >= 24 ? Uri.fromFile(getCaptureFile()) : source;
        startCrop(activity, source, output, requestCode, spec);
    }

    /**
     * 裁图，结果写到 outputPath
     */
    public static void cropImage(Activity activity, Uri source, String outputPath, int requestCode, int[] spec) {
        startCrop(activity, source, Uri.fromFile(new File(outputPath)), requestCode, spec);
    }

    private static void startCrop(Activity activity, Uri source, Uri output, int requestCode, int[] spec) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // spec needs four entries: aspect x, aspect y, output width and output height. For
        // example, {1, 1, 300, 300} gives a 300 px square.
        intent.putExtra("aspectX", spec[0]);
        intent.putExtra("aspectY", spec[1]);
        intent.putExtra("outputX", spec[2]);
        intent.putExtra("outputY", spec[3]);
        intent.putExtra("scale", true);
        // With return-data false, the result is written to EXTRA_OUTPUT instead of coming back as
        // a bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Uri outputUri(Activity activity, File file, String path) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Creates the directory so the camera can write into it.
            file.getParentFile().mkdirs();
            return FileProvider.getUriForFile(activity, PROVIDER_AUTHORITY, file);
        }
        // Below API 24 only path is used; from API 24 only file is used.
        return Uri.fromFile(new File(path));
    }
}
