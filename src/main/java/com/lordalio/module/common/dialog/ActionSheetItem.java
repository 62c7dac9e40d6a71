/*
 * Immutable value for one menu row: an icon resource id, the title text and the title colour as a
 * string, all set once in the constructor.
 */
package com.lordalio.module.common.dialog;

/**
 * 底部菜单（ActionMenuPopup）的一项：图标（0 表示无）、文字和文字颜色（如 "#424242"）
 */
public class ActionSheetItem {
    private final int iconResId;
    private final String title;
    private final String titleColor;

    public ActionSheetItem(int iconResId, String title, String titleColor) {
        this.iconResId = iconResId;
        this.title = title;
        this.titleColor = titleColor;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }
}
