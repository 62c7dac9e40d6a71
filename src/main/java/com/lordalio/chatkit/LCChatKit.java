/*
 * Singleton that holds the IM client opened for the current user. The first getInstance registers
 * a default message handler. For messages that arrive on the stored client, that handler adds one
 * to the conversation's unread count and posts an event for screens. Until open succeeds,
 * getClient returns null and incoming messages are not counted.
 */
package com.lordalio.chatkit;

import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.event.LCIMIMTypeMessageEvent;

import org.greenrobot.eventbus.EventBus;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMMessageHandler;
import cn.leancloud.im.v2.AVIMMessageManager;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

/**
 * 聊天入口：持有当前用户打开的IM客户端，收到的消息记入未读数并通知界面
 */
public class LCChatKit {

	private static LCChatKit instance;
	private AVIMClient client;

	public static synchronized LCChatKit getInstance() {
		if (instance == null) {
			instance = new LCChatKit();
			AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
				@Override
				public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
					// Compared by reference, so only messages delivered to the client stored by
					// open are counted and posted.
					if (client == instance.client) {
						LCIMConversationItemCache.getInstance().increaseUnread(conversation.getConversationId());
						EventBus.getDefault().post(new LCIMIMTypeMessageEvent(message, conversation));
					}
				}
			});
		}
		return instance;
	}

	/**
	 * 以 userId 打开IM客户端，未打开前 getClient 为null
	 */
	public void open(String userId, final AVIMClientCallback callback) {
		AVIMClient.getInstance(userId).open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient avimClient, AVIMException e) {
				if (e == null) {
					// Only a successful open replaces the stored client; the caller's callback
					// runs on success and on failure.
					client = avimClient;
				}
				callback.done(avimClient, e);
			}
		});
	}

	public AVIMClient getClient() {
		return client;
	}
}
