/*
 * Immutable EventBus payload that pairs a message with its conversation; both fields are null when
 * it only signals a change in unread counts.
 */
package com.lordalio.chatkit.event;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMMessage;

/**
 * 收到了一条新消息
 */
public class LCIMIMTypeMessageEvent {

	public final AVIMMessage message;
	public final AVIMConversation conversation;

	public LCIMIMTypeMessageEvent(AVIMMessage message, AVIMConversation conversation) {
		this.message = message;
		this.conversation = conversation;
	}
}
