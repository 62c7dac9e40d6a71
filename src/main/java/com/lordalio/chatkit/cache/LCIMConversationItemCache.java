/*
 * Unread counts per conversation, kept in memory in a map under the instance lock. An unknown id
 * reads as 0, each increaseUnread adds one, and clearUnread or deleteConversation removes the
 * entry, so it reads 0 again. Only clearUnread can notify listeners, and it does so by posting a
 * message event with null fields.
 */
package com.lordalio.chatkit.cache;

import com.lordalio.chatkit.event.LCIMIMTypeMessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 各会话的未读消息数
 */
public class LCIMConversationItemCache {

	private static LCIMConversationItemCache instance;
	private final Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

	public static synchronized LCIMConversationItemCache getInstance() {
		if (instance == null) {
			instance = new LCIMConversationItemCache();
		}
		return instance;
	}

	public synchronized void increaseUnread(String conversationId) {
		unreadCounts.put(conversationId, getUnreadCount(conversationId) + 1);
	}

	public synchronized int getUnreadCount(String conversationId) {
		Integer count = unreadCounts.get(conversationId);
		// A missing id reads as 0, so the first increaseUnread stores 1.
		return count == null ? 0 : count;
	}

	public synchronized int getAllUnreadCount() {
		int total = 0;
		for (int count : unreadCounts.values()) {
			total += count;
		}
		return total;
	}

	/**
	 * notify 为true时通知未读数变化
	 */
	public void clearUnread(String conversationId, boolean notify) {
		synchronized (this) {
			unreadCounts.remove(conversationId);
		}
		// The event is posted only after the lock is released.
		if (notify) {
			EventBus.getDefault().post(new LCIMIMTypeMessageEvent(null, null));
		}
	}

	public synchronized void deleteConversation(String conversationId) {
		unreadCounts.remove(conversationId);
	}
}
