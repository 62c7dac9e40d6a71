/*
 * Fixed paths under the external storage root, computed once when the class loads. Every path is
 * built by string concatenation from ROOT_DIR, so changing ROOT_DIR moves them all.
 */
package com.lordalio.config;

import android.os.Environment;

/**
 * 外部存储上的目录和文件位置，都在 ROOT_DIR 之下
 */
public class StoragePaths {

    /**
     * Read at class initialization; a later change in the external storage location is not picked
     * up.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/lordalio";
    /** 数据文件(开屏广告图等) */
    public static final String DATA_DIR = ROOT_DIR + "/data";
    /** 标签列表文件所在目录，以"/"结尾 */
    public static final String TAG_CACHE_DIR = DATA_DIR + "/";
    public static final String CACHE_DIR = ROOT_DIR + "/cache";
    /**
     * Parent folder of the book-cover temp file.
     */
    public static final String TEMP_DIR = CACHE_DIR + "/temp";
    /** 上传前压缩的图片 */
    public static final String IMAGE_CACHE_DIR = CACHE_DIR + "/image";
    /**
     * Advert and banner images are both cached under CACHE_DIR.
     */
    public static final String AD_IMAGE_DIR = CACHE_DIR + "/ad";
    public static final String BANNER_IMAGE_DIR = CACHE_DIR + "/banner";
    /** 分享用的图片 */
    public static final String IMAGE_DIR = ROOT_DIR + "/image";
    public static final String logDir = ROOT_DIR + "/log";
    /** 离线下载的作品 */
    public static final String BOOKS_DIR = ROOT_DIR + "/books";
    /** 写作：作品、故事和草稿图片 */
    public static final String WRITE_BOOK_DIR = ROOT_DIR + "/write/book";
    public static final String STORY_DIR = ROOT_DIR + "/write/story";
    public static final String DRAFT_IMAGE_DIR = ROOT_DIR + "/write/draft";
    /** 新建作品时拍照或裁剪的封面 */
    public static final String BOOK_COVER_TEMP_PATH = TEMP_DIR + "/book_cover.t";
}
