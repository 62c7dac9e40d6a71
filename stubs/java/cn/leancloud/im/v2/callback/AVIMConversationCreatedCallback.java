// Stand-in for LeanCloud IM's AVIMConversationCreatedCallback (cn.leancloud.im.v2.callback), not served.
package cn.leancloud.im.v2.callback;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback {

    public abstract void done(AVIMConversation conversation, AVIMException e);
}
