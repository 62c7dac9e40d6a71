/*
 * Immutable EventBus payload from an input bar: an action code plus the bar's tag, which receivers
 * match to find the conversation it belongs to.
 */
package com.lordalio.chatkit.event;

/**
 * 输入栏上的操作：0 相册，1 拍照。tag 是发出事件的输入栏的tag，用来区分会话
 */
public class LCIMInputBottomBarEvent {

	public static final int INPUTBOTTOMBAR_IMAGE_ACTION = 0;
	public static final int INPUTBOTTOMBAR_CAMERA_ACTION = 1;

	public final int eventAction;
	public final Object tag;

	public LCIMInputBottomBarEvent(int eventAction, Object tag) {
		this.eventAction = eventAction;
		this.tag = tag;
	}
}
