/*
 * Holds a scene id and, if one is given, a dialog. The dialog stays null when the one-argument
 * constructor is used, and only the scene id has a getter.
 */
package com.lordalio.content.db.model;

/**
 * 对话类队列项的内容，以JSON存入 WriteQueue.content；刷新对话时带上对话本身
 */
public class WriteQueueContent {

	private long scene_id;
	private WriteDialog dialog;

	public WriteQueueContent(long scene_id) {
		this.scene_id = scene_id;
	}

	public WriteQueueContent(long scene_id, WriteDialog dialog) {
		this.scene_id = scene_id;
		this.dialog = dialog;
	}

	public long getScene_id() {
		return scene_id;
	}
}
