/*
 * A ListView that stacks items from the bottom; in normal transcript mode it follows newly added
 * items when already scrolled to the bottom.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 对话阅读的列表：像聊天一样从底部排起，新的对话出现在最下面
 */
public class ReadDialogContentListView extends ListView {

	public ReadDialogContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStackFromBottom(true);
		setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
	}

	/**
	 * 续读时一次显示了 count 条对话，列表停在最后一条
	 */
	public void setMyChildCount(final int count) {
		// Posted so the selection applies after pending layout; for example, count 5 selects
		// position 4.
		post(new Runnable() {
			@Override
			public void run() {
				setSelection(count - 1);
			}
		});
	}
}
