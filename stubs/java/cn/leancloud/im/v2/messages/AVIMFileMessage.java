// Stand-in for LeanCloud IM's AVIMFileMessage (cn.leancloud.im.v2.messages), not served: a message
// carrying a local file, which stays on this device.
package cn.leancloud.im.v2.messages;

import cn.leancloud.im.v2.AVIMMessage;

import java.util.Map;

public class AVIMFileMessage extends AVIMMessage {

    private final String localFilePath;
    private Map<String, Object> attrs;

    public AVIMFileMessage(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }
}
