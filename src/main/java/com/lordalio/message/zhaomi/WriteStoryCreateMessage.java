/*
 * Built empty and filled through setWriteStory; getWriteStory returns null until the setter runs.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteStory;

/**
 * 新建了故事
 */
public class WriteStoryCreateMessage {

	private WriteStory writeStory;

	public WriteStory getWriteStory() {
		return writeStory;
	}

	public void setWriteStory(WriteStory writeStory) {
		this.writeStory = writeStory;
	}
}
