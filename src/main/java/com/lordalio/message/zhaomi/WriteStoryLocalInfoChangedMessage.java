/*
 * Names the affected story by a long id fixed at construction.
 */
package com.lordalio.message.zhaomi;

/**
 * 故事的本地信息（场景数、字数）有变化
 */
public class WriteStoryLocalInfoChangedMessage {

	private final long story_id;

	public WriteStoryLocalInfoChangedMessage(long story_id) {
		this.story_id = story_id;
	}

	public long getStory_id() {
		return story_id;
	}
}
