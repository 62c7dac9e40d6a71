// Stand-in for LeanCloud IM's AVIMConversationCallback (cn.leancloud.im.v2.callback), not served.
package cn.leancloud.im.v2.callback;

import cn.leancloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {

    public abstract void done(AVIMException e);
}
