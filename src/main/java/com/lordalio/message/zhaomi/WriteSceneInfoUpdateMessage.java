/*
 * Built empty and filled through setWriteScene; getWriteScene returns null until the setter runs.
 */
package com.lordalio.message.zhaomi;

import com.lordalio.content.db.model.WriteScene;

/**
 * 场景信息已修改
 */
public class WriteSceneInfoUpdateMessage {

	private WriteScene writeScene;

	public WriteScene getWriteScene() {
		return writeScene;
	}

	public void setWriteScene(WriteScene writeScene) {
		this.writeScene = writeScene;
	}
}
