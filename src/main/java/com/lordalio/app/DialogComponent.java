/*
 * Contract for a dialog that builds its own content view through createContentView.
 */
package com.lordalio.app;

import android.view.View;

/**
 * 自己生成内容视图的对话框
 */
public interface DialogComponent {

    View createContentView();
}
