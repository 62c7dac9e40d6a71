/*
 * Adapts a ReadBook to ShareContent2 so a book can be shared. Name, summary, cover and id come
 * from the book, the caller supplies the link and share type, and the trace id comes from
 * UmengBookTracker.
 */
package com.lordalio.module.share;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.umeng.UmengBookTracker;

/**
 * 分享一部作品：书名、简介、封面和分享链接
 */
public class ShareContent implements ShareContent2 {
    private final ReadBook book;
    private final String shareUrl;
    private final int shareType;

    /**
     * book must not be null, since every getter except getShareType and getShareUrl reads from it.
     */
    public ShareContent(ReadBook book, String shareUrl, int shareType) {
        this.book = book;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
    }

    @Override
    public int getShareType() {
        return shareType;
    }

    @Override
    public String getTitle() {
        return book.getName();
    }

    @Override
    public String getSummary() {
        return book.getSummary();
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String getCoverUrl() {
        return book.getCoverUrl();
    }

    @Override
    public String getBookId() {
        return book.getId();
    }

    @Override
    public String getTraceId() {
        return UmengBookTracker.getTraceId(book);
    }
}
