/*
 * Context-first wrappers over ImageLoadUtil for plain, circular and rounded-corner images. Also
 * includes a GIF helper and two file helpers: downloadImage fetches a URL into the app cache, and
 * saveImage copies a file into the public Pictures directory. Apart from setGifImage, the display
 * methods ignore their context argument. setRoundImageForce is the only one that builds its own
 * display options. The file helpers report I/O failure by returning null.
 */
package com.ixneren.gluepudding.util.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.network.ApiHostInterceptor;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

/**
 * 以context为首参的图片加载(基于ImageLoadUtil)，以及图片的下载和保存到相册
 */
public class ImageUtil {

    /** 圆角默认半径(dp) */
    private static final int DEFAULT_CORNER_DP = 4;

    public static void setImage(Context context, String url, ImageView view) {
        setImage(context, url, view, 0);
    }

    public static void setImage(Context context, String url, ImageView view, int defaultRes) {
        ImageLoadUtil.displayImage(view, url, defaultRes);
    }

    public static void setImage(Context context, int resId, ImageView view, int defaultRes) {
        ImageLoadUtil.displayImage(view, "drawable://" + resId, defaultRes);
    }

    /**
     * 圆形图片
     */
    public static void setRoundImage(Context context, String url, ImageView view, int defaultRes) {
        ImageLoadUtil.displayCircleImage(view, url, defaultRes);
    }

    /**
     * 清掉缓存重新加载圆形图片，加载期间显示placeholder(通常是当前图片)，失败时显示defaultRes
     */
    public static void setRoundImageForce(Context context, String url, ImageView view, Drawable placeholder, int defaultRes) {
        // The cached entries for this URL are dropped first, so the loader fetches the image again
        // instead of showing the old one.
        ImageLoadUtil.clearCache(url);
        // placeholder is shown while loading, and defaultRes covers both an empty URI and a failed
        // load. The new result is cached in memory and on disk again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
        ImageLoadUtil.getLoader().displayImage(url, view, options);
    }

    public static void setRoundedCornerImage(Context context, String url, ImageView view) {
        // Uses 0 as the default resource and DEFAULT_CORNER_DP as the radius.
        setRoundedCornerImage(context, url, 0, view, DEFAULT_CORNER_DP);
    }

    public static void setRoundedCornerImage(Context context, String url, int defaultRes, ImageView view) {
        setRoundedCornerImage(context, url, defaultRes, view, DEFAULT_CORNER_DP);
    }

    /**
     * @param radiusDp 圆角半径(dp)
     */
    public static void setRoundedCornerImage(Context context, String url, int defaultRes, ImageView view, int radiusDp) {
        ImageLoadUtil.displayRoundCornerImage(view, url, defaultRes, radiusDp);
    }

    /**
     * 播放GIF资源(不支持动图时显示第一帧)
     */
    public static void setGifImage(Context context, int resId, ImageView view) {
        // ImageDecoder exists from API 28 on; older versions fall through to setImageResource.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), resId));
                view.setImageDrawable(drawable);
                // Animated sources decode to AnimatedImageDrawable, which stays on its first frame
                // until start is called. Static images are shown as decoded.
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
                return;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        view.setImageResource(resId);
    }

    /**
     * 下载图片到缓存目录，失败时为null。不能在主线程调用。
     */
    public static File downloadImage(String url) throws InterruptedException, ExecutionException {
        // Files go into cache/download, named by the hex of url.hashCode plus .jpg, so downloading
        // the same URL again overwrites the earlier file.
        File dir = new File(BaseApp.getApp().getCacheDir(), "download");
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".jpg");
        HttpURLConnection connection = null;
        try {
            // The URL is passed through ApiHostInterceptor.rewrite before the connection is
            // opened.
            connection = (HttpURLConnection) new URL(ApiHostInterceptor.rewrite(url)).openConnection();
            // Any status outside 2xx returns null without reading the body; for example, 404/100
            // is 4.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // FileUtil.writeFromInput is given the directory path with a trailing slash and
                // the file name, and its return value becomes the result.
                return FileUtil.writeFromInput(dir.getPath() + "/", file.getName(), in);
            } finally {
                // The stream is closed even if writing throws; the connection itself is released
                // in the outer finally.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 复制到相册目录(Pictures)并通知媒体库
     */
    public static File saveImage(File imageFile) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The name is timestamped, so saving the same file twice creates two copies.
        File dest = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            FileUtil.copyFile(imageFile, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The scan broadcast lets the media store index the new file. It is sent only after the
        // copy succeeded.
        BaseApp.getApp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return dest;
    }
}
