/*
 * Holds the current reader style in a static singleton: dispatch replaces it, and the getters read
 * from it. Colors come from the config and the line height from ReaderPaints. Because config
 * starts as null, dispatch must run before any color getter.
 */
package com.lordalio.config;

import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.reader.ReaderStyleConfig;

/**
 * 把当前的阅读样式分发给阅读界面：设置或样式变化时 dispatch，绘制时通过 getInstance 读取
 */
public class ActionDispatcher {

    private static final ActionDispatcher instance = new ActionDispatcher();
    private ReaderStyleConfig config;

    public static ActionDispatcher getInstance() {
        return instance;
    }

    public static void dispatch(ReaderStyleConfig config) {
        instance.config = config;
    }

    public int getBackgroundColor() {
        return config.getBackgroundColor();
    }

    public int getTextColor() {
        return config.getTextColor();
    }

    public int getTitleTextColor() {
        return config.getTitleColor();
    }

    /**
     * 正文一行的高度(px)
     */
    public float getLineHeight() {
        // The line height comes from the shared text paint, not from the style config, so it does
        // not depend on dispatch.
        ReaderPaints paints = ReaderPaints.getInstance();
        return paints.getLineHeight(paints.getTextPaint());
    }
}
