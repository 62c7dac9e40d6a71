// Stand-in for LeanCloud IM's AVIMImageMessage (cn.leancloud.im.v2.messages), not served.
package cn.leancloud.im.v2.messages;

public class AVIMImageMessage extends AVIMFileMessage {

    public AVIMImageMessage(String localFilePath) {
        super(localFilePath);
    }
}
