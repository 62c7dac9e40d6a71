/*
 * Wraps the process-wide universal-image-loader instance: every display or load call converts the
 * address with toUri, builds DisplayImageOptions through options, and reaches the loader through
 * getLoader, which configures it on first use. The display variants differ only in placeholders,
 * cache flags and the BitmapDisplayer (fade-in, circle or rounded corners). Cache lookups and
 * removals use the same toUri form, so they hit the entries the display calls created. A separate
 * group reads the image display setting from preferences and, together with NetworkUtil, decides
 * whether images may be shown or fetched from the network.
 */
package com.ixneren.gluepudding.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.network.ApiHostInterceptor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载(universal-image-loader)。带force的方法先清掉该地址的缓存再加载；
 * displayBackgroundImage 把默认图设为背景，图片加载好后盖在上面。
 */
public class ImageLoadUtil {

    /** 图片显示方式(应用设置文件 TyAppPrefs 的 show_image_type)：总是显示、仅Wi-Fi下显示、总不显示 */
    public static final int SHOW_IMAGE_ALWAYS = 1537;
    public static final int SHOW_IMAGE_WIFI_ONLY = 1538;
    public static final int SHOW_IMAGE_NEVER = 1539;

    /**
     * 初始化过的ImageLoader(首次使用时以默认配置初始化)
     */
    public static ImageLoader getLoader() {
        // ImageLoader is a singleton; init runs only when it has not been initialised yet, so
        // later calls reuse this configuration with the application context and the host-rewriting
        // downloader.
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context context = BaseApp.getApp();
            loader.init(new ImageLoaderConfiguration.Builder(context)
                    .imageDownloader(new HostImageDownloader(context))
                    .build());
        }
        return loader;
    }

    /**
     * 网络图片的地址按 api.host 改写
     */
    private static class HostImageDownloader extends BaseImageDownloader {
        HostImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // Only network fetches pass through ApiHostInterceptor.rewrite; file and other URI
            // schemes are served by the base class unchanged.
            return super.getStreamFromNetwork(ApiHostInterceptor.rewrite(imageUri), extra);
        }
    }

    private static String toUri(String url) {
        if (url != null && url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    private static DisplayImageOptions options(int loadingRes, int failRes, boolean cacheInMemory,
                                               boolean cacheOnDisk, BitmapDisplayer displayer) {
        // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // A zero resource id means no placeholder; the loading image is also shown when the
        // address is empty or null.
        if (loadingRes != 0) {
            builder.showImageOnLoading(loadingRes).showImageForEmptyUri(loadingRes);
        }
        if (failRes != 0) {
            builder.showImageOnFail(failRes);
        }
        // Without a displayer the library default is used.
        if (displayer != null) {
            builder.displayer(displayer);
        }
        return builder.build();
    }

    private static void display(ImageView view, String url, DisplayImageOptions options) {
        // A null view is ignored instead of being passed to the loader.
        if (view == null) {
            return;
        }
        getLoader().displayImage(toUri(url), view, options);
    }

    public static void displayImage(ImageView view, String url, int defaultRes) {
        displayImage(view, url, defaultRes, true, true);
    }

    public static void displayImage(ImageView view, String url, int defaultRes, boolean cacheInMemory, boolean cacheOnDisk) {
        display(view, url, options(defaultRes, defaultRes, cacheInMemory, cacheOnDisk, null));
    }

    public static void displayImage(ImageView view, String url, int loadingRes, int failRes,
                                    boolean cacheInMemory, boolean cacheOnDisk) {
        display(view, url, options(loadingRes, failRes, cacheInMemory, cacheOnDisk, null));
    }

    /**
     * fadeIn为true时图片渐显
     */
    public static void displayImage(ImageView view, String url, int defaultRes, boolean cacheInMemory,
                                    boolean cacheOnDisk, boolean fadeIn) {
        // 300 is the fade-in duration in milliseconds.
        display(view, url, options(defaultRes, defaultRes, cacheInMemory, cacheOnDisk,
                fadeIn ? new FadeInBitmapDisplayer(300) : null));
    }

    public static void forceDisplayImage(ImageView view, String url, int defaultRes) {
        // Removes the memory and disk entries for url first, so the image is downloaded again
        // instead of served from cache.
        clearCache(url);
        displayImage(view, url, defaultRes);
    }

    public static void displayCircleImage(ImageView view, String url, int defaultRes) {
        displayCircleImage(view, url, defaultRes, true, true);
    }

    public static void displayCircleImage(ImageView view, String url, int defaultRes, boolean cacheInMemory, boolean cacheOnDisk) {
        display(view, url, options(defaultRes, defaultRes, cacheInMemory, cacheOnDisk, new CircleBitmapDisplayer()));
    }

    public static void forceDisplayCircleImage(ImageView view, String url, int defaultRes) {
        forceDisplayCircleImage(view, url, defaultRes, true, true);
    }

    public static void forceDisplayCircleImage(ImageView view, String url, int defaultRes, boolean cacheInMemory, boolean cacheOnDisk) {
        clearCache(url);
        displayCircleImage(view, url, defaultRes, cacheInMemory, cacheOnDisk);
    }

    /**
     * @param radiusDp 圆角半径(dp)
     */
    public static void displayRoundCornerImage(ImageView view, String url, int defaultRes, int radiusDp) {
        displayRoundCornerImage(view, url, defaultRes, radiusDp, true, true);
    }

    public static void displayRoundCornerImage(ImageView view, String url, int defaultRes, int radiusDp,
                                               boolean cacheInMemory, boolean cacheOnDisk) {
        if (view == null) {
            return;
        }
        // radiusDp is converted with DisplayUtil.dip2px using the view's context, which is why the
        // null check has to come first.
        int radius = DisplayUtil.dip2px(view.getContext(), radiusDp);
        display(view, url, options(defaultRes, defaultRes, cacheInMemory, cacheOnDisk, new RoundedBitmapDisplayer(radius)));
    }

    public static void displayBackgroundImage(ImageView view, String url, int defaultRes) {
        if (view == null) {
            return;
        }
        if (defaultRes != 0) {
            // The default picture is set as the background, so it stays visible beneath the image
            // while loading and after a failure.
            view.setBackgroundResource(defaultRes);
        }
        // Clears any earlier bitmap so a picture from a previous address does not cover the
        // background while the new one loads.
        view.setImageDrawable(null);
        // No loading or failure images are set, so nothing hides the background; both caches are
        // always on here.
        display(view, url, options(0, 0, true, true, null));
    }

    public static void forceDisplayBackgroundImage(ImageView view, String url, int defaultRes) {
        clearCache(url);
        displayBackgroundImage(view, url, defaultRes);
    }

    public static void loadImage(String url, boolean cacheInMemory, boolean cacheOnDisk, ImageLoadingListener listener) {
        // No ImageView is involved; the bitmap is delivered to listener.
        getLoader().loadImage(toUri(url), options(0, 0, cacheInMemory, cacheOnDisk, null), listener);
    }

    /**
     * 同步加载，不能在主线程调用；失败时为null
     */
    public static Bitmap loadImageSync(String url, boolean cacheInMemory, boolean cacheOnDisk) {
        // Blocks the calling thread until the bitmap is decoded or loading fails.
        return getLoader().loadImageSync(toUri(url), options(0, 0, cacheInMemory, cacheOnDisk, null));
    }

    /**
     * 磁盘缓存中的文件，没有时为null
     */
    public static File getDiskCache(String url) {
        File file = DiskCacheUtils.findInCache(toUri(url), getLoader().getDiskCache());
        // A returned file that no longer exists is also reported as null.
        return file != null && file.exists() ? file : null;
    }

    public static void clearCache(String url) {
        // A null url is ignored before toUri is applied.
        if (url == null) {
            return;
        }
        String uri = toUri(url);
        // Both caches are keyed by the toUri form, so file paths and network addresses clear the
        // same entries that display created.
        MemoryCacheUtils.removeFromCache(uri, getLoader().getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, getLoader().getDiskCache());
    }

    public static void clearAllCache() {
        // Empties both caches for every image, not just one address.
        getLoader().clearMemoryCache();
        getLoader().clearDiskCache();
    }

    /**
     * Preference file and key read by getShowImageType.
     */
    private static final String PREFS_FILE = "TyAppPrefs";
    private static final String KEY_SHOW_IMAGE_TYPE = "show_image_type";

    private static int getShowImageType() {
        // When the setting was never saved it counts as SHOW_IMAGE_ALWAYS.
        return BaseApp.getApp().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                .getInt(KEY_SHOW_IMAGE_TYPE, SHOW_IMAGE_ALWAYS);
    }

    /**
     * 是否显示图片(设置为"总不显示"时为false)
     */
    public static boolean getShowImage() {
        // Any stored value other than SHOW_IMAGE_NEVER, including an unknown number, means images
        // are shown.
        return getShowImageType() != SHOW_IMAGE_NEVER;
    }

    /**
     * 是否从网络加载图片：总是显示时可以，仅Wi-Fi显示时要在Wi-Fi下
     */
    public static boolean isLoadImageFromNet() {
        int type = getShowImageType();
        // An unknown stored value gives false here even though getShowImage returns true for it;
        // SHOW_IMAGE_WIFI_ONLY needs a connected Wi-Fi network at the moment of the call.
        return type == SHOW_IMAGE_ALWAYS
                || (type == SHOW_IMAGE_WIFI_ONLY && NetworkUtil.isWiFiActive(BaseApp.getApp()));
    }
}
