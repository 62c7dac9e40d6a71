/*
 * Wraps the changed WriteStory, set once in the constructor and returned by getStory.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteStory;

/**
 * 故事信息已修改
 */
public class ModifyStoryInfoMessage {

	private final WriteStory story;

	public ModifyStoryInfoMessage(WriteStory story) {
		this.story = story;
	}

	public WriteStory getStory() {
		return story;
	}
}
