// Stand-in for LeanCloud IM's AVIMMessageHandler (cn.leancloud.im.v2), not served: receives the
// messages other members send into a conversation of an opened client.
package cn.leancloud.im.v2;

public abstract class AVIMMessageHandler {

    public abstract void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client);
}
