/*
 * Built empty and filled through setWriteScene; getWriteScene returns null until the setter runs.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteScene;

/**
 * 删除了场景
 */
public class WriteSceneDeleteMessage {

	private WriteScene writeScene;

	public WriteScene getWriteScene() {
		return writeScene;
	}

	public void setWriteScene(WriteScene writeScene) {
		this.writeScene = writeScene;
	}
}
