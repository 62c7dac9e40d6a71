/*
 * Describes the data a share needs as a set of getters. Only getShareType must be implemented, and
 * every other method defaults to null. An implementation overrides just the values its source has;
 * ShareContent, for example, supplies title, summary, link, cover, book id and trace id. Callers
 * must therefore accept null from any getter except getShareType.
 */
package com.lordalio.module.share;

/**
 * 分享的内容。分享面板（ShareDialog、ShareView）用的是 getShareType、getTitle、getSummary、getShareUrl、
 * getCoverUrl（图片地址）、getDefaultImagePath / getImagePath（本地图片）；其余方法是各处分享内容各自
 * 提供的附加信息，没有提供时为 null。
 */
public interface ShareContent2 {

    /** 分享来源的类型（统计用） */
    int getShareType();

    /**
     * Shown by the share panel as the title; null when the content provides none.
     */
    default String getTitle() {
        return null;
    }

    /**
     * ShareContent returns the book summary here.
     */
    default String getSummary() {
        return null;
    }

    /**
     * ShareContent returns the link passed to its constructor.
     */
    default String getShareUrl() {
        return null;
    }

    /**
     * ShareContent returns the book's cover address here.
     */
    default String getCoverUrl() {
        return null;
    }

    /**
     * ShareDialog sends this path when image-only sharing is off.
     */
    default String getDefaultImagePath() {
        return null;
    }

    /**
     * ShareDialog sends this path instead after setImageShare(true).
     */
    default String getImagePath() {
        return null;
    }

    /**
     * ShareContent returns the book's id here.
     */
    default String getBookId() {
        return null;
    }

    default String getChapterId() {
        return null;
    }

    /** 推荐服务的 trace 信息（作品分享时） */
    default String getTraceId() {
        return null;
    }

    default String getAudioUrl() {
        return null;
    }

    default String getAuthor() {
        return null;
    }

    default String getAuthorName() {
        return null;
    }

    default String getBookName() {
        return null;
    }

    default String getChapterTitle() {
        return null;
    }

    default String getChapterUrl() {
        return null;
    }

    default String getContent() {
        return null;
    }

    default String getContentName() {
        return null;
    }

    default String getContentUrl() {
        return null;
    }

    default String getCopyContent() {
        return null;
    }

    default String getCopyText() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    default String getExtra() {
        return null;
    }

    default String getExtra1() {
        return null;
    }

    default String getExtra2() {
        return null;
    }

    default String getExtra3() {
        return null;
    }

    default String getExtraData() {
        return null;
    }

    default String getExtraText() {
        return null;
    }

    default String getExtraUrl() {
        return null;
    }

    default String getImageUrl() {
        return null;
    }

    default String getMomentsTitle() {
        return null;
    }

    default String getName() {
        return null;
    }

    default String getQqContent() {
        return null;
    }

    default String getQqTitle() {
        return null;
    }

    default String getQzoneContent() {
        return null;
    }

    default String getShareContent() {
        return null;
    }

    default String getShareImageUrl() {
        return null;
    }

    default String getShareName() {
        return null;
    }

    default String getShareText() {
        return null;
    }

    default String getShareTitle() {
        return null;
    }

    default String getSmsContent() {
        return null;
    }

    default String getSource() {
        return null;
    }

    default String getSourceName() {
        return null;
    }

    default String getSourceTag() {
        return null;
    }

    default String getSubtitle() {
        return null;
    }

    default String getTag() {
        return null;
    }

    default String getTagName() {
        return null;
    }

    default String getTargetUrl() {
        return null;
    }

    default String getThumbUrl() {
        return null;
    }

    default String getUserId() {
        return null;
    }

    default String getVideoUrl() {
        return null;
    }

    default String getWechatContent() {
        return null;
    }

    default String getWechatTitle() {
        return null;
    }

    default String getWeiboContent() {
        return null;
    }

    default String getWeiboText() {
        return null;
    }
}
