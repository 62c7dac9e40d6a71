/*
 * Implemented by screens that can recolor their status bar from a color id.
 */
package com.ixneren.gluepudding.core;

public interface StatusBarColorChangedInterface {
    void updateStatusBarColor(int colorId);
}
