// Stand-in for LeanCloud IM's AVIMAudioMessage (cn.leancloud.im.v2.messages), not served.
package cn.leancloud.im.v2.messages;

public class AVIMAudioMessage extends AVIMFileMessage {

    public AVIMAudioMessage(String localFilePath) {
        super(localFilePath);
    }
}
