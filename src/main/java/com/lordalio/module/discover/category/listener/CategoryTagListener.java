/*
 * Callback a tag grid uses in place of its default navigation, receiving the category title and
 * the tapped book tag.
 */
package com.lordalio.module.discover.category.listener;

import com.lordalio.content.bean.book.BookTag;

/**
 * @Description tag被点击的监听器
 */
public abstract class CategoryTagListener {
    public abstract void onBookTagClick(String title, BookTag bookTag);
}
