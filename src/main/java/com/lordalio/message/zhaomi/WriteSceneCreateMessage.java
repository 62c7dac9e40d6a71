/*
 * Immutable pair of story id and new scene id, both longs fixed at construction.
 */
package com.lordalio.message.zhaomi;

/**
 * 新建了场景
 */
public class WriteSceneCreateMessage {

	private final long storyId;
	private final long sceneId;

	public WriteSceneCreateMessage(long storyId, long sceneId) {
		this.storyId = storyId;
		this.sceneId = sceneId;
	}

	public long getStoryId() {
		return storyId;
	}

	public long getSceneId() {
		return sceneId;
	}
}
