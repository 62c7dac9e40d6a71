/*
 * Built empty; getStory_id returns 0 until setStory_id is called.
 */
package com.lordalio.message.zhaomi;

/**
 * 删除了故事
 */
public class WriteStoryDeleteMessage {

	private long story_id;

	public long getStory_id() {
		return story_id;
	}

	public void setStory_id(long story_id) {
		this.story_id = story_id;
	}
}
