package com.lordalio.module.write.view;

import android.widget.AbsListView;

/**
 * Follows a list's scrolling page by page (one step is a fixed number of rows).
 */
public interface PagedScrollListener extends AbsListView.OnScrollListener {
	void setCurrentStep(int step);
}
