// Stand-in for LeanCloud IM's AVIMConversation (cn.leancloud.im.v2), not served: keeps its
// messages in memory and hands each sent message to the other members' opened clients.
package cn.leancloud.im.v2;

import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AVIMConversation {

    private final AVIMClient client;
    private final String conversationId;
    final Set<String> members;
    private final List<AVIMMessage> messages = new ArrayList<>();

    AVIMConversation(AVIMClient client, String conversationId, Set<String> members) {
        this.client = client;
        this.conversationId = conversationId;
        this.members = members;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * The message is sent as the client that found or created this conversation.
     */
    public void sendMessage(AVIMMessage message, AVIMConversationCallback callback) {
        message.from = client.getClientId();
        synchronized (messages) {
            messages.add(message);
        }
        callback.done(null);
        for (String member : members) {
            AVIMClient receiver = member.equals(message.from) ? null : AVIMClient.opened(member);
            if (receiver != null && AVIMMessageManager.handler != null) {
                AVIMMessageManager.handler.onMessage(message, this, receiver);
            }
        }
    }

    /**
     * The latest messages, oldest first.
     */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        List<AVIMMessage> result;
        synchronized (messages) {
            result = new ArrayList<>(messages.subList(Math.max(0, messages.size() - limit), messages.size()));
        }
        callback.done(result, null);
    }
}
