/*
 * Copies one file bundled in the app's assets to a path on disk, so that sharing code can hand
 * over a real file.
 */
package com.lordalio.ad;

import android.util.Log;

import com.lordalio.application.TangYuanApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把安装包 assets 中的分享图复制成文件，供分享时使用
 */
public class ShareImageCache {

    /**
     * 把 assets 中的 assetName 复制到 destPath（已存在则覆盖）
     */
    public static void copyAsset(String assetName, String destPath) {
        File dest = new File(destPath);
        // Creates any missing parent directories first, because FileOutputStream cannot create
        // them and would fail.
        dest.getParentFile().mkdirs();
        // Try-with-resources closes both streams, even when the copy fails partway.
        try (InputStream in = TangYuanApp.getInstance().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failure is only logged and the caller gets no signal, so a partly written file may
            // be left at destPath.
            Log.w("ShareImageCache", "copy " + assetName + " failed", e);
        }
    }
}
