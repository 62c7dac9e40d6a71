/*
 * Implemented by screens that can recolor their title bar from a color id.
 */
package com.ixneren.gluepudding.core;

public interface TitleBarColorChangedInterface {
    void updateTitleBarColor(int colorId);
}
