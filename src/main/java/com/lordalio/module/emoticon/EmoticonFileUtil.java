/*
 * Works out the app's root files directory, preferring external storage, and builds file paths
 * inside its image subfolder, creating the folders when needed.
 */
package com.lordalio.module.emoticon;

import android.content.Context;

import com.ixneren.gluepudding.core.BaseApp;

import java.io.File;

/**
 * 应用文件目录：外部存储可用时为应用的外部文件目录，否则为内部文件目录
 */
public class EmoticonFileUtil {

    public static String createRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 根目录下 image 目录中名为 name 的文件路径（目录不存在时先建好）
     */
    public static String getFilePath(String name) {
        File dir = new File(createRootPath(BaseApp.getApp()), "image");
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }
}
