/*
 * Supplies, for a reading theme, the colors and icons of the table-of-contents screen;
 * getOrderIcon picks the icon for the given sort direction.
 */
package com.lordalio.module.reader;

/**
 * 目录页按阅读主题取的颜色和图标
 */
public interface ColorProvider {

    int getBookNameColor();

    int getBookAuthorColor();

    int getBgColor();

    int getBackIcon();

    int getOrderIcon(boolean isPositive);

    int getDownloadIcon();

    int getCachedTitleColor();

    int getCachedSubTitleColor();

    int getNotCachedTitleColor();

    int getNotCachedSubTitleColor();

    int getListDividerColor();

    int getLastReadTitleColor();

    int getLastReadSubTitleColor();
}
