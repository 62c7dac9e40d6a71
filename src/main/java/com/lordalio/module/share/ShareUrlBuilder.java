/*
 * Builds a book's share link by inserting the book's id into a fixed page address.
 */
package com.lordalio.module.share;

import com.lordalio.content.bean.book.ReadBook;

/**
 * 作品的分享链接
 */
public class ShareUrlBuilder {

    public static String build(ReadBook book) {
        return String.format("http://i.reader.example/book/%1$s/index.html", book.getId());
    }
}
