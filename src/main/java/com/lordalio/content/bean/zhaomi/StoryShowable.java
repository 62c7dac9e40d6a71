/*
 * Contract for a shelf story item: three text lines, a cover, a story id, and added and checked
 * flags that can be set.
 */
package com.lordalio.content.bean.zhaomi;

/**
 * 书架中可显示的故事条目（三行文字与封面，可选中）
 */
public interface StoryShowable {

	boolean isAdded();

	void setAdded(boolean isAdded);

	boolean isChecked();

	void setChecked(boolean isChecked);

	String getFirstTitle();

	String getSecondTitle();

	String getLastTitle();

	long getStoryId();

	String getCover();
}
