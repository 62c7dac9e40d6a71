/*
 * Supplies the reader's colours, spacings, sizes and limits through getters. Author note text and
 * line spacing are the only values that can also be set through this interface.
 */
package com.lordalio.reader;

/**
 * 阅读器的排版与配色
 */
public interface ReaderStyleConfig {

    int getBackgroundColor();

    int getTextColor();

    int getTitleColor();

    int getTailColor();

    int getTopBottomExtraTextColor();

    String getAuthorNoteText();

    void setAuthorNoteText(String authorNoteText);

    int getLineSpacing();

    void setLineSpacing(int lineSpacing);

    int getTitleSpacing();

    int getSmallSpacing();

    int getItemSpacing();

    int getIconWidth();

    int getIconHeight();

    int getHeaderIconSize();

    int getFooterIconSize();

    int getVerticalPadding();

    int getHorizontalPadding();

    int getContentPaddingTop();

    int getContentPaddingBottom();

    int getDividerHeight();

    int getScreenWidth();

    int getMaxItemCount();

    float getDensity();

    boolean isImageEnabled();
}
