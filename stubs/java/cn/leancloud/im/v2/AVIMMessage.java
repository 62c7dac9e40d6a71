// Stand-in for LeanCloud IM's AVIMMessage (cn.leancloud.im.v2), not served: a message of a
// conversation kept in memory on this device.
package cn.leancloud.im.v2;

public class AVIMMessage {

    String from;

    public String getFrom() {
        return from;
    }
}
