// Stand-in for LeanCloud IM's AVIMMessageManager (cn.leancloud.im.v2), not served: holds the one
// handler that is told of received messages.
package cn.leancloud.im.v2;

public class AVIMMessageManager {

    static AVIMMessageHandler handler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
