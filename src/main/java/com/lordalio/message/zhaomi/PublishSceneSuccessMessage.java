/*
 * Wraps the published WriteScene, fixed in the constructor and returned by getWriteScene.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteScene;

/**
 * 场景发布成功
 */
public class PublishSceneSuccessMessage {

	private final WriteScene writeScene;

	public PublishSceneSuccessMessage(WriteScene writeScene) {
		this.writeScene = writeScene;
	}

	public WriteScene getWriteScene() {
		return writeScene;
	}
}
